/*
 * Shows a horizontally scrolling 24-hour strip: a row of hour labels 0 to 23 above a row of
 * clickable hour cells. Each label and cell is 44dp wide, so every label lines up with its cell. A
 * cell's id is R.id.recordedTimeIdBase plus its hour. A click turns the id back into the hour for
 * OnRecordedTimeSelectListener, and setRecordedTimes uses the same ids to show or hide cells hour
 * by hour.
 */
package com.zennenor.android.inexviewer.activity.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.activity.widget.TitleTextView;

public class RecordedTimeline extends HorizontalScrollView {

	public interface OnRecordedTimeSelectListener {

		/**
		 * Receives the hour, 0 to 23, of the tapped cell.
		 */
		void onTimeSelected(int hour);

	}
	
	private OnRecordedTimeSelectListener listener = null;
	
	public RecordedTimeline(Context context) {
		super(context);
		
		Theme screen = AppEnv.ScreenFactory.getScreen();
		
		// The sizes below are dp values multiplied by the display density and truncated to int; at
		// density 2.0, 44dp becomes 88px.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		LinearLayout verticalLayout = new LinearLayout(context);
		verticalLayout.setOrientation(LinearLayout.VERTICAL);
		addView(verticalLayout);
		
		LinearLayout timestampLayout = new LinearLayout(context);
		timestampLayout.setBackgroundColor(Color.TRANSPARENT);
		
		LinearLayout timelineLayout = new LinearLayout(context);
		timelineLayout.setBackgroundResource(R.drawable.play_timelap_back);
		
		// Label i and cell i are both 44dp wide, so the 24 pairs take 1056dp of the 1064dp rows
		// and each label sits above its own hour cell.
		for (int i = 0; i < 24; ++i) {
			TitleTextView labelView = new TitleTextView(context);
			labelView.applyDefaultTypeface();
			labelView.setTextColor(screen.getTextColor(ViewStyles.TextColorKey.timestamp));
			labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.f);
			labelView.setGravity(Gravity.BOTTOM);
			labelView.setText(String.format("%d", i));
			
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams((int)(44 * metrics.density), LinearLayout.LayoutParams.WRAP_CONTENT);
			timestampLayout.addView(labelView, labelParams);
			
			ImageView timelineView = new ImageView(context);
			// The id encodes the hour: the cell for hour 5 gets recordedTimeIdBase + 5, which
			// clickListener and setRecordedTimes turn back into 5.
			timelineView.setId(R.id.recordedTimeIdBase + i);
			timelineView.setImageResource(R.drawable.play_p_timeline_recorded);
			timelineView.setClickable(true);
			timelineView.setFocusable(true);
			timelineView.setFocusableInTouchMode(false);
			timelineView.setScaleType(ImageView.ScaleType.FIT_XY);
			// clickListener is a field initializer, which Java runs before this constructor body
			// after super returns, so it is already assigned here.
			timelineView.setOnClickListener(clickListener);
			
			LinearLayout.LayoutParams timelineParams = new LinearLayout.LayoutParams((int)(44 * metrics.density), LinearLayout.LayoutParams.MATCH_PARENT);
			timelineLayout.addView(timelineView, timelineParams);
		}
		
		LinearLayout.LayoutParams timestampParams = new LinearLayout.LayoutParams((int)(1064 * metrics.density), LinearLayout.LayoutParams.WRAP_CONTENT);
		timestampParams.setMargins((int)(8 * metrics.density), 0, (int)(8 * metrics.density), 0);
		verticalLayout.addView(timestampLayout, timestampParams);
		
		LinearLayout.LayoutParams timelineParams = new LinearLayout.LayoutParams((int)(1064 * metrics.density), (int)(40 * metrics.density));
		timelineParams.setMargins((int)(8 * metrics.density), 0, (int)(8 * metrics.density), 0);
		verticalLayout.addView(timelineLayout, timelineParams);
	}
	
	View.OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Subtracting the base id gives the hour; with no listener set, the tap is ignored.
			if ( listener != null ) listener.onTimeSelected(v.getId() - R.id.recordedTimeIdBase);
		}
	}; 
	
	
	public void setOnRecordedTimeSelectListener(OnRecordedTimeSelectListener l) {
		listener = l;
	}
	
	/**
	 * Entry i controls the cell for hour i: true shows it, and false hides it with INVISIBLE,
	 * which keeps its 44dp space so later hours stay under their labels. A null array changes
	 * nothing, a shorter array leaves the remaining cells as they were, and indexes with no
	 * matching view are skipped.
	 */
	public void setRecordedTimes(boolean[] times) {
		if ( times != null ) {
			ImageView view;
			
			for (int i = 0; i < times.length; ++i) {
				view = (ImageView)this.findViewById(R.id.recordedTimeIdBase + i);
				
				if ( view != null ) {
					if ( times[i] ) {
						view.setVisibility(View.VISIBLE);
					} else {
						view.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}
}
