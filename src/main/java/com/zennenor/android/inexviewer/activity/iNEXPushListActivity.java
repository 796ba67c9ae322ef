/*
 * Shows a full-screen list of the EventRegistry's sorted events, with each row built as a
 * DeviceListItem from the event's index. When launched with an "ACKKEY" extra, it asks the monitor
 * service to acknowledge that event. Each "ActionAck" broadcast then reloads the list and, once a
 * row with a matching event key is found, dispatches that row's index through MessageBaseActivity
 * and clears the key so this happens only once. onResume cancels any scheduled service disconnect,
 * reloads the list and finishes if the service is not connected; onPause schedules the disconnect
 * again unless the activity is finishing.
 */
package com.zennenor.android.inexviewer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.devicelist.DeviceListItem;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.activity.widget.ActivityTitleBar;
import com.zennenor.android.inexviewer.activity.widget.BaseTitleBar;
import com.zennenor.android.inexviewer.activity.widget.ButtonBar;
import com.zennenor.android.inexviewer.model.EventAction;
import com.zennenor.android.inexviewer.model.EventRegistry;
import com.zennenor.android.inexviewer.util.DeviceUtils;
import com.zennenor.android.inexviewer.util.DisplayUtil;
import com.zennenor.android.inexviewer.redx.RMonitorServiceWrapper;
import com.zennenor.android.inexviewer.redx.RServiceWrapper;

import java.util.List;

public class iNEXPushListActivity extends XBaseActivity {
	private static final String TAG = iNEXPushListActivity.class.getSimpleName(); 

	private ButtonBar headerBar = null;
	private ListView listView = null;

	/**
	 * Static, so it is shared by every instance. onCreate sets it to the base context, and getView
	 * uses it to create rows.
	 */
	public static Context appContext;
	/**
	 * All three stops are the same color, so the divider gradient is uniform.
	 */
	private int[] dividerColors = new int[] { 0x80808080, 0x80808080, 0x80808080 };
	private PushAdapter adapter = null;
	private BroadcastReceiver ackReceiver;
	private String ackKey;

	@Override
	protected ViewGroup createTitleView() {
		ActivityTitleBar titleBar = new ActivityTitleBar(this);
		return titleBar;
	}

	@Override
	protected int getTitleBackgroundResId() {
		return AppEnv.ScreenFactory.getScreen().getDrawableResource(ViewStyles.DrawableKey.activityTitleDefault);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		if (ackReceiver != null) {
			unregisterReceiver(ackReceiver);
		}

	}

	/**
	 * Item ids are simply positions. positionById maps each device key to the position it was last
	 * bound at.
	 */
	public class PushAdapter extends BaseAdapter implements DeviceListItem.OnDeviceListItemListener {

		private List<?> items = null;
		private SparseIntArray positionById = new SparseIntArray();
		private final Object lock = new Object();
		private int lastIndex = -1;
		private int lastId = -1;

		/**
		 * Resets the last index, last id and the key map before swapping in the list, so no entry
		 * refers to an old position.
		 */
		public void setItems(List<?> itemsList) {
			synchronized (this) {
				synchronized (lock) {
					lastIndex = -1;
					lastId = -1;
				}
				positionById.clear();
				items = itemsList;
			}
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return items == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DeviceListItem view = (DeviceListItem) convertView;
			// Every item is expected to be an EventAction; the list only asks for rows below
			// getCount.
			int deviceKey = ((EventAction)items.get(position)).getIndex();

			if (convertView == null) {
				// no view to reuse, create a new one
				view = DeviceListItem.create(appContext, deviceKey, this);
				view.setClickable(true);
				view.setBackgroundColor(Color.TRANSPARENT);
			} else {
				// in case of recycled view
				view.set(deviceKey);
			}
			synchronized (this) {
				// If a key appears in two rows, the position bound later replaces the earlier one.
				positionById.put(deviceKey, position);
			}

			return view;
		}

	}

	/**
	 * Called from onResume and from the ack receiver. Both run after onCreate has created the
	 * adapter.
	 */
	public void reloadEvents() {
		List<EventAction> events = EventRegistry.getInstance().getSortedEvents();
		adapter.setItems(events);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (!DeviceUtils.ScreenInfo.isLargeScreen(this)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		appContext = getBaseContext();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, 
			LayoutParams.FILL_PARENT);
		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(params);
		rootLayout.setBackgroundColor(Color.TRANSPARENT);
		setContentView(rootLayout);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(params);
		layout.setBackgroundColor(Color.WHITE);
		rootLayout.addView(layout);

		BaseTitleBar titleContainer = (BaseTitleBar)getTitleView();
		String titleStr = getString(R.string.RS_EVENT_ACKNOWLEDGEMENT);
		titleContainer.setTitleText(titleStr);

		adapter = new PushAdapter();

		// The empty override keeps ListView's own over-scroll handling from running.
		listView = new ListView(this) {
			@Override
			protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
			}
		};
		listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, dividerColors));
		listView.setDividerHeight(1);
		listView.setAdapter(adapter);
		// The size of 1 dp in pixels picks the divider height and replaces the 1 set above. For
		// example, 3.5 px per dp gives 2 px, while 3.0 gives 1 px.
		float density = DisplayUtil.dpToPixelsByDensity(this,1.0f);
		int divider = (density > 3.0f) ? 2 : 1;
		listView.setDividerHeight(divider);

		LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, 
			LayoutParams.FILL_PARENT);
		layout.addView(listView, listViewParams);

		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction("ActionAck");

		ackReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				reloadEvents();
				openAckedDevice();
			 }
		};
		registerReceiver(ackReceiver, actionFilter);

		Intent intent = getIntent();
		// When present, this extra must be a decimal integer string, because it is parsed both
		// here and in openAckedDevice.
		ackKey = intent.getStringExtra("ACKKEY");

		if (ackKey != null) {
			RMonitorServiceWrapper.getInstance().requestActionAck(Integer.parseInt(ackKey));
		}
	}

	/**
	 * Finds the row whose event key equals ackKey and sends that event's index to SiteListActivity
	 * with message 4194394.
	 */
	private void openAckedDevice() {

		if (ackKey != null) {
			Bundle b = new Bundle();	

			// This reads the adapter's list directly, so the list must already be loaded; the
			// receiver calls reloadEvents first. If no row matches, ackKey is kept and the next
			// broadcast tries again.
			int count = adapter.items.size(); 
			for (int i=0; i<count; i++) {
				if (((EventAction)adapter.items.get(i)).getEventKey() == Integer.parseInt(ackKey)) { 

					ackKey = null;
					b.putInt("iNEX_DEVICE_KEY", ((EventAction)adapter.items.get(i)).getIndex());
					MessageBaseActivity.dispatchMessage(4194394, b);

					break;
				}
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// The disconnect is scheduled only when leaving for another screen, not when the activity
		// is closing.
		if (!isFinishing()) {
			RServiceWrapper.getInstance().scheduleDisconnect();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		RServiceWrapper.getInstance().cancelDisconnect();
		reloadEvents();

		if (!RServiceWrapper.getInstance().isConnected()) {
			finish();
		}
	}

}
