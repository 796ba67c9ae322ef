/*
 * Shows every registered device as a checkable site row and deletes the checked ones after a
 * confirmation dialog. SiteAdapter keeps a map from device name to checked state; that map drives
 * the row checkboxes, enables the delete button, and supplies the keys for deleteCheckedSites. In
 * plus-type screens, at most one site is deleted at a time through RServiceWrapper. startDelete
 * connects to the device, and handleMessage later applies the result to the registry and the list.
 * Otherwise, sites are removed from DeviceRegistry at once. Tapping the progress overlay cancels a
 * delete that is in flight and sets ignoreResult, so the next result does not change the list.
 */
package com.zennenor.android.inexviewer.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.devicelist.SiteCheckItem;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.activity.widget.ActivityTitleBar;
import com.zennenor.android.inexviewer.activity.widget.ButtonBar;
import com.zennenor.android.inexviewer.activity.widget.ConnectingOverlay;
import com.zennenor.android.inexviewer.activity.widget.dialog.DialogManager;
import com.zennenor.android.inexviewer.activity.listitem.ListItemFactory;
import com.zennenor.android.inexviewer.model.Device;
import com.zennenor.android.inexviewer.model.DeviceRegistry;
import com.zennenor.android.inexviewer.redx.RServiceWrapper;
import com.zennenor.android.inexviewer.util.DeviceUtils;
import com.zennenor.android.inexviewer.util.NetworkUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class DeleteSiteListActivity extends MessageBaseActivity 
{

	@SuppressWarnings("unused")
	private static final String TAG = DeleteSiteListActivity.class.getSimpleName();
	/*
	 * Fields
	 */
	private SiteAdapter adapter = null;
	private ListView listView = null;
	private ButtonBar buttonBar = null;
	/**
	 * Full-screen overlay shown while a delete connects; in plus mode, back presses are ignored
	 * while it is visible.
	 */
	private ConnectingOverlay progressView;
	/**
	 * Static, so it is shared by every instance of this activity. The overlay tap sets it, and
	 * both handleMessage and each new delete request reset it.
	 */
	private static boolean ignoreResult = false;
	/**
	 * Name of the site whose delete result is awaited; handleMessage removes exactly this key from
	 * the registry and the check map.
	 */
	private String pendingSite = null;

	/**
	 * Adapter and check listener in one: rows report check changes here, and getView reapplies the
	 * stored state to recycled rows.
	 */
	public class SiteAdapter extends BaseAdapter implements SiteCheckItem.OnSiteCheckedListener 
	{
		/**
		 * Null until setItems runs, so setItems must be called before the list asks for a count or
		 * a view.
		 */
		private List<Device> items = null;
		/**
		 * While true, onChecked ignores every callback, so programmatic check changes do not alter
		 * the map or the button.
		 */
		private boolean suppressEvents = false;
		/**
		 * In plus mode, the row most recently reported; it is unchecked when another row becomes
		 * checked.
		 */
		private SiteCheckItem checkedItem;

		private TreeSet<SiteCheckItem> selectedItems = new TreeSet<SiteCheckItem>();
		/**
		 * Keyed by device name. getView unboxes the value for a row's key, so every shown row's
		 * key must already be in this map.
		 */
		private HashMap<String, Boolean> checkStates = new HashMap<String, Boolean>();

		public void flushChecks() 
		{
			suppressEvents = true;
			suppressEvents = false;
		}

		/**
		 * In plus mode, checking row B while A is checked unchecks A, clears every stored state,
		 * and stores B as true, so at most one value is ever true. In both modes the delete button
		 * is enabled exactly when some value is true.
		 */
		@Override
		public void onChecked(SiteCheckItem siteCheckItem, boolean checked) 
		{
			if (!suppressEvents) 
			{
				if (AppEnv.ScreenFactory.isPlusType()) 
				{
					// only one site may stay checked in this mode
					if (checkedItem != null && checkedItem != siteCheckItem) 
					{
						checkedItem.setChecked(false);
					}
					checkedItem = siteCheckItem;
				}

				siteCheckItem.getKey();
				if (AppEnv.ScreenFactory.isPlusType()) 
				{
					if (checked) 
					{
						this.clearChecks();
						checkStates.put(siteCheckItem.getKey(), true);
					} else {
						checkStates.put(siteCheckItem.getKey(), false);
					}
				}else 
				{
					if(checked){
						checkStates.put(siteCheckItem.getKey(), true);
					}
					else{
						checkStates.put(siteCheckItem.getKey(), false);
					}
				}
				if (AppEnv.ScreenFactory.isPlusType()) 
				{
					buttonBar.getButton0().setEnabled(checkStates.containsValue(true));
				}else{
					buttonBar.getButton0().setEnabled(checkStates.containsValue(true));
				}
			}
		}

		/**
		 * Every listed name is set to false, so any earlier check on a still-present site is lost.
		 * Names no longer listed keep their old entries unless removed through getCheckMap.
		 */
		public void setItems(final List<Device> items) 
		{
			this.items = items;
			/* Init the relationship list. Set all values to false at the beginning */
			for (Device device : items) 
			{
				checkStates.put(device.getName(), false);
			}
		}

		/**
		 * The array is sized for every entry and then trimmed to the true ones. For example,
		 * {A:true, B:false, C:true} fills 2 of 3 slots and returns [A, C] in HashMap iteration
		 * order. The result is never null and may be empty.
		 */
		public String[] getCheckedKeys() 
		{
			String[] keys = new String[checkStates.size()];
			int ind = 0;
			for (Map.Entry<String, Boolean> me : checkStates.entrySet()) 
			{
				if (me.getValue()) 
				{
					keys[ind++] = me.getKey();
				}
			}
			return Arrays.copyOf(keys, ind);
		}

		/**
		 * Keys are kept and only their values are set to false, so getView lookups still find
		 * every row.
		 */
		public void clearChecks() 
		{
			for (Map.Entry<String,Boolean> me : checkStates.entrySet()) 
			{
				me.setValue(false);
			}
		}

		/**
		 * Returns the live map, so removals made through it change this adapter's state directly.
		 */
		public HashMap<String, Boolean> getCheckMap() 
		{
			return checkStates;
		}

		@Override
		public int getCount() 
		{
			return items.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			SiteCheckItem scItem = (SiteCheckItem) convertView;

			// New rows get this adapter as listener. Recycled rows are SiteCheckItem views created
			// here earlier, so they keep that listener and are only rebound to the new device.
			if (convertView == null) 
			{
				scItem = SiteCheckItem.create(DeleteSiteListActivity.this, items.get(position));
				scItem.setOnSiteCheckedListener(this);
			} else {
				scItem.set(items.get(position));
			}

			// A recycled row still carries the previous row's check state, so the stored value for
			// this key is always reapplied.
			if (AppEnv.ScreenFactory.isPlusType()) 
			{
				if (checkStates.get(scItem.getKey())) 
				{
					scItem.setChecked(true);
				} else {
					scItem.setChecked(false);
				}
			}else{
				if(checkStates.get(scItem.getKey())){
					scItem.setChecked(true);
				} else {
					scItem.setChecked(false);
				}
			}
			return scItem;
		}
	}

	@Override
	public void onBackPressed() 
	{
		// While the overlay is up, the only way out in plus mode is tapping the overlay, which
		// cancels the delete.
		if (AppEnv.ScreenFactory.isPlusType()) 
		{
			if (!progressView.isShown()) 
			{
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected int getTitleBackgroundResId() 
	{
		Theme theme = AppEnv.ScreenFactory.getScreen();
		return theme.getDrawableResource(ViewStyles.DrawableKey.activityTitleDefault);
	}

	@Override
	protected ViewGroup createTitleView() 
	{
		ActivityTitleBar titleBar = new ActivityTitleBar(this);
		titleBar.setTitleText(this.getString(R.string.RS_DELETE_SITE));

		return titleBar;
	}

	@Override
	protected void unregisterMessages() 
	{
		// Registration for the delete result is paired with registerMessages.
		unregisterForMessage(1048576);
	}

	@Override
	protected void registerMessages() 
	{
		registerForMessage(1048576);
	}

	@Override
	protected void handleMessage(int msgId, Bundle data) 
	{
		switch (msgId) 
		{
		case 1048576: // site delete result
			// The overlay is hidden and the service flags are cleared for every result, including
			// results that are ignored.
			progressView.setVisibleAnimated(false, true);

			// The push request and the delete flag are reset on every result, even one marked to ignore.
			RServiceWrapper.getInstance().setPushRequest(-1);
			RServiceWrapper.getInstance().setDeletingSite(false);
			if (!ignoreResult) 
			{
				if (data.getBoolean("SETTINGPUSH")) 
				{
					DeviceRegistry.getInstance().remove(pendingSite);
				} else {
					DeviceRegistry.getInstance().remove(pendingSite);
				}
				// setItems only adds and resets keys, so the deleted site's key must be removed
				// from the map here or it would stay behind.
				adapter.getCheckMap().remove(pendingSite);
				pendingSite = null;
				adapter.flushChecks();
				// Reloads from the registry after the removal and resets every remaining check to
				// false; the button is then disabled to match.
				adapter.setItems(DeviceRegistry.getInstance().getSortedDevices());
				adapter.notifyDataSetChanged();// Refresh List Info

				// Result code 1 marks that at least one site was deleted; the non-plus path sets
				// the same code.
				setResult(1);
				buttonBar.getButton0().setEnabled(false);

				// With no devices left, there is nothing more to delete, so the activity closes.
				if (DeviceRegistry.getInstance().isEmpty()) 
				{
					finish();
				}
			}
			// Reset after each result, so one cancel skips exactly one result.
			ignoreResult = false;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Small screens are locked to portrait; large screens may rotate.
		if (!DeviceUtils.ScreenInfo.isLargeScreen(this)) 
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Main container
		RelativeLayout rl = new RelativeLayout(this);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setContentView(rl);

		Theme theme = AppEnv.ScreenFactory.getScreen();

		LinearLayout listHolder = new LinearLayout(this);
		listHolder.setBackgroundColor(theme.getBackgroundColor(ViewStyles.BackgroundColorKey.siteList));
		listHolder.setOrientation(LinearLayout.VERTICAL);

		adapter = new SiteAdapter();
		adapter.setItems(DeviceRegistry.getInstance().getSortedDevices());

		listHolder.addView(ListItemFactory.createDivider(this));

		listView = new ListView(this);
		listView.setId(500);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(adapter);
		listView.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		listView.setDividerHeight(2);

		listHolder.addView(listView);

		LayoutParams listPams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		listPams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The list fills the space between the top of the screen and the button bar, which is
		// aligned to the bottom below.
		listPams.addRule(RelativeLayout.ABOVE, 65280); // button bar id.
		rl.addView(listHolder, listPams);

		// Button Bar
		RelativeLayout.LayoutParams buttonBarLayout = new RelativeLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		buttonBarLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		buttonBar = new ButtonBar(this);
		buttonBar.setLayoutParams(buttonBarLayout);
		buttonBar.getButton0().setEnabled(false); // initially disabled
		buttonBar.getButton0().setText(R.string.RS_DELETE);
		buttonBar.getButton1().setText(R.string.RS_CANCEL);

		buttonBar.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				switch (v.getId()) 
				{
				case 65282: // cancel
					DeleteSiteListActivity.this.onBackPressed();
					break;
				case 65281: // delete
					DialogManager.getInstance().show(new DialogManager.DialogFactory() 
					{
						@Override
						public Dialog create() 
						{
							boolean bPlural = true;

							AlertDialog.Builder alertDialog = new AlertDialog.Builder(DeleteSiteListActivity.this);
							alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
							alertDialog.setTitle(R.string.RS_DELETE_SITE);

							// The message depends on the number of checked keys. For example, 0 or
							// 1 keys select the singular confirmation, while 2 or more select the
							// plural one.
							String keys[] = adapter.getCheckedKeys();

							if (keys != null) 
							{
								if (keys.length <= 1) 
								{
									bPlural = false;
								}
							} else {
								bPlural = false;
							}

							if (bPlural) 
							{
								alertDialog.setMessage(DeleteSiteListActivity.this.getString(R.string.RS_REMOVE_SITES_CONFIRM));
							} else {
								alertDialog.setMessage(DeleteSiteListActivity.this.getString(R.string.RS_REMOVE_SITE_CONFIRM));
							}

							alertDialog.setPositiveButton(DeleteSiteListActivity.this.getString(R.string.RS_OK), new DialogInterface.OnClickListener( )
							{
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{
									dialog.dismiss();
									DeleteSiteListActivity.this.deleteCheckedSites();         // execute delete.
									// In non-plus mode the deletion has already finished here, so
									// an empty registry closes the activity. In plus mode,
									// handleMessage does this once the result arrives.
									if (!AppEnv.ScreenFactory.isPlusType()) 
									{
										if (DeviceRegistry.getInstance().isEmpty()) 
										{
											DeleteSiteListActivity.this.finish();
										}
									}
								}
							});

							alertDialog.setNegativeButton(DeleteSiteListActivity.this.getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() 
							{
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{
									dialog.dismiss();
								}
							});

							return alertDialog.create();
						}
					});
					break;
				default:
					break;
				}
			}
		});

		rl.addView(buttonBar);

		progressView = new ConnectingOverlay(this);
		progressView.setText("");

		// Cancels a delete in flight: it disconnects any open session, hides the overlay, clears
		// the push request, and marks the next result to be ignored.
		progressView.setListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (RServiceWrapper.getInstance().getSession() != null) 
				{
					RServiceWrapper.getInstance().disconnect();
					progressView.setVisibleAnimated(false, true);
				} else {
					progressView.setVisibleAnimated(false, true);
				}

				RServiceWrapper.getInstance().setPushRequest(-1);
				ignoreResult = true;
			}
		});

		// Stays hidden until startDelete shows it for a connection attempt.
		progressView.setVisibility(View.GONE);
		progressView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		rl.addView(progressView);
	}

	private void deleteCheckedSites() 
	{
		// In plus mode, onChecked keeps at most one key true, so this loop starts at most one
		// remote delete.
		if (AppEnv.ScreenFactory.isPlusType()) 
		{
			String[] keys = adapter.getCheckedKeys();

			if (keys == null) 
			{
				return;
			}

			if (keys.length == 0) 
			{
				return;
			}

			for (String key : keys) 
			{
				if (key == null) 
				{
					continue;
				}

				Device device = DeviceRegistry.getInstance().get(key);
				// Recorded before the request so that handleMessage knows which site to remove
				// when the result arrives.
				pendingSite = key;
				// A cancelled delete may never get its result, so its mark must not fall on this one.
				ignoreResult = false;

				// ask r-service to delete the site
				RServiceWrapper.getInstance().setPushRequest(2);
				RServiceWrapper.getInstance().setDeletingSite(true);
				startDelete(device);
			}
		} else {
			// Non-plus path: each checked site is removed from both the registry and the map, then
			// the list is reloaded once after the loop.
			String[] keys = adapter.getCheckedKeys();

			if (keys == null) 
			{
				return;
			}

			if (keys.length == 0) 
			{
				return;
			}

			for (String key : keys) 
			{
				if (key == null) 
				{
					continue;
				}

				DeviceRegistry.getInstance().remove(key);
				adapter.getCheckMap().remove(key);
			}

			adapter.flushChecks();
			adapter.setItems(DeviceRegistry.getInstance().getSortedDevices());
			adapter.notifyDataSetChanged();
			buttonBar.getButton0().setEnabled(false);

			setResult(1);
		}
	}

	/**
	 * Acts only when no session exists. It shows the overlay and connects to the device when
	 * Wi-Fi, mobile, WiMAX or Ethernet is connected; otherwise it sends no request.
	 */
	private void startDelete(Device device) 
	{
		if (RServiceWrapper.getInstance().getSession() == null) 
		{
			progressView.setVisibleAnimated(true, true);

			if (device != null) 
			{
				boolean isWifiEnabled = NetworkUtil.isWifiConnected(this);
				boolean isMobileEnabled = NetworkUtil.isMobileConnected(this);
				boolean isWiMaxEnabled = NetworkUtil.isWimaxConnected(this);
				boolean isEthernetEnabled = NetworkUtil.isEthernetConnected(this);
				if (isWifiEnabled || isMobileEnabled || isWiMaxEnabled || isEthernetEnabled) 
				{
					RServiceWrapper.getInstance().connect(device);
					refreshOptionsMenu();
				}
			}
		}
	}
}
