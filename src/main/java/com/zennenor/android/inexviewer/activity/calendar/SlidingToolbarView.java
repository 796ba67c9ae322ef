/*
 * Scrolls horizontally between a play control bar and a PTZ toolbar placed side by side in one 72
 * dp strip. Scroll position 0 is the start, and the toolbar's measured width is taken as the end.
 * The toolbar is shown only while it is enabled and the screen is portrait, and in that state
 * touch flings and releases snap the strip to one end. Animated scrolls run on a CountDownTimer
 * held in scrollTimer, one at a time, while instant scrolls cancel it first.
 */
package com.zennenor.android.inexviewer.activity.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zennenor.android.inexviewer.activity.toolbar.Toolbar;
import com.zennenor.android.inexviewer.util.DisplayUtil;

@SuppressLint("ClickableViewAccessibility")
public class SlidingToolbarView extends HorizontalScrollView implements View.OnTouchListener {

	private static final String TAG = SlidingToolbarView.class.getSimpleName();
	private LinearLayout container = null;
	private PlayControlBar playControlBar;
	private PtzToolbar ptzToolbar;
	private boolean toolbarEnabled = false;
	/**
	 * Together with toolbarEnabled, this gates touch snapping in onTouch.
	 */
	private boolean portrait = false;
	private GestureDetector gestureDetector = null;
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (velocityX > 0) {
				scrollToStart(true);
			} else if (velocityX < 0) {
				scrollToEnd(true);
			}
			return true;
		}
	};
	private CountDownTimer scrollTimer = null;

	public SlidingToolbarView(Context context, PlayControlBar.PlayControlListener menuListener, Toolbar.OnToolbarSelectedListener toolbarListener) {
		super(context);

		this.gestureDetector = new GestureDetector(context, gestureListener);
		// Seeds portrait from the orientation at creation; later it is changed only by
		// applyToolbarState and onConfigurationChanged.
		this.portrait = DisplayUtil.isPortrait(context);
		setOnTouchListener(this);

		// Play Control Bar
		{
			playControlBar = new PlayControlBar(context, menuListener);
		}

		// PToolBar
		{
			ptzToolbar = new PtzToolbar(context);
			ptzToolbar.setOnToolbarSelectedListener(toolbarListener);
		}

		// container
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
																				  DisplayUtil.dpToPixelsByDensity(context, 72.0f));
		{
			container = new LinearLayout(context);
			container.setBackgroundColor(Color.TRANSPARENT);
			container.setLayoutParams(containerParams);
			addView(container);
		}

		// button container
		LinearLayout.LayoutParams containerLayoutParams = null;

		// PlayControlBar
		{
			containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
																  LinearLayout.LayoutParams.WRAP_CONTENT);
			containerLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			playControlBar.setLayoutParams(containerLayoutParams);
			container.addView(playControlBar);
		}

		// PtzToolbar
		{
			containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
																  LinearLayout.LayoutParams.WRAP_CONTENT);
			containerLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			ptzToolbar.setLayoutParams(containerLayoutParams);
			ptzToolbar.setVisibility(View.VISIBLE);
			container.addView(ptzToolbar);
		}

		// scrollbar
		{
			setVerticalScrollBarEnabled(false);
			setHorizontalScrollBarEnabled(false);
		}
	}

	/**
	 * Shows the toolbar only when it is enabled and the device is in portrait; any other case
	 * hides it, clears its selection and scrolls back to the start.
	 */
	private void applyToolbarState(boolean toolbarEnabled, boolean smoothScroll) {
		this.toolbarEnabled = toolbarEnabled;

		// Begin show
		if( this.toolbarEnabled && DisplayUtil.isPortrait( getContext() ) ) {
			this.portrait = true;
			this.ptzToolbar.setVisibility( View.VISIBLE);
			scrollToEnd(smoothScroll);
		}
		// Begin hide
		else {
			this.ptzToolbar.setVisibility(View.GONE);
			this.ptzToolbar.clearSelection(false);
			scrollToStart(smoothScroll);
		}
	}

	private synchronized void smoothScrollTo(final int targetX) {
		// Running?
		if (this.scrollTimer != null) {
			// Only one animation runs at a time; a request made while one runs is dropped, not
			// queued.
			return;
		}

		cancelScroll();

		// Params
		final int startX = getScrollX();
		final int scrollY = getScrollY();
		// Duration scales with distance relative to the toolbar width, at 250 ms for a full width.
		// With a 400 px toolbar, 0 to 400 takes 250 ms and 300 to 0 takes round(0.75 * 250) = 188
		// ms.
		final int duration = Math.round((Math.abs(targetX - startX) / (float)this.ptzToolbar.getMeasuredWidth()) * 250);

		// Run
		this.scrollTimer = new CountDownTimer(duration, 10) {
			@Override
			public void onFinish() {
				// Lands exactly on the target, since the ticks may stop short of it, then clears
				// scrollTimer so later scrolls can start.
				scrollTo(targetX, scrollY);
				cancelScroll();
			}

			@Override
			public void onTick(long remains) {
				// Linear step: going from 0 to 400 over 250 ms with 150 ms left, delta is 400 *
				// 100 / 250 = 160.
				long delta = (targetX - startX) * (duration - remains) / duration;
				int scroll = (int) (startX + delta);
				scrollTo(scroll, scrollY);
			}
		};
		this.scrollTimer.start();
	}

	private void scrollToEnd(boolean smooth) {
		int max = this.ptzToolbar.getMeasuredWidth();
		Log.v(TAG, "max = " + max);
		// Skipped when already at the end. A smooth request while an animation runs is ignored; an
		// instant one cancels the animation and jumps.
		if( getScrollX() != max ) {
        	if( smooth ) {
        		if( this.scrollTimer == null ) {
    				smoothScrollTo(max);
        		}
        	} else {
        		cancelScroll();
        		scrollTo(max, getScrollY());
        	}
		}
	}

	private void scrollToStart(boolean smooth) {
		if (getScrollX() != 0) {
			if (smooth) {
				if (this.scrollTimer == null) {
					smoothScrollTo(0);
				}
			} else {
				cancelScroll();
				scrollTo(0, getScrollY());
			}
		}
	}

	private void cancelScroll() {
		if (this.scrollTimer != null) {
			this.scrollTimer.cancel();
			this.scrollTimer = null;
		}
	}

	public PtzToolbar getToolbar() {
		return this.ptzToolbar;
	}

	/**
	 * Only these three ids are forwarded to the toolbar; any other id does nothing.
	 */
	public void clickToolbarButton(int buttonId) {
		switch (buttonId) {
			case 77001:
			case 77003:
			case 77004:
				ptzToolbar.clickButton(buttonId);
				break;
			default:
		}
	}

	public void showToolbar(boolean toolbarEnabled) {
		applyToolbarState(toolbarEnabled, false);
	}

	public void enableControls() {
		playControlBar.enableControls();
	}

	public void showToolbarAnimated(boolean toolbarEnabled) {
		applyToolbarState(toolbarEnabled, true);
	}

	public void pausePlayback() {
		playControlBar.pausePlayback();
	}

	public void clearToolbarSelection(boolean notify) {
		this.ptzToolbar.clearSelection(notify);
	}

	public void stopPlayback() {
		playControlBar.stopPlayback();
	}

	public boolean isToolbarVisible() {
		return this.ptzToolbar.getVisibility() == View.VISIBLE;
	}

	public boolean isStoppablePlaying() {
		return playControlBar.isStoppablePlaying();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Portrait
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Toolbar enabled.
			if (toolbarEnabled) {
				ptzToolbar.setVisibleAnimated(true, false);
				portrait = true;
				// Posted so the end position is read after the new configuration is laid out. The
				// condition is checked again because the state may change before the runnable
				// runs.
				post(new Runnable() {
					@Override
					public void run() {
						if( portrait && toolbarEnabled && DisplayUtil.isPortrait( getContext() ) ) {
							scrollToEnd(false);
						}
					}
				});
			}
		}
		// Landscape
		else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape always returns to the play bar and turns touch snapping off by clearing
			// portrait.
			ptzToolbar.setVisibleAnimated(false, false);
			portrait = false;
			scrollToStart(false);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Outside portrait with the toolbar enabled, every event returns false and the scroll view
		// handles it normally.
		if( portrait && toolbarEnabled ) {
			if( gestureDetector.onTouchEvent( ev ) ) {
				return true;
			}

			int action = ev.getAction();
			if( action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP ) {
				// On release the strip snaps to the nearer end: with a 400 px toolbar, 150 is
				// under 200 and goes to the start. Returning true stops the scroll view from
				// handling the release itself.
				if( getScrollX() < ( this.ptzToolbar.getMeasuredWidth() >> 1 ) ) {
					scrollToStart(true);
				} else {
					scrollToEnd(true);
				}
				return true;
			}
		}
		return false;
	}
}
