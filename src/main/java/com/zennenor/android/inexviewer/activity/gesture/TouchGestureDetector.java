/*
 * Turns a stream of MotionEvents into single tap, double tap, long press, scroll and scale
 * callbacks, with at most one listener held per kind. onTouchEvent records every event as a
 * MotionSample in a list that is reset on each finger-down. It then looks at the pointer count and
 * action to decide whether to start or continue a scroll or scale, comparing the first and latest
 * samples against the touch slop and long-press timeout. Long press and single tap are deferred
 * through a Handler: each is queued with a delay and removed when a later event rules it out.
 * Because the Handler is created with the default constructor, it runs on the looper of the thread
 * that constructs the detector.
 */
package com.zennenor.android.inexviewer.activity.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.zennenor.android.redx.RMotionF;
import com.zennenor.android.redx.RPointF;

import java.util.ArrayList;

public class TouchGestureDetector {
	static final String TAG = TouchGestureDetector.class.getSimpleName();

	/**
	 * Holds one event: a single point for one pointer, otherwise the line between pointers 0 and 1
	 * (any further pointers are dropped), plus the event time and masked action.
	 */
	public static class MotionSample {
		private RMotionF motion = new RMotionF();
		private long time = 0;
		private int action =-1;

		private MotionSample(MotionEvent event) {
			if (event.getPointerCount() == 1) {
				motion.setPoint(event.getX(), event.getY());
			} else {
				MotionEvent.PointerCoords p1 = new MotionEvent.PointerCoords();
				MotionEvent.PointerCoords p2 = new MotionEvent.PointerCoords();
				event.getPointerCoords(0, p1);
				event.getPointerCoords(1, p2);
				motion.setLine(p1.x, p1.y, p2.x, p2.y);
			}
			time = event.getEventTime();
			action = event.getActionMasked();
		}

		public static MotionSample obtain(MotionEvent event) {
			return new MotionSample(event);
		}
		public RMotionF getMotion() {
 			return motion;
		}
		public long getTime() {
			return time;
		}
		public int getAction() {
			return action;
		}
		public int getPointerCount() {
			return motion.getPointCount();
		}
	}

	public interface SingleTapListener {
		void onSingleTap(MotionSample s);
	}
	public interface DoubleTapListener {
		void onDoubleTap(MotionSample s);
	}
	public interface LongPressListener {
		void onLongPress(MotionSample s);
	}
	public interface ScrollListener {
		void onScroll(MotionSample first, MotionSample previous, MotionSample current);
		void onScrollEnd(MotionSample s);
	}
	public interface ScaleListener {
		void onScale(MotionSample first, MotionSample previous, MotionSample current);
		void onScaleEnd(MotionSample s);
	}


	private SingleTapListener singleTapListener = null;
	private DoubleTapListener doubleTapListener = null;
	private LongPressListener longPressListener = null;
	private ScrollListener scrollListener = null;
	private ScaleListener scaleListener = null;

	/**
	 * These start from the static ViewConfiguration defaults; the constructor replaces both slops
	 * with density-scaled values when it is given a context.
	 */
	private int longPressTimeout	= ViewConfiguration.getLongPressTimeout();
	private int tapTimeout			= ViewConfiguration.getTapTimeout();
	private int doubleTapTimeout	= ViewConfiguration.getDoubleTapTimeout();
	private int touchSlop			= ViewConfiguration.getTouchSlop();
	private int doubleTapSlop		= touchSlop;

	/**
	 * Holds the samples since the last finger-down. Index 0 is the baseline for scroll and scale
	 * decisions, and the last entry is the current event.
	 */
	private ArrayList<MotionSample> samples = new ArrayList<MotionSample>();

	/**
	 * Holds the previous gesture's finger-up sample, kept across the reset so that the next down
	 * can be tested as a double tap.
	 */
	private MotionSample lastTap = null;

	private boolean touching = false;

	private boolean inScroll = false;
	private boolean inScale = false;
	private boolean inLongPress = false;
	private boolean inDoubleTap = false;

	private final Handler handler = new GestureHandler();


