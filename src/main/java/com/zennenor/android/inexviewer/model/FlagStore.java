/*
 * Keeps per-index read and acknowledged flags and an acknowledgement note in three parallel
 * arrays, shared through one lazily created instance.
 */
package com.zennenor.android.inexviewer.model;

import java.util.Arrays;

public class FlagStore {
    /**
     * Every index passed in must be 0 to 9999; anything else throws
     * ArrayIndexOutOfBoundsException.
     */
    private int capacity = 10000;
    private boolean[] read = new boolean[capacity];
    private boolean[] acknowledged = new boolean[capacity];
    /**
     * Entries are null until set, or until clear fills them with empty strings.
     */
    private String[] notes = new String[capacity];

    private static final class Holder {
        private static final FlagStore INSTANCE = new FlagStore();
    }

    public static final FlagStore getInstance() {
        return Holder.INSTANCE;
    }

    public void setRead(int index, boolean read) {
        this.read[index] = read;
    }

    public void setAcknowledged(int index, boolean acknowledged, String note) {
        this.acknowledged[index] = acknowledged;
        notes[index] = note;
    }

    public boolean isRead(int index) {
        return read[index];
    }

    public void clear() {
        Arrays.fill(read, false);
        Arrays.fill(acknowledged, false);
        Arrays.fill(notes, "");
    }

    public boolean isAcknowledged(int index) {
        return acknowledged[index];
    }

    public String getNote(int index) {
        return notes[index];
    }
}
