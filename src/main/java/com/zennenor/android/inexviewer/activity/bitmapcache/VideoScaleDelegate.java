package com.zennenor.android.inexviewer.activity.bitmapcache;

import com.zennenor.android.inexviewer.activity.gesture.TouchGestureDetector;

/**
 * Lets video panes ask the owner whether zoom is on, send the motion between two touch samples and
 * reset the motion.
 */
public interface VideoScaleDelegate {
    public boolean isZoomEnabled();
    public boolean resetMotion();
    public boolean sendMotion(TouchGestureDetector.MotionSample from, TouchGestureDetector.MotionSample to);
}
