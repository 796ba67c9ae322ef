package com.zennenor.android.inexviewer.activity.ptz;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.util.DisplayUtil;

public class PtzOverlayView extends RelativeLayout {
    private static final String TAG = PtzOverlayView.class.getSimpleName();

    /**
     * These flags are kept here and passed to the touch listener each time the touch state is
     * applied.
     */
    private boolean scrollEnabled = false;

    private boolean scaleEnabled = false;

    private boolean motionMode = false;

    private PtzCallback callback = null;

    private PtzButtonLayout arrowLayout = null;

    private PtzTouchListener touchListener = null;

    private View.OnClickListener clickListener = null;

    /**
     * Full-screen touch overlay. Taps and gestures go to PtzTouchListener, and the arrow buttons
     * are centred inside it.
     */
    public PtzOverlayView(Context context, final PtzCallback callback) {
        super(context);

        this.callback = callback;

        // The fixed 272 x 184 dp area holds the eight arrow buttons. Converted by density, at 2.0
        // that is 544 x 368 px.
        int expectedWidth = DisplayUtil.dpToPixelsByDensity(context, 272.0f);
        int expectedHeight = DisplayUtil.dpToPixelsByDensity(context, 184.0f);

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(expectedWidth, expectedHeight);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The arrow buttons send their actions to the same callback as the gestures.
        arrowLayout = new PtzButtonLayout(context, this.callback);
        // The arrows start hidden until setArrowsVisible shows them.
        arrowLayout.setVisibility(View.GONE);
        arrowLayout.setLayoutParams(layoutParams);

        addView(arrowLayout);

        touchListener = new PtzTouchListener(context, this.callback);

        clickListener = new View.OnClickListener() {
            public void onClick(View view) {
                PtzOverlayView.this.callback.toggleInfo();
            }
        };

        // Focus and long-press are turned off, so input reaches the overlay only through its touch
        // listener.
        setFocusableInTouchMode(false);
        setFocusable(false);
        setLongClickable(false);

        // The touch listener below returns true for every event, so this click listener does not
        // fire through normal touch handling.
        setOnClickListener(clickListener);
        setOnTouchListener(touchListener);

        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Callers pass the inverse of the arrows' visibility.
     */
    private void applyTouchState(boolean touchEnabled) {
        // disable touch when the arrows are visible.
        touchListener.configure(
                touchEnabled,
                scrollEnabled,
                scaleEnabled,
                motionMode);
    }

    public void setArrowsVisible(boolean visible) {
        // The arrows change visibility with an animation; touch handling is switched at once.
        arrowLayout.setVisibleAnimated(visible, true);
        applyTouchState(!visible);
    }

    /**
     * The flags are stored before setArrowsVisible runs, because that call pushes them into the
     * touch listener.
     */
    public void setActive(boolean isActive,
            boolean scrollEnabled,
            boolean scaleEnabled,
            boolean motionMode) {
        this.scrollEnabled = scrollEnabled;
        this.scaleEnabled = scaleEnabled;
        this.motionMode = motionMode;

        // Every state change hides the arrows and turns gesture handling back on.
        setArrowsVisible(false);
        // The overlay's own visibility is set only after the arrows have been hidden.
        setVisibility(isActive ? View.VISIBLE : View.GONE);
    }

    public boolean isArrowsVisible() {
        // This stays false until setArrowsVisible(true) is called, because the arrows start
        // hidden.
        return arrowLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
