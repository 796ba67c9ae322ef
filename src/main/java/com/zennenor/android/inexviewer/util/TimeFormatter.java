/*
 * Singleton that picks a time pattern for the current language and formats dates and times. The
 * constructor fills a map from language code to one of ten pattern groups. getPattern looks up the
 * language and applies a country override for Hungarian; getTimeFormatPattern then turns the group
 * and the 24-hour flag into a SimpleDateFormat pattern. formatTime and formatDateTime follow that
 * path, while formatDate uses Android's system date format instead.
 */
package com.zennenor.android.inexviewer.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;

import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RTime;
import com.zennenor.android.redx.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class TimeFormatter
{
	/**
	 * Maps a language code to a pattern group for getTimeFormatPattern; it is filled by init
	 * during construction.
	 */
	private HashMap<String, Integer> languageDateFormats = null;
	
	int dateStyle = 0;
	int timeStyle = 0;
	
	private static final class TimeFormatterHolder
	{
		private static final TimeFormatter INSTANCE = new TimeFormatter();
	}

	/**
	 * init runs here so the map exists before getPattern dereferences it.
	 */
	private TimeFormatter()
	{
		init();
	}

	public static final TimeFormatter getInstance()
	{
		return TimeFormatterHolder.INSTANCE;
	}

	/**
	 * Any number outside 0 to 9, including the -1 that getPattern uses for unmapped languages,
	 * takes the default branch. For example, group 2 with use24Hour true gives "HH.mm.ss", and
	 * 9:05:07 renders as "09.05.07".
	 */
	public static String getTimeFormatPattern(int formatNum, boolean use24Hour)
	{
		String timeFormat;
		switch (formatNum)
		{
		case 0: // h[h]:mm:ss
		{
			timeFormat = (use24Hour ? "HH:mm:ss" : "h:mm:ss a");
		} break;
		case 1: // h[h]:mm:ss
		{
			timeFormat = (use24Hour ? "H:mm:ss" : "h:mm:ss a");
		} break;
		case 2: // h[h].mm.ss
		{
			timeFormat = (use24Hour ? "HH.mm.ss" : "h.mm.ss a");
		} break;
		// 24-hour output uses colons while 12-hour output uses dots.
		case 3:
		{
			timeFormat = (use24Hour ? "HH:mm:ss" : "h.mm.ss a");
		} break;
		case 4: // h[h].mm.ss
		{
			timeFormat = (use24Hour ? "H.mm.ss" : "h.mm.ss a");
		} break;
		case 5: // HU h[h]:mm:ss
		{
			timeFormat = (use24Hour ? "HH:mm:ss" : "a h:mm:ss");
		} break;
		case 6: // jp h[h]:mm:ss
		{
			timeFormat = (use24Hour ? "H:mm:ss" : "h:mm:ssa");
		} break;
		case 7: // kr h[h]:mm:ss
		{
			timeFormat = (use24Hour ? "H:mm:ss" : "a h:mm:ss");
		} break;
		case 8:
		{
			// Quoted 'h' is a literal letter and '' a literal quote, so 9:05:07 renders as "9h05'07".
			timeFormat = (use24Hour ? "H'h'mm''ss" : "h:mm:ss a");
		} break;
		case 9: // sr h[h].mm.ss 
		{
			timeFormat = (use24Hour ? "HH.mm.ss" : "h:mm:ss a");
		} break;
		default:
		{
			timeFormat = (use24Hour ? "HH:mm:ss" : "h:mm:ss a");
		} break;
		}

		return timeFormat;
	}
	
	/**
	 * Builds the map only when it is null or empty, so repeated init calls keep the existing
	 * entries. Later puts replace earlier ones for the same key, so "zh" ends in group 1 and "hu"
	 * in group 5.
	 */
	private void initLanguageMap()
	{
		if (languageDateFormats == null || languageDateFormats.size() <= 0)
		{
			languageDateFormats = new HashMap<String, Integer>();
			languageDateFormats.put("az", 0);
			languageDateFormats.put("cs", 0);
			languageDateFormats.put("en", 0);
			languageDateFormats.put("hu", 0);
			languageDateFormats.put("it", 0);
			languageDateFormats.put("lv", 0);
			languageDateFormats.put("mk", 0);
			languageDateFormats.put("nl", 0);
			languageDateFormats.put("sk", 0);
			languageDateFormats.put("tr", 0); // h[h]:mm:ss
			languageDateFormats.put("tt", 0);
			languageDateFormats.put("uz", 0);
			languageDateFormats.put("zh", 0);
			languageDateFormats.put("af", 1);
			languageDateFormats.put("am", 1);
			languageDateFormats.put("ar", 1);
			languageDateFormats.put("bg", 1);
			languageDateFormats.put("ca", 1);
			languageDateFormats.put("de", 1);
			languageDateFormats.put("et", 1);
			languageDateFormats.put("el", 1);
			languageDateFormats.put("es", 1);
			languageDateFormats.put("et", 1);
			languageDateFormats.put("fa", 1);
			languageDateFormats.put("fr", 1); // H[H]:mm:ss
			languageDateFormats.put("hi", 1);
			languageDateFormats.put("hr", 1);
			languageDateFormats.put("in", 1);
			languageDateFormats.put("iw", 1);
			languageDateFormats.put("lt", 1);
			languageDateFormats.put("pl", 1);
			languageDateFormats.put("rm", 1);
			languageDateFormats.put("ro", 1);
			languageDateFormats.put("ru", 1);
			languageDateFormats.put("sl", 1);
			languageDateFormats.put("sv", 1);
			languageDateFormats.put("sw", 1);
			languageDateFormats.put("th", 1);
			languageDateFormats.put("tl", 1);
			languageDateFormats.put("uk", 1);
			languageDateFormats.put("vi", 1);
			languageDateFormats.put("zh", 1);
			languageDateFormats.put("zu", 1);
			languageDateFormats.put("be", 2); // h[h].mm.ss
			languageDateFormats.put("nb", 2);
			languageDateFormats.put("da", 3);
			languageDateFormats.put("fi", 4); // h[h].mm.ss
			languageDateFormats.put("hu", 5); // HU h[h]:mm:ss
			languageDateFormats.put("ja", 6); // jp h[h]:mm:ss
			languageDateFormats.put("ko", 7); // kr h[h]:mm:ss
			languageDateFormats.put("pt", 8);
			languageDateFormats.put("sr", 9); // sr h[h].mm.ss
		}
	}
	
	/**
	 * Uses the date format from the device's system settings for this context, so the output does
	 * not depend on the language map.
	 */
	public String formatDate(Context context, RDate date)
	{
		java.text.DateFormat dateFormat =  DateFormat.getDateFormat(context);
	
		Date utilDate = DateUtil.toDate(date);
		
		return dateFormat.format(utilDate);
	}
	
	public String formatTime(Context context, RTime time, boolean use24Hour)
	{
		// Only the hour, minute and second matter, because every pattern prints only time fields;
		// the year, month and day are zeros passed to the deprecated Date constructor. The time is
		// read back in the default zone because useGMT is false.
		Date timeAsDate = new Date(0, 0, 0, time.getHour(), time.getMinute(), time.getSecond());
		
		return formatDateTime(context, timeAsDate, use24Hour, false);
	}
	

	@SuppressLint("SimpleDateFormat")
	public String formatDateTime(Context context, Date date, boolean use24Hour, boolean useGMT)
	{
		// Language and country come from LocaleUtil, and a new SimpleDateFormat is built on every
		// call.
		String pattern = getPattern(LocaleUtil.getLanguage(), LocaleUtil.getCountry(), use24Hour);
		
		java.text.DateFormat dateFormat = new SimpleDateFormat(pattern);

		// Without this, the time is printed in the device's default time zone.
		if (useGMT)
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		return dateFormat.format(date);
	}
	
	@SuppressLint("DefaultLocale")
	public String getPattern(String language, String country, boolean use24Hour)
	{
		Integer mappedFormat = languageDateFormats.get(language);
		// languages without an entry fall back to the default pattern
		int formatNum = (mappedFormat != null) ? mappedFormat : -1;

		// Only Hungarian with country "HU" is switched back to group 0. The country must be
		// non-null when the language is "hu".
		if (formatNum == 5 && country.equalsIgnoreCase("HU"))
			formatNum = 0; // region HU uses the first pattern group
		
		// For example, "ja" maps to 6 and gives "H:mm:ss" in 24-hour mode; "hu" with country "HU"
		// drops from 5 to 0 and gives "HH:mm:ss".
		return getTimeFormatPattern(formatNum, use24Hour);
	}
	
	/**
	 * Reads the user's system 24-hour setting, which callers pass as use24Hour to the format
	 * methods.
	 */
	public boolean is24Hour(Context context)
	{
		return DateFormat.is24HourFormat(context);
	}
	
	public void init()
	{
		initLanguageMap();
	}
}
