/*
 * Builds a vertical month calendar for the dates a DateIndex holds. It shows a header with the
 * month title between previous and next arrows, a row of weekday names and a MonthGridView, and on
 * standard screens an image overlay laid over the grid. Arrow clicks, horizontal swipes and
 * selectDate all end in showMonth, which asks the DateIndex for an entry for the target month and
 * changes currentDate, the title and the grid only when one exists; a false result makes the click
 * and touch handlers post a short toast. Day taps in the grid update currentDate's day and are
 * passed to the OnCalendarViewListener. relayout recomputes the two header heights from the screen
 * height when the orientation changes.
 */
package com.zennenor.android.inexviewer.activity.calendar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.activity.widget.TitleTextView;
import com.zennenor.android.inexviewer.dateindex.DateIndex;
import com.zennenor.android.inexviewer.dateindex.DayEntry;
import com.zennenor.android.inexviewer.util.CalendarUtil;
import com.zennenor.android.inexviewer.util.DisplayUtil;
import com.zennenor.android.redx.RDate;

import java.util.Calendar;

public class CalendarView extends LinearLayout {
	
	private RelativeLayout headerLayout = null;
	private TitleTextView titleView = null;
	private ImageView nextButton = null;
	private ImageView prevButton = null;
	private LinearLayout weekHeaderLayout = null;
	private MonthGridView monthView = null;
	private FrameLayout overlayLayout = null;
	/**
	 * Holds the shown year, a 1-based month (set from Calendar.MONTH + 1 below) and the last
	 * selected day, which next and previous navigation carry into the new month.
	 */
	private RDate currentDate = new RDate();
	private DateIndex dataSource = null;
	private OnCalendarViewListener listener = null;
	private GestureDetector gestureDetector = null;
	
	/**
	 * Set on ACTION_DOWN and read on ACTION_UP or ACTION_CANCEL to measure the horizontal swipe;
	 * touching stays false until a down event arrives, so an up with no down before it never
	 * changes the month.
	 */
	private float touchStartX = 0f;
	private boolean touching = false;

	public CalendarView(Context context, DateIndex dataSource) {		
		super(context);
		
		this.dataSource = dataSource;
		
		Theme theme = AppEnv.ScreenFactory.getScreen();
		
		// Runs before the weekday header loop below, which reads CalendarUtil.getFirstDayOfWeek.
		CalendarUtil.refreshFirstDayOfWeek();
		final float reductionScale = 17.78f;
		final float reductionScale2 = 32f;
		// Heights are fractions of the screen height: a 1920 px screen gives 1920 / 17.78 ≈
		// 107.99, cast to 107 px, for the header and 1920 / 32 = 60 px for the weekday row.
		// relayout uses the same two divisors and must stay in step with these.
		final float headerViewHeight = DisplayUtil.getScreenHeight(context) / reductionScale;
		final float	weekHeaderHeight = DisplayUtil.getScreenHeight(context) / reductionScale2;
		
		// The first month shown is the device's current month, taken without asking the DateIndex
		// whether it has data; the day keeps RDate's default until a day is selected.
		Calendar now = Calendar.getInstance();
		this.currentDate.setYear(now.get(Calendar.YEAR));
		this.currentDate.setMonth(now.get(Calendar.MONTH) + 1);
		
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
				
		setOrientation(LinearLayout.VERTICAL);
		
		headerLayout = new RelativeLayout(context);												
		headerLayout.setBackgroundColor(theme.getBackgroundColor(ViewStyles.BackgroundColorKey.calendarYear));
		
		titleView = new TitleTextView(context);
		// Id 10 is the anchor for the LEFT_OF and RIGHT_OF rules of the arrow buttons, which puts
		// the arrows either side of the centred title; changing it means changing those rules too.
		titleView.setId(10);
		titleView.applyDefaultTypeface();
		// %04d pads the year to four digits, e.g. 987 prints as 0987; showMonth formats the title
		// the same way.
		titleView.setText(String.format("%s %04d", CalendarUtil.getMonthName(this.currentDate.getMonth(), false), this.currentDate.getYear()));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.5f);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(theme.getTextColor(ViewStyles.TextColorKey.calendarYear));
		
