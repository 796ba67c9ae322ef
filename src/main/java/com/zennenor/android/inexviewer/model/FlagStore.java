package com.zennenor.android.inexviewer.model;

import java.util.Arrays;

/**
 * Fixed tables of 10000 slots; indices outside 0 to 9999 throw ArrayIndexOutOfBoundsException.
 */
public class FlagStore {
    private int capacity = 10000;
    private boolean[] enabled = new boolean[capacity];
    private boolean[] flagged = new boolean[capacity];
    /**
     * Notes start as null and become empty strings only after clear().
     */
    private String[] notes = new String[capacity];

    private static final class Holder {
        private static final FlagStore INSTANCE = new FlagStore();
    }

    public static final FlagStore getInstance() {
        return Holder.INSTANCE;
    }

    public void setEnabled(int index, boolean enable) {
        enabled[index] = enable;
    }

    public void setFlagged(int index, boolean flag, String note) {
        flagged[index] = flag;
        notes[index] = note;
    }

    public boolean isEnabled(int index) {
        return enabled[index];
    }

    public void clear() {
        Arrays.fill(enabled, false);
        Arrays.fill(flagged, false);
        Arrays.fill(notes, "");
    }

    public boolean isFlagged(int index) {
        return flagged[index];
    }

    public String getNote(int index) {
        return notes[index];
    }
}
