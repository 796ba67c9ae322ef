package com.zennenor.android.inexviewer.activity.datepicker;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Vertical wheel of rows of equal height. A drag or fling always comes to rest with a row in the
 * centre, and the index of that row among the visible rows is the position.
 */
public class WheelView extends ScrollView {

	public interface WheelListener {
		void onPositionChanged(int position);
	}

	private int rowSize = 0;
	private int position = 0;
	/**
	 * -1 until the first layout, so the position is always reported once the wheel is shown.
	 */
	private int reportedPosition = -1;
	private boolean flung = false;
	private boolean inLayout = false;
	private FlingScroller scroller = null;
	private WheelListener listener = null;

	public WheelView(Context context, int rowSize) {
		super(context);
		this.rowSize = rowSize;
		this.scroller = new FlingScroller(context);
	}

	public void setOnPositionChangedListener(WheelListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes effect at the next layout, so it may be called before the wheel has a size; the
	 * listener hears of the new position only then.
	 */
	public void setPosition(int position) {
		this.position = position;
		requestLayout();
	}

	private int snap(int scrollY) {
		// Rounds to the nearest row: with 40 px rows, 59 snaps to 40 and 60 snaps to 80.
		return Math.round(scrollY / (float) this.rowSize) * this.rowSize;
	}

	private void report() {
		// The listener fires only when the position actually changes.
		if (this.position != this.reportedPosition) {
			this.reportedPosition = this.position;
			if (this.listener != null) {
				this.listener.onPositionChanged(this.position);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// While inLayout is set, onScrollChanged does not report; the position is worked out once
		// after the scrollTo.
		this.inLayout = true;
		super.onLayout(changed, l, t, r, b);
		// scrollTo clamps to the content, so a position past the last visible row lands on it.
		scrollTo(0, this.position * this.rowSize);
		this.inLayout = false;
		this.position = snap(getScrollY()) / this.rowSize;
		report();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (!this.inLayout) {
			// During a drag the position follows whichever row is nearest the centre.
			this.position = snap(t) / this.rowSize;
			report();
		}
	}

	/**
	 * The fling runs on the FlingScroller only to find where it would stop; the wheel then scrolls
	 * to the row nearest that point.
	 */
	@Override
	public void fling(int velocityY) {
		this.flung = true;
		// The fling stops at the content's end; the limit is 0 when the content is shorter than
		// the wheel.
		int maxY = Math.max(0, getChildAt(0).getHeight() - getHeight());
		this.scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxY);
		int finalY = this.scroller.getFinalY();
		// The scroller only works out where the fling would stop; it is halted so that it does not
		// animate.
		this.scroller.forceFinished(true);
		smoothScrollTo(0, snap(finalY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// The flag is reset for each gesture, so a release after a fling is not snapped a
			// second time.
			this.flung = false;
		}
		boolean handled = super.onTouchEvent(ev);
		// A release without a fling snaps to the nearest row.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !this.flung) {
			smoothScrollTo(0, snap(getScrollY()));
		}
		return handled;
	}
}
