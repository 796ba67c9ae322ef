/*
 * Builds the event search form from the play service's current camera list and last query, sends
 * the query through RPlayServiceWrapper, and shows the results in the same scroll view. Results
 * and disconnection arrive on the listener callbacks, possibly off the main thread. They are
 * turned into messages and handled on the main thread, where the result rows are rebuilt from
 * RServiceWrapper's play event list. A progress dialog opened by showProgress stays up until the
 * next events-received message is handled.
 */
package com.zennenor.android.inexviewer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.calendar.CameraSelectorView;
import com.zennenor.android.inexviewer.activity.calendar.DateTimeRowView;
import com.zennenor.android.inexviewer.activity.calendar.EventListItem;
import com.zennenor.android.inexviewer.activity.calendar.EventSelectorView;
import com.zennenor.android.inexviewer.activity.calendar.NavigationBar;
import com.zennenor.android.inexviewer.activity.listitem.ListItemFactory;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.activity.widget.DefaultButton;
import com.zennenor.android.inexviewer.model.StatusEventList;
import com.zennenor.android.inexviewer.redx.RPlayServiceWrapper;
import com.zennenor.android.inexviewer.redx.RServiceWrapper;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.REventQuery;

import java.util.List;

/**
 * Event search of the playback screen: a form (begin, end, cameras, event types) whose search
 * button queries the recorder, then the events found. Tapping an event returns result code 1 with
 * its index under the "INT" extra; on the results the search button runs the same query again and
 * the footer button asks for the next 100 events.
 */
public class EventListActivity extends MessageBaseActivity implements RPlayServiceWrapper.EventListListener {
	private static final String TAG = EventListActivity.class.getSimpleName();

	/**
	 * Holds exactly one child, formLayout or resultLayout, and whichever is attached decides what
	 * the search and back buttons do.
	 */
	private ScrollView scrollView = null;
	private LinearLayout formLayout = null;
	private LinearLayout resultLayout = null;
	private DateTimeRowView beginView = null;
	private DateTimeRowView endView = null;
	private CameraSelectorView cameraSelector = null;
	private EventSelectorView eventSelector = null;
	/**
	 * Built once in onCreate and added to resultLayout again after each page of results that may
	 * continue.
	 */
	private DefaultButton nextButton = null;
	/**
	 * Non-null only while a query is pending; the events-received message dismisses it and sets it
	 * back to null.
	 */
	private ProgressDialog progressDialog = null;

	@Override
	protected int getTitleBackgroundResId() {
		return AppEnv.ScreenFactory.getScreen().getDrawableResource(ViewStyles.DrawableKey.activityTitleDefault);
	}

