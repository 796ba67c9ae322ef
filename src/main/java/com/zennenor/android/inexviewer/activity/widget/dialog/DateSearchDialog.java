/*
 * Lets the user pick a year, month and day on a WheelDatePicker inside an alert shown through the
 * shared DialogManager. The constructor stores the context, starting date, positive button text
 * and listener. show then builds a row of three labelled value boxes above the picker, and the
 * picker's position callback writes the current year, month or day into the box of the wheel that
 * moved. Pressing the positive button closes the dialog and reports the picker's values to the
 * listener. If another dialog is showing, show does nothing.
 */
package com.zennenor.android.inexviewer.activity.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.datepicker.WheelDatePicker;
import com.zennenor.android.inexviewer.activity.datepicker.WheelPicker;
import com.zennenor.android.inexviewer.activity.widget.dialog.DialogManager.DialogFactory;
import com.zennenor.android.inexviewer.util.DisplayUtil;
import com.zennenor.android.redx.RDate;

public class DateSearchDialog {
	final static String TAG = TimeSearchDialog.class.getSimpleName();

	public interface OnDateSetListener {
		public void onDateSet(int year, int month, int day);
	}

	private Context context;
	/**
	 * Holds the starting date; its year, month and day are read into the picker each time show
	 * builds the dialog.
	 */
	private RDate currentDate = new RDate();

	private OnDateSetListener listener;

	private String positiveText;

	public DateSearchDialog(final Context context, RDate date,
			String positiveText, OnDateSetListener listener) {
		super();
		this.context = context;

		this.currentDate.copyFrom(date);

		this.positiveText = positiveText;
		this.listener = listener;		
	}

	public void show() {
		// Created outside the factory; if DialogManager skips the factory because a dialog is
		// showing, this view goes unused.
		final LinearLayout container = new LinearLayout(context);
		DialogManager dialogManager = DialogManager.getInstance();
		dialogManager.show(new DialogFactory() {

			@Override
			public Dialog create() {
				AlertDialog.Builder alert = new AlertDialog.Builder(context);
				alert.setTitle(R.string.RS_SEARCH);

				LinearLayout mainLayout = new LinearLayout(context);
				mainLayout.setOrientation(LinearLayout.VERTICAL);
				RelativeLayout layout = new RelativeLayout(context);
				LinearLayout top = new LinearLayout(context);

				int margeDp = 10;

				// date layout
				int margeTimeLabel = DisplayUtil.dpToPixelsByDensity(context, 60);
				// The labels are fixed English words, and index i here matches wheel index i in
				// the position callback.
				String [] label = new String[]{"Year","Month","Day"};
				final TextView[] valueViews = new TextView[3];
				for (int i = 0; i < 3; i++) {
					LinearLayout timeLayout = new LinearLayout(context);
					timeLayout.setOrientation(LinearLayout.VERTICAL);	

					TextView labelView = new TextView(context);
					labelView.setText(label[i]);
					labelView.setGravity(Gravity.CENTER);
					labelView.setTextColor(Color.rgb(221, 221, 221));				
					LayoutParams timeLabelParams = new LayoutParams(LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					labelView.setLayoutParams(timeLabelParams);

					timeLayout.addView(labelView);

					TextView time = new TextView(context);
					time.setGravity(Gravity.CENTER_HORIZONTAL);				
					// The text size is half the 60dp box height in pixels: a box of 120 pixels
					// gets 60-pixel text.
					time.setTextSize(TypedValue.COMPLEX_UNIT_PX, margeTimeLabel * 5 / 10);
					time.setTextColor(Color.rgb(221, 221, 221));	
					LayoutParams timeParams = new LayoutParams(LayoutParams.MATCH_PARENT, margeTimeLabel);
					time.setLayoutParams(timeParams);

					timeLayout.addView(time);
					valueViews[i] = time;

					int timeViewWidth = DisplayUtil.dpToPixelsByDensity(context, 80);
					int borderSize = 1;
					// Each column is 80dp wide in total: the width is 80dp less 2 pixels, and the
					// 1-pixel margins on each side add the 2 pixels back, leaving a 2-pixel gap
					// between columns.
					LayoutParams borderParams = new LayoutParams(timeViewWidth - (borderSize * 2), LayoutParams.WRAP_CONTENT);
					borderParams.setMargins(borderSize, 0, borderSize, 0);
					timeLayout.setLayoutParams(borderParams);
					timeLayout.setBackgroundColor(Color.argb(187, 85, 85, 85));

					top.addView(timeLayout);
				}

				RelativeLayout.LayoutParams paramTop = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				paramTop.addRule(RelativeLayout.CENTER_IN_PARENT);
				paramTop.setMargins(0, DisplayUtil.dpToPixelsByDensity(context, margeDp), 0, DisplayUtil.dpToPixelsByDensity(context, margeDp));
				top.setLayoutParams(paramTop);

				layout.addView(top);
				mainLayout.addView(layout);

				LinearLayout wheelLayout = new LinearLayout(context);
				final WheelDatePicker picker = new WheelDatePicker(context);
				// The date is set before the position listener is attached, so these calls don't
				// fill the value boxes; they stay empty until a wheel moves.
				picker.setYear(currentDate.getYear());
				picker.setMonth(currentDate.getMonth());
				picker.setDay(currentDate.getDay());
				picker.setEnabled(true);
				picker.setOnPositionChangedListener(new WheelPicker.OnPositionChangedListener(){
					@Override
					public void onPositionChanged(int wheelIndex, int position) {
						// Wheel indexes 0, 1 and 2 map to year, month and day; any other index
						// changes nothing.
						if(wheelIndex == 0)
							valueViews[0].setText("" + picker.getYear());
						else if(1== wheelIndex)
							valueViews[1].setText("" + picker.getMonth());
						else if(2== wheelIndex)
							valueViews[2].setText("" + picker.getDay());
					}});

				wheelLayout.addView(picker);
				mainLayout.addView(wheelLayout);

				container.addView(mainLayout);
				alert.setView(container);

				// SELECT
				alert.setPositiveButton(positiveText,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int whichButton) {
						// The dialog is dismissed first, then the picker's values are read and
						// reported; listener must not be null or this click throws a
						// NullPointerException.
						dialog.dismiss();
						listener.onDateSet(picker.getYear(),picker.getMonth(),picker.getDay());
					}
				});

				return alert.create();
			}
		});		
	}
}
