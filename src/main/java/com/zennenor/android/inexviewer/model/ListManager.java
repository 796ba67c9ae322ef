/*
 * Holds at most two status lists in fixed slots: slot 0 a StatusList and slot 1 a StatusEventList,
 * both built from camera indices.
 */
package com.zennenor.android.inexviewer.model;

public class ListManager {
    private static final String TAG = ListManager.class.getSimpleName();

    private StatusListBase[] lists = new StatusListBase[2];

    private static final class Holder {
        private static final ListManager INSTANCE = new ListManager();
    }

    public static final ListManager getInstance() {
        return Holder.INSTANCE;
    }

    public void resetList(int listType) {
        lists[listType] = null;
    }

    /**
     * Any listType other than 0 or 1 returns false and stores nothing. getList and resetList
     * instead throw for indices outside 0 to 1.
     */
    public boolean setList(int listType, int[] indices) {
        switch (listType) {
        case 0:
            lists[listType] = StatusList.of(indices);
            break;
        case 1:
            lists[listType] = StatusEventList.of(indices);
            break;
        default:
            return false;
        }
        return true;
    }

    /**
     * Null until setList fills the slot, or after resetList. Callers cast to the subclass for that
     * slot.
     */
    public StatusListBase getList(int listType) {
        return lists[listType];
    }
}
