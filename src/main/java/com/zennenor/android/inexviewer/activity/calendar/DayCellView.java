/*
 * A single day square for the month grid: a centered day number with a short underline bar beneath
 * it, drawn over a background drawable. Callers build it once and then call bind for each day
 * shown. bind sets the number, picks the text color from the theme by weekend and today status,
 * and swaps in the today background when needed. It also enables or disables the cell for days
 * outside the month, while setUnderLined separately shows or hides the bar.
 */
package com.zennenor.android.inexviewer.activity.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.activity.widget.TitleTextView;
import com.zennenor.android.inexviewer.util.CalendarUtil;

public class DayCellView extends RelativeLayout {
	private boolean withinThisMonth = true;
	private int day = 0;
	private CalendarUtil.Weekday dayOfWeek = CalendarUtil.Weekday.SUN;
	private TitleTextView dayText = null;
	private View underlineView = null;
	
	public DayCellView(Context context) {
		super(context);
		
		final int UNDERLINE_WIDTH_IN_DP = 20;
		final int UNDERLINE_HEIGHT_IN_DP = 1;
		// These ids only need to be unique inside this cell; they exist so the underline's BELOW
		// rule can refer to the text view.
		final int DAYTEXT_ID = 10;
		final int UNDERLINE_ID = 20;
		
		setBackgroundResource(R.drawable.play_p_calendar_day);
		
		LayoutParams dayTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dayTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		dayText = new TitleTextView(context);
		dayText.setId(DAYTEXT_ID);
		dayText.applyDefaultTypeface();	
		dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.5f);
		dayText.setBackgroundColor(Color.TRANSPARENT);
		
		addView(dayText, dayTextParams);

		underlineView = new View(context);
		underlineView.setId(UNDERLINE_ID);
		underlineView.setBackgroundResource(R.drawable.play_p_calendar_day_underline);
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The dp sizes are multiplied by screen density and truncated, so at density 2.0 the bar
		// is 40 by 2 pixels.
		LayoutParams underlineParams = new LayoutParams((int)(UNDERLINE_WIDTH_IN_DP * dm.density), (int)(UNDERLINE_HEIGHT_IN_DP * dm.density));
		underlineParams.addRule(BELOW, DAYTEXT_ID);
		underlineParams.addRule(CENTER_HORIZONTAL);
		addView(underlineView, underlineParams);
		
		setUnderLined(false);
	}
	
	public void bind(int day, CalendarUtil.Weekday dayOfWeek, boolean withinMonth, boolean today) {
		this.day = day;
		this.dayOfWeek = dayOfWeek;
		
		dayText.setText(String.format("%d", this.day));
				
		ViewStyles.ButtonColorKey buttonColorKey = null;
		// Today styling also requires withinMonth, because a padding day from a neighbouring month
		// can carry the same number as today.
		if (today && withinMonth) {
			buttonColorKey = dayOfWeek.isWeekend() ? 
					ViewStyles.ButtonColorKey.calendarWeekendToday :
					ViewStyles.ButtonColorKey.calendarWeekdayToday;
			setBackgroundResource(R.drawable.play_p_calendar_today);
		}
		else {
			buttonColorKey = dayOfWeek.isWeekend() ? 
					ViewStyles.ButtonColorKey.calendarWeekend :
					ViewStyles.ButtonColorKey.calendarWeekday;
			setBackgroundResource(R.drawable.play_p_calendar_day);
		}
		
		Theme theme = AppEnv.ScreenFactory.getScreen();
		dayText.setTextColor(theme.getButtonColors(buttonColorKey));
		
		setWithinThisMonth(withinMonth);
	}
	
	public int getDay() {
		return this.day;
	}
	
	public CalendarUtil.Weekday getDayOfWeek() {
		return this.dayOfWeek;
	}

	public void setUnderLined(boolean underlined) {
		// INVISIBLE rather than GONE keeps the bar's space reserved, so toggling it never shifts
		// the centered number.
		underlineView.setVisibility(underlined ? View.VISIBLE : View.INVISIBLE);
	}

	public void setWithinThisMonth(boolean withinMonth) {
		this.withinThisMonth = withinMonth;

		// Both the cell and its text follow withinMonth here; a caller may override the cell's own
		// enabled state afterwards, as the month grid does.
		setEnabled(this.withinThisMonth);
		dayText.setEnabled(this.withinThisMonth);
	}
}
