/*
 * Turns touch gestures into PTZ callbacks through a TouchGestureDetector. A single tap calls
 * toggleInfo. A scroll starts a held move in one direction and stops it when the scroll ends, and
 * a scale sends one-off moves. In motion mode, scroll and scale send RMotionCommand deltas
 * instead, followed by a stop command. configure chooses which of these run, and onTouch feeds
 * events to the detector only while touch is enabled. The callback is used without null checks, so
 * it must be non-null.
 */
package com.zennenor.android.inexviewer.activity.ptz;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.zennenor.android.inexviewer.activity.gesture.TouchGestureDetector;
import com.zennenor.android.inexviewer.activity.gesture.TouchGestureDetector.MotionSample;
import com.zennenor.android.inexviewer.activity.gesture.TouchGestureDetector.ScaleListener;
import com.zennenor.android.inexviewer.activity.gesture.TouchGestureDetector.ScrollListener;
import com.zennenor.android.inexviewer.activity.gesture.TouchGestureDetector.SingleTapListener;
import com.zennenor.android.inexviewer.model.Settings;
import com.zennenor.android.redx.RMotionCommand;

public class PtzTouchListener implements View.OnTouchListener {
    private static final String TAG = PtzTouchListener.class.getSimpleName();

    private boolean touchEnabled = false;

    private boolean scrollEnabled = false;

    private boolean scaleEnabled = false;

    private boolean motionMode = false;

    /**
     * Set by the first matched direction of a scroll and cleared at scroll end, so each scroll
     * sends at most one move however long the drag lasts.
     */
    private boolean moveStarted = false;

    private PtzCallback callback = null;

    private TouchGestureDetector gestureDetector = null;

    public PtzTouchListener(Context context, PtzCallback callback) {

        this.callback = callback;

        initGestures(context);
    }

    // maps each of the eight directions to the opposite one
    private int rotateDirection(int direction) {
        // Values 8 and 9 pass through unchanged, and anything outside 0 to 9 becomes -1, which
        // toPtzCode turns into 8. For example, 1 becomes 5.
        int code = -1;
        switch (direction) {
            case 0:
                code = 4;
                break;
            case 1:
                code = 5;
                break;
            case 2:
                code = 6;
                break;
            case 3:
                code = 7;
                break;
            case 4:
                code = 0;
                break;
            case 5:
                code = 1;
                break;
            case 6:
                code = 2;
                break;
            case 7:
                code = 3;
                break;
            case 8:
                code = 8;
                break;
            case 9:
                code = 9;
                break;
        }

        return code;
    }

    /**
     * Returns a PTZ code rather than a raw direction: 0 to 7, 10 or 11, or 8 when nothing matches.
     */
    private int getDirection(MotionSample pressed, MotionSample action,
            double offset) {

        // The offset is passed straight to getDirection. The callers below use 45.0.
        int direction =
                pressed.getMotion().getDirection(action.getMotion(), offset);

        // Legacy mode reverses the direction before mapping. If the detector reports 2, the result
        // is code 6, while 8 stays 8 and becomes 11.
        if (Settings.getInstance().isLegacyMode()) {
            direction = rotateDirection(direction);
        }

        return toPtzCode(direction);

    }

    private void initGestures(Context context) {

        gestureDetector = new TouchGestureDetector(context);
        gestureDetector.setSingleTapListener(new SingleTapListener() {
            @Override
            public void onSingleTap(MotionSample motion) {
                // Runs regardless of the scroll and scale flags, as long as touch is enabled.
                callback.toggleInfo();
            }
        });

        gestureDetector.setScrollListener(new ScrollListener() {
            @Override
            public void onScrollEnd(MotionSample hold) {
                // In direction mode stopMove is sent at every scroll end, including scrolls that
                // never matched a direction.
                if (scrollEnabled) {
                    if (motionMode) {
                        callback.sendMotion(RMotionCommand.createStop());
                    } else {
                        moveStarted = false;
                        callback.stopMove();
                    }
                }
            }

            @Override
            public void onScroll(MotionSample down, MotionSample pre,
                    MotionSample curr) {
                if (scrollEnabled) {
                    if (motionMode) {
                        // In motion mode each step sends only the change since the previous
                        // sample. No direction code is used in this mode.
                        RMotionCommand command =
                                RMotionCommand.create(pre.getMotion(), curr.getMotion());
                        callback.sendMotion(command);
                    } else if (!moveStarted) {
                        // Measured from the down sample, not the previous one, so the direction
                        // reflects the whole drag so far.
                        int direction = getDirection(down, curr, 45.0);
                        // 8 is returned when no command matches the direction
                        if (direction != 8) {
                            moveStarted = true;
                            // Sent with holding true and paired with the stopMove in onScrollEnd.
                            callback.move(direction, true);
                        }
                    }
                }
            }
        });

        gestureDetector.setScaleListener(new ScaleListener() {
            @Override
            public void onScaleEnd(MotionSample scaleStart) {
                // Only motion mode sends a stop after a scale; direction-mode scale moves use
                // holding false and get no stop.
                if (scaleEnabled && motionMode) {
                    callback.sendMotion(RMotionCommand.createStop());
                }
            }

            @Override
            public void onScale(MotionSample scaleStart, MotionSample pre,
                    MotionSample current) {
                if (scaleEnabled) {
                    if (motionMode) {
                        RMotionCommand command =
                                RMotionCommand.create(pre.getMotion(), current.getMotion());
                        callback.sendMotion(command);
                    } else {
                        // Unlike scroll, there is no moveStarted guard, so every scale event with
                        // a matching direction sends another move.
                        int direction = getDirection(scaleStart, current, 45.0);
                        if (direction != 8) {
                            callback.move(direction, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Directions 0 to 7 pass through unchanged, 8 becomes 11 and 9 becomes 10. Any other value
     * becomes 8, which onScroll and onScale treat as no match.
     */
    private int toPtzCode(int direction) {
        int code = 8;
        switch (direction) {
            case 0:
                code = 0;
                break;
            case 1:
                code = 1;
                break;
            case 2:
                code = 2;
                break;
            case 3:
                code = 3;
                break;
            case 4:
                code = 4;
                break;
            case 5:
                code = 5;
                break;
            case 6:
                code = 6;
                break;
            case 7:
                code = 7;
                break;
            case 8:
                code = 11;
                break;
            case 9:
                code = 10;
                break;
        }
        return code;
    }

    /**
     * Called through PtzOverlayView.applyTouchState. When touchEnabled is false, every event is still
     * consumed.
     */
    public void configure(boolean touchEnabled, boolean scrollEnabled,
            boolean scaleEnabled, boolean motionMode) {
        // The gesture listeners read these flags on each callback, so a change applies from the
        // next event on, even during a gesture.
        this.touchEnabled = touchEnabled;
        this.scrollEnabled = scrollEnabled;
        this.scaleEnabled = scaleEnabled;
        this.motionMode = motionMode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchEnabled) {
            gestureDetector.onTouchEvent(event);
        }
        return true; // while not active, block this event from propagation.
    }
}