		RelativeLayout.LayoutParams titleViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The 4 dp side margins are converted with the display density, e.g. density 2.0 gives 8
		// px.
		titleViewLayoutParams.setMargins((int)(4f * metrics.density), 0, (int)(4f * metrics.density), 0);
		headerLayout.addView(titleView, titleViewLayoutParams);
		
		prevButton = new ImageView(context);
		prevButton.setId(0x0000A001);
		prevButton.setBackgroundResource(R.drawable.play_arrow_pre);
		prevButton.setClickable(true);
		prevButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast is posted to the view's message queue, so it shows after the click
				// handler returns, and only when there is no earlier month with data.
				if (!showPreviousMonth()) {
					CalendarView.this.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CalendarView.this.getContext(), R.string.RS_NO_RECORDED_DATA, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		
		RelativeLayout.LayoutParams prevButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		prevButtonLayoutParams.addRule(RelativeLayout.LEFT_OF, 10);
		prevButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		headerLayout.addView(prevButton, prevButtonLayoutParams);
		
		nextButton = new ImageView(context);
		nextButton.setId(0x0000A002);
		nextButton.setBackgroundResource(R.drawable.play_arrow_next);
		nextButton.setClickable(true);
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!showNextMonth()) {
					CalendarView.this.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CalendarView.this.getContext(), R.string.RS_NO_RECORDED_DATA, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		
		RelativeLayout.LayoutParams nextButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		nextButtonLayoutParams.addRule(RelativeLayout.RIGHT_OF, 10);
		nextButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		headerLayout.addView(nextButton, nextButtonLayoutParams);
		
		
		LinearLayout.LayoutParams headerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)headerViewHeight);
		addView(headerLayout, headerLP);
		
		weekHeaderLayout = new LinearLayout(context);
		weekHeaderLayout.setBackgroundColor(theme.getBackgroundColor(ViewStyles.BackgroundColorKey.calendarDayOfWeekHeader));
		
		
		int firstDayOfWeek = CalendarUtil.getFirstDayOfWeek();
		// w runs over seven consecutive integers starting at the first day of the week, e.g. 2 to
		// 8 when that is 2, and is passed unchanged to Weekday.isWeekend and Weekday.fromInteger,
		// so they receive values above 7.
		for(int w = firstDayOfWeek; w < firstDayOfWeek + 7; ++w) {
			
			TitleTextView weekTextView = new TitleTextView(context);
			weekTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
			if (CalendarUtil.Weekday.isWeekend(w)) {
				weekTextView.setTextColor(theme.getTextColor(ViewStyles.TextColorKey.calendarWeekendInDayOfWeekHeader));				
			} else {
				weekTextView.setTextColor(theme.getTextColor(ViewStyles.TextColorKey.calendarWeekdayInDayOfWeekHeader));
			}
			weekTextView.applyDefaultTypeface();
			weekTextView.setText(CalendarUtil.getWeekdayName(CalendarUtil.Weekday.fromInteger(w), true));
			weekTextView.setGravity(Gravity.CENTER);
			
			LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Equal weights split the row width evenly across the seven day names.
			textViewLayoutParams.weight = 1f;
			textViewLayoutParams.setMargins(0, 2, 0, 0);
			weekHeaderLayout.addView(weekTextView, textViewLayoutParams);
		}
						
		LinearLayout.LayoutParams weekLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)weekHeaderHeight);
		addView(weekHeaderLayout, weekLayoutLP);
		
		RelativeLayout monthLayout = new RelativeLayout(context);
		monthLayout.setBackgroundColor(Color.TRANSPARENT);
		monthLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT	, RelativeLayout.LayoutParams.WRAP_CONTENT));
		addView(monthLayout);
		
		// The grid starts on currentDate's month; a DayEntry is bound to it only later, when
		// showMonth calls bindMonth.
		monthView = new MonthGridView(context, this.currentDate.getYear(), this.currentDate.getMonth());
		monthView.setOnDaySelectedListener(new MonthGridView.OnDaySelectedListener() {
			@Override			
			public void onDaySelected(int year, int month, int day) {
				// Storing the day here lets showNextMonth and showPreviousMonth pass it on as the
				// selection in the next month shown.
				CalendarView.this.currentDate.setDay(day);
				if (null != CalendarView.this.listener) {
					CalendarView.this.listener.onDateSelected(year, month, day);
				}
			}
			
		});
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(40f * metrics.density));
		monthLayout.addView(monthView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		// The overlay sits inside monthLayout one grid row below the top and spans five rows. For
		// example, a 60.7 px row height casts to 60, giving a 60 px top margin and a 300 px
		// height. The overlay is neither clickable nor focusable.
		if (AppEnv.ScreenFactory.isStandardScreen()) {
			int frameViewHeight = (int)MonthGridView.getRowHeight(context) * 5;
			int frameViewMargin = (int)MonthGridView.getRowHeight(context);
			overlayLayout = new FrameLayout(context);
			overlayLayout.setBackgroundColor(Color.TRANSPARENT);
			ImageView overlayImageView = new ImageView(context);
			overlayImageView.setBackgroundResource(R.drawable.deprecated);
			overlayImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			overlayImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			overlayLayout.addView(overlayImageView);
			RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, frameViewHeight);
			frameLayoutParams.setMargins(0, frameViewMargin, 0, 0);
			overlayLayout.setLayoutParams(frameLayoutParams);
			overlayLayout.setFocusableInTouchMode(false);
			overlayLayout.setFocusable(false);
			overlayLayout.setClickable(false);
			monthLayout.addView(overlayLayout);
		}
	}
	
	/**
	 * Any month below 1 becomes December of the previous year and any month above 12 becomes
	 * January of the next, e.g. (2024, 0) gives (2023, 12) and (2024, 13) gives (2025, 1). When
	 * findEntry returns null nothing changes and false is returned. Otherwise currentDate, the
	 * title and the grid move to that month, with selectedDay passed to bindMonth.
	 */
	private boolean showMonth(int year, int month, int selectedDay) {
		boolean result = true;
			
		if (month < 1) {
			month = 12;
			year -= 1;
		} else if (month > 12) {
			month = 1;
			year += 1;
		}
		
		DayEntry dayEntry = dataSource.findEntry(year, month);
		if (null == dayEntry) {
			result = false;
		} else {
			currentDate.setYear(year);
			currentDate.setMonth(month);
			titleView.setText(String.format("%s %04d", CalendarUtil.getMonthName(currentDate.getMonth(), false), currentDate.getYear()));
			monthView.bindMonth(currentDate.getYear(), currentDate.getMonth(), selectedDay, dayEntry);
		}

		return result;
	}

	/**
	 * Resets only the header and weekday row heights from the current screen height; the grid and
	 * the overlay keep the sizes set in the constructor.
	 */
	public void relayout() {
		Context context = getContext();
		final float reductionScale = 17.78f;
		final float reductionScale2 = 32f;
		final float headerViewHeight = DisplayUtil.getScreenHeight(context) / reductionScale;
		final float	weekHeaderHeight = DisplayUtil.getScreenHeight(context) / reductionScale2;
		
		ViewGroup.LayoutParams headerViewLayoutParams = headerLayout.getLayoutParams();
		headerViewLayoutParams.height = (int)headerViewHeight;
		headerLayout.setLayoutParams(headerViewLayoutParams);

		ViewGroup.LayoutParams weekLayoutParams = weekHeaderLayout.getLayoutParams();
		weekLayoutParams.height = (int)weekHeaderHeight;
		weekHeaderLayout.setLayoutParams(weekLayoutParams);
	}
	
	/**
	 * The day is stored before the month lookup, so it stays changed even when showMonth returns
	 * false and the shown month does not move.
	 */
	public boolean selectDate(int year, int month, int day) {
		currentDate.setDay(day);
		
		return showMonth(year, month, currentDate.getDay());
	}
	
	public boolean showNextMonth() {
		// Asks the DateIndex for the entry after the shown year and month; null means there is
		// none and nothing changes. Otherwise that entry's month is shown with the current day
		// kept.
		final DayEntry nextDayEntry = dataSource.findNextEntry(this.currentDate.getYear(), this.currentDate.getMonth());
		
		if (null == nextDayEntry) {
			return false;
		} else {
			return showMonth(nextDayEntry.getYear(), nextDayEntry.getMonth(), currentDate.getDay());
		}
	}
	
	public boolean showPreviousMonth() {		
		// Works like showNextMonth, but looks backward from the shown year and month.
		final DayEntry prevDayEntry = this.dataSource.findPreviousEntry(this.currentDate.getYear(), this.currentDate.getMonth());
		
		if (null == prevDayEntry) {
			return false;
		} else {			
			return showMonth(prevDayEntry.getYear(), prevDayEntry.getMonth(), currentDate.getDay());
		}		
	}	

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// result starts true, so an event the swipe consumes, or one passed on while a gesture
		// detector is set, is reported as handled.
		boolean consumed = false, result = true;
		
		Context context = getContext();
				
		// A horizontal swipe of more than 40dp moves to the previous or next month.
		if (MotionEvent.ACTION_DOWN == event.getAction()) {
			touchStartX = event.getX();
			touching = true;
		} else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {			
			if (touching) {
				float touchDistance = event.getX() - touchStartX;
				// A rightward drag past the threshold shows the previous month and a leftward one
				// shows the next. For example, if dpToPx gives 120 px, a drag from x = 100 to x =
				// 300 (+200) goes back one month, while a drag to x = 150 (+50) is passed on.
				if (touchDistance > DisplayUtil.dpToPx(context, 40f)) {
					if (!showPreviousMonth()) {
						CalendarView.this.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(CalendarView.this.getContext(), R.string.RS_NO_RECORDED_DATA, Toast.LENGTH_SHORT).show();
								}					        
						});
					}
					// Once a swipe passes the threshold, this up event is withheld from the
					// children and the gesture detector even when no month was found; they saw the
					// down event but not this up.
					consumed = true;
				} else if(touchDistance < (DisplayUtil.dpToPx(context, 40f) * -1f)) {  
					if (!showNextMonth()) {
						CalendarView.this.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(CalendarView.this.getContext(), R.string.RS_NO_RECORDED_DATA, Toast.LENGTH_SHORT).show();
							}					        
						});
					}
					consumed = true;
				} 				
			}
			// Cleared on every up or cancel, whether or not it was a swipe, so the next
			// measurement starts from a fresh down.
			touching = false;
		}
		
		if (!consumed) {
			if (gestureDetector != null) {
				// The event is reported as handled whatever these return.
				super.dispatchTouchEvent(event);
				gestureDetector.onTouchEvent(event);				
			} else {				
				// Without a detector, the children's result is returned.
				result = super.dispatchTouchEvent(event);
			}
		}		
		
		return result;
	}		
	
	/**
	 * Read from the grid's own selection rather than from currentDate, which only learns the day
	 * through onDaySelected or selectDate.
	 */
	public int getDay() {
		return monthView.getSelectedDay();
	}

	public int getMonth() {
		return currentDate.getMonth();
	}
	
	public int getYear() {
		return currentDate.getYear();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Both orientations resize the headers the same way; any other orientation value leaves
		// them as they were.
		if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
			relayout();
		} else if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			relayout();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		return super.onTouchEvent(event);
	}
	
	/**
	 * The detector receives each event the swipe check does not consume, after the children have
	 * handled it.
	 */
	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}	
	
	/**
	 * The listener gets each tapped date after currentDate's day is updated; null stops the
	 * forwarding.
	 */
	public void setOnCalendarViewListener(OnCalendarViewListener listener) {
		this.listener = listener;
	}
	
	public static interface OnCalendarViewListener {
		public void onDateSelected(int year, int month, int day);
	}	
}
