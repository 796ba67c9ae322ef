/*
 * Shows the registered sites, connects to the one the user taps, and covers the list with a device
 * and layout panel while that session lasts. Callbacks from RServiceWrapper and
 * RMonitorServiceWrapper are turned into integer messages with dispatchMessage, and handleMessage
 * is the one place that reacts to them, so all UI changes run through it. On start, onCreate sends
 * 3145758, whose dialog leads to 3145738, which leads to 3145748. A non-null RServiceWrapper
 * session means a session is open. Its push request value, -1, 1 or 2, decides whether a connect
 * or disconnect drives this screen or is passed on to SiteInfoActivity or DeleteSiteListActivity.
 */
package com.zennenor.android.inexviewer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.devicelist.ConnectingOverlay;
import com.zennenor.android.inexviewer.activity.devicelist.DeviceListPanel;
import com.zennenor.android.inexviewer.activity.devicelist.ListItemView.ListItemType;
import com.zennenor.android.inexviewer.activity.devicelist.SiteEditItem;
import com.zennenor.android.inexviewer.activity.notify.PacomNotifyDialog;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.activity.widget.BaseTitleBar;
import com.zennenor.android.inexviewer.activity.widget.DefaultTitleBar;
import com.zennenor.android.inexviewer.activity.widget.RoundButton;
import com.zennenor.android.inexviewer.activity.widget.dialog.DataUsageWarningDialog;
import com.zennenor.android.inexviewer.activity.widget.dialog.DialogManager;
import com.zennenor.android.inexviewer.activity.widget.dialog.MessageDialog;
import com.zennenor.android.inexviewer.activity.widget.dialog.NewAppPopupDialog;
import com.zennenor.android.inexviewer.activity.widget.dialog.NoNetworkDialog;
import com.zennenor.android.inexviewer.activity.listitem.ListItemFactory;
import com.zennenor.android.inexviewer.AppEnv.OemInfo;
import com.zennenor.android.inexviewer.AppEnv.PackageInfoHolder;
import com.zennenor.android.inexviewer.AppEnv.ScreenFactory;
import com.zennenor.android.inexviewer.model.Device;
import com.zennenor.android.inexviewer.model.DeviceInfo;
import com.zennenor.android.inexviewer.model.DeviceInfoRegistry;
import com.zennenor.android.inexviewer.model.DeviceRegistry;
import com.zennenor.android.inexviewer.model.EventAction;
import com.zennenor.android.inexviewer.model.EventRegistry;
import com.zennenor.android.inexviewer.model.FlagStore;
import com.zennenor.android.inexviewer.model.LayoutItem;
import com.zennenor.android.inexviewer.model.LayoutRegistry;
import com.zennenor.android.inexviewer.model.Settings;
import com.zennenor.android.inexviewer.redx.RCoreWrapper;
import com.zennenor.android.inexviewer.redx.RMonitorServiceWrapper;
import com.zennenor.android.inexviewer.redx.RServiceWrapper;
import com.zennenor.android.inexviewer.util.DisconnectMessageUtil;
import com.zennenor.android.inexviewer.util.DisplayUtil;
import com.zennenor.android.inexviewer.util.NetworkUtil;
import com.zennenor.android.inexviewer.util.DeviceUtils.ScreenInfo;
import com.zennenor.android.redx.REventAction;

import java.util.List;

/**
 * Listens both to site-list taps and to the two service wrappers. registerMessages sets this
 * activity as the RServiceWrapper listener, while the monitor listener is set only after a
 * successful ordinary connect.
 */