	private class GestureHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Both messages come only from onTouchEvent and the listener setters; any other what
			// value throws.
			switch (msg.what) {
			case MSG_LONG_PRESS:
				if (longPressListener != null) {
					dispatchLongPress();
				}
				break;
			case MSG_SINGLE_TAP:
				if (singleTapListener != null)
					dispatchSingleTap();
				break;
			default: 
				throw new RuntimeException("Unknown message " + msg); 
			}
		} 
	}


	private static final int MSG_LONG_PRESS = 1;
	private static final int MSG_SINGLE_TAP = 2;

	public TouchGestureDetector(Context context) {

		if (context != null) {
			final ViewConfiguration configuration = ViewConfiguration.get(context);
			touchSlop = configuration.getScaledTouchSlop();
			doubleTapSlop = configuration.getScaledDoubleTapSlop();
		}
	}

	/**
	 * Runs before the new down sample is added, so the last entry is still the previous gesture's
	 * final event. lastTap is kept only if that event was a one-finger up and no double tap,
	 * scroll or scale took place. A finger-up that ends a scroll therefore never counts as the
	 * first half of a double tap.
	 */
	private void clearSamples() {
		lastTap = null;

		if ((!inDoubleTap) && (!inScroll) && (!inScale)) {
			if (samples.size() > 0) {
				final MotionSample s = samples.get(samples.size()-1);
				if ((s.getPointerCount() == 1) && (s.getAction() == MotionEvent.ACTION_UP)) {
					lastTap = s;
				}
			}
		}

		samples.clear();

		inScroll = false;
		inScale = false;
		inLongPress = false;
		inDoubleTap = false;
	}

	/**
	 * Called on finger-up before touching is cleared. A down that was consumed as a double tap
	 * leaves touching false, so its up queues no single tap.
	 */
	private boolean isSingleTapPending() {
		return ((singleTapListener != null) && (touching) && (!isScaling()) && (!inLongPress));
	}

	/**
	 * Example: with a 300 ms timeout, an earlier up at 1000 ms and a down at 1250 ms that lies
	 * within doubleTapSlop is a double tap, but a down at 1350 ms is not.
	 */
	private boolean isDoubleTap(MotionSample i) {
		if (doubleTapListener != null) {
			if (lastTap != null) {
				if (i.getTime() - lastTap.getTime() <= doubleTapTimeout) {
					if (measureDelta(lastTap, i) <= doubleTapSlop) {
						return true;
					}
				}
			}
		}

		return false;
	}

	// measure moves between two motions
	// single point -> distance
	// two points -> change of the distance between the points
	private double measureDelta(MotionSample i, MotionSample s) {
		double diff =0;

		if (i.getPointerCount() == s.getPointerCount()) {
			if (i.getPointerCount() == 1) {
				RPointF p1 = i.getMotion().getPoint(0);
				RPointF p2 = s.getMotion().getPoint(0);
				diff = p2.distanceTo(p1);
			} else if (i.getPointerCount() == 2) {
				double length1 = i.getMotion().getLength();
				double length2 = s.getMotion().getLength();
				diff = length2 - length1;
			}
		}
		return diff;
	}

	/**
	 * Example: with a touchSlop of 8, a move from (0,0) to (6,8) covers 10 and starts a scroll. A
	 * finger that stays within the slop but is held for longPressTimeout also starts one, unless a
	 * long press has already fired.
	 */
	private boolean shouldStartScroll() {
		if (inScroll) {
			return true;
		}

		final boolean hasScroll = (scrollListener != null);
		boolean gesturing = false;

		if (hasScroll) {
			if (samples.size() >= 2) {
				if (!inLongPress) {
					final MotionSample i = samples.get(0);
					final MotionSample s = samples.get(samples.size()-1);

					if (i.getPointerCount() == 1 && s.getPointerCount() == 1) {
						double diff = measureDelta(i, s);

						if (diff > touchSlop) {
							gesturing = true;
						} else {
							if ((s.getTime() - i.getTime()) >= longPressTimeout) {
								gesturing = true;
							}
						}
					}
				}
			}
		}
		return gesturing;
	}

	/**
	 * The absolute difference is used, so both pinching in and spreading out count. Two-pointer
	 * samples exist from index 0 only because ACTION_POINTER_DOWN resets the list.
	 */
	private boolean shouldStartScale() {
		if (inScale) {
			return true;
		}

		final boolean hasScale = (scaleListener != null);
		boolean gesturing = false;

		if (hasScale) {
			if (samples.size() >= 2) {
				final MotionSample i = samples.get(0);
				final MotionSample s = samples.get(samples.size()-1);

				if (i.getPointerCount() == 2 && s.getPointerCount() == 2) {
					double diff = measureDelta(i, s);

					if (Math.abs(diff) > touchSlop) {
						gesturing = true;
					}
					else {
						if ((s.getTime() - i.getTime()) >= longPressTimeout) {
							gesturing = true;
						}
					}
				}
			}
		}
		return gesturing;
	}

	private boolean isScrolling() {
		return inScroll;
	}

	private boolean isScaling() {
		return inScale;
	}

	/**
	 * The message only fires while no new event has been added, so the last sample is the
	 * finger-up that queued it.
	 */
	private void dispatchSingleTap() {
		if (singleTapListener != null) {
			MotionSample s = samples.get(samples.size()-1);
			singleTapListener.onSingleTap(s);
		}
	}

	private void dispatchDoubleTap() {
		if (doubleTapListener != null) {
			inDoubleTap = true;
			MotionSample s = samples.get(samples.size()-1);
			doubleTapListener.onDoubleTap(s);
		}
	}

	/**
	 * Setting inLongPress blocks both a later scroll start and the pending single tap. The
	 * reported sample may be a move that stayed within the slop.
	 */
	private void dispatchLongPress() {
		if (longPressListener != null) {
			inLongPress = true;
			MotionSample s = samples.get(samples.size()-1);
			longPressListener.onLongPress(s);
		}
	}

	/**
	 * shouldStartScroll only succeeds with at least two samples, so the previous sample at size-2
	 * exists. Passing the first, previous and current samples lets the listener derive both total
	 * and incremental movement.
	 */
	private void dispatchScroll() {
		if (scrollListener != null) {
			if (!inScroll) {
				inScroll = true;
			}
			final MotionSample i = samples.get(0);
			final MotionSample p = samples.get(samples.size()-2);
			final MotionSample s = samples.get(samples.size()-1);
			scrollListener.onScroll(i, p, s);
		}
	}

	/**
	 * Fires only if a scroll actually started.
	 */
	private void dispatchScrollEnd() {
		if (scrollListener != null && inScroll) {
			final MotionSample s = samples.get(samples.size()-1);
			scrollListener.onScrollEnd(s);
		}
	}

	private void dispatchScale() {
		if (scaleListener != null) {
			if (!inScale) {
				inScale = true;
			}
			final MotionSample i = samples.get(0);
			final MotionSample p = samples.get(samples.size()-2);
			final MotionSample s = samples.get(samples.size()-1);
			scaleListener.onScale(i, p, s);
		}
	}

	private void dispatchScaleEnd() {
		if (scaleListener != null && inScale) {
			final MotionSample s = samples.get(samples.size()-1);
			scaleListener.onScaleEnd(s);
		}
	}

	private boolean hasLongPressListener() {
		return longPressListener != null;
	}

	private boolean hasDoubleTapListener() {
		return doubleTapListener != null;
	}

	public void setDoubleTapListener(DoubleTapListener listener) {
		doubleTapListener = listener;
	}

	public void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	public void setLongPressListener(LongPressListener listener) {
		longPressListener = listener;
		// Clearing the listener also drops any long press that is already queued.
		if (listener == null) {
			handler.removeMessages(MSG_LONG_PRESS);
		}
	}

	public void setScaleListener(ScaleListener listener) {
		scaleListener = listener;
	}

	public void setSingleTapListener(SingleTapListener listener) {
		singleTapListener = listener;
		if (listener == null) {
			handler.removeMessages(MSG_SINGLE_TAP);
		}
	}

	/**
	 * Always returns true, so the view keeps receiving the rest of each gesture.
	 */
	public boolean onTouchEvent(final MotionEvent ev) {
		final int pointerCount = ev.getPointerCount();
		final int action = ev.getActionMasked();

		// A second finger down also resets the samples, so the scale baseline is the first
		// two-finger sample; the gesture under way ends first and a pending long press is dropped.
		if (action == MotionEvent.ACTION_POINTER_DOWN) {
			handler.removeMessages(MSG_LONG_PRESS);
			dispatchScrollEnd();
			dispatchScaleEnd();
		}
		// The reset happens before the add, so the new sample becomes index 0.
		if ((action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_POINTER_DOWN)) {
			clearSamples();
		}

		final MotionSample sample = MotionSample.obtain(ev);

		samples.add(sample);

		if (pointerCount == 1) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// A new down cancels a queued single tap. If the down qualifies as a double tap,
				// no long press is queued and touching stays false.
				handler.removeMessages(MSG_SINGLE_TAP);
				if (isDoubleTap(sample)) {
					dispatchDoubleTap();
				}
				else { 
					if (hasLongPressListener()) {
						handler.sendEmptyMessageDelayed(MSG_LONG_PRESS, longPressTimeout);
					}
					touching = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				handler.removeMessages(MSG_LONG_PRESS);
				if (isScrolling()) {
					dispatchScrollEnd();
				}
				else {
					if (isSingleTapPending()) {
						// With a double-tap listener the single tap waits the full double-tap
						// timeout, so that a second down can still cancel it.
						long delay = hasDoubleTapListener() ? doubleTapTimeout : tapTimeout;
						handler.sendEmptyMessageDelayed(MSG_SINGLE_TAP, delay);
					}
				}
				touching = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				handler.removeMessages(MSG_SINGLE_TAP);
				handler.removeMessages(MSG_LONG_PRESS);
				if (isScrolling()) {
					dispatchScrollEnd();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isScrolling()) {
					dispatchScroll();
				} else {
					if (shouldStartScroll()) {
						handler.removeMessages(MSG_LONG_PRESS);
						dispatchScroll();
					}
				}
				break;
			}
		} else if (pointerCount == 2) {
			switch (action) {
			// inScale stays set after this. The remaining finger's moves cannot start a scroll
			// because index 0 holds two pointers, and its up queues no single tap.
			case MotionEvent.ACTION_POINTER_UP:
				if (isScaling()) {
					dispatchScaleEnd();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				handler.removeMessages(MSG_LONG_PRESS);
				if (isScaling()) {
					dispatchScaleEnd();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isScaling()) {
					dispatchScale();
				} else {
					if (shouldStartScale()) {
						handler.removeMessages(MSG_LONG_PRESS);
						dispatchScale();
					}
				}
				break;
			}
		}

		return true;
	}



}
