/*
 * Shows live video for the cameras passed in the launching intent, and lets the user switch pane
 * layouts, pick cameras and drive PTZ, preset and dewarp motion controls. onCreate builds the view
 * tree. loadIntentExtras then starts the live session, gives the camera ids to the video view,
 * sends the camera list 300 ms later and shows a connecting overlay. Service and renderer
 * callbacks either feed VideoLayout directly or post a message code through dispatchMessage, and
 * handleMessage turns those codes into dialogs, finishing, or a refreshControls pass. The
 * listeners built in initListeners share videoView, the four toolbars, ptzSelector, isPortrait,
 * savedPageType and the pendingRequests skip counter. onPause clears the camera list and schedules
 * a disconnect, which onResume cancels.
 */
package com.zennenor.android.inexviewer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.bitmapcache.PageGridView;
import com.zennenor.android.inexviewer.activity.bitmapcache.VideoLayout;
import com.zennenor.android.inexviewer.activity.bitmapcache.VideoScaleDelegate;
import com.zennenor.android.inexviewer.activity.view.gl.PipManager;
import com.zennenor.android.inexviewer.activity.gesture.TouchGestureDetector;
import com.zennenor.android.inexviewer.activity.menu.PageTypeToolbar;
import com.zennenor.android.inexviewer.activity.menu.BackTitleBar;
import com.zennenor.android.inexviewer.activity.menu.MainMenuToolbar;
import com.zennenor.android.inexviewer.activity.ptz.PtzCallback;
import com.zennenor.android.inexviewer.activity.ptz.PtzController;
import com.zennenor.android.inexviewer.activity.ptz.PtzIconView;
import com.zennenor.android.inexviewer.activity.ptz.PtzLayout;
import com.zennenor.android.inexviewer.activity.ptz.PtzOverlayView;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.activity.widget.BaseTitleBar;
import com.zennenor.android.inexviewer.activity.widget.ConnectingOverlay;
import com.zennenor.android.inexviewer.activity.widget.dialog.CameraListDialog;
import com.zennenor.android.inexviewer.activity.widget.dialog.ConfirmDialog;
import com.zennenor.android.inexviewer.activity.widget.dialog.DialogManager;
import com.zennenor.android.inexviewer.activity.widget.dialog.ListDialog;
import com.zennenor.android.inexviewer.activity.widget.dialog.MessageDialog;
import com.zennenor.android.inexviewer.activity.widget.dialog.PresetDialog;
import com.zennenor.android.inexviewer.activity.toolbar.Toolbar;
import com.zennenor.android.inexviewer.AppEnv.DeviceFeatures;
import com.zennenor.android.inexviewer.AppEnv.OemInfo;
import com.zennenor.android.inexviewer.AppEnv.ScreenFactory;
import com.zennenor.android.inexviewer.model.ListManager;
import com.zennenor.android.inexviewer.model.StatusList;
import com.zennenor.android.inexviewer.redx.RCoreWrapper;
import com.zennenor.android.inexviewer.redx.RLiveServiceWrapper;
import com.zennenor.android.inexviewer.redx.RRendererWrapper;
import com.zennenor.android.inexviewer.redx.RServiceWrapper;
import com.zennenor.android.inexviewer.util.DisconnectMessageUtil;
import com.zennenor.android.inexviewer.util.DisplayUtil;
import com.zennenor.android.redx.ConvertInfo;
import com.zennenor.android.redx.RCameraStatus;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RPtzPreset;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RVideoDewarpInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as both the live-service listener and the renderer listener; registerMessages installs it
 * on both singleton wrappers and unregisterMessages removes it.
 */
public class iNEXLiveActivity extends MessageBaseActivity implements RLiveServiceWrapper.LiveListener, RRendererWrapper.RendererListener {
	private static final String TAG = iNEXLiveActivity.class.getSimpleName();

	@Override
	protected int getTitleBackgroundResId() {
		return ScreenFactory.getScreen().getDrawableResource(ViewStyles.DrawableKey.activityTitleVideo);
	}

	@Override
	public void onDisconnected(int reason) {
		Bundle resultBundle = new Bundle();
		resultBundle.putInt("INT", reason);
		 dispatchMessage(MSG_ACTIVITY_DISCONNECTED, resultBundle);
	}

	@Override
	public void onRenderStatus(int cameraIndex, int status) {
		// Render callbacks are dropped entirely on devices that DeviceFeatures does not report as
		// supported.
		if (DeviceFeatures.isSupportedDevice()) {
			videoView.onRenderStatus(cameraIndex, status);
		}
	}

	@Override
	public void onScreenCapture(int index, long elapsed, int vRes, RSize hRes) {
		if (DeviceFeatures.isSupportedDevice()) 
			videoView.onScreenCapture(index, elapsed, vRes, hRes);
	}

	@Override
	protected void handleMessage(int type, Bundle info) {  hideConnectingOverlay();
		switch (type) {
		case MSG_ACTIVITY_DISCONNECTED:
			if (info != null) {
				int reason = info.getInt("INT");

				String title = this.getString(R.string.RS_DISCONNECTED);
				String message = DisconnectMessageUtil.getDisconnectMessage(this, reason);

				// Reason 1 leaves at once without a dialog and clears the camera list; any other
				// reason shows the mapped disconnect text and finishes with result 2 only when the
				// user confirms.
				if (reason != 1) {
					MessageDialog.showMessage(this, title, message,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									setResult(2);
									finish();
								}
							});
				} else {
					RLiveServiceWrapper.getInstance().clearCameraList();
					setResult(2);
					finish();
				}
			}
			break;

