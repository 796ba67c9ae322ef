package com.zennenor.android.inexviewer.activity.datepicker;

import android.content.Context;

import com.zennenor.android.inexviewer.util.DisplayUtil;

/**
 * Three-wheel picker: wheel 0 is the hour, wheel 1 the minute and wheel 2 the second. The hour
 * wheel holds only the hours whose flag is set, or all 24 when no flags are given.
 */
public class TimePicker extends WheelPicker {
	/**
	 * hours[i] is the hour shown on row i; only the first hourCount entries are filled.
	 */
	private int[] hours = new int[24];
	private int hourCount = 0;

	private int hour = 0;
	private int minute = 0;
	private int second = 0;

	private OnPositionChangedListener outsideListener = null;

	public TimePicker(Context context, boolean[] enabledFlags) {
		super(context, null);

		String[] hourItems = new String[24];
		for (int h = 0; h < 24; h++) {
			// Null flags mean all hours; otherwise the array needs 24 entries.
			if (enabledFlags == null || enabledFlags[h]) {
				hours[hourCount] = h;
				hourItems[hourCount++] = "" + h;
			}
		}
		String[] sixties = new String[60];
		for (int i = 0; i < sixties.length; i++) {
			sixties[i] = "" + i;
		}

		addWheel(hourItems, 80, 225, hourCount);
		addWheel(sixties, 80, 225);
		addWheel(sixties, 80, 225);

		// Same scheme as WheelDatePicker: the outside listener is kept in outsideListener.
		super.setOnPositionChangedListener(new OnPositionChangedListener() {
			@Override
			public void onPositionChanged(int wheel, int position) {
				switch (wheel) {
				case 0:
					// The row is mapped back through hours: with only 9 and 17 enabled, position 1
					// means hour 17.
					hour = hours[position];
					break;
				case 1:
					minute = position;
					break;
				case 2:
					second = position;
					break;
				}
				outsideListener.onPositionChanged(wheel, position);
			}
		});
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is fixed at 225 scaled by density (450 px at 2.0), and the parent's measure
		// mode is kept.
		int height = (int) (225 * DisplayUtil.getScaledDensity(getContext()));
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
	}

	/**
	 * An hour without a row leaves the wheel where it is.
	 */
	public void setHour(int hour) {
		// Hours are unique in the table, so at most one row matches.
		for (int i = 0; i < hourCount; i++) {
			if (hours[i] == hour) {
				setWheelPosition(0, i);
			}
		}
	}

	public void setMinute(int minute) {
		if (minute >= 0 && minute < 60) {
			setWheelPosition(1, minute);
		}
	}

	public void setSecond(int second) {
		if (second >= 0 && second < 60) {
			setWheelPosition(2, second);
		}
	}

	@Override
	public void setOnPositionChangedListener(OnPositionChangedListener listener) {
		this.outsideListener = listener;
	}
}