	@Override
	protected ViewGroup createTitleView() {
		NavigationBar navigationBar = new NavigationBar(this);
		navigationBar.setTitleText(getString(R.string.RS_EVENT));
		navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		navigationBar.setSearchButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the form, a new query is built from the fields. On the results, the last
				// query is sent again, and the dialog opens only when requeryEvents returns true.
				if (scrollView.getChildAt(0) == formLayout) {
					search();
				} else if (RPlayServiceWrapper.getInstance().requeryEvents()) {
					showProgress();
				}
			}
		});
		return navigationBar;
	}

	@Override
	protected void registerMessages() {
		// Runs from MessageBaseActivity.onCreate, so the listener and both message ids stay
		// registered until onDestroy, even while the screen is paused.
		RPlayServiceWrapper.getInstance().setEventListListener(this);
		registerForMessage(5242880);
		registerForMessage(5242890);
	}

	@Override
	protected void unregisterMessages() {
		RPlayServiceWrapper.getInstance().setEventListListener(null);
		unregisterForMessage(5242880);
		unregisterForMessage(5242890);
	}

	@Override
	protected void handleMessage(int message, Bundle bundle) {
		switch (message) {
		case 5242880: // events received
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			StatusEventList statusList = RServiceWrapper.getInstance().getPlayEventList();
			// Clearing first also detaches nextButton, which would otherwise still have a parent
			// when it is added again below.
			resultLayout.removeAllViews();
			for (REvent event : statusList.getEvents()) {
				EventListItem item = EventListItem.create(this, event);
				item.setEvent(event);
				item.setOnClickListener(rowClickListener);
				resultLayout.addView(item);
				// A divider follows every row, the last one included.
				resultLayout.addView(ListItemFactory.createDivider(this));
			}
			// A full page of 100 events may have more behind it.
			if (statusList.hasManyEvents()) {
				resultLayout.addView(nextButton);
			}
			break;

		case 5242890: // disconnected
			finish();
			break;
		}
	}

	@Override
	public void onEventListReceived(List<REvent> events) {
		// Arrives on the recorder's thread; the list is read again from the play service.
		dispatchMessage(5242880, null);
	}

	@Override
	public void onPlayDisconnected(int eid) {
		// The id passed in is not used, so any play disconnection closes this screen.
		dispatchMessage(5242890, null);
	}

	private View.OnClickListener rowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Only EventListItem rows get this listener, so the cast holds.
			intent.putExtra("INT", ((EventListItem) v).getIndex());
			setResult(1, intent);
			finish();
		}
	};

	private void showProgress() {
		// ScrollView takes a single child, so the form is removed before resultLayout goes in. Old
		// rows are then cleared while the query runs.
		scrollView.removeAllViews();
		scrollView.addView(resultLayout);
		resultLayout.removeAllViews();
		// Repeated taps while a query is pending keep the open dialog instead of stacking another
		// one.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", getString(R.string.RS_PLEASE_WAIT_A_FEW_SECONDS), true);
		}
	}

	/**
	 * A checked begin or end row leaves that bound open; the event types and cameras are those
	 * selected in the form.
	 */
	private void search() {
		REventQuery query = REventQuery.create();
		if (!beginView.isChecked()) {
			query.setBegin(beginView.getSelectedDateTime());
		}
		if (!endView.isChecked()) {
			query.setEnd(endView.getSelectedDateTime());
		}
		query.clearEvents();
		for (int eventType : eventSelector.getEvents()) {
			query.addEventType(eventType);
		}
		StatusEventList statusList = RServiceWrapper.getInstance().getPlayEventList();
		boolean[] cameras = cameraSelector.getSelectedCameraList();
		// Position i in the selector is the i-th entry of the play list, because onCreate built
		// the names in that order. It is mapped to that entry's _index: with rows 0 and 2 ticked,
		// getStatusAt(0) and getStatusAt(2) supply the camera ids.
		for (int i = 0; i < cameras.length; i++) {
			if (cameras[i]) {
				query.addCamera(statusList.getStatusAt(i)._index);
			}
		}

		showProgress();
		RPlayServiceWrapper.getInstance().queryEvents(query);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Theme theme = AppEnv.ScreenFactory.getScreen();
		StatusEventList statusList = RServiceWrapper.getInstance().getPlayEventList();
		// The form starts from the last query of this playback session.
		REventQuery query = statusList.getEventQuery();

		formLayout = new LinearLayout(this);
		formLayout.setOrientation(LinearLayout.VERTICAL);

		// An open bound (no begin or end) starts the row checked and shows the current date and
		// time.
		beginView = new DateTimeRowView(this, !query.hasBegin());
		beginView.setTitle(getString(R.string.RS_BEGIN));
		beginView.setCheckText(getString(R.string.RS_FIRST));
		beginView.setDate(query.getBegin().getDate());
		// An open bound takes the row's own current time; a set bound takes the stored time of the
		// last query.
		beginView.setTime(!query.hasBegin() ? beginView.getSelectedDateTime().getTime() : query.getBegin().getTime());
		formLayout.addView(beginView);

		endView = new DateTimeRowView(this, !query.hasEnd());
		endView.setTitle(getString(R.string.RS_END));
		endView.setCheckText(getString(R.string.RS_LAST));
		endView.setDate(query.getEnd().getDate());
		endView.setTime(!query.hasEnd() ? endView.getSelectedDateTime().getTime() : query.getEnd().getTime());
		formLayout.addView(endView);

		// Names follow the play list order, which search relies on to map ticked rows back to
		// cameras.
		String[] cameraNames = new String[statusList.count()];
		for (int i = 0; i < cameraNames.length; i++) {
			cameraNames[i] = statusList.getNameAt(i);
		}
		formLayout.addView(ListItemFactory.createHeaderItem(this, View.NO_ID, getString(R.string.RS_CAMERA)));
		cameraSelector = new CameraSelectorView(this, cameraNames);
		cameraSelector.setCheckText(getString(R.string.RS_ALL));
		formLayout.addView(cameraSelector);

		formLayout.addView(ListItemFactory.createHeaderItem(this, View.NO_ID, getString(R.string.RS_EVENT)));
		eventSelector = new EventSelectorView(this);
		eventSelector.setEvents(query.getEventTypes());
		formLayout.addView(eventSelector);

		resultLayout = new LinearLayout(this);
		resultLayout.setOrientation(LinearLayout.VERTICAL);

		nextButton = new DefaultButton(this);
		nextButton.setBackgroundResource(theme.getDrawableResource(ViewStyles.DrawableKey.listFooterButton));
		nextButton.setTextColor(theme.getButtonColors(ViewStyles.ButtonColorKey.listFooterButton));
		nextButton.setText(R.string.RS_NEXT);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as the search button: the progress dialog shows only when
				// queryNextEvents returns true.
				if (RPlayServiceWrapper.getInstance().queryNextEvents()) {
					showProgress();
				}
			}
		});

		scrollView = new ScrollView(this);
		scrollView.setBackgroundColor(theme.getBackgroundColor(ViewStyles.BackgroundColorKey.list));
		// The screen always opens on the form, even when an earlier query exists.
		scrollView.addView(formLayout);
		setContentView(scrollView);
	}

	@Override
	public void onBackPressed() {
		// Back from the results returns to the form.
		if (scrollView.getChildAt(0) == resultLayout) {
			scrollView.removeAllViews();
			scrollView.addView(formLayout);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// A finishing screen schedules no disconnect. Only leaving it in the background does, and
		// onResume cancels that again.
		if (!isFinishing()) {
			RServiceWrapper.getInstance().scheduleDisconnect();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		RServiceWrapper.getInstance().cancelDisconnect();

		// If the play list is gone on return, the form and results have nothing to read from, so
		// the screen closes.
		if (RServiceWrapper.getInstance().getPlayEventList() == null) {
			finish();
		}
	}
}