		case MSG_ACTIVITY_LIVE_DISCONNECTED:
			if (info != null) {
				int reason = info.getInt("INT");
				// Unlike a full disconnect, reason 1 here shows nothing and keeps the activity
				// open; any other reason finishes after the dialog.
				if (reason != 1) {
					MessageDialog.showMessage(this,
							getString(R.string.RS_DISCONNECT),
							DisconnectMessageUtil.getDisconnectMessage(this, reason),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
				}
			}
			break;

		case MSG_ACTIVITY_NO_STREAMING_SERVICE:
			// A missing WEBLINK extra leaves webLink null, so null and empty are both checked
			// before the link is used in a URI; each case ends the activity after a plain message.
			if (webLink == null) {
				MessageDialog.showMessage(this,
						getString(R.string.RS_DISCONNECT),
						getString(R.string.RS_NO_STREAMING_SERVICE),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
				return;
			}

			if (webLink.length() == 0) {
				MessageDialog.showMessage(this,
						getString(R.string.RS_DISCONNECT),
						getString(R.string.RS_NO_STREAMING_SERVICE),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								finish();
							}
						});
				return;
			}

			// Offer to continue in the OEM's companion app, or to install it
			if (OemInfo.getOemId() == 0) {
				// OEM ids 0, 12, 17 and 19 share one flow. If the companion package is installed,
				// the confirm button opens a VIEW intent built from that app's scheme plus
				// webLink; otherwise it opens the store page for the package. Both buttons finish
				// this activity, and each branch returns so the generic message at the end is not
				// shown as well.
				if (isPackageInstalled("com.zennenor.android.rasmobile")) {
					String format = getString(R.string.RS_CONNECT_VIA_APP);

					ConfirmDialog.showConfirm(this, getString(R.string.RS_NO_STREAMING_SERVICE), String.format(format, "RASmobile"),	new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									// webLink is appended unchanged after the scheme prefix.
									Uri uri = Uri.parse("ras://" + webLink);
									Intent mIntent = new Intent(Intent.ACTION_VIEW);
									mIntent.setData(uri);
									startActivity(mIntent);
									finish();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									dialog.dismiss();
									finish();
								}
							}
					);
					return;
				} else {
					String format = getString(R.string.RS_INSTALL_VIA_APP);
					ConfirmDialog.showConfirm(this, getString(R.string.RS_NO_STREAMING_SERVICE), String.format(format, "RASmobile"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The store intent is started and the activity finishes straight
								// after, so no result comes back here.
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zennenor.android.rasmobile")));
								finish();
							}}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						}
					);
					return;
				}
			}

			// Same confirm flow as above with a different package, display name and URI scheme.
			if (OemInfo.getOemId() == 12) {
				if (isPackageInstalled("com.zennenor.android.idismobile")) {
					String format = getString(R.string.RS_CONNECT_VIA_APP);

					ConfirmDialog.showConfirm(this, getString(R.string.RS_NO_STREAMING_SERVICE), 
							String.format(format, "ViewerMobile"), 
							new DialogInterface.OnClickListener() {
								
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Uri uri = Uri.parse("idis://" + webLink);
								Intent mIntent = new Intent(Intent.ACTION_VIEW);
								mIntent.setData(uri);
								startActivity(mIntent);
								finish();
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								dialog.dismiss();
								finish();
							}
						}
					);
					return;
				} else {
					String format = getString(R.string.RS_INSTALL_VIA_APP);
					ConfirmDialog.showConfirm(this, getString(R.string.RS_NO_STREAMING_SERVICE), String.format(format, "ViewerMobile"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zennenor.android.idismobile")));
									finish();
								}
							},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							}
					);
					return;
				}
			}

			// Same confirm flow again for this OEM id.
			if (OemInfo.getOemId() == 17) {
				if (isPackageInstalled("com.apollo.android.roadrunnermobile.paid")) {
					String format = getString(R.string.RS_CONNECT_VIA_APP);

					ConfirmDialog.showConfirm(this, 
							getString(R.string.RS_NO_STREAMING_SERVICE),
							String.format(format, "RoadRunner Mobile"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Uri uri = Uri.parse("apollo://" + webLink);
									Intent mIntent = new Intent(Intent.ACTION_VIEW);
									mIntent.setData(uri);
									startActivity(mIntent);
									finish();
								}
							},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									dialog.dismiss();
									finish();
								}
							}
					);
					return;
				} else {
					String format = getString(R.string.RS_INSTALL_VIA_APP);
					ConfirmDialog.showConfirm(this,
							getString(R.string.RS_NO_STREAMING_SERVICE),
							String.format(format, "RoadRunner Mobile"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.apollo.android.roadrunnermobile.paid")));
									finish();
								}
					},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							}
					);
					return;
				}
			}

			// Same confirm flow again for this OEM id.
			if (OemInfo.getOemId() == 19) {
				if (isPackageInstalled("com.costar.android.starnet")) {
					String format = getString(R.string.RS_CONNECT_VIA_APP);

					ConfirmDialog.showConfirm(this,
							getString(R.string.RS_NO_STREAMING_SERVICE),
							String.format(format, "StarNET"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Uri uri = Uri.parse("costar://" + webLink);
									Intent mIntent = new Intent(Intent.ACTION_VIEW);
									mIntent.setData(uri);
									startActivity(mIntent);
									finish();
								}
							},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									dialog.dismiss();
									finish();
								}
							}
					);
					return;
				} else {
					String format = getString(R.string.RS_INSTALL_VIA_APP);
					ConfirmDialog.showConfirm(this,
							getString(R.string.RS_NO_STREAMING_SERVICE),
							String.format(format, "StarNET"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.costar.android.starnet")));
									finish();
								}
							},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									dialog.dismiss();
									finish();
								}
							}
					);
					return;
				}
			}

			// Any OEM id not matched above gets only the plain no-service message and then
			// finishes.
			MessageDialog.showMessage(this,
					getString(R.string.RS_DISCONNECT),
					getString(R.string.RS_NO_STREAMING_SERVICE),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			break;

		case MSG_ACTIVITY_RESP_CAM_INFO_LIST:
			// A new status list can change PTZ capability and camera count, so the toolbar enable
			// states are recomputed.
			refreshControls(isPortrait.get());
			break;

		case MSG_ACTIVITY_RESP_PTZ_PRESETS:
			if (info != null) {
				// -1 is the default that marks a missing channel. The dialog is shown only when
				// both the channel and the names are present. The chosen index is a position in
				// the names array, which onPtzPresetsReceived builds in preset order.
				int cameraId = info.getInt("INT", -1);
				String[] presets = info.getStringArray("STRINGS");
				if (presets != null && cameraId != -1) {
					PresetDialog.show(iNEXLiveActivity.this, presets, new PresetDialog.OnPresetSelectedListener() {
						@Override
						public void onItemSelected(int index) {
							RLiveServiceWrapper.getInstance().setPtzPreset(cameraId, index);
						}
					});
				}
			}
			break;

		case MSG_VIDEO_RENDERING_DEWARP_FINISH:
			// Dewarp info changes the PTZ mask computed in refreshControls, so the controls are
			// refreshed once it arrives.
			refreshControls(isPortrait.get());
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Listeners must exist before the views below are built, because their setters and the
		// PtzOverlayView constructor receive these fields; built afterwards, they would be handed
		// null.
		initListeners();

		// Starts in the mode that onPageChanged also uses for multi-pane pages.
		RCoreWrapper.getInstance().setImageSizeByMode(true);

		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(ScreenFactory.getScreen().getBackgroundColor(ViewStyles.BackgroundColorKey.video));
		setContentView(layout);

		RelativeLayout.LayoutParams container = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The video area is placed above the bottom toolbar by id. RelativeLayout resolves the
		// rule at layout time, so the toolbar may be added later.
		container.addRule(RelativeLayout.ABOVE, ID_TOOLBAR);
		RelativeLayout video = new RelativeLayout(this);
		video.setId(ID_VIDEO);
		video.setBackgroundColor(Color.TRANSPARENT);
		layout.addView(video, container);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		videoView = new VideoLayout(this);
		videoView.setId(ID_VideoLayout);
		videoView.setBackgroundColor(Color.TRANSPARENT);
		videoView.setLayoutParams(params);
		videoView.setOnVideoScreenChangedListener(videoScreenListener);
		videoView.setVideoScaleDelegate(videoScaleDelegate);

		video.addView(videoView);

		RelativeLayout.LayoutParams ovp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		ovp.addRule(RelativeLayout.CENTER_IN_PARENT);

		// The overlay routes gestures to ptzSelector and stays hidden until the PTZ button
		// activates it; the hint icon is centred inside it.
		overlayView = new PtzOverlayView(this, ptzSelector);
		overlayView.setId(ID_OverlayView);
		overlayView.setLayoutParams(ovp);
		overlayView.setVisibility(View.GONE);
		overlayView.setBackgroundColor(Color.TRANSPARENT);
		video.addView(overlayView);

		RelativeLayout.LayoutParams hp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		hp.addRule(RelativeLayout.CENTER_IN_PARENT);

		ptzHintView = new PtzIconView(this);
		ptzHintView.setLayoutParams(hp);
		overlayView.addView(ptzHintView);

		RelativeLayout.LayoutParams tb = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tb.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomToolbar = new MainMenuToolbar(this);
		bottomToolbar.setId(ID_TOOLBAR);
		bottomToolbar.setLayoutParams(tb);
		bottomToolbar.setOnToolbarSelectedListener(mainToolbarListener);
		layout.addView(bottomToolbar);

		RelativeLayout.LayoutParams pt = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The layout toolbar and the PTZ toolbar occupy the same slot above the bottom toolbar.
		// Pressing the view button hides the PTZ toolbar, and pressing PTZ hides the layout
		// toolbar, so only one shows at a time.
		pt.addRule(RelativeLayout.ABOVE, bottomToolbar.getId());
		topToolbar = new PageTypeToolbar(this);
		topToolbar.setId(ID_PRESET_TOOLBAR);
		topToolbar.setLayoutParams(pt);
		topToolbar.setVisibility(View.GONE);
		topToolbar.setOnToolbarSelectedListener(presetListener);
		layout.addView(topToolbar);

		RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pl.addRule(RelativeLayout.ABOVE, bottomToolbar.getId());
		ptzToolbar = new PtzController(this);
		ptzToolbar.setId(ID_PTZ_TOOLBAR);
		ptzToolbar.setLayoutParams(pl);
		ptzToolbar.setVisibility(View.GONE);
		ptzToolbar.setOnToolbarSelectedListener(ptzActionListener);
		layout.addView(ptzToolbar);

		RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pa.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ptzTrigger = new PtzLayout(this);
		ptzTrigger.setId(ID_PTZ_LAYOUT);
		ptzTrigger.setLayoutParams(pa);
		ptzTrigger.setVisibility(View.GONE);
		// ptzTrigger is the right-edge PTZ control used in landscape. It is bound to the bottom
		// toolbar's PTZ button and to ptzToolbar so that it can mirror their state.
		ptzTrigger.setTriggerButton(bottomToolbar.getButton(ID_BT_PTZ));
		ptzTrigger.setPtzToolbar(ptzToolbar);
		layout.addView(ptzTrigger);

		// In landscape the bottom toolbar and title bars are hidden and the video takes the whole
		// screen; onConfigurationChanged applies the same rule on rotation.
		isPortrait.set(DisplayUtil.isPortrait(this));
		setBarsVisible(isPortrait.get());
		if (isPortrait.get()) {
			bottomToolbar.setVisibility(View.VISIBLE);
		} else {
			bottomToolbar.setVisibility(View.GONE);
		}

		// Called last because it uses videoView and the title view, both of which must already
		// exist.
		loadIntentExtras();
	}

	private void loadIntentExtras() {

		// Reads the title, the web link and the channel array from the extras.
		final Bundle bundle = getIntent().getExtras();
		final String title = bundle.getString("ACTIVITY_TITLE");
		this.webLink = bundle.getString("WEBLINK");
		final int[] channel = bundle.getIntArray("CHANNEL");

		// The live session is started before its status list is fetched; that list's changed
		// entries are drained into the video view only once the camera list has been sent.
		RServiceWrapper.getInstance().startLive(channel);
		final StatusList list = RServiceWrapper.getInstance().getLiveStatusList();
		((BaseTitleBar) super.getTitleView()).setTitleText(title);

		videoView.setCameraIds(channel);

		// Request the camera list once the view is set up
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				final boolean success = RLiveServiceWrapper.getInstance().setCameraList(channel);
				videoView.updateStatuses(list.drainChanged());

				if (!success) {
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dispatchMessage(MSG_ACTIVITY_NO_STREAMING_SERVICE, null);
						}
					}, 100L);
				}
			}
		}, 300L);
		// The overlay stays up until handleMessage receives its first message.
		showConnectingOverlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Notifies SiteListActivity with a message code, then tears down in order: camera list,
		// video view resources, and finally the live session.
		SiteListActivity.dispatchMessage(4194424, null);
		RLiveServiceWrapper.getInstance().clearCameraList();
		videoView.release();
		RServiceWrapper.getInstance().stopLive();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera list is cleared on every pause. The disconnect is only scheduled when the
		// activity is not finishing, because onDestroy stops the live session in that case.
		RLiveServiceWrapper.getInstance().clearCameraList();
		if (!isFinishing()) {
			RServiceWrapper.getInstance().scheduleDisconnect();
		}
		SiteListActivity.dispatchMessage(4194414, null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Cancels the disconnect scheduled in onPause, so returning to the activity keeps the
		// connection.
		RServiceWrapper.getInstance().cancelDisconnect();

		// While pendingRequests is above zero the resend is skipped and the counter drops by one;
		// see the field for a trace.
		boolean request = true;
		synchronized (pendingRequests) {
			if (pendingRequests > 0) {
				pendingRequests--;
				request = false;
			}
		}

		if (request) {
			final int[] list = videoView.getCameraListInCurrentPage();
			RLiveServiceWrapper.getInstance().setCameraList(list);
		}
		// Recomputes the controls, since camera status or authority may have changed while the
		// activity was paused.
		refreshControls(isPortrait.get());
	}

	@Override
	public void onBackPressed() {
		// In dewarp mode, back only resets the dewarp motion. Otherwise it unwinds one level at a
		// time: PTZ arrows, then PTZ mode, then the layout toolbar, then a remembered page type,
		// and only then leaves.
		if (!this.videoView.isFirstCameraDewarp()) {
			if (ptzToolbar.getVisibility() == View.VISIBLE || ptzTrigger.isPtzButtonSelected()) {
				// With arrows visible, clicking the select button hides them; otherwise clicking
				// the PTZ button turns PTZ mode off.
				if (this.overlayView.isArrowsVisible())
					this.ptzToolbar.clickButton(ID_PTZ_SELECT);
				else
					this.bottomToolbar.clickButton(ID_BT_PTZ);
			} else if (topToolbar.getVisibility() == View.VISIBLE) {
				bottomToolbar.clickButton(ID_BT_VIEW);
			} else {
				// Restores the multi-pane layout that onPaneSelected saved before it zoomed into
				// one pane.
				if (savedPageType != -1) {
					videoView.setPage(savedPageType);
					savedPageType = -1;
				} else {
					this.setResult(RESULT_OK);
					super.onBackPressed();
					RLiveServiceWrapper.getInstance().clearCameraList();
				}
			}
		} else {
			this.videoScaleDelegate.resetMotion();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait uses the bottom toolbar and shows the PTZ toolbar again if PTZ was selected.
		// Landscape hides both toolbars and shows ptzTrigger only while PTZ is enabled, keeping
		// its toolbar open if PTZ was selected.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortrait.set(true);
			setBarsVisible(true);
			bottomToolbar.setVisibility(View.VISIBLE);
			ptzToolbar.setVisibleAnimated(bottomToolbar.isPtzSelected(), false);
			ptzTrigger.setVisibility(View.GONE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPortrait.set(false);
			setBarsVisible(false);
			if (bottomToolbar.isButtonSelected(ID_BT_VIEW))
				bottomToolbar.clickButton(ID_BT_VIEW); // hide topToolbar if it's selected
			bottomToolbar.setVisibility(View.GONE);
			topToolbar.setVisibility(View.GONE);
			ptzTrigger.setVisibility(bottomToolbar.isPtzEnabled() ? View.VISIBLE : View.GONE);
			ptzTrigger.setToolbarVisible(bottomToolbar.isPtzSelected(), false);
			ptzToolbar.setVisibleAnimated(false, false);
		}
	}

	/**
	 * PTZ callback that sends commands to the camera shown in the first pane of the current page,
	 * looked up in status list 0. It remembers the last held action so that it can be stopped
	 * later.
	 */
	class ToolbarSelector implements PtzCallback {
		private int selectedId;

		public ToolbarSelector() {
			// -1 means no action is held.
			selectedId = -1;
		}

		public void setSelectedId(final int index) {
			this.selectedId = index;
		}

		public boolean isSelected() {
			return getMappedType() != -1;
		}

		// PTZ command that stops the currently selected action
		public int getMappedType() {
			// Example: selectedId 12 or 13 gives 18. Ids 8, 9 and anything from 16 upward give -1,
			// so isSelected is false for them.
			int type = -1;
			switch (selectedId) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					type = 8;
					break;
				case 10:
				case 11:
					type = 17;
					break;
				case 12:
				case 13:
					type = 18;
					break;
				case 14:
				case 15:
					type = 19;
					break;
				default:
					type = -1;
					break;
			}

			return type;
		}

		@Override
		public boolean stopMove() {
			final int cameraId = iNEXLiveActivity.this.videoView.getFirstPaneInCurrentPage();
			final RCameraStatus status = ((StatusList) ListManager.getInstance().getList(0)).getStatus(cameraId);
			ptzHintView.clear();
			return RLiveServiceWrapper.getInstance().setPtz(status._index, 8, 0);
		}

		@Override
		public boolean stopAction() {
			final int cameraId = iNEXLiveActivity.this.videoView.getFirstPaneInCurrentPage();
			final RCameraStatus status = ((StatusList) ListManager.getInstance().getList(0)).getStatus(cameraId);
			ptzHintView.clear();
			int type = getMappedType();
			if (type != -1) {
				return RLiveServiceWrapper.getInstance().setPtz(status._index, type, 0);
			}

			return false;
		}

		@Override
		public boolean sendMotion(RMotionCommand command) {
			final int currentPane = videoView.getFirstCameraInCurrentPage();
			command.setScreenSize(videoView.getScreenWidth(), videoView.getScreenHeight());
			return RLiveServiceWrapper.getInstance().setMotionCommand(currentPane, command);
		}

		@Override
		public boolean move(int ptzCode, boolean pressed) {
			final int cameraId = iNEXLiveActivity.this.videoView.getFirstPaneInCurrentPage();
			final RCameraStatus status = ((StatusList) ListManager.getInstance().getList(0)).getStatus(cameraId);
			boolean result = RLiveServiceWrapper.getInstance().setPtz(status._index, ptzCode, pressed ? 1 : 0);
			if (result) {
				ptzHintView.showArrow(ptzCode, !pressed);
				setSelectedId(pressed ? ptzCode : -1);
			}
			return result;
		}

		@Override
		public boolean control(int action, boolean pressed) {
			final int cameraId = iNEXLiveActivity.this.videoView.getFirstPaneInCurrentPage();
			final RCameraStatus status = ((StatusList) ListManager.getInstance().getList(0)).getStatus(cameraId);
			boolean result = RLiveServiceWrapper.getInstance().setPtz(status._index, action, pressed ? 1 : 0);
			if (result) {
				ptzHintView.showScreenControl(action, !pressed);
				setSelectedId(pressed ? action : -1);
			}
			return result;
		}

		@Override
		public boolean requestPresets() {
			final int cameraId = iNEXLiveActivity.this.videoView.getFirstPaneInCurrentPage();
			final RCameraStatus status = ((StatusList) ListManager.getInstance().getList(0)).getStatus(cameraId);
			final boolean result = RLiveServiceWrapper.getInstance().requestPtzPresetList(status._index);
			return result;
		}
		
		@Override
		public boolean toggleInfo() {
			iNEXLiveActivity.this.videoView.toggleInfo();
			return true;
		}
	}

	@Override
	public void onTextureUpdate(int index) {
		if (DeviceFeatures.isSupportedDevice())
			videoView.showCamera(index);
	}

	@Override
	public void onDewarpInfo(int index, RVideoDewarpInfo info) {
		if (DeviceFeatures.isSupportedDevice()) {
			if (DeviceFeatures.isDewarpSupported()) {
				videoView.setDewarpInfo(index, info);
				dispatchMessage(MSG_VIDEO_RENDERING_DEWARP_FINISH, null);
			}
		}
	}

	@Override
	protected ViewGroup createTitleView() {
		final BackTitleBar titleBar = new BackTitleBar(this);
		titleBar.setBackButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RLiveServiceWrapper.getInstance().clearCameraList();
				setResult(RESULT_OK);
				finish();
			}
		});
		return titleBar;
	}

	@Override
	public void onLiveDisconnected(int connectionId, final int[] cameraIds, int disconnectReason) {
			Bundle bundle = new Bundle();
			bundle.putInt("INT", disconnectReason);
			dispatchMessage(MSG_ACTIVITY_LIVE_DISCONNECTED, bundle);
	}

	@Override
	protected void registerMessages() {
		RLiveServiceWrapper.getInstance().setListener(this);
		RRendererWrapper.getInstance().setListener(this);
		registerForMessage(MSG_ACTIVITY_DISCONNECTED);
		registerForMessage(MSG_ACTIVITY_LIVE_DISCONNECTED);
		registerForMessage(MSG_ACTIVITY_NO_STREAMING_SERVICE);
		registerForMessage(MSG_ACTIVITY_RESP_CAM_INFO_LIST);
		registerForMessage(MSG_VIDEO_RENDERING_FINISH);
		registerForMessage(MSG_ACTIVITY_RESP_PTZ_PRESETS);
		registerForMessage(MSG_VIDEO_RENDERING_DEWARP_FINISH);
	}

	@Override
	protected void unregisterMessages() {
		RLiveServiceWrapper.getInstance().setListener((RLiveServiceWrapper.LiveListener) null);
		RRendererWrapper.getInstance().setListener(null);
		unregisterForMessage(MSG_ACTIVITY_DISCONNECTED);
		unregisterForMessage(MSG_ACTIVITY_LIVE_DISCONNECTED);
		unregisterForMessage(MSG_ACTIVITY_NO_STREAMING_SERVICE);
		unregisterForMessage(MSG_ACTIVITY_RESP_CAM_INFO_LIST);
		unregisterForMessage(MSG_VIDEO_RENDERING_FINISH);
		unregisterForMessage(MSG_ACTIVITY_RESP_PTZ_PRESETS);
		unregisterForMessage(MSG_VIDEO_RENDERING_DEWARP_FINISH);
	}

	@Override
	public void onPtzPresetsReceived(int channel, RPtzPreset[] presets) {
		if (presets != null) {
			final String[] names = new String[presets.length];
			for (int i = 0; i < presets.length; i++) {
				names[i] = presets[i].getName();
			}
			final Bundle bundle = new Bundle();
			bundle.putInt("INT", channel);
			bundle.putStringArray("STRINGS", names);
			dispatchMessage(MSG_ACTIVITY_RESP_PTZ_PRESETS, bundle);
		}
	}

	@Override
	public void onStatusReceived(StatusList list) {
		if (videoView != null) {
			videoView.updateStatuses(list.drainChanged());
		}
		dispatchMessage(MSG_ACTIVITY_RESP_CAM_INFO_LIST, null);
	}

	@Override
	public void onFrameReceived(ConvertInfo info) {
		if (videoView != null) {
			videoView.renderFrame(info);
		}
		dispatchMessage(MSG_VIDEO_RENDERING_FINISH, null);
	}

	private boolean isPackageInstalled(String packagename) {
		// Any package missing from the package manager throws NameNotFoundException, which maps to
		// false.
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Orientation flag read by the listeners and by refreshControls; it is updated in onCreate and
	 * onConfigurationChanged.
	 */
	private AtomicBoolean isPortrait = new AtomicBoolean(false);
	/**
	 * The view ids are consecutive offsets from one base value; ID_TOOLBAR is the id that the
	 * ABOVE layout rules refer to.
	 */
	private final static int ID_VIDEO = -15584256;
	private final static int ID_VideoLayout = ID_VIDEO + 1;
	private final static int ID_OverlayView = ID_VIDEO + 2;
	private final static int ID_TOOLBAR = ID_VIDEO + 3;
	private final static int ID_PRESET_TOOLBAR = ID_VIDEO + 4;
	private final static int ID_PTZ_TOOLBAR = ID_VIDEO + 5;
	private final static int ID_PTZ_LAYOUT = ID_VIDEO + 6;

	// Toolbar button ids
	private final static int ID_BT_VIEW = 70001;
	/**
	 * 77001 and 77002 are buttons on the PTZ toolbar; 77003 to 77009 are mapped to actions in
	 * ptzActionListener.
	 */
	private final static int ID_BT_SCREEN = 70002;
	private final static int ID_BT_PTZ = 70003;
	private final static int ID_PTZ_SELECT = 77001;
	private final static int ID_PTZ_PRESET = 77002;

	/**
	 * Package-visible so that ToolbarSelector and the listeners can reach the video view and the
	 * hint icon.
	 */
	VideoLayout videoView = null;
	private PtzOverlayView overlayView = null;
	PtzIconView ptzHintView = null;

	private MainMenuToolbar bottomToolbar = null;
	private PageTypeToolbar topToolbar = null;
	private PtzController ptzToolbar = null;
	private PtzLayout ptzTrigger = null;

	private void refreshControls(final boolean isportrait) {
		// Only the single-pane page type 0 can enable PTZ and scaling. In all other page types PTZ
		// is disabled, the function mask is 0 and scaling is off.
		final StatusList statuses = (StatusList) ListManager.getInstance().getList(0);
		
		if (videoView.getPageType() == 0) {
			final int camera = videoView.getFirstPaneInCurrentPage();
			RCameraStatus status = statuses.getStatus(camera);
			// A null status disables PTZ and offers no PTZ function.
			boolean ptz = status != null ? (status.isPtzCapable() && RServiceWrapper.getInstance().getAuthority().isPtzAllowed()) : false;
			int altPTZ = status != null ? status._ptz : 0;
			// For a dewarp camera with dewarp support, bits 3 are forced into the mask and PTZ is
			// enabled, even when the camera reports no PTZ.
			if (DeviceFeatures.isDewarpSupported() && status != null && RRendererWrapper.getInstance().getInfoCache().isDewarpEnabled(status._index)) {
				// Example: a camera reporting _ptz 4 ends up with mask 7.
				altPTZ |= 3;
				ptz = true;
			}
			bottomToolbar.setPtzEnabled(ptz);
			ptzToolbar.setAvailablePtzFunction(altPTZ);
			ptzTrigger.setAvailablePtzFunction(altPTZ);
			videoView.setScaleEnabled(true);
		} else {
			bottomToolbar.setPtzEnabled(false);
			ptzToolbar.setAvailablePtzFunction(0);
			ptzTrigger.setAvailablePtzFunction(0);
			videoView.setScaleEnabled(false);
		}
		// The layout button is enabled only when more than one page type exists, and the camera
		// button only when more than one camera status is listed.
		bottomToolbar.setLayoutEnabled(videoView.getAvailablePageTypes().size() > 1);
		bottomToolbar.setCameraEnabled(statuses.count() > 1);
	}

	private void selectPageType(final int pageType) {
		// Keeps the current first pane in view by finding which page of the new layout contains it
		// before switching.
		final int currentPane = videoView.getFirstPaneInCurrentPage();
		final int newPage = videoView.getPageOfSlot(pageType, currentPane);
		videoView.updatePage(pageType, newPage);
	}

	/**
	 * Created in initListeners before onCreate passes it to PtzOverlayView.
	 */
	private ToolbarSelector ptzSelector = null;

	private Toolbar.OnToolbarSelectedListener ptzActionListener = null;
	private Toolbar.OnToolbarSelectedListener mainToolbarListener = null;
	private Toolbar.OnToolbarSelectedListener presetListener = null;
	private VideoScaleDelegate videoScaleDelegate = null;
	private VideoLayout.VideoScreenListener videoScreenListener = null;

	private void initListeners() {
		// Every handler returns early once the activity is finishing.
		videoScreenListener = new VideoLayout.VideoScreenListener() {
			@Override
			public void onPaneSelected(int index) {
				if (isFinishing())
					return;
				
				// Example: in page type 2, tapping pane 5 stores 2 in savedPageType and switches
				// to updatePage(0, 5); back later restores page type 2.
				if (videoView.getPageType() == 0) {
					videoView.toggleInfo();
				} else {

					savedPageType = videoView.getPageType();
					videoView.updatePage(0, index);
				}
			}

			@Override
			public void onPageChanged(int pageType, int pane) {
				if (isFinishing())
					return;
				// Resends the camera list for the new page unless a pending skip is left; see
				// pendingRequests.
				int[] list = videoView.getCameraListInCurrentPage();
				boolean request = true;
				synchronized (pendingRequests) {
					if (pendingRequests > 0) {
						pendingRequests--;
						request = false;
					}
				}
				// For page type 0 the list is sent before the image-size mode is switched to
				// false; for other types the mode is set to true first.
				if (pageType == 0) {
					if (request)
						RLiveServiceWrapper.getInstance().setCameraList(list);
					RCoreWrapper.getInstance().setImageSizeByMode(false);
				} else {
					RCoreWrapper.getInstance().setImageSizeByMode(true);
					if (request)
						RLiveServiceWrapper.getInstance().setCameraList(list);
				}
				// Posted so that refreshControls runs after this callback returns and sees the new
				// page state.
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						refreshControls(isPortrait.get());
					}
				});
			}

			@Override
			public void onPaneLongPress(int index) {
				// Long press opens the layout list only in landscape.
				if (isFinishing() || isPortrait.get())
					return;

					List<Integer> items = videoView.getAvailablePageTypes();
					if (!items.isEmpty()) {
					final String[] list = new String[items.size()];
					for (int i = 0; i < list.length; i++) {
						list[i] = PageGridView.LayoutHelper.getLayoutLabel(iNEXLiveActivity.this, items.get(i).intValue());
					}
					ListDialog.show(iNEXLiveActivity.this, list, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// The chosen row's position is passed to selectPageType as the page
							// type.
							selectPageType(which);
							DialogManager.getInstance().dismiss();
						}
					});
				}
			}

			@Override
			public void onPaneDoubleClick(int index) {
				if (isFinishing())
					return;
				// A double tap toggles the aspect ratio in any page type.
				videoView.toggleAspectRatio();
			}
		};

		mainToolbarListener = new Toolbar.OnToolbarSelectedListener() {
			@Override
			public void onButtonReleased(int id) {
				switch (id) {
					case ID_BT_VIEW:
						// Releasing the view button hides the layout toolbar.
						topToolbar.setVisibleWithAnimation(false, true);
						break;
					case ID_BT_PTZ:
						// Leaving PTZ mode deactivates the overlay, keeps scrolling locked only
						// for a dewarp camera, clears the PTZ selection and simulates clicks on
						// ptzTrigger to deselect it in either orientation.
						overlayView.setActive(false, false, false, false);

						videoView.setScrollLock(videoView.isFirstCameraDewarp());
						ptzToolbar.clearSelection(false);
						if (DisplayUtil.isPortrait(iNEXLiveActivity.this)) {
							ptzToolbar.setVisibleAnimated(false, true); // hide toolbar
							ptzTrigger.simulateClick(id);
							ptzTrigger.simulateClick(ID_PTZ_SELECT);
						} else {
							ptzTrigger.simulateClick(id);
							ptzTrigger.simulateClick(ID_PTZ_SELECT);
							ptzTrigger.setToolbarVisible(false, true);
						}
						if (DeviceFeatures.isDewarpSupported()) {
							final int firstPane = videoView.getFirstPaneInCurrentPage();
							// With dewarp support, the picture-in-picture PTZ mode is switched off
							// for the first pane's camera.
							PipManager.sendPtzCommand(((StatusList) ListManager.getInstance().getList(0)).getStatus(firstPane)._index, false, ptzSelector);
						}
						break;
				}
			}

			@Override
			public void onButtonPressed(int id, boolean selected) {
				switch (id) {
					case ID_BT_VIEW:
						// Opening the layout toolbar closes PTZ controls and first fills the
						// toolbar with the current page types.
						overlayView.setActive(false, false, false, false);
						ptzToolbar.setVisibleAnimated(false, true);
						topToolbar.setAvailablePageTypes(videoView.getAvailablePageTypes());
						topToolbar.setVisibleWithAnimation(true, true);
						break;

					case ID_BT_SCREEN:{
						// The dialog receives the current first pane, the pane count of the page
						// and every camera name from list 0. Picking one unlocks scrolling and
						// moves to that index in the current page type.
						final int current = videoView.getFirstPaneInCurrentPage();
						final int total = videoView.getPaneListInCurrentPage().length;
						final StatusList list = (StatusList) ListManager.getInstance().getList(0);
						final String[] cameras = new String[list.count()];
						for (int i = 0; i < cameras.length; i++) {
							cameras[i] = list.getName(i);
						}

						CameraListDialog.show(iNEXLiveActivity.this, current, total, cameras, new CameraListDialog.OnCameraSelectedListener() {
							@Override
							public void onSelected(int index) {
								videoView.setScrollLock(false);
								videoView.updatePage(videoView.getPageType(), index);
							}
						});
						break;}

					case ID_BT_PTZ: {
						// The mask is the camera's _ptz bits ORed with any picture-in-picture
						// functions. Scrolling is then locked so that drags drive PTZ instead of
						// paging.
						final int cameraIndex = videoView.getFirstPaneInCurrentPage();
						final RCameraStatus status = ((StatusList) ListManager.getInstance().getList(0)).getStatus(cameraIndex);
						int ptzMask = status._ptz;
						int pipFunctions;
						if (DeviceFeatures.isDewarpSupported()) {
							pipFunctions = PipManager.sendPtzCommand(status._index, true, ptzSelector);
							ptzMask |= pipFunctions;
						} else {
							pipFunctions = 0;
						}

						videoView.setScrollLock(true);

						// hide the layout toolbar and show the PTZ controls
						topToolbar.setVisibleWithAnimation(false, true);
						ptzToolbar.setAvailablePtzFunction(ptzMask);
						ptzTrigger.setAvailablePtzFunction(ptzMask);
						// Portrait shows the PTZ toolbar and mirrors the press on ptzTrigger;
						// landscape opens ptzTrigger's own toolbar.
						if (DisplayUtil.isPortrait(iNEXLiveActivity.this)) {
							ptzToolbar.setVisibleAnimated(true, true); // show toolbar
							ptzTrigger.simulateClick(id);
						} else {
							ptzTrigger.setToolbarVisible(true, true);
						}
						// The overlay enables pan-tilt and zoom gestures from the mask flags, and
						// picture-in-picture handling only when PipManager returned functions.
						overlayView.setActive(true, RCameraStatus.StatusFlags.hasPanTilt(ptzMask), RCameraStatus.StatusFlags.hasZoom(ptzMask), pipFunctions != 0);
						break;
					}
				}
			}
		};

		// Buttons 76001 to 76004 choose page types 0 to 3. Clicking the view button afterwards
		// toggles it off, which closes this toolbar as in onConfigurationChanged.
		presetListener = new Toolbar.OnToolbarSelectedListener() {
			@Override
			public void onButtonReleased(int id) {
			}

			@Override
			public void onButtonPressed(int id, boolean selected) {
				switch (id) {
					case 76001:
						selectPageType(0);
						break;
					case 76002:
						selectPageType(1);
						break;
					case 76003:
						selectPageType(2);
						break;
					case 76004:
						selectPageType(3);
						break;
				}
				bottomToolbar.clickButton(ID_BT_VIEW);
			}
		};

		// The select button toggles the overlay arrows; the other buttons send press and release
		// through ptzSelector.
		ptzActionListener = new Toolbar.OnToolbarSelectedListener() {
			@Override
			public void onButtonReleased(int type) {
				switch (type) {
					case ID_PTZ_SELECT:
						ptzTrigger.simulateClick(type);
						overlayView.setArrowsVisible(false);
						break;
				}
				// Any button release stops a held action that has a mapped stop command.
				if (ptzSelector.isSelected())
					ptzSelector.stopAction(); // stop the running action, if any
			}

			@Override
			public void onButtonPressed(int type, boolean selected) {
				switch (type) {
					case ID_PTZ_SELECT:
						ptzTrigger.simulateClick(type);
						overlayView.setArrowsVisible(true);
						break;

					case ID_PTZ_PRESET:
						ptzSelector.requestPresets();
						break;

					// Buttons 77003 to 77009 map to actions 11, 10, 14, 15, 12, 13 and 20, passing
					// the pressed state through.
					case 77003:
						ptzSelector.control(11, selected);
						break;
					case 77004:
						ptzSelector.control(10, selected);
						break;
					case 77005:
						ptzSelector.control(14, selected);
						break;
					case 77006:
						ptzSelector.control(15, selected);
						break;
					case 77007:
						ptzSelector.control(12, selected);
						break;
					case 77008:
						ptzSelector.control(13, selected);
						break;
					case 77009:
						// Action 20 has no mapping in getMappedType, so releasing this button
						// sends no stop command.
						ptzSelector.control(20, selected);
						break;
				}
			}
		};

		ptzSelector = new ToolbarSelector();

		// Gesture delegate for the video view: zoom and motion commands go to the first camera of
		// the page.
		videoScaleDelegate = new VideoScaleDelegate() {
			@Override
			public boolean isZoomEnabled() {
				// Besides answering, this unlocks scrolling for non-dewarp cameras; dewarp cameras
				// report zoom as disabled.
				if (!videoView.isFirstCameraDewarp()) {
					videoView.setScrollLock(false);
					return true;
				} else {
					return false;
				}
			}

			@Override
			public boolean sendMotion(TouchGestureDetector.MotionSample source, TouchGestureDetector.MotionSample target) {
				final int currentPane = videoView.getFirstCameraInCurrentPage();

				// Builds one motion command from the start and end gesture samples, sized to the
				// current screen.
				final RMotionCommand command = RMotionCommand.create(source.getMotion(), target.getMotion());
				command.setScreenSize(videoView.getScreenWidth(), videoView.getScreenHeight());
				return RLiveServiceWrapper.getInstance().setMotionCommand(currentPane, command);
			}

			@Override
			public boolean resetMotion() {
				final int currentPane = videoView.getFirstCameraInCurrentPage();
				final RMotionCommand commandDewarp = RMotionCommand.createReset();
				iNEXLiveActivity.this.videoView.setScrollLock(false);
				return RLiveServiceWrapper.getInstance().setMotionCommand(currentPane, commandDewarp);
			}
		};
	}


	/**
	 * Created in showConnectingOverlay and hidden by every handled message.
	 */
	private ConnectingOverlay connectingOverlay;

	public void showConnectingOverlay() {
		connectingOverlay = new ConnectingOverlay(this);
		// Tapping the overlay leaves like back does, but calls the base onBackPressed directly so
		// the unwinding in this class is skipped.
		connectingOverlay.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iNEXLiveActivity.this.setResult(RESULT_OK);
				iNEXLiveActivity.super.onBackPressed();
				RLiveServiceWrapper.getInstance().clearCameraList();
			}
		});
		connectingOverlay.setVisibility(View.VISIBLE);
		// Added on top of the content view so that it covers the whole layout.
		addContentView(connectingOverlay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		connectingOverlay.setVisibleAnimated(true, true);
	}
	
	public void hideConnectingOverlay() {
		connectingOverlay.setVisibleAnimated(false, true);
	}
	
	/**
	 * Replaced by the WEBLINK extra in loadIntentExtras, which can leave it null when the extra is
	 * absent.
	 */
	private String webLink = "";
	// Message types for handling
	private final static int MSG_ACTIVITY_DISCONNECTED = 5242880;
	private final static int MSG_ACTIVITY_LIVE_DISCONNECTED = 5242890;
	private final static int MSG_ACTIVITY_NO_STREAMING_SERVICE = 5242891; // no streaming service
	private final static int MSG_ACTIVITY_RESP_CAM_INFO_LIST = 5242900;
	private final static int MSG_VIDEO_RENDERING_FINISH = 5242910;
	private final static int MSG_ACTIVITY_RESP_PTZ_PRESETS = 5242920;
	private final static int MSG_VIDEO_RENDERING_DEWARP_FINISH = 5242930;
	/**
	 * -1 means no multi-pane layout is waiting to be restored by back.
	 */
	private int savedPageType = -1;
	// Number of upcoming camera-list requests to skip
	private Integer pendingRequests = 2;
}
