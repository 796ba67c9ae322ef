/*
 * A month calendar of six rows and seven columns built from DayCellView cells, which marks days
 * that have indexed content and reports taps on them. The constructor creates all 42 cells once,
 * and bindMonth rebinds those same cells for any month. It uses a DayEntry's day set to decide
 * which in-month days are enabled, clickable and underlined, and it restores the selection. Cells
 * are found again through ids that encode row and weekday. The tap listener keeps a single
 * selected cell in selectedView, which getSelectedDay reads and the OnDaySelectedListener
 * receives.
 */
package com.zennenor.android.inexviewer.activity.calendar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.MonthDisplayHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zennenor.android.inexviewer.dateindex.DayEntry;
import com.zennenor.android.inexviewer.util.CalendarUtil;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class MonthGridView extends LinearLayout {
	public interface OnDaySelectedListener {
        public void onDaySelected(int year, int month, int day);
    }
	
	private OnDaySelectedListener listener = null;
	private int year = 0;
	/**
	 * Held one-based; it is decremented before being passed to MonthDisplayHelper and isToday.
	 */
	private int month = 0;
	private View selectedView = null;
	
	public MonthGridView(Context context, int year, int month) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.TRANSPARENT);
		
		this.year = year;
		this.month = month;
		
		float cellHeight = getRowHeight(context);
		int height = (int)cellHeight;
		
		final int firstDayOfWeek = CalendarUtil.getFirstDayOfWeek();
		
		// MonthDisplayHelper takes a zero-based month and a one-based Calendar weekday, hence both
		// adjustments. Six rows cover any month, with neighbouring months' days padding the first
		// and last rows.
		MonthDisplayHelper monthDisplayHelper = new MonthDisplayHelper(this.year, this.month - 1, firstDayOfWeek + 1);
		for (int r = 0; r < 6; ++r) {
       		int[] digitsForRow = monthDisplayHelper.getDigitsForRow(r);
       		
        	LinearLayout rowLayout = new LinearLayout(context);
        	for (int ord = 0; ord < 7; ++ord) {
        		// tag is this column's weekday: with a week starting on weekday 1, column 0 gets
        		// tag 1 and column 6 gets tag 0. The cell id uses tag, not the column.
        		int tag = (ord + firstDayOfWeek) % 7;

        		boolean withinCurrentMonth = monthDisplayHelper.isWithinCurrentMonth(r, ord);
        		
        		LayoutParams cellParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        		cellParams.weight = 1.0f;

        		DayCellView cellView = new DayCellView(context);
        		cellView.setId(getCellId(r, tag));
        		cellView.bind(digitsForRow[ord], 
        				CalendarUtil.Weekday.fromInteger(tag), 
        				withinCurrentMonth,
        				CalendarUtil.isToday(digitsForRow[ord], this.month - 1, this.year));
        		cellView.setClickable(false);
        		cellView.setFocusable(false);
        		cellView.setFocusableInTouchMode(false);
        		cellView.setSelected(false);
        		cellView.setUnderLined(false);
        		rowLayout.addView(cellView, cellParams);
        	}
        	
        	LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        	rowParams.weight = 1.0f;
        	addView(rowLayout, rowParams);
       	}
	}
	
	public static float getRowHeight(Context context) {
		// For example, a 1920-pixel-high screen gives 1920 / 10.85, about 176.96, which callers
		// truncate to 176 pixels per row.
		return DisplayUtil.getScreenHeight(context) / 10.85f;
	}
	
	// cell ids encode the row in the second byte and the weekday in the lowest byte
	public int getCellId(int row, int column) {
		final int CELLID_ROW_OFFSET = 0x22000000;
		// Row 2 with weekday 3 gives 0x22000000 + 0x200 + 3 = 0x22000203.
		return CELLID_ROW_OFFSET + (((byte)row) << 8) + (byte)column;
	}
	
	public void updateRowHeights() {
		float cellHeight = getRowHeight(getContext());
		for (int r = 0; r < 6; ++r) {
			// Weekday 0 appears once in every row, so this lookup finds one cell per row and
			// climbs to that row's layout.
			View cellView = findViewById(getCellId(r, 0));
			ViewGroup rowLayout = (ViewGroup)cellView.getParent();
			
			ViewGroup.LayoutParams rowParams = rowLayout.getLayoutParams();
			rowParams.height = (int)cellHeight;
			rowLayout.setLayoutParams(rowParams);
		}
	}
	
	public void bindMonth(int year, int month, int selectedDay, DayEntry dateIndexMonth) {
		this.year = year;
		this.month = month;
		
		final int firstDayOfWeek = CalendarUtil.getFirstDayOfWeek();
		
		MonthDisplayHelper monthDisplayHelper = new MonthDisplayHelper(this.year, this.month - 1, firstDayOfWeek + 1);
		// Cleared first, so a previous month's selection does not survive when no day in this
		// month matches.
		selectedView = null;
		for (int r = 0; r < 6; ++r) {
       		int[] digitsForRow = monthDisplayHelper.getDigitsForRow(r);
        	for (int ord = 0; ord < 7; ++ord) {
        		int tag = (ord + firstDayOfWeek) % 7;
        		boolean withinCurrentMonth = monthDisplayHelper.isWithinCurrentMonth(r, ord);

        		DayCellView cellView = (DayCellView)findViewById(getCellId(r, tag));
        		if (cellView == null)
        			continue;

        		// Only days listed in the index count as having content; a null index leaves every
        		// day without content.
        		boolean hasContent = dateIndexMonth != null ? dateIndexMonth.getDays().contains(digitsForRow[ord]) : false;
        		boolean selected = selectedDay == digitsForRow[ord];
        		
        		cellView.bind(digitsForRow[ord], 
        				CalendarUtil.Weekday.fromInteger(tag), 
        				withinCurrentMonth,
        				CalendarUtil.isToday(digitsForRow[ord], this.month - 1, this.year));
        		// Applied after bind, so it overrides the enabled state bind set: in-month days
        		// without content become disabled while their text stays enabled.
        		cellView.setEnabled(withinCurrentMonth && hasContent);
        		cellView.setClickable(withinCurrentMonth && hasContent);
        		cellView.setFocusable(withinCurrentMonth && hasContent);
        		cellView.setSelected(withinCurrentMonth && hasContent ? selected : false);
        		cellView.setUnderLined(withinCurrentMonth && hasContent);
        		cellView.setOnClickListener(withinCurrentMonth && hasContent ? dayClickListener : null);
        		
        		if (withinCurrentMonth && hasContent && selected)
        			selectedView = cellView;
        	}
       	}
	}
	
	public int getSelectedDay() {
		if (selectedView != null) {
			DayCellView dayCell = (DayCellView)selectedView;
			return dayCell.getDay();
		}
		// -1 means no day is selected.
		return -1;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ||
			newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Rotation changes the screen height, so each row height is recomputed from it.
			updateRowHeights();
		}
	}

	private View.OnClickListener dayClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (selectedView != null) {
				// Tapping the day that is already selected does nothing and does not notify the
				// listener.
				if (selectedView == v)
					return;
				selectedView.setSelected(false);
				selectedView = null;
			}
			
			v.setSelected(!v.isSelected());
	
			selectedView = v;
			
			if (listener != null)
				listener.onDaySelected(year, month, 
						((DayCellView) v).getDay());
		}
	};

	public void setOnDaySelectedListener(OnDaySelectedListener listener) {
		this.listener = listener;
	}
}