public class SiteListActivity extends MessageBaseActivity implements
		AdapterView.OnItemClickListener, RMonitorServiceWrapper.ActionListener, RServiceWrapper.ServiceListener {
	private static final String TAG = SiteListActivity.class.getSimpleName();

	/**
	 * A second connecting-style overlay used only as a plain busy screen. onCreate hides its
	 * disconnect button, text and spinner, and messages 4194414 and 4194424 show and hide it.
	 */
	private com.zennenor.android.inexviewer.activity.widget.ConnectingOverlay progressView;
	/**
	 * Taken from the ACKKEY extra in onResume. It is handed to the device list panel and to the
	 * push list screen that opens after a notification-driven connect.
	 */
	private String ackKey;
	/**
	 * Set in onResume when the activity was started from a notification. The connected handler
	 * clears it, so the push list opens once for that connect instead of the layout list.
	 */
	private boolean pendingPush = false;
	
	/**
	 * Holds the sorted sites from DeviceRegistry and is reloaded after the add, edit or delete
	 * screens report success.
	 */
	private SiteAdapter siteAdapter = null;
	private TitleBar titleBar = null;
	private ListView siteListView = null;
	private SetupBar setupBar = null;
	/**
	 * Hidden until a session connects, then animated in over the site list. Disconnect or login
	 * failure animates it out again.
	 */
	private DeviceListPanel listPanel = null;
	/**
	 * Shown while a connect is in progress and hidden again on connect, disconnect or login
	 * failure.
	 */
	private ConnectingOverlay overlayView = null;

	// notice dialog shown for OEM 18
	private PacomNotifyDialog dialog;

	/**
	 * Pulls the title drawable from the current theme, so the title background follows the OEM
	 * screen set.
	 */
	@Override
	protected int getTitleBackgroundResId() {
		return ScreenFactory.getScreen().getDrawableResource(ViewStyles.DrawableKey.activityTitleMain);
	}
	
	/**
	 * Clears all read flags in FlagStore, then chooses a message. A non-zero errCode wins and is
	 * sent as login failure 4194315; otherwise the cause is sent as 4194314. Both go under the key
	 * "INT". Example: cause 3 with errCode 0 dispatches 4194314 with INT=3, while errCode 5
	 * dispatches 4194315 with INT=5 whatever the cause.
	 */
	@Override
	public void onDisconnected(int cause, int errCode) {
		FlagStore.getInstance().clear();
		Bundle extras = new Bundle();
		if (errCode != 0) {
			extras.putInt("INT", errCode);
			dispatchMessage(4194315, extras);
		} else {
			extras.putInt("INT", cause);
			dispatchMessage(4194314, extras);
		}
	}

	/**
	 * Single handler for every id listed in registerMessages. Ids not handled here fall to the
	 * default case and do nothing.
	 */
	@Override
	protected void handleMessage(final int message, Bundle extras) {
		switch (message) {
		case 3145728: // edit a site
			if (extras != null) {
				// Marks the caller's bundle as an edit (REQ_TYPE 1; adding uses 0). A result code
				// of 1 from request 1020 makes onActivityResult save the registry and reload the
				// list.
				extras.putInt("REQ_TYPE", 1);
				
				Intent intent = new Intent(SiteListActivity.this, SiteInfoActivity.class);
				intent.putExtras(extras);
				startActivityForResult(intent, 1020);
			}
			break;
		case 4194354: // live view of a single channel
			if (extras != null) {
				// The authority check comes first, and the break leaves the whole switch, so
				// nothing is looked up or launched without live permission.
				if (!RServiceWrapper.getInstance().getAuthority().isLiveAllowed()) {
					MessageDialog.showMessage(SiteListActivity.this, getString(R.string.RS_CONNECTION_FAILED), getString(R.string.RS_NO_AUTHORITY), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
						}
					});
					break;
				}
				String deviceName = null;
				int channelID = extras.getInt("iNEX_DEVICE_KEY");
				// The key is a channel id. If DeviceInfoRegistry has no entry for it, the message
				// is dropped with no feedback.
				DeviceInfo info = DeviceInfoRegistry.getInstance().get(channelID);
				String webLink;
				if (info != null) {
					deviceName = info.getName();
					info.getCameraName();
					webLink = info.getWebLink();
					// The live screen takes an array of channels, so a single channel is wrapped
					// in a one-element array. The layout case passes the layout's whole device
					// array instead.
					int[] channels = new int[] { channelID };
					Bundle channelInfoBundle = new Bundle();
					channelInfoBundle.putString("ACTIVITY_TITLE", deviceName);
					channelInfoBundle.putIntArray("CHANNEL", channels);
					channelInfoBundle.putString("WEBLINK", webLink);
					
					Intent intent = new Intent(SiteListActivity.this, iNEXLiveActivity.class);
					intent.putExtras(channelInfoBundle);
					startActivityForResult(intent, 2000);
				}
			}
			break;
		case 4194364: // live view of a layout
			if (extras != null) {
				// Same flow as the single-channel case, but the permission test wraps the work
				// instead of breaking out early, and no web link is passed.
				if (RServiceWrapper.getInstance().getAuthority().isLiveAllowed()) {
					String deviceName = null;
					int layoutID = extras.getInt("iNEX_DEVICE_KEY");
					LayoutItem info = LayoutRegistry.getInstance().get(layoutID);
					int[] channels;
					if (info != null) {
						deviceName = info.getName();
						channels = info.getDevices();
						Bundle channelInfoBundle = new Bundle();
						channelInfoBundle.putString("ACTIVITY_TITLE", deviceName);
						channelInfoBundle.putIntArray("CHANNEL", channels);
		
						Intent intent = new Intent(SiteListActivity.this, iNEXLiveActivity.class);
						intent.putExtras(channelInfoBundle);
						startActivityForResult(intent, 2000);
					}
				} 
				else {
					MessageDialog.showMessage(SiteListActivity.this, getString(R.string.RS_CONNECTION_FAILED), getString(R.string.RS_NO_AUTHORITY), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				}
			}
			break;

		case 4194374: // playback of a single channel
			if (extras != null) {
				// Playback mirrors the live cases but checks isPlayAllowed and launches
				// iNEXPlayActivity. It uses the same request code 2000, for which onActivityResult
				// does nothing.
				if (!RServiceWrapper.getInstance().getAuthority().isPlayAllowed()) {
					MessageDialog.showMessage(SiteListActivity.this, getString(R.string.RS_CONNECTION_FAILED), getString(R.string.RS_NO_AUTHORITY), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
						}
					});
					break;
				}
				String deviceName = null;
				int channelID = extras.getInt("iNEX_DEVICE_KEY");
				DeviceInfo info = DeviceInfoRegistry.getInstance().get(channelID);
				String webLink;
				int[] channels;
				if (info != null) {
					deviceName = info.getName();
					info.getCameraName();
					webLink = info.getWebLink();
					channels = new int[] { channelID };
					
					Bundle channelInfoBundle = new Bundle();
					channelInfoBundle.putString("ACTIVITY_TITLE", deviceName);
					channelInfoBundle.putIntArray("CHANNEL", channels);
					channelInfoBundle.putString("WEBLINK", webLink);
					
					Intent intent = new Intent(SiteListActivity.this, iNEXPlayActivity.class);
					intent.putExtras(channelInfoBundle);
					startActivityForResult(intent, 2000);
				}
			}
			break;

		case 4194384: // playback of a layout
			if (extras != null) {
				if (RServiceWrapper.getInstance().getAuthority().isPlayAllowed()) {
					String deviceName = null;
					int layoutID = extras.getInt("iNEX_DEVICE_KEY");
					LayoutItem info = LayoutRegistry.getInstance().get(layoutID);
					int[] channels;
					if (info != null) {
						deviceName = info.getName();
						channels = info.getDevices();
						Bundle channelInfoBundle = new Bundle();
						channelInfoBundle.putString("ACTIVITY_TITLE", deviceName);
						channelInfoBundle.putIntArray("CHANNEL", channels);
		
						Intent intent = new Intent(SiteListActivity.this, iNEXPlayActivity.class);
						intent.putExtras(channelInfoBundle);
						startActivityForResult(intent, 2000);
					}
				} 
				else {
					MessageDialog.showMessage(SiteListActivity.this, getString(R.string.RS_CONNECTION_FAILED), getString(R.string.RS_NO_AUTHORITY), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				}
			}
			break;
		case 3145738: // data usage warning before use
			// When the warning is off, the step is skipped and the chain goes straight to the
			// empty-site hint.
			if (Settings.getInstance().isDataUsageWarningEnabled()) {
				DataUsageWarningDialog.show(SiteListActivity.this, new DataUsageWarningDialog.DataUsageListener() {

					@Override
					public void onContinue() {
						// Continue and "do not show again" both dismiss and move on to 3145748.
						// The second also turns the warning off and persists Settings first, so
						// later launches skip the dialog.
						DialogManager.getInstance().dismiss();
						dispatchMessage(3145748, null);
					}

					@Override
					public void onDoNotShowAgain() {
						DialogManager.getInstance().dismiss();
						Settings.getInstance().setDataUsageWarningEnabled(false);
						Settings.getInstance().persist(SiteListActivity.this);
						
						dispatchMessage(3145748, null);
					}

					@Override
					public void onExit() {
						// Exiting from the warning closes this activity instead of continuing the
						// chain.
						SiteListActivity.this.finish();
					}
				});
			} else {
				dispatchMessage(3145748, null);
			}
			break;
		case 3145758: // new app notice
			// First step of the startup chain. When the notice is disabled, or cancelled or
			// dismissed for good, control passes to the data usage step 3145738.
			if (Settings.getInstance().isNewAppNoticeEnabled()) {
				NewAppPopupDialog.show(SiteListActivity.this, new NewAppPopupDialog.NewAppPopupListener() {

					@Override
					public void onCancel() {
						DialogManager.getInstance().dismiss();
						dispatchMessage(3145738, null);
					}

					@Override
					public void onDoNotShowAgain() {
						DialogManager.getInstance().dismiss();
						Settings.getInstance().setNewAppNoticeEnabled(false);
						Settings.getInstance().persist(SiteListActivity.this);
						
						dispatchMessage(3145738, null);
					}

					@Override
					public void onDownload() {
						
						 String googleStoreUrl = "";
						 int oemId = OemInfo.getOemId();

						if (oemId == 0) {
							 googleStoreUrl = "https://play.google.com/store/apps/details?id=com.zennenor.android.inexmobileplus";
						} else if (oemId == 17){
							 googleStoreUrl="https://play.google.com/store/apps/details?id=com.luminator.android.roadrunnermobileplus.paid";
						} else if (oemId == 12 || oemId == 13) {
							 googleStoreUrl="https://play.google.com/store/apps/details?id=com.zennenor.android.idismobileplus";
						} else if (oemId == 19) {
							 googleStoreUrl="https://play.google.com/store/apps/details?id=com.costar.android.starnetmobileplus";
						}
						if (googleStoreUrl.length() > 0) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(googleStoreUrl)));
						}
						
						DialogManager.getInstance().dismiss();
					}
					
				});
			} else {
				dispatchMessage(3145738, null);
			}
			break;
		case 3145748: // hint when no site is registered
			// Shows the add-a-site hint only when DeviceRegistry has no sites.
			if (DeviceRegistry.getInstance().isEmpty()) {
			      Toast.makeText(this, getString(R.string.RS_PRESS_MENU_KEY_TO_ADD_A_SITE), Toast.LENGTH_LONG).show();
			}
			break;
			
		case 4194304: // connected
			// Push request 1 and 2 sessions only update push registration for the site and then drop
			// the connection after one second; they never open the device list panel.
			if (RServiceWrapper.getInstance().getPushRequest() == 1) {
				// For push request 1 the session's label receives the peer service key before
				// SiteInfoActivity is told with SETTINGPUSH true. The disconnect is posted 1000 ms
				// later on a Handler tied to this thread.
				Device device = RServiceWrapper.getInstance().getSession();

				RServiceWrapper.getInstance().setPushNotification(true);
				device.getLabel().setServiceKey(RServiceWrapper.getInstance().getPeerServiceKey());
				Bundle bundle = new Bundle();
				bundle.putBoolean("SETTINGPUSH", true);
				
				SiteInfoActivity.dispatchMessage(2097152, bundle);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						RServiceWrapper.getInstance().disconnect();
					}
				},1000);
			}
			else if (RServiceWrapper.getInstance().getPushRequest() == 2) {
				Device device = RServiceWrapper.getInstance().getSession();

				// Push request 2 turns push off. The result goes to DeleteSiteListActivity when a
				// site is being deleted, otherwise to SiteInfoActivity, and the session is dropped
				// after 1000 ms as in request 1.
				RServiceWrapper.getInstance().setPushNotification(false);
				device.getLabel().setServiceKey(RServiceWrapper.getInstance().getPeerServiceKey());
				Bundle bundle = new Bundle();
				bundle.putBoolean("SETTINGPUSH", true);
				if (RServiceWrapper.getInstance().isDeletingSite()) {
					DeleteSiteListActivity.dispatchMessage(1048576, bundle);
				} else {
					SiteInfoActivity.dispatchMessage(2097152, bundle);
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						RServiceWrapper.getInstance().disconnect();
					}
				},1000);
			} else if(RServiceWrapper.getInstance().isPasswordChangeRequired() == true && RServiceWrapper.getInstance().isDeletingSite() == false){
				// show alert that the initial password is not set
				AlertDialog.Builder alertbox = new AlertDialog.Builder(SiteListActivity.this); 
				alertbox.setTitle(R.string.RS_NOT_CONNECTED); 
				alertbox.setMessage(R.string.RS_INIT_PASSWORD_IS_NOT_SET);
				alertbox.setPositiveButton(R.string.RS_OK,new DialogInterface.OnClickListener(){
				@Override
					public void onClick(DialogInterface arg0, int arg1) {
						}
				});
				
				alertbox.show(); 
				RServiceWrapper.getInstance().disconnect();
			} else {
				// Ordinary viewing connect: old events are cleared, and the menu is rebuilt so the
				// add, delete and settings items disappear while the session exists.
				EventRegistry.getInstance().clear();
				refreshOptionsMenu();

				Device device = RServiceWrapper.getInstance().getSession();
				// The peer service key is stored on the session's label before the registry is
				// saved, so the saved site keeps the key.
				device.getLabel().setServiceKey(RServiceWrapper.getInstance().getPeerServiceKey());
				
				DeviceRegistry.getInstance().save(SiteListActivity.this);
				// Starts monitoring and makes this activity the monitor listener, so onEventAction
				// calls start arriving from here on.
				RMonitorServiceWrapper.getInstance().start();
				RMonitorServiceWrapper.getInstance().setListener(this);
				// Asks for missed action acks only when the monitor reports it is not connected
				// yet.
				if (!RMonitorServiceWrapper.getInstance().isConnected()) {
					RMonitorServiceWrapper.getInstance().requestMissedActionAcks();
					RServiceWrapper.getInstance().getPeerServiceKey();
				}

				// device is used above before this null check, so the check only guards the panel
				// steps.
				if (device != null) {
					listPanel.setTitle(device.getName());
					
					// After a notification the push list opens with the saved ack key, and the
					// panel keeps whatever list type it had. Otherwise the panel is switched to
					// layouts.
					if (pendingPush) {
						pendingPush = false;
					
						Intent intent = new Intent(SiteListActivity.this, iNEXPushListActivity.class);
						intent.putExtra("ACKKEY", ackKey);
						startActivityForResult(intent, 2001);
					}
					else {
						listPanel.setListType(ListItemType.LAYOUT);
					}
					listPanel.setVisibilityAnimated(true, true);
				}
				
				// The connecting overlay is hidden whether or not the panel was shown.
				overlayView.setVisibilityAnimated(false, true);
			}
			break;
		case 4194314: // disconnected
			// Push request -1 means an ordinary viewing session, which resets the UI. Any other request
			// was a push-setting session, so the failure is forwarded to the screen that requested
			// it.
			if (RServiceWrapper.getInstance().getPushRequest() == -1) {
				refreshOptionsMenu();
				// Runs when no push request is active. It hides both panel and overlay and
				// re-enables the site list that onItemClick or openNotification disabled.
				listPanel.setVisibilityAnimated(false, true);
				overlayView.setVisibilityAnimated(false, true);
				
				if (extras != null) {
					// INT holds the cause from onDisconnected here. A value of 1 closes the
					// session quietly; any other value shows the mapped text from
					// DisconnectMessageUtil.
					int errCode = extras.getInt("INT");
					if(errCode != 1) {
						MessageDialog.showMessage(this, getString(R.string.RS_CONNECTION_FAILED), DisconnectMessageUtil.getDisconnectMessage(this, errCode), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
							}
						});
					}
				}
				siteListView.setEnabled(true);
			} else {
				// For a push request session the failure is reported with SETTINGPUSH false,
				// routed the same way as the connected case.
				Bundle bundle = new Bundle();
				bundle.putBoolean("SETTINGPUSH", false);
				if (RServiceWrapper.getInstance().isDeletingSite()) {
					DeleteSiteListActivity.dispatchMessage(1048576, bundle);
				}
				else {
					SiteInfoActivity.dispatchMessage(2097152, bundle);
				}
			}
			break;
		case 4194315: // login failed
			// Same reset as a disconnect, but every login failure with extras shows a dialog.
			// There is no value that is skipped quietly.
			if (RServiceWrapper.getInstance().getPushRequest() == -1) {
				refreshOptionsMenu();
				listPanel.setVisibilityAnimated(false, true);
				overlayView.setVisibilityAnimated(false, true);
				
				if (extras != null) {
					int errCode = extras.getInt("INT");

					MessageDialog.showMessage(this, getString(R.string.RS_CONNECTION_FAILED), DisconnectMessageUtil.getLoginFailMessage(this, errCode), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				}
				siteListView.setEnabled(true);
			} else {
				Bundle bundle = new Bundle();
				bundle.putBoolean("SETTINGPUSH", false);
				if (RServiceWrapper.getInstance().isDeletingSite()) {
					DeleteSiteListActivity.dispatchMessage(1048576, bundle);
				}
				else {
					SiteInfoActivity.dispatchMessage(2097152, bundle);
				}
			}
			break;
			
		case 4194324: // device list received
			// Only the list type the panel is showing is refreshed; otherwise the message has no
			// effect.
			if (listPanel.getSelectedListType() == ListItemType.DEVICE) {
				listPanel.refresh();
			}
			break;
		case 4194334: // layout list received
			if (listPanel.getSelectedListType() == ListItemType.LAYOUT) {
				listPanel.refresh();
			}
			break;
		case 4194344: // event actions received
			// The new actions are already in EventRegistry (see onEventAction). This only
			// broadcasts an intent with action "ActionAck".
			sendBroadcast(new Intent("ActionAck"));
			break;
			
		case 4194394: // push item tapped
			if (extras != null) {
				// The push list reuses the "iNEX_DEVICE_KEY" extra to carry an index into
				// EventRegistry. The event is marked read in FlagStore before its details are
				// copied into the push screen's extras.
				int index = extras.getInt("iNEX_DEVICE_KEY");
				EventAction action = EventRegistry.getInstance().getEvent(index);
				
				FlagStore.getInstance().setRead(action.getIndex(), true);
				Intent pushActivityIntent = new Intent(this, iNEXPushActivity.class);
				pushActivityIntent.putExtra("INDEX", action.getIndex());
				pushActivityIntent.putExtra("REQTYPE", action.getReqType());
				pushActivityIntent.putExtra("PRIORITY", action.getPriority());
				pushActivityIntent.putExtra("EVENTSTRING", action.getEventString());
				pushActivityIntent.putExtra("DEVICESTRING", action.getDeviceString());
				pushActivityIntent.putExtra("EVENTTIME", action.getEventTime());
				pushActivityIntent.putExtra("IMAGEURL", action.getImageUrl());
				pushActivityIntent.putExtra("ACTIONMESSAGE", action.getActionMessage());
				pushActivityIntent.putExtra("COMMENTSTRING", action.getCommentString());
				// Request 2001 makes onActivityResult refresh the panel, so the read state is
				// shown on return.
				startActivityForResult(pushActivityIntent, 2001);
			}
			break;
		case 4194404: // push list tapped
			Intent pushListIntent = new Intent(this, iNEXPushListActivity.class);
			// Request 2002 has no case in onActivityResult, so returning from the push list
			// triggers no refresh.
			startActivityForResult(pushListIntent, 2002);
			break;
			
		case 4194414: // show progress
			progressView.setVisibleAnimated(true, true);
			break;
		case 4194424: // hide progress
			progressView.setVisibleAnimated(false, true);
			break;
				
		default:
			break;
		}
	}
	
	/**
	 * Connects to a site named by a notification. If a session already exists, it reruns the
	 * connected handling instead of reconnecting, which lets the pending push list open. If no
	 * site has that name, nothing happens.
	 */
	public void openNotification(String siteName) {
		if (RServiceWrapper.getInstance().getSession() != null) {
			siteListView.setEnabled(false);
			onServiceConnected();
		} else {
			Device device = DeviceRegistry.getInstance().get(siteName);
			if (device != null) {
				// Connecting goes ahead if any one of Wi-Fi, mobile, WiMAX or Ethernet is up. With
				// none up, only the no-network dialog is shown.
				boolean wifi = NetworkUtil.isWifiConnected(this);
				boolean mob = NetworkUtil.isMobileConnected(this);
				boolean wimax =  NetworkUtil.isWimaxConnected(this);
				boolean ethernet = NetworkUtil.isEthernetConnected(this);
				if (!wifi && !mob && !wimax && !ethernet) {
					NoNetworkDialog.showNoNetwork(this, PackageInfoHolder.getAppFullName(this),
							device.getName(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DialogManager.getInstance().dismiss();
						}
					});
				
				}
				else {
					// The overlay is shown before connect is tried. The site list is disabled only
					// when connect returns true, and the menu is rebuilt either way.
					overlayView.setVisibilityAnimated(true, true);
					if (RServiceWrapper.getInstance().connect(device)) {
						siteListView.setEnabled(false);
					}
					refreshOptionsMenu();
				}
			}
		}
	}
	
	@Override
	protected ViewGroup createTitleView() {
		return new DefaultTitleBar(this);
	}
	
	@Override
	protected void registerMessages() {
		// Also makes this activity the RServiceWrapper listener, so connect and disconnect
		// callbacks reach it.
		RServiceWrapper.getInstance().setListener(this);
		
		registerForMessage(3145728);
		registerForMessage(3145738);
		registerForMessage(3145748);
		registerForMessage(3145758);
		registerForMessage(4194304);
		registerForMessage(4194314);
		registerForMessage(4194315);
		registerForMessage(4194324);
		registerForMessage(4194334);
		registerForMessage(4194344);
		registerForMessage(4194354);
		registerForMessage(4194364);
		registerForMessage(4194374);
		registerForMessage(4194384);
		registerForMessage(4194394);
		registerForMessage(4194404);
		registerForMessage(4194414);
		registerForMessage(4194424);
	}
	
	@Override
	protected void unregisterMessages() {
		// This undoes everything registerMessages registers. The two lists must stay in step, or
		// messages will keep arriving after teardown.
		RServiceWrapper.getInstance().setListener(null);
		
		unregisterForMessage(3145728);
		unregisterForMessage(3145738);
		unregisterForMessage(3145748);
		unregisterForMessage(3145758);
		unregisterForMessage(4194304);
		unregisterForMessage(4194314);
		unregisterForMessage(4194315);
		unregisterForMessage(4194324);
		unregisterForMessage(4194334);
		unregisterForMessage(4194344);
		unregisterForMessage(4194354);
		unregisterForMessage(4194364);
		unregisterForMessage(4194374);
		unregisterForMessage(4194384);
		unregisterForMessage(4194394);
		unregisterForMessage(4194404);
		unregisterForMessage(4194414);
		unregisterForMessage(4194424);
	}
	
	
	/**
	 * The service callbacks below do nothing except turn each event into its message id, so the
	 * reaction happens in handleMessage.
	 */
	@Override
	public void onServiceConnected() {
		dispatchMessage(4194304, null);
	}
	
	@Override
	public void onDevicesReceived() {
		dispatchMessage(4194324, null);
	}

	@Override
	public void onLayoutsReceived() {
		dispatchMessage(4194334, null);
	}

	/**
	 * A null array from the monitor is ignored. Otherwise the registry's contents are replaced,
	 * not appended to, before 4194344 is sent.
	 */
	@Override
	public void onEventAction() {
		REventAction[] arrActions = RMonitorServiceWrapper.getInstance().getEventActions();
		if (arrActions != null) {
			EventRegistry.getInstance().clear();
			EventRegistry.getInstance().addActions(arrActions);
			
			dispatchMessage(4194344, null);
		}
	}
	
	private boolean restarted = true;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		restarted = false;
		switch (requestCode) {
		case 1010:
		case 1020:
		case 1030:
			if (resultCode == 1) {
				DeviceRegistry.getInstance().save(SiteListActivity.this);
				siteAdapter.setSites(DeviceRegistry.getInstance().getSortedDevices());
				
				siteAdapter.notifyDataSetChanged();
				siteAdapter.notifyDataSetInvalidated();
			}
			break;
		case 2001:
			listPanel.refresh();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// While a session exists, Back closes the session instead of the activity; the disconnect
		// callback then hides the panel.
		if (RServiceWrapper.getInstance().getSession() != null) {
			RServiceWrapper.getInstance().disconnect();
		}
		else {
			super.onBackPressed();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // Only small screens are locked to portrait; large screens may rotate.
	    if (!ScreenInfo.isLargeScreen(this)) {
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	    
	    if (ScreenFactory.isPlusType()) {
			// Plus builds pass a push token to the core. The current Firebase token is stored in
			// Settings when present; if Firebase has none, the token saved earlier is used, and
			// with neither no token is set.
			String refreshedToken = FirebaseInstanceId.getInstance().getToken();
			if (refreshedToken != null) {
				RCoreWrapper.getInstance().setDeviceToken(refreshedToken);
				Settings.getInstance().setFcmToken(refreshedToken);
			} else {
				refreshedToken = Settings.getInstance().getFcmToken();
				if (refreshedToken != null) {
					RCoreWrapper.getInstance().setDeviceToken(refreshedToken);
				}
			}
			
			RCoreWrapper.getInstance().setAppId(PackageInfoHolder.getAppPackageName(this));
		}
	    
		// The root RelativeLayout stacks children in the order they are added: the site column,
		// the optional logo, the device panel, the connecting overlay and the progress overlay.
		// Later views draw on top, so the progress overlay covers everything.
		RelativeLayout baseContentContainerView = new RelativeLayout(this);
		baseContentContainerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		setContentView(baseContentContainerView);
		
		BaseTitleBar titleView = (BaseTitleBar) getTitleView();
		titleView.setTitleText(PackageInfoHolder.getAppFullName(this));
		
		LinearLayout layout = new LinearLayout(this);
		layout.setBackgroundColor(ScreenFactory.getScreen().getBackgroundColor(ViewStyles.BackgroundColorKey.siteList));
		layout.setOrientation(LinearLayout.VERTICAL);
		
		
		siteAdapter = new SiteAdapter();
		// The adapter must receive its list before it is attached to the ListView, because
		// getCount uses the list directly.
		siteAdapter.setSites(DeviceRegistry.getInstance().getSortedDevices());
		
		// The title and setup bars are each 48dp tall, converted to pixels for this screen
		// density.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPixelsByDensity(this, 48));
		titleBar = new TitleBar(this);
		titleBar.setLayoutParams(param);
		layout.addView(titleBar);
		
		layout.addView(ListItemFactory.createDivider(this));
		
		// Zero height with weight 1 lets the site list fill whatever the two bars leave.
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		param.weight = 1f;
		siteListView = new ListView(this);
		siteListView.setAdapter(siteAdapter);
		siteListView.setLayoutParams(param);
		siteListView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		siteListView.setDividerHeight(2);
		siteListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		siteListView.setOnItemClickListener(this);
		layout.addView(siteListView);
		
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPixelsByDensity(this, 48));
		setupBar = new SetupBar(this);
		setupBar.setLayoutParams(param);
		layout.addView(setupBar);		
		
		baseContentContainerView.addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		// background logo for OEM 19
		if (OemInfo.getOemId() == 19) {
			RelativeLayout.LayoutParams bgIconParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			bgIconParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			ImageView backGroundLayout = new ImageView(this);
			backGroundLayout.setImageResource(R.drawable.list_back_logo);
			backGroundLayout.setLayoutParams(bgIconParam);
			baseContentContainerView.addView(backGroundLayout);
		}
		
		listPanel = new DeviceListPanel(this);
		listPanel.setVisibility(View.GONE);
		baseContentContainerView.addView(listPanel, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		overlayView = new ConnectingOverlay(this);
		overlayView.setVisibility(View.GONE);
		baseContentContainerView.addView(overlayView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		progressView = new com.zennenor.android.inexviewer.activity.widget.ConnectingOverlay(this);
		progressView.hideDisconnectButton();
		progressView.setText("");
		progressView.setVisibility(View.GONE);
		progressView.hideProgress();
		baseContentContainerView.addView(progressView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		refreshOptionsMenu();
		
		// notice dialog for OEM 18
		if (OemInfo.getOemId() == 18) {
			dialog = new PacomNotifyDialog(SiteListActivity.this);
			dialog.show();
		}
		// Starts the startup dialog chain: new app notice, then data usage warning, then the
		// empty-site hint.
		dispatchMessage(3145758, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored while a session exists. The view is cast to SiteEditItem, which holds
		// only because SiteAdapter builds every row as one.
		if (RServiceWrapper.getInstance().getSession() == null) {
			SiteEditItem item = (SiteEditItem) view;
			Device device = DeviceRegistry.getInstance().get(item.getKey());

			if (device != null) {
				boolean wifi = NetworkUtil.isWifiConnected(this);
				boolean mob = NetworkUtil.isMobileConnected(this);
				boolean wimax =  NetworkUtil.isWimaxConnected(this);
				boolean ethernet = NetworkUtil.isEthernetConnected(this);
				// Same network test and connect steps as openNotification, but the site is found
				// by the row's key, not by name.
				if (!wifi && !mob && !wimax && !ethernet) {
					NoNetworkDialog.showNoNetwork(this, PackageInfoHolder.getAppFullName(this),
							device.getName(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DialogManager.getInstance().dismiss();
						}
					});
				
				}
				else {
					overlayView.setVisibilityAnimated(true, true);
					if (RServiceWrapper.getInstance().connect(device)) {
						siteListView.setEnabled(false);
					}
					refreshOptionsMenu();
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets the following onResume read the new NOTIFYKEY and
		// ACKKEY extras.
		setIntent(intent);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// Menu item ids match the request codes used for the screens they open, so results come
		// back to the matching onActivityResult case.
		switch (item.getItemId()) {
		case 1010:
			Bundle bundle = new Bundle();
			// REQ_TYPE 0 opens SiteInfoActivity for a new site; edits use 1.
			bundle.putInt("REQ_TYPE", 0);

			Intent intent = new Intent(SiteListActivity.this, com.zennenor.android.inexviewer.activity.SiteInfoActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1010);
			
			break;
		case 1030:
			Intent intent2 = new Intent(SiteListActivity.this, DeleteSiteListActivity.class);
			startActivityForResult(intent2, 1030);
			
			break;
		case 1040:
			Intent intent1 = new Intent(SiteListActivity.this, SettingsActivity.class);
			startActivityForResult(intent1, 1040);
			
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Leaving for another screen only schedules a disconnect, which onResume cancels. When the
		// activity is finishing or not connected, nothing is scheduled.
		if (!isFinishing() && RServiceWrapper.getInstance().isConnected()) {
			RServiceWrapper.getInstance().scheduleDisconnect();
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt from scratch each time. With a session it stays empty, and Delete
		// appears only when at least one site exists.
		menu.clear();
		if (RServiceWrapper.getInstance().getSession() == null) {
			menu.add(0, 1010, 0, getString(R.string.RS_ADD));
			if (!DeviceRegistry.getInstance().isEmpty()) {
				menu.add(0, 1030, 0, getString(R.string.RS_DELETE));
			}
			menu.add(0, 1040, 0, getString(R.string.RS_SETTINGS));
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		restarted = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Cancels any disconnect that onPause scheduled, so returning from a child screen keeps
		// the session.
		RServiceWrapper.getInstance().cancelDisconnect();
		
		if (ScreenFactory.isPlusType()) {
			RCoreWrapper.getInstance().setMobileDeviceName(Settings.getInstance().getDeviceName());
		}
		
		// Notification extras are read and then removed from the intent, so a later resume does
		// not process the same notification again. ackKey is overwritten on each resume that
		// carries extras.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Object notifyKey = extras.get("NOTIFYKEY");
			String siteName = notifyKey != null ? notifyKey.toString() : null;
			Object ackValue = extras.get("ACKKEY");
			ackKey = ackValue != null ? ackValue.toString() : null;
			getIntent().removeExtra("NOTIFYKEY");
			getIntent().removeExtra("ACKKEY");
			
			if (siteName != null) {
				// The flag and event key are set before openNotification, because with an open
				// session it goes straight to the connected handling that reads them.
				pendingPush = true;
				listPanel.setEventKey(ackKey);
				
				openNotification(siteName);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/* CLASSES */

	private class TitleBar extends RelativeLayout {
		/**
		 * Header strip holding one Add button; its look depends on whether the screen set is the
		 * idis type.
		 */
		private RoundButton addButton = null;

		public TitleBar(Context context) {
			super(context);
			Theme theme = ScreenFactory.getScreen();
			// Fixed view id, so the bar can be referenced by id.
			setId(0x0FF00000);
			setBackgroundColor(ScreenFactory.getScreen().getBackgroundColor(ViewStyles.BackgroundColorKey.listTitle));
			
			RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			// The idis style pins the button to the top centre and uses a drawable background with
			// no padding. Other styles centre it and add 8dp top padding.
			if (ScreenFactory.isIdisType()) {
				buttonParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				buttonParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				setBackgroundResource(R.drawable.list_title_list_down);
				setPadding(0, 0, 0, 0);
			} else {
				buttonParam.addRule(RelativeLayout.CENTER_IN_PARENT);
				setPadding(0, DisplayUtil.dpToPixelsByDensity(context, 8), 0, 0);
			}
			
			addButton = new RoundButton(context, false);
			addButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, theme.getTextSize(ViewStyles.SizeKey.siteListButtonAdd));
			addButton.setBackgroundResource(R.drawable.list_btn_add);
			// The label is padded with a space on each side to widen the rounded button.
			addButton.setText(" " + context.getString(R.string.RS_ADD) + " ");
			addButton.setClickable(true);
			addButton.setLayoutParams(buttonParam);
			addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("REQ_TYPE", 0);

					Intent intent = new Intent(SiteListActivity.this, com.zennenor.android.inexviewer.activity.SiteInfoActivity.class);
					intent.putExtras(bundle);
					SiteListActivity.this.startActivityForResult(intent, 1010);
				}
			});
			addView(addButton);
		}
	}
	
	/**
	 * Bottom strip with a left-aligned settings button, at least 40dp square, on a transparent
	 * background.
	 */
	private class SetupBar extends RelativeLayout {
		private ImageButton setupButton = null;

		public SetupBar(final Context context) {
			super(context);
			
			RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			buttonParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			buttonParam.addRule(RelativeLayout.CENTER_VERTICAL);
			buttonParam.setMargins(0, 0, DisplayUtil.dpToPixelsByDensity(context, 8), 0);
			
			setupButton = new ImageButton(context);
			setupButton.setLayoutParams(buttonParam);
			setupButton.setImageResource(R.drawable.list_btn_setup);
			setupButton.setScaleType(ImageView.ScaleType.CENTER);
			setupButton.setMinimumWidth(DisplayUtil.dpToPixelsByDensity(context, 40));
			setupButton.setMinimumHeight(DisplayUtil.dpToPixelsByDensity(context, 40));
			setupButton.setPadding(0, 0, 0, 0);
			setupButton.setBackgroundColor(Color.TRANSPARENT);
			setupButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens settings with request 1040, which onActivityResult ignores.
					Intent intent = new Intent(context, SettingsActivity.class);
					SiteListActivity.this.startActivityForResult(intent, 1040);
				}
			});
			addView(setupButton);
		}
	}
		
	/**
	 * An adapter which adapts the list of registered sites to list items.
	 */
	public class SiteAdapter extends BaseAdapter {
		/**
		 * Null until setSites; onCreate fills it before the adapter is attached.
		 */
		private List<Device> sites = null;
		
		public void setSites(List<Device> sites) {
			this.sites = sites;
		}
		
		@Override
		public int getCount() {
			return sites.size();
		}

		@Override
		public Object getItem(int position) {
			return sites.get(position);
		}

		@Override
		public long getItemId(int id) {
			// The row id is the position itself.
			return id;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Recycled rows are rebound with set(); a new SiteEditItem is built only when the
			// ListView has none to reuse.
			SiteEditItem item = (SiteEditItem) view;
			if (view == null) {
				item = SiteEditItem.create(SiteListActivity.this, sites.get(position)
				);
			} else {
				item.set(sites.get(position));
			}
			return item;
		}
	}
}
