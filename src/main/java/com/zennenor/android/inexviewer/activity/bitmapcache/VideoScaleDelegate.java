package com.zennenor.android.inexviewer.activity.bitmapcache;

import com.zennenor.android.inexviewer.activity.gesture.TouchGestureDetector;

/**
 * Lets video panes ask the owner whether zoom and dewarp are on, and whether two touch samples may
 * swap panes.
 */
public interface VideoScaleDelegate {
    public boolean isZoomEnabled();
    public boolean isDewarpEnabled();
    public boolean canSwapPanes(TouchGestureDetector.MotionSample sample0, TouchGestureDetector.MotionSample sample1);
}
