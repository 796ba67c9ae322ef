/*
 * Lets the user pick an hour, minute and second on a TimePicker inside an alert shown through the
 * shared DialogManager. One constructor stores the starting time, button text and listener; the
 * other also takes enabledFlags, which is handed unchanged to the TimePicker constructor. show
 * builds three labelled value boxes above the picker, and the picker's position callback writes
 * the value of the wheel that moved into its box. The positive button closes the dialog and
 * reports the picker's hour, minute and second. If another dialog is showing, show does nothing.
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
import com.zennenor.android.inexviewer.activity.datepicker.TimePicker;
import com.zennenor.android.inexviewer.activity.datepicker.WheelPicker;
import com.zennenor.android.inexviewer.activity.widget.dialog.DialogManager.DialogFactory;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class TimeSearchDialog {
	final static String TAG = TimeSearchDialog.class.getSimpleName();

	public interface OnTimeSetListener {
		public void onTimeSet(int hour, int minute,int second);
	}

	/**
	 * Package-private state that show reads each time it builds the dialog; changing these before
	 * show changes what the picker starts at.
	 */
	Context context;
	int hour;
	int minute;
	int second;
	OnTimeSetListener listener;
	/**
	 * Stays null when the six-argument constructor is used, and is passed to TimePicker as is.
	 */
	boolean[] enabledFlags =  null;
	String positiveText;

	public TimeSearchDialog(final Context context, int hour, int minute, int second, 
			String positiveText, OnTimeSetListener listener) 
	{
		super();
		this.context = context;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.positiveText = positiveText;
		this.listener = listener;		
	}
	public TimeSearchDialog(final Context context, int hour, int minute, int second, 
			String positiveText, OnTimeSetListener listener, boolean[] enabledFlags) 
	{
		super();
		this.context = context;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.positiveText = positiveText;
		this.listener = listener;
		this.enabledFlags = enabledFlags;
	}

	public void show() {
		// Made outside the factory, so it is unused when DialogManager skips the factory because a
		// dialog is already showing.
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


				int timeLabelHeight = DisplayUtil.dpToPixelsByDensity(context, 60);
				// The label order matches the wheel indexes handled in the position callback: 0 is
				// hour, 1 is minute and 2 is second.
				String [] label = new String[]{"Hour","Minute","Second"};
				final TextView[] valueViews = new TextView[3];
				for (int i = 0; i < 3; i++) {
					LinearLayout timeLayout = new LinearLayout(context);
					timeLayout.setOrientation(LinearLayout.VERTICAL);	

					TextView labelView = new TextView(context);
					labelView.setText(label[i]);
					labelView.setGravity(Gravity.CENTER);
					labelView.setTextColor(Color.rgb(221, 221, 221));				
					LayoutParams timeLabelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					labelView.setLayoutParams(timeLabelParams);

					timeLayout.addView(labelView);

					TextView time = new TextView(context);
					time.setGravity(Gravity.CENTER_HORIZONTAL);				
					// The digits are half the box height: a 60dp box of 120 pixels gives 60-pixel
					// text.
					time.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeLabelHeight * 5 / 10);
					time.setTextColor(Color.rgb(221, 221, 221));	
					LayoutParams timeParams = new LayoutParams(LayoutParams.MATCH_PARENT, timeLabelHeight);
					time.setLayoutParams(timeParams);

					timeLayout.addView(time);
					valueViews[i] = time;

					int timeViewWidth = DisplayUtil.dpToPixelsByDensity(context, 80);
					int borderSize = 1;
					// The width is 80dp less 2 pixels; with the 1-pixel margin on each side each
					// column still takes 80dp, and neighbouring columns sit 2 pixels apart.
					LayoutParams borderParams = new LayoutParams(timeViewWidth - (borderSize * 2), LayoutParams.WRAP_CONTENT);
					borderParams.setMargins(borderSize, 0, borderSize, 0);
					timeLayout.setLayoutParams(borderParams);
					timeLayout.setBackgroundColor(Color.argb(187, 85, 85, 85));

					top.addView(timeLayout);
				}

				int topMargeDp = 10;
				RelativeLayout.LayoutParams paramTop = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				paramTop.addRule(RelativeLayout.CENTER_IN_PARENT);
				// The 10dp margin goes above and below the centred row of value boxes.
				paramTop.setMargins(0, DisplayUtil.dpToPixelsByDensity(context, topMargeDp), 0, DisplayUtil.dpToPixelsByDensity(context, topMargeDp));
				top.setLayoutParams(paramTop);

				layout.addView(top);
				mainLayout.addView(layout);

				LinearLayout wheelLayout = new LinearLayout(context);
				final TimePicker picker = new TimePicker(context, enabledFlags);
				// These run before the position listener is set, so they leave the value boxes
				// empty until the user moves a wheel.
				picker.setHour(hour);
				picker.setMinute(minute);
				picker.setSecond(second);
				picker.setEnabled(true);
				picker.setOnPositionChangedListener(new WheelPicker.OnPositionChangedListener(){
					@Override
					public void onPositionChanged(int wheelIndex, int position) {
						if(wheelIndex == 0)
							valueViews[0].setText("" + picker.getHour());
						else if(1== wheelIndex)
							valueViews[1].setText("" + picker.getMinute());
						else if(2== wheelIndex)
							valueViews[2].setText("" + picker.getSecond());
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
						// Values are read from the picker after dismiss; a null listener makes
						// this click throw a NullPointerException.
						dialog.dismiss();
						listener.onTimeSet(picker.getHour(),picker.getMinute(),picker.getSecond());
					}
				});


				return alert.create();
			}
		});		
	}
}
