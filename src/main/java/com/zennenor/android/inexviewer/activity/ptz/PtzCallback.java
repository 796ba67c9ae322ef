/*
 * Operations the PTZ views and touch listener call on their host: directional moves, stops, motion
 * commands and info toggling.
 */
package com.zennenor.android.inexviewer.activity.ptz;

import com.zennenor.android.redx.RMotionCommand;

public interface PtzCallback {

    boolean stopAction();

    boolean requestPresets();

    boolean toggleInfo();

    boolean sendMotion(RMotionCommand motion);

    boolean control(int code, boolean holding);

    boolean move(int ptzCode, boolean holding);

    boolean stopMove();
}
