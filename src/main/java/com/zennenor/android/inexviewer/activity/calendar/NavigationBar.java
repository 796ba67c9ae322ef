package com.zennenor.android.inexviewer.activity.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.widget.ActivityTitleBar;
import com.zennenor.android.inexviewer.util.DisplayUtil;

/**
 * Title bar with a back arrow on the left and a search icon on the right. Click handling is
 * supplied by the caller.
 */
public class NavigationBar extends ActivityTitleBar {

	private ImageButton	backButton	= null;
	private ImageButton	nextButton	= null;

	public NavigationBar(Context context) {
		super(context);

		RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPixelsByDensity(context, 48), DisplayUtil.dpToPixelsByDensity(context, 48));
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);

		backButton = new ImageButton(context);
		backButton.setImageResource(R.drawable.common_prearrow);
		backButton.setBackgroundColor(Color.TRANSPARENT);
		backButton.setLayoutParams(backButtonParams);
		backButton.setClickable(true);
		// Tints the icon while pressed and clears it on ACTION_UP (1) or ACTION_CANCEL (3).
		// Returning false lets the click listener still receive the event.
		backButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// -8355712 is the ARGB int 0xFF808080, an opaque mid grey used as the pressed
					// tint.
					backButton.setColorFilter(-8355712);
				} else if ((1 == event.getAction()) || (3 == event.getAction())) {
					backButton.setColorFilter(0);
				}
				return false;
			}
		});
		addView(backButton);

		// The search button is smaller than the back button (36×40dp) and is inset 10dp from the
		// right edge.
		RelativeLayout.LayoutParams nextButtonParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPixelsByDensity(context, 36), DisplayUtil.dpToPixelsByDensity(context, 40));
		nextButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		nextButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		nextButtonParams.setMargins(0, 0, DisplayUtil.dpToPixelsByDensity(context, 10), 0);

		nextButton = new ImageButton(context);
		nextButton.setImageResource(R.drawable.common_search);
		nextButton.setBackgroundColor(Color.TRANSPARENT);
		nextButton.setLayoutParams(nextButtonParams);
		nextButton.setClickable(true);
		// Same pressed-tint handling as the back button.
		nextButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					nextButton.setColorFilter(-8355712);
				} else if ((1 == event.getAction()) || (3 == event.getAction())) {
					nextButton.setColorFilter(0);
				}
				return false;
			}
		});
		addView(nextButton);
	}

	public void setBackButtonOnClickListener(OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}

	public void setNextButtonOnClickListener(OnClickListener listener) {
		nextButton.setOnClickListener(listener);
	}
}
