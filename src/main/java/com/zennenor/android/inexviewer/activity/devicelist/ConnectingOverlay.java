/*
 * Shows a dimmed full-screen layer while a connection is being made, with a "connecting" label
 * above a centred progress spinner and a disconnect button below it. The label and the button are
 * placed relative to the spinner's view id, so the three views stay grouped around the centre. The
 * disconnect button ends any current session through RServiceWrapper and hides the overlay at
 * once. setVisibilityAnimated switches between VISIBLE and GONE, with an optional fade. Touches on
 * the overlay are consumed so that views underneath cannot be reached while it shows.
 */
package com.zennenor.android.inexviewer.activity.devicelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.widget.RoundButton;
import com.zennenor.android.inexviewer.activity.widget.TitleTextView;
import com.zennenor.android.inexviewer.redx.RServiceWrapper;
import com.zennenor.android.inexviewer.util.DisplayUtil;

/**
 * onTouch returns true without ever calling performClick, which is what this lint suppression
 * covers.
 */
@SuppressLint("ClickableViewAccessibility")
public class ConnectingOverlay extends RelativeLayout implements View.OnTouchListener {
    private static final String TAG = ConnectingOverlay.class.getSimpleName();

    private TitleTextView connectingText = null;
    private ProgressBar progressBar = null;
    private RoundButton disconnectButton = null;

    public ConnectingOverlay(Context context) {
        super(context);

        // An alpha of 0x8A (138 of 255, about 54%) over black dims the screen behind the overlay
        // while leaving it visible.
        this.setBackgroundColor(Color.argb(0x8A, 0x0, 0x0, 0x0));
        // The overlay is its own touch listener, and onTouch always returns true, so taps on the
        // dimmed background never reach the views below.
        this.setOnTouchListener(ConnectingOverlay.this);

        RelativeLayout.LayoutParams progressLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        progressLp.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Text sits above the progress bar
        RelativeLayout.LayoutParams textLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // This rule names the progress bar's id, which is only assigned further down.
        // RelativeLayout resolves the id among its children when it lays them out, so the order of
        // the addView calls does not matter, but the two ids must stay equal.
        textLp.addRule(RelativeLayout.ABOVE, 3416330);
        textLp.setMargins(0, 0, 0, DisplayUtil.dpToPixelsByDensity(context, 8));
        connectingText = new TitleTextView(context, null, android.R.attr.textAppearanceSmallInverse);
        connectingText.setId(3416320);
        connectingText.setTextColor(Color.WHITE);
        connectingText.setText(R.string.RS_CONNECTING);
        connectingText.setLayoutParams(textLp);
        this.addView(connectingText);

        progressBar = new ProgressBar(context);
        progressBar.setId(3416330);
        progressBar.setLayoutParams(progressLp);
        this.addView(progressBar);

        // Disconnect button sits below the progress bar
        RelativeLayout.LayoutParams btnLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnLp.addRule(RelativeLayout.BELOW, 3416330);
        btnLp.setMargins(0, DisplayUtil.dpToPixelsByDensity(context, 8), 0, 0);
        disconnectButton = new RoundButton(context, true);
        disconnectButton.setId(3416340);
        disconnectButton.setClickable(true);
        // The spaces on each side of the label widen the round button slightly beyond the text.
        disconnectButton.setText(" " + context.getString(R.string.RS_DISCONNECT) + " ");
        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A session is disconnected only when one exists; in both cases the overlay hides
                // at once, without a fade.
                if (RServiceWrapper.getInstance().getSession() != null) {
                    RServiceWrapper.getInstance().disconnect();
                    ConnectingOverlay.this.setVisibilityAnimated(false, false);
                } else {
                    ConnectingOverlay.this.setVisibilityAnimated(false, false);
                }
            }
        });
        disconnectButton.setLayoutParams(btnLp);
        this.addView(disconnectButton);
    }

    public void setVisibilityAnimated(boolean visible, boolean animation) {
        // Any running fade is cleared first, so it cannot outlive a state change or an early
        // return.
        this.clearAnimation();

        int visibility = visible ? View.VISIBLE : View.GONE;
        if (visibility == this.getVisibility()) {
            return;
        }

        // The new visibility is applied at once; the animation below only runs on top of that
        // state.
        this.setVisibility(visibility);
        if (animation) {
            // Showing fades alpha from 0 to 1, hiding from 1 to 0, over 250 ms.
            float startOffset = visible ? 0.0f : 1.0f;
            float endOffset = visible ? 1.0f : 0.0f;
            AlphaAnimation anim = new AlphaAnimation(startOffset, endOffset);
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(anim);
            animationSet.setDuration(250);
            this.startAnimation(animationSet);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.getVisibility() != View.VISIBLE) {
            return;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (this.getVisibility() != View.VISIBLE) {
            return;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch event given to this listener.
        return true;
    }
}
