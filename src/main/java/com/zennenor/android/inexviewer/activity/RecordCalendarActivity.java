/*
 * Shows a calendar of dates that have recordings, with an hourly timeline for the selected date
 * under it, and returns a chosen date and time to the caller. On create it reads the date from the
 * "DATE" extra and the play event list from RServiceWrapper, and closes at once if that list is
 * null. Tapping a date raises a progress dialog through message 5308416 and asks
 * RPlayServiceWrapper for that day's hours. The onTimeListReceived callback then dispatches
 * 5308426, whose handler reloads the timeline and closes the dialog. Picking an hour opens a
 * TimeSearchDialog, and its time is set as a "DATETIME" extra with result code 1.
 */
package com.zennenor.android.inexviewer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.calendar.CalendarView;
import com.zennenor.android.inexviewer.activity.calendar.RecordedTimeline;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.BackgroundColorKey;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.DrawableKey;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.TextColorKey;
import com.zennenor.android.inexviewer.activity.widget.ActivityTitleBar;
import com.zennenor.android.inexviewer.activity.widget.TitleTextView;
import com.zennenor.android.inexviewer.activity.widget.dialog.TimeSearchDialog;
import com.zennenor.android.inexviewer.model.StatusEventList;
import com.zennenor.android.inexviewer.redx.RPlayServiceWrapper;
import com.zennenor.android.inexviewer.redx.RServiceWrapper;
import com.zennenor.android.inexviewer.util.DisplayUtil;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;

import java.util.Timer;
import java.util.TimerTask;

