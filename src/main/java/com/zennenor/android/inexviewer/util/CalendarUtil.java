/*
 * Maps 0-based weekday numbers to and from the Weekday enum, tells weekend days from weekdays, and
 * reads localized month and weekday names from DateFormatSymbols. The locale's first day of the
 * week is cached when the class loads and stays as it is until refreshFirstDayOfWeek runs.
 */
package com.zennenor.android.inexviewer.util;

import android.text.format.Time;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class CalendarUtil
{
	public static enum Weekday {
		
		SUN(0), MON(1), TUE(2), WED(3), THU(4), FRI(5), SAT(6), MAX(7);
		
		public static final Weekday fromInteger(int weekday)
		{
			// Values of 7 and above wrap modulo 7, so 9 gives TUE. Negative values skip this step
			// and reach the default case, so MAX comes back only for negatives.
			if(weekday >= MAX.value())
			{
				weekday %= MAX.value(); 
			}
			
			switch(weekday)
			{
				case 0:	return SUN;
				case 1: return MON;
				case 2: return TUE;
				case 3: return WED;
				case 4: return THU;
				case 5: return FRI;
				case 6: return SAT;
				default: return MAX;
			}
		}
		
		public static final int 	toInteger(Weekday weekday)
		{
			int value = 0;
			
			switch(weekday)
			{
				case MON:	value = 1; break;
				case TUE:	value = 2; break;
				case WED:	value = 3; break;
				case THU:	value = 4; break;
				case FRI:	value = 5; break;
				case SAT:	value = 6; break;
				default:
				case SUN:	value = 0; break;
			}
			
			return value;
		}
		
		public static boolean		isValid(int weekday)
		{
			return fromInteger(weekday).isValid();
		}
		public static boolean		isWeekday(int weekday)
		{
			return fromInteger(weekday).isWeekday();
		}
		public static boolean		isWeekend(int weekday)
		{
			return fromInteger(weekday).isWeekend();
		}
		
		
		private int _value = 0;

		private Weekday(int value)
		{
			_value = value;
		}
		public int value()
		{
			return _value;
		}

		public boolean isValid()
		{
			return this != MAX;
		}
		public boolean isWeekday()
		{
			return !isWeekend();
		}
		public boolean isWeekend()
		{
			return this == SUN || this == SAT;
		}
	};

	public static String getMonthName(int month, boolean bShort)
	{
		// Month is 1-based. 13 wraps to index 0, and any month of 0 or below ends up at index 0 as
		// well.
		int index = ((month - 1) % 12);
		if( index < 0 )
			index = 0;
		
		return (bShort ? DateFormatSymbols.getInstance().getShortMonths() : DateFormatSymbols.getInstance().getMonths())[index];
	}
	public static String getWeekdayName(Weekday weekday, boolean bShort)
	{
		// The weekday arrays are indexed by Calendar day constants, where Sunday is 1, so SUN(0)
		// reads index 1.
		int index = (weekday.value() + 1);

		return (bShort ? DateFormatSymbols.getInstance().getShortWeekdays() : DateFormatSymbols.getInstance().getWeekdays())[index];
	}
	
	/**
	 * Calendar numbers days 1 to 7 starting from Sunday, so subtracting 1 matches the Weekday
	 * values. A Monday-first locale gives 1, which is MON.
	 */
	static private int firstDayIndex = Calendar.getInstance(Locale.getDefault()).getFirstDayOfWeek() - 1;
	public static void refreshFirstDayOfWeek()
	{
		firstDayIndex = Calendar.getInstance(Locale.getDefault()).getFirstDayOfWeek() - 1;
	}
	public static final int	getFirstDayOfWeek()
	{
		return firstDayIndex;
	}

	public static boolean isToday(int day, int month, int year)
	{
		Time now = new Time();
		now.setToNow();
		
		// Time.month is 0-based, so callers pass a month from 0 to 11 here, unlike the 1-based
		// getMonthName.
		return (now.monthDay == day && now.month == month && now.year == year);
	}
}
