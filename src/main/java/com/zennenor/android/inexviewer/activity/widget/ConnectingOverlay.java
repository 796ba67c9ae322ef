/*
 * Translucent overlay shown while a connection is being made. A message sits above a centered
 * spinner and a disconnect button sits below it, both placed relative to the spinner's id. It
 * takes every touch on itself, so views underneath get none. setVisibleAnimated switches between
 * VISIBLE and GONE, with an optional 250 ms fade. Callers can change the message, hide the spinner
 * or the button, and set the disconnect listener.
 */
package com.zennenor.android.inexviewer.activity.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.util.DisplayUtil;

@SuppressLint("ClickableViewAccessibility")
public class ConnectingOverlay
        extends RelativeLayout
        implements View.OnTouchListener {
    private static final String TAG = ConnectingOverlay.class.getSimpleName();

    private TitleTextView message = null;
    private ProgressBar progressBar = null;
    private RoundButton disconnectButton = null;

    public ConnectingOverlay(Context context) {
        super(context);

        /* initialize layout */
        setBackgroundColor(Color.argb(0x8a, 0x00, 0x00, 0x00));
        // With itself as the touch listener, onTouch receives every touch on the overlay,
        // including touches that miss the children.
        setOnTouchListener(this);

        /* initialize layout parameters */
        LayoutParams baseParams =
                new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        baseParams.addRule(CENTER_IN_PARENT);

        /* initialize message */
        LayoutParams messageParams =
                new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        messageParams.addRule(CENTER_HORIZONTAL);
        // The ABOVE rule names the spinner's id, which is set later; RelativeLayout resolves rules
        // at layout time, so adding the message before the spinner still works.
        messageParams.addRule(ABOVE, R.id.CONNECTING_OVERLAY_PROGRESS_BAR_ID);
        messageParams.setMargins(0, 0, 0, DisplayUtil.dpToPixelsByDensity(context, 8.0f));

        // Null attributes with the small inverse text appearance as default style; the text color
        // is then forced to white.
        message = new TitleTextView(
                context,
                null,
                android.R.attr.textAppearanceSmallInverse);
        message.setId(R.id.CONNECTING_OVERLAY_MESSAGE_ID);
        message.setTextColor(Color.WHITE);
        message.setText(R.string.RS_CONNECTING);
        message.setLayoutParams(messageParams);
        addView(message);

        /* initialize progress bar */
        LayoutParams progressLP =
                new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        // The spinner is the centered anchor that the message and button are placed against.
        progressLP.addRule(CENTER_IN_PARENT);

        progressBar =
                new ProgressBar(context);
        progressBar.setId(R.id.CONNECTING_OVERLAY_PROGRESS_BAR_ID);
        progressBar.setLayoutParams(progressLP);
        addView(progressBar);

        /* initialize disconnect button */
        LayoutParams disconnectLayoutParams =
                new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        disconnectLayoutParams.addRule(CENTER_HORIZONTAL);
        disconnectLayoutParams.addRule(BELOW, R.id.CONNECTING_OVERLAY_PROGRESS_BAR_ID);
        disconnectLayoutParams.setMargins(0, DisplayUtil.dpToPixelsByDensity(context, 8.0f), 0, 0);

        disconnectButton = new RoundButton(context, true);
        disconnectButton.setId(3416340);
        disconnectButton.setClickable(true);
        // A space on each side pads the label slightly inside the round button.
        disconnectButton.setText(" "
                + context.getString(R.string.RS_DISCONNECT)
                + " ");
        disconnectButton.setLayoutParams(disconnectLayoutParams);
        addView(disconnectButton);
    }

    public void hideDisconnectButton() {
        // GONE also removes the button from layout, so no empty space is left below the spinner.
        disconnectButton.setVisibility(View.GONE);
    }

    public void setVisibleAnimated(boolean visible, boolean animateOption) {

        /* reset all current animations */
        clearAnimation();

        /* get target visibility state */
        int visibility = (visible ? View.VISIBLE : View.GONE);

        /* do stuff only if visibility state will change */
        if (visibility != getVisibility()) {

            /* apply visibility state to view */
            setVisibility(visibility);

            /* build animation set */
            if (animateOption) {
                float startAlpha = (visible ? 0.0f : 1.0f);
                float endAlpha = (visible ? 1.0f : 0.0f);

                // false lets each child animation keep its own interpolator instead of sharing the
                // set's.
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(new AlphaAnimation(startAlpha, endAlpha));
                animationSet.setDuration(250L);

                /* animate */
                startAnimation(animationSet);
            }
        }
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getVisibility() == View.VISIBLE) {

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (getVisibility() == View.VISIBLE) {

        }
    }

    /* end overrides */

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        /*
		 * consume all touches so that the widgets behind this is not capable of
		 * receiving touches
		 */
        return true;
    }

    /**
     * Sets click listener to the disconnect button
     * @param l - listener
     */
    public void setListener(OnClickListener l) {
        // Only the disconnect button gets this listener; touches anywhere else are taken by
        // onTouch with no callback.
        disconnectButton.setOnClickListener(l);
    }

    /**
     * Display a specific text on the overlay
     * @param text - string
     */
    public void setText(String text) {
        // Replaces the default connecting text set in the constructor.
        message.setText(text);
    }
}
