package com.zennenor.android.inexviewer.activity.ptz;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.util.DisplayUtil;

public class PtzOverlayView extends RelativeLayout {
    private static final String TAG = PtzOverlayView.class.getSimpleName();

    private boolean scrollEnabled = false;

    private boolean scaleEnabled = false;

    private boolean presetMode = false;

    private PtzCallback ptzController = null;

    private PtzButtonLayout toolbarLayout = null;

    private PtzTouchListener touchListener = null;

    private View.OnClickListener clickListener = null;

    /**
     * Full-screen touch overlay. Taps and gestures go to PtzTouchListener, and the arrow toolbar
     * is centred inside it.
     */
    public PtzOverlayView(Context context, final PtzCallback ptzController) {
        super(context);

        this.ptzController = ptzController;

        // The fixed 272 x 184 dp area holds the eight arrow buttons. Converted by density, at 2.0
        // that is 544 x 368 px.
        int expectedWidth = DisplayUtil.dpToPixelsByDensity(context, 272.0f);
        int expectedHeight = DisplayUtil.dpToPixelsByDensity(context, 184.0f);

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(expectedWidth, expectedHeight);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        toolbarLayout = new PtzButtonLayout(context, this.ptzController);
        // The toolbar starts hidden, so the first toggle is what shows it.
        toolbarLayout.setVisibility(View.GONE);
        toolbarLayout.setLayoutParams(layoutParams);

        addView(toolbarLayout);

        touchListener = new PtzTouchListener(context, this.ptzController);

        clickListener = new View.OnClickListener() {
            public void onClick(View view) {
                PtzOverlayView.this.ptzController.toggleInfo();
            }
        };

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
     * The parameter is whether gestures are enabled, not whether the toolbar is visible. Callers
     * pass the inverse of the toolbar's visibility.
     */
    private void applyTouchState(boolean visible) {
        // disable touch when toolbar is visible.
        touchListener.configure(
                visible,
                scrollEnabled,
                scaleEnabled,
                presetMode);
    }

    public void setToolbarVisible(boolean visible) {
        toolbarLayout.setVisibleAnimated(visible, true);
        applyTouchState(!visible);
    }

    /**
     * The flags are stored before setToolbarVisible runs, because that call pushes them into the
     * touch listener.
     */
    public void setState(boolean isActive,
            boolean scrollEnabled,
            boolean scaleEnabled,
            boolean presetMode) {
        this.scrollEnabled = scrollEnabled;
        this.scaleEnabled = scaleEnabled;
        this.presetMode = presetMode;

        // Every state change hides the toolbar and turns gesture handling back on.
        setToolbarVisible(false);
        setVisibility(isActive ? View.VISIBLE : View.GONE);
    }

    public boolean isToolbarVisible() {
        return toolbarLayout.getVisibility() == View.VISIBLE;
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
