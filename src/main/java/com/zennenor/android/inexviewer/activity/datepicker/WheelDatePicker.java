/*
 * Year, month and day picker built on WheelPicker as three wheels, for years 1990–2037, months
 * 1–12 and days 1–31. An internal position listener on the base class turns each wheel's position
 * into the matching year, month or day field. When the year or month changes, it hides day rows
 * past the month's length and pulls the day wheel back if needed. It then forwards the event to
 * the listener the caller supplied. The caller's listener is kept separately, because the setter
 * is overridden so it cannot replace the internal one.
 */
package com.zennenor.android.inexviewer.activity.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;

import com.zennenor.android.inexviewer.util.DisplayUtil;

public class WheelDatePicker extends WheelPicker {
	private String[] years = null;
	private String[] months = null;
	private String[] days = null;
	private int minYear = 0;
	private int maxYear = 0;
	private int yearCount = 0;

	private int year = 0;
	private int month = 0;
	private int day = 0;

	private OnPositionChangedListener outsideListener = null;

	public WheelDatePicker(Context context) {
		this(context, null);
	}

	public WheelDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWheels();
	}

	/**
	 * The wheel positions are set before the internal listener is registered, so they are not
	 * forwarded. year, month and day stay 0 until a wheel reports a position. The year index is
	 * 2013 - 1990 = 23.
	 */
	public void initWheels() {
		minYear = 1990;
		maxYear = 2037;
		yearCount = maxYear - minYear + 1;

		years = new String[yearCount];
		for (int i = 0; i < yearCount; i++) {
			years[i] = "" + (minYear + i);
		}
		months = new String[12];
		for (int i = 0; i < months.length; i++) {
			months[i] = "" + (i + 1);
		}

		days = new String[31];
		for (int i = 0; i < days.length; i++) {
			days[i] = "" + (i + 1);
		}

		addWheel(years, 160, 225);
		addWheel(months, 80, 225);
		addWheel(days, 80, 225);
		setWheelPosition(0, 2013 - minYear);
		setWheelPosition(1, 12 - 1);
		setWheelPosition(2, 31 - 1);

		// Goes to the base class directly because this class overrides setOnPositionChangedListener
		// to store the outside listener in outsideListener.
		super.setOnPositionChangedListener(new OnPositionChangedListener() {
			@Override
			public void onPositionChanged(int wheel, int position) {
				switch (wheel) {
				case 0:
					// MonthDisplayHelper takes a 0-based month, hence month - 1. Day labels have
					// their item index as id, so ids 28..30 are days 29–31. For February 2015 (28
					// days), all three are hidden and a day of 31 moves to position 27. For
					// February 2016 (29 days), only id 28 stays visible.
					year = Integer.parseInt(years[position]);

					MonthDisplayHelper mdh = new MonthDisplayHelper(year, month - 1);
					int numDays = mdh.getNumberOfDaysInMonth();
					if (day > numDays) {
						setWheelPosition(2, numDays - 1);
					}
					for (int i = 28; i < 31; i++) {
						setViewVisible(2, i, (i < numDays));
					}
					break;
				case 1:
					month = Integer.parseInt(months[position]);

					mdh = new MonthDisplayHelper(year, month - 1);
					numDays = mdh.getNumberOfDaysInMonth();
					if (day > numDays) {
						setWheelPosition(2, numDays - 1);
					}
					for (int i = 28; i < 31; i++) {
						setViewVisible(2, i, (i < numDays));
					}
					break;
				case 2:
					day = Integer.parseInt(days[position]);
					break;
				}

				// outsideListener is called with no null check, so a listener must be set before any
				// wheel moves.
				outsideListener.onPositionChanged(wheel, position);
			}
		});
	}

	/**
	 * Returns the day last reported by the day wheel, or 0 before any report.
	 */
	public int getDay() {
		return day;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	/**
	 * Forces the height to 225 scaled-density units, the same 225 passed as each wheel's height,
	 * while keeping the parent's measure mode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (225 * DisplayUtil.getScaledDensity(getContext()));
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
	}

	/**
	 * Out-of-range values are ignored. Positions are value - 1, because item i shows i + 1.
	 */
	public void setDay(int day) {
		if (day >= 1 && day <= 31) {
			setWheelPosition(2, day - 1);
		}
	}

	public void setMonth(int month) {
		if (month >= 1 && month <= 12) {
			setWheelPosition(1, month - 1);
		}
	}

	/**
	 * Stores the caller's listener for the internal listener to call after it has updated year,
	 * month and day.
	 */
	@Override
	public void setOnPositionChangedListener(OnPositionChangedListener listener) {
		this.outsideListener = listener;
	}

	/**
	 * Only years within minYear..maxYear move the wheel, to index year - minYear.
	 */
	public void setYear(int year) {
		if (year >= this.minYear && year <= this.maxYear) {
			setWheelPosition(0, year - this.minYear);
		}
	}
}
