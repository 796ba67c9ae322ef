/*
 * Puts two image buttons into the activity title bar: a 48dp back arrow on the left and a 36x40dp
 * search icon on the right with a 10dp right margin, both vertically centred. Each button darkens
 * its icon with a colour filter while pressed and clears it on release or cancel. The touch
 * listeners return false, so clicks still reach the listeners the caller sets through the two
 * setter methods.
 */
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

public class NavigationBar extends ActivityTitleBar {

	private ImageButton	backButton	= null;
	private ImageButton	searchButton	= null;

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
		backButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Cancel is handled along with up, so a press that ends without a release, for
				// instance when a parent scrolls, still clears the tint.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					backButton.setColorFilter(-8355712);
				} else if ((MotionEvent.ACTION_UP == event.getAction()) || (MotionEvent.ACTION_CANCEL == event.getAction())) {
					backButton.setColorFilter(0);
				}
				// Returning false leaves the event unconsumed, so the ImageButton's own press and
				// click handling still runs after the tint change.
				return false;
			}
		});
		addView(backButton);

		RelativeLayout.LayoutParams searchButtonParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPixelsByDensity(context, 36), DisplayUtil.dpToPixelsByDensity(context, 40));
		searchButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		searchButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		searchButtonParams.setMargins(0, 0, DisplayUtil.dpToPixelsByDensity(context, 10), 0);

		searchButton = new ImageButton(context);
		searchButton.setImageResource(R.drawable.common_search);
		searchButton.setBackgroundColor(Color.TRANSPARENT);
		searchButton.setLayoutParams(searchButtonParams);
		searchButton.setClickable(true);
		searchButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					searchButton.setColorFilter(-8355712);
				} else if ((MotionEvent.ACTION_UP == event.getAction()) || (MotionEvent.ACTION_CANCEL == event.getAction())) {
					searchButton.setColorFilter(0);
				}
				return false;
			}
		});
		addView(searchButton);
	}

	/**
	 * Replaces any earlier listener on the back button; with none set, a tap only flashes the
	 * tint.
	 */
	public void setBackButtonOnClickListener(OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}

	/**
	 * Replaces any earlier listener on the search button; with none set, a tap only flashes the
	 * tint.
	 */
	public void setSearchButtonOnClickListener(OnClickListener listener) {
		searchButton.setOnClickListener(listener);
	}
}