public class RecordCalendarActivity extends MessageBaseActivity implements GestureDetector.OnGestureListener,
		RPlayServiceWrapper.TimeListListener {
	private static final String TAG = RecordCalendarActivity.class.getSimpleName();

	/**
	 * Shared with CalendarView in onCreate, and this activity is its listener.
	 */
	private GestureDetector gestureDetector = null;

	private CalendarView calendarView = null;
	private RecordedTimeline recordedTimeView = null;
	/**
	 * Null whenever no progress dialog is up. The null check before showing means repeated date
	 * taps do not stack dialogs, and the delayed dismiss sets it back to null.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Replaced by the "DATE" extra when one is present, then updated in place on each date tap.
	 * Both the time-list request and the returned DATETIME read this object.
	 */
	private RDate selectedDate = new RDate();

	/*
	 * ####################################################################### 
	 * Customized Theme
	 * #######################################################################
	 */
	@Override
	protected int getTitleBackgroundResId() {
		return AppEnv.ScreenFactory.getScreen().getDrawableResource(DrawableKey.activityTitleDefault);
	}

	@Override
	public void onPlayDisconnected(int reason) {
		// A disconnect is routed through the message queue rather than handled here; this
		// class's handleMessage has no case for this id, so the dispatch has no effect on this
		// screen.
		dispatchMessage(5308436, null);
	}

	/*
	 * ####################################################################### 
	 * Message Handling
	 * #######################################################################
	 */
	@Override
	protected void handleMessage(int message, Bundle bundle) {
		switch (message) {
		case 5308416: { // show the progress dialog
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, "", getString(R.string.RS_PLEASE_WAIT_A_FEW_SECONDS), true);
			}
			break;
		}
		case 5308426: { // recorded times updated
			// The dialog is closed 1500 ms after the data arrives, not at once. The Timer fires on
			// its own thread, which it ends once the task has run, so the dismiss is posted back
			// to the UI thread.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override public void run() {
					timer.cancel();
					runOnUiThread(new Runnable() {
						@Override public void run() {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
						}
					});
				}
			}, 1500);
			
			// The flags come from the shared event list, not from the argument of
			// onTimeListReceived, which is not passed on.
			StatusEventList statusList = RServiceWrapper.getInstance().getPlayEventList();
			recordedTimeView.setRecordedTimes(statusList.getHourFlags());
			break;
		}
		}
	}

	@Override
	public void onTimeListReceived(boolean[] flags) {
		// Only dispatches the message, so the timeline and dialog work is done in handleMessage.
		dispatchMessage(5308426, null);
	}

	/*
	 * ####################################################################### 
	 * Layout Callbacks
	 * #######################################################################
	 */
	@Override
	protected ViewGroup createTitleView() {
		ActivityTitleBar titleBar = new ActivityTitleBar(this);
		titleBar.setTitleText(getString(R.string.RS_CALENDAR));
		return titleBar;
	}

	@Override
	protected void registerMessages() {
		// Registers the three message ids this screen reacts to; unregisterMessages unregisters the
		// same three, so a new id must be added in both places.
		registerForMessage(5308416);
		registerForMessage(5308426);
		registerForMessage(5308436);
	}

	@Override
	protected void unregisterMessages() {
		// Mirrors the registrations in registerMessages.
		unregisterForMessage(5308416);
		unregisterForMessage(5308426);
		unregisterForMessage(5308436);
	}

	/*
	 * ####################################################################### 
	 * Activity Callbacks
	 * #######################################################################
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before any date can be tapped and cleared in onDestroy, so the wrapper's callback
		// only reaches this screen while it exists.
		RPlayServiceWrapper.getInstance().setTimeListListener(this);
		
		gestureDetector = new GestureDetector(this, this);

		if (getIntent() != null) {
			final Bundle extras = getIntent().getExtras();
			if (extras != null) {
				selectedDate = (RDate) extras.getParcelable("DATE");
			}
		}
		
		StatusEventList statusList = RServiceWrapper.getInstance().getPlayEventList();
		if (statusList == null) {
			// finish is posted to the handler, so it runs after onCreate has returned and no views
			// are built.
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		} else {
			// Built from the list's date index, then set to the incoming date.
			calendarView = new CalendarView(this, statusList.getDateIndex());
			calendarView.selectDate(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());
			calendarView.setGestureDetector(gestureDetector);
			calendarView.setOnCalendarViewListener(new CalendarView.OnCalendarViewListener() {
				@Override public void onDateSelected(int year, int month, int day) {
					selectedDate.setDate(year, month, day);
					// The progress dialog is requested before the time list, so it is already up
					// when the reply's message arrives.
					MessageBaseActivity.dispatchMessage(5308416, null);
					
					RPlayServiceWrapper.getInstance().requestTimeList(selectedDate);
				}
			});

			final Theme theme = AppEnv.ScreenFactory.getScreen();

			final LinearLayout rootLayout = new LinearLayout(this);
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			rootLayout.setBackgroundColor(theme.getBackgroundColor(BackgroundColorKey.calendar));
			rootLayout.addView(calendarView);

			// add vertical space view
			final LinearLayout.LayoutParams vspaceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Fills the height left under the calendar, and its bottom gravity pushes the title
			// and timeline to the lower edge.
			LinearLayout vspaceView = new LinearLayout(this);
			vspaceView.setOrientation(LinearLayout.VERTICAL);
			vspaceView.setGravity(Gravity.BOTTOM);
			vspaceView.setBackgroundColor(0x00000000);
			rootLayout.addView(vspaceView, vspaceParams);

			final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			final LinearLayout.LayoutParams dateTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Scales the left margin by density: at density 2.0 the 8 becomes 16 px.
			dateTitleParams.setMargins((int) (8 * displayMetrics.density), 0, 0, 0);
			final TitleTextView dateTitleView = new TitleTextView(this);
			dateTitleView.setText(R.string.RS_TIME_LAPSE);
			dateTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
			dateTitleView.setPadding(DisplayUtil.dpToPx(this, 6), DisplayUtil.dpToPx(this, 18), 0, 0);
			dateTitleView.setTextColor(theme.getTextColor(TextColorKey.timestampTitle));
			dateTitleView.setBackgroundColor(0x00000000);
			dateTitleView.setLayoutParams(dateTitleParams);
			dateTitleView.setGravity(Gravity.BOTTOM);
			vspaceView.addView(dateTitleView);

			// This same array is handed to every TimeSearchDialog opened from the timeline.
			final boolean[] recordedTimes = statusList.getHourFlags();
			recordedTimeView = new RecordedTimeline(this);
			recordedTimeView.setRecordedTimes(recordedTimes);
			recordedTimeView.setOnRecordedTimeSelectListener(new RecordedTimeline.OnRecordedTimeSelectListener() { @Override
				public void onTimeSelected(int hour) {
					// The dialog starts at the tapped hour with minute and second at zero; tapping
					// hour 14 opens it at 14:00:00.
					new TimeSearchDialog(RecordCalendarActivity.this, hour, 0, 0, getString(R.string.RS_GOTO), new TimeSearchDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(int hour, int minute, int second) {
							// Joins the currently selected date with the picked time. The caller
							// gets result code 1 with this extra, and onBackPressed then closes
							// the screen.
							RDateTime datetime = new RDateTime();
							datetime.setDate(selectedDate);
							datetime.getTime().setTime(hour, minute, second);
							final Bundle bundle = new Bundle();
							bundle.putParcelable("DATETIME", datetime);
							final Intent intent = new Intent();
							intent.putExtras(bundle);
							setResult(1, intent);
							onBackPressed();
						}
					}, recordedTimes).show();
				}
			});
			final LinearLayout.LayoutParams osdTimeLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			recordedTimeView.setLayoutParams(osdTimeLineParams);
			vspaceView.addView(recordedTimeView, osdTimeLineParams);

			// Outer wrapper painted with the same calendar color, which becomes the content view.
			final LinearLayout backgroundLayout = new LinearLayout(this);
			backgroundLayout.addView(rootLayout);
			backgroundLayout.setBackgroundColor(theme.getBackgroundColor(BackgroundColorKey.calendar));
			setContentView(backgroundLayout);

			recordedTimeView.setRecordedTimes(statusList.getHourFlags());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		RPlayServiceWrapper.getInstance().setTimeListListener(null);
	}

	/**
	 * Every gesture callback here returns false or does nothing, so the detector given to
	 * CalendarView consumes no events in this class.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// A disconnect is scheduled only when the screen is left without finishing; onResume
		// cancels it when the screen returns.
		if (!isFinishing()) {
			RServiceWrapper.getInstance().scheduleDisconnect();
		}
	}
	
	  @Override
	  protected void onResume() {
	      super.onResume();
	      
	      RServiceWrapper.getInstance().cancelDisconnect();
	      
	      // Repeats the onCreate check: if the event list has gone while paused, the screen
	      // closes.
	      if (RServiceWrapper.getInstance().getPlayEventList() == null) {
	    	  finish();
	      }
	  }

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
