/*
 * Adds a 48dp back-arrow image button to the left edge of the title bar, vertically centred, and
 * lets the caller handle its clicks through setBackButtonOnClickListener. The touch listener only
 * tints the icon while it is pressed. It returns false, so the touch still reaches the button's
 * own click handling and a registered listener fires on release.
 */
package com.zennenor.android.inexviewer.activity.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.widget.VideoTitleBar;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class BackBar extends VideoTitleBar {

	private ImageButton	backButton	= null;

	public BackBar(Context context) {
		super(context);

		RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPixelsByDensity(context, 48), DisplayUtil.dpToPixelsByDensity(context, 48));
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);

		backButton = new ImageButton(context);
		backButton.setImageResource(R.drawable.common_prearrow);
		backButton.setBackgroundColor(Color.TRANSPARENT);
		backButton.setLayoutParams(backButtonParams);
		backButton.setClickable(true);
		backButton.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The tint is cleared on both ACTION_UP and ACTION_CANCEL, so a press that a
				// parent takes over does not leave the icon tinted.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					backButton.setColorFilter(-8355712);
				} else if ((MotionEvent.ACTION_UP == event.getAction()) || (MotionEvent.ACTION_CANCEL == event.getAction())) {
					backButton.setColorFilter(0);
				}
				return false;
			}
		});
		addView(backButton);
	}

	/**
	 * Replaces any earlier listener. Until this is called, a tap only flashes the tint.
	 */
	public void setBackButtonOnClickListener(OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}
}
