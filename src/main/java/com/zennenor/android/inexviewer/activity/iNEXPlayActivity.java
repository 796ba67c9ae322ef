/*
 * Plays back recorded video for the camera channels passed in the launching Intent. onCreate
 * builds the view tree in code: a video grid, a PTZ overlay with an arrow pad, a bottom live menu,
 * a sliding toolbar for playback and PTZ buttons, and a side PTZ layout. Callbacks from the
 * playback service and the renderer mostly post numbered messages with dispatchMessage instead of
 * touching views in place, and handleMessage then updates controls or shows dialogs that end the
 * activity. createListeners must run before the views that take its listener objects are built.
 * The back bar, the overlay's disconnect button and the last back-key branch all start the same
 * teardown, guarded by the disconnecting flag.
 */
package com.zennenor.android.inexviewer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.bitmapcache.VideoLayout;
import com.zennenor.android.inexviewer.activity.bitmapcache.VideoScaleDelegate;
import com.zennenor.android.inexviewer.activity.view.gl.PipManager;
import com.zennenor.android.inexviewer.activity.bitmapcache.PageGridView.LayoutHelper;
import com.zennenor.android.inexviewer.activity.calendar.BackBar;
import com.zennenor.android.inexviewer.activity.calendar.LiveMenu;
import com.zennenor.android.inexviewer.activity.calendar.PlayControlBar;
import com.zennenor.android.inexviewer.activity.calendar.SlidingToolbarView;
import com.zennenor.android.inexviewer.activity.gesture.TouchGestureDetector.MotionSample;
import com.zennenor.android.inexviewer.activity.ptz.PtzIconView;
import com.zennenor.android.inexviewer.activity.ptz.PtzLayout;
import com.zennenor.android.inexviewer.activity.ptz.PtzCallback;
import com.zennenor.android.inexviewer.activity.ptz.PtzOverlayView;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.activity.widget.BaseTitleBar;
import com.zennenor.android.inexviewer.activity.widget.ConnectingOverlay;
import com.zennenor.android.inexviewer.activity.widget.dialog.CameraListDialog;
import com.zennenor.android.inexviewer.activity.widget.dialog.ConfirmDialog;
import com.zennenor.android.inexviewer.activity.widget.dialog.DialogManager;
import com.zennenor.android.inexviewer.activity.widget.dialog.ListDialog;
import com.zennenor.android.inexviewer.activity.widget.dialog.MessageDialog;
import com.zennenor.android.inexviewer.activity.toolbar.Toolbar;
import com.zennenor.android.inexviewer.AppEnv.DeviceFeatures;
import com.zennenor.android.inexviewer.AppEnv.OemInfo;
import com.zennenor.android.inexviewer.AppEnv.ScreenFactory;
import com.zennenor.android.inexviewer.model.ListManager;
import com.zennenor.android.inexviewer.model.StatusEventList;
import com.zennenor.android.inexviewer.dateindex.DateIndex;
import com.zennenor.android.inexviewer.redx.RCoreWrapper;
import com.zennenor.android.inexviewer.redx.RPlayServiceWrapper;
import com.zennenor.android.inexviewer.redx.RRendererWrapper;
import com.zennenor.android.inexviewer.redx.RServiceWrapper;
import com.zennenor.android.inexviewer.util.DisconnectMessageUtil;
import com.zennenor.android.inexviewer.util.DisplayUtil;
import com.zennenor.android.redx.ConvertInfo;
import com.zennenor.android.redx.RCameraStatus;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RVideoDewarpInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * registerMessages installs this activity as the playback and renderer listener on both
 * singletons, and unregisterMessages removes it from both, so callbacks reach it only between
 * those two calls.
 */
public class iNEXPlayActivity extends MessageBaseActivity implements
		RPlayServiceWrapper.PlaybackListener, RRendererWrapper.RendererListener {
	private static final String TAG = iNEXPlayActivity.class.getSimpleName();

	/**
	 * These four listeners stay null until createListeners assigns them; onCreate then hands them
	 * to the views it builds.
	 */
	private VideoLayout.VideoScreenListener videoScreenListener = null;
	private Toolbar.OnToolbarSelectedListener mainToolbarListener = null;
	private PlayControlBar.PlayControlListener playControlListener = null;
	private Toolbar.OnToolbarSelectedListener ptzToolbarListener = null;

	/**
	 * Shared by the PTZ overlay, the main toolbar's PTZ on/off commands and the PTZ toolbar; it
	 * remembers the last PTZ control that was switched on so a release can send the matching stop.
	 */
	private PtzStateHandler ptzStateHandler = null;
	/**
	 * Handed to videoLayout for pinch and motion gestures; it sends motion commands for the first
	 * camera of the current page.
	 */
	private VideoScaleDelegate scaleDelegate = null;
	private AtomicBoolean isPortrait = new AtomicBoolean(false);
	/**
	 * Created by showConnectingOverlay at the end of initFromIntent; hideConnectingOverlay and
	 * every disconnect path use it without a null check.
	 */
	private ConnectingOverlay connectingOverlay;

	private RelativeLayout contentLayout = null;
	VideoLayout videoLayout = null;
	private PtzOverlayView ptzPanel = null;
	PtzIconView ptzArrowPad = null;
	LiveMenu liveMenu = null;
	SlidingToolbarView slidingToolbar = null;
	private PtzLayout ptzLayout = null;

	/**
	 * -1 means no layout is saved. Tapping a pane in a multi-pane layout stores that layout here
	 * before showing the pane alone, and onBackPressed restores it and sets -1 again.
	 */
	private int savedPageType = -1;
	/**
	 * Overwritten from every received frame, so the calendar opens at the date of the last frame
	 * shown.
	 */
	private RDateTime currentDateTime = new RDateTime();
	/**
	 * Set to true once teardown starts; from then on handleMessage only hides the overlay, and
	 * further back or disconnect taps start no second thread. Only initFromIntent sets it back to
	 * false.
	 */
	private boolean disconnecting = false;

	/**
	 * Filled from the WEBLINK extra; it is read only by the 6291458 branch of handleMessage, after
	 * the camera list could not be registered.
	 */
	private String webLink = "";

	@Override
	protected int getTitleBackgroundResId() {
		return ScreenFactory.getScreen().getDrawableResource(
				ViewStyles.DrawableKey.activityTitleVideo);
	}

	@Override
	public void onDisconnected(int reason) {
		// Only the reason travels, under "INT"; the 6291456 branch of handleMessage reads it.
		Bundle b = new Bundle();
		b.putInt("INT", reason);
		dispatchMessage(6291456, b);
	}

	@Override
	public void onRenderStatus(final int cameraIndex, final int status) {
		// On unsupported devices renderer callbacks are dropped, so videoLayout receives no render
		// state there.
		if (!DeviceFeatures.isSupportedDevice()) {
			return;
		}
		videoLayout.onRenderStatus(cameraIndex, status);
	}

	@Override
	public void onScreenCapture(int cameraIndex, long captureHandle,
			int textureId, RSize imageSize) {
		if (!DeviceFeatures.isSupportedDevice()) {
			return;
		}
		videoLayout.onScreenCapture(cameraIndex, captureHandle, textureId,
				imageSize);
	}

	@Override
	protected void handleMessage(int what, Bundle data) {
		// Any registered message hides the connecting overlay, even one that falls through to the
		// default branch, so the overlay stays up only until the first message of any kind
		// arrives.
		hideConnectingOverlay();
		// Once teardown has started, finish is already pending on the background thread, so no
		// dialog or view update is attempted.
		if (disconnecting) {
			return;
		}
		switch (what) {
		// Posted by onDisconnected. Reason 1 closes the activity silently; any other reason shows
		// a dialog whose button sets result 2 and finishes. A missing bundle finishes at once.
		case 6291456:
			if (data != null) {
				int reason = data.getInt("INT");

				if (reason != 1) {
					MessageDialog.showMessage(this,
							getString(R.string.RS_DISCONNECTED),
							DisconnectMessageUtil.getDisconnectMessage(this,
									reason), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									setResult(2);
									finish();
								}
							});
				} else {
					finish();
				}

			} else {
				finish();
			}
			break;

		// Posted by onPlayDisconnected with the error code. Unlike 6291456, reason 1 or a missing
		// bundle leaves the activity open; only other codes show a dialog, whose button finishes
		// without setting a result.
		case 6291457:
			if (data != null) {
				int reason = data.getInt("INT");

				if (reason != 1) {
					MessageDialog.showMessage(this,
							getString(R.string.RS_DISCONNECT),
							DisconnectMessageUtil.getDisconnectMessage(this,
									reason), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
				}
			}
			break;

		case 6291458:
			// Posted by initFromIntent when setCameraList failed. With no web link, a plain dialog
			// ends the activity; otherwise the OEM id below selects a companion app to hand the
			// link to.
			if (webLink == null || webLink.length() == 0) {
				MessageDialog.showMessage(this,
						getString(R.string.RS_DISCONNECT),
						getString(R.string.RS_NO_RECORDING_SERVICE),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});

			} else {
				// Each of the four OEM ids handled here has its own package name and URI scheme.
				// If the app is installed, the confirm button opens the link in it; if not, the
				// button opens its store page. Both buttons of each dialog finish this activity.
				if (OemInfo.getOemId() == 0) {
					if (isPackageInstalled("com.zennenor.android.rasmobile")) {
						String msg = getString(R.string.RS_CONNECT_VIA_APP);
						ConfirmDialog.showConfirm(this,
								getString(R.string.RS_NO_RECORDING_SERVICE),
								String.format(msg, "RASmobile"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// String.replace swaps every "/w?" for "/s?": a link
										// "h/w?a=1" opens as the scheme followed by "h/s?a=1".
										Uri uri = Uri.parse("ras://"
												+ webLink.replace("/w?", "/s?"));

										Intent i = new Intent(
												android.content.Intent.ACTION_VIEW);
										i.setData(uri);

										startActivity(i);
										finish();
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								});
					} else {
						String msg = getString(R.string.RS_INSTALL_VIA_APP);
						ConfirmDialog.showConfirm(this,
								getString(R.string.RS_NO_RECORDING_SERVICE),
								String.format(msg, "RASmobile"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent i = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("market://details?id=com.zennenor.android.rasmobile"));
										startActivity(i);
										finish();
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								});
					}

				} else if (OemInfo.getOemId() == 12) {
					if (isPackageInstalled("com.zennenor.android.idismobile")) {
						String msg = getString(R.string.RS_CONNECT_VIA_APP);
						ConfirmDialog.showConfirm(this,
								getString(R.string.RS_NO_RECORDING_SERVICE),
								String.format(msg, "IDISmobile"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Uri uri = Uri.parse("idis://"
												+ webLink.replace("/w?", "/s?"));

										Intent i = new Intent(
												android.content.Intent.ACTION_VIEW);
										i.setData(uri);

										startActivity(i);
										finish();
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								});
					} else {
						String msg = getString(R.string.RS_INSTALL_VIA_APP);
						ConfirmDialog.showConfirm(this,
								getString(R.string.RS_NO_RECORDING_SERVICE),
								String.format(msg, "IDISmobile"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent i = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("market://details?id=com.zennenor.android.idismobile"));
										startActivity(i);
										finish();
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								});
					}

				} else if (OemInfo.getOemId() == 17) {
					if (isPackageInstalled("com.apollo.android.roadrunnermobile.paid")) {
						String msg = getString(R.string.RS_CONNECT_VIA_APP);
						ConfirmDialog
								.showConfirm(
										this,
										getString(R.string.RS_NO_RECORDING_SERVICE),
										String.format(msg, "RoadRunner Mobile"),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Uri uri = Uri
														.parse("apollo://"
																+ webLink.replace(
																		"/w?",
																		"/s?"));

												Intent i = new Intent(
														android.content.Intent.ACTION_VIEW);
												i.setData(uri);

												startActivity(i);
												finish();
											}
										}, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												finish();
											}
										});

					} else {
						String msg = getString(R.string.RS_INSTALL_VIA_APP);
						ConfirmDialog
								.showConfirm(
										this,
										getString(R.string.RS_NO_RECORDING_SERVICE),
										String.format(msg, "RoadRunner Mobile"),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent i = new Intent(
														Intent.ACTION_VIEW,
														Uri.parse("market://details?id=com.apollo.android.roadrunnermobile.paid"));
												startActivity(i);
												finish();
											}
										}, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												finish();
											}
										});
					}

				} else if (OemInfo.getOemId() == 19) {
					if (isPackageInstalled("com.costar.android.starnet")) {
						String msg = getString(R.string.RS_CONNECT_VIA_APP);
						// This id uses the no-streaming-service title and passes the link to its
						// scheme unchanged, without the "/w?" rewrite.
						ConfirmDialog.showConfirm(this,
								getString(R.string.RS_NO_STREAMING_SERVICE),
								String.format(msg, "StarNET"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Uri uri = Uri.parse("costar://"
												+ webLink);

										Intent i = new Intent(
												android.content.Intent.ACTION_VIEW);
										i.setData(uri);

										startActivity(i);
										finish();
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								});
					} else {
						String msg = getString(R.string.RS_INSTALL_VIA_APP);
						ConfirmDialog.showConfirm(this,
								getString(R.string.RS_NO_STREAMING_SERVICE),
								String.format(msg, "StarNET"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent i = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("market://details?id=com.costar.android.starnet"));
										startActivity(i);
										finish();
									}
								}, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								});
					}
				} else {
					// OEM ids not matched above get the same plain dialog as an empty link.
					MessageDialog.showMessage(this,
							getString(R.string.RS_DISCONNECT),
							getString(R.string.RS_NO_RECORDING_SERVICE),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
				}

			}
			break;

		case 6291459:
			// Posted by onDateListReceived when the date index is null or empty; the dialog's
			// button ends the activity.
			MessageDialog.showMessage(this, getString(R.string.RS_DISCONNECT),
					getString(R.string.RS_NO_RECORDED_DATA),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			break;

		case 6291486:
			// Posted after every received frame, so controls are re-enabled once per frame.
			slidingToolbar.enableControls();
			break;

		case 6291496:
			// Posted by onNoFrameLoaded; playback stops and a toast shows, but the activity stays
			// open.
			slidingToolbar.stopPlayback();
			Toast.makeText(this, R.string.RS_NO_RECORDED_DATA,
					Toast.LENGTH_SHORT).show();
			break;

		case 6291506:
			slidingToolbar.pausePlayback();
			break;

		case 6291526:
			// Posted by onDewarpInfo. The status of the camera in the first pane of the current
			// page supplies cs._index, the key into the renderer's dewarp cache, and the PTZ menu
			// button is enabled only for a dewarped camera.
			RCameraStatus cs = ((StatusEventList) ListManager
					.getInstance()
					.getList(1))
					.getStatusAt(videoLayout.getFirstPaneInCurrentPage());
			RRendererWrapper.RendererInfoCache infoCache = RRendererWrapper.getInstance()
					.getInfoCache();

			liveMenu.setPtzEnabled(infoCache.isDewarpEnabled(cs._index));

			// The PTZ controls go into the sliding toolbar
			// in portrait and into the side PTZ layout in landscape.
			updatePtzState(isPortrait.get());
			break;

		default:
			break;
		}
	}

	/**
	 * Refreshes PTZ availability and where its controls appear; it does nothing unless the device
	 * supports dewarping and GL ES 2.
	 */
	private void updatePtzState(boolean isPortrait) {
		// Both device checks must pass before any list or view is read.
		if (!DeviceFeatures.isDewarpSupported()) {
			return;
		}

		if (!DeviceFeatures.isSupportedDevice()) {
			return;
		}

		// The list in slot 1 of ListManager is cast to StatusEventList here and at every other
		// camera status lookup in this class.
		StatusEventList ls = (StatusEventList) ListManager.getInstance()
				.getList(1);

		int cameraIndex = videoLayout.getFirstPaneInCurrentPage();
		RCameraStatus cs = ls.getStatusAt(cameraIndex);

		RRendererWrapper.RendererInfoCache infoCache = RRendererWrapper.getInstance()
				.getInfoCache();

		// PTZ functions are only offered for dewarped cameras
		int ptzFunction = infoCache.isDewarpEnabled(cs._index) ? 3 : 0;

		ptzLayout.setAvailablePtzFunction(ptzFunction);

		// Portrait shows the PTZ toolbar in the sliding toolbar only while PTZ is selected and
		// hides the side layout. Landscape shows the side layout only while the PTZ button is
		// enabled and hides the sliding toolbar's PTZ part.
		if (isPortrait) {
			slidingToolbar.showToolbar(liveMenu.isPtzSelected());
			ptzLayout.setVisibility(View.GONE);
		} else {
			ptzLayout.setVisibility(liveMenu.isPtzEnabled() ? View.VISIBLE
					: View.GONE);
			ptzLayout.setToolbarVisible(liveMenu.isPtzSelected(), false);
			slidingToolbar.showToolbar(false);
		}
	}

	@Override
	public void onDewarpInfo(int index, RVideoDewarpInfo info) {
		if (!DeviceFeatures.isSupportedDevice()) {
			return;
		}

		if (!DeviceFeatures.isDewarpSupported()) {
			return;
		}

		// The info is stored first; the posted 6291526 then recomputes PTZ availability through
		// handleMessage.
		videoLayout.setDewarpInfo(index, info);
		dispatchMessage(6291526, null);
	}

	@Override
	public void onPlayDisconnected(int status, int[] cameraIndexList,
			int errorCode) {
		Bundle b = new Bundle();
		// Only errorCode is forwarded; status and the camera index list are not passed on.
		b.putInt("INT", errorCode);
		dispatchMessage(6291457, b);
	}

	@Override
	public void onDateListReceived(DateIndex index) {
		// A null index and an empty one are treated the same and lead to the no-recorded-data
		// dialog.
		if (index == null || index.isEmpty()) {
			dispatchMessage(6291459, null);
		} else {
			dispatchMessage(6291466, null);
		}
	}

	@Override
	public void onCameraStatusChanged(RCameraStatus status) {
		// Unlike most callbacks here, the status goes straight to the layout without a posted
		// message.
		videoLayout.updateStatus(status);
	}

	@Override
	public void onFrameReceived(ConvertInfo info) {
		// The time is copied even when videoLayout is null, so the calendar date keeps tracking
		// frames.
		currentDateTime.copyFrom(info.dateTime);
		if (videoLayout != null) {
			videoLayout.renderFrame(info);
		}
		dispatchMessage(6291486, null);
	}

	@Override
	public void onTimeListChanged(boolean[] timeList) {
		if (timeList != null) {
			dispatchMessage(6291476, null);
		}
	}

	@Override
	protected ViewGroup createTitleView() {
		BackBar backBar = new BackBar(this);
		backBar.setBackButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same teardown as the overlay's button and the last branch of onBackPressed: the
				// flag blocks repeated taps, the overlay switches to its disconnecting text, and
				// its button is hidden. This relies on showConnectingOverlay having created the
				// overlay already.
				if (!disconnecting) {
					disconnecting = true;
					connectingOverlay
							.setText(getString(R.string.RS_DISCONNECTING));
					connectingOverlay.hideDisconnectButton();

					// clearCameraList runs on a new thread, and setResult and finish follow it on
					// that same thread, so the activity closes only after the list has been
					// cleared.
					new Thread(new Runnable() {
						@Override
						public void run() {
							RPlayServiceWrapper.getInstance().clearCameraList();

							setResult(RESULT_OK);
							finish();
						}
					}).start();
				}
			}
		});
		return backBar;
	}

	@Override
	protected void registerMessages() {
		// Listeners go in before the message ids are registered. unregisterMessages mirrors this
		// list exactly, so a new message id needs an entry in both lists and a case in
		// handleMessage.
		RPlayServiceWrapper.getInstance().setPlaybackListener(this);
		RRendererWrapper.getInstance().setListener(this);

		registerForMessage(6291456);
		registerForMessage(6291457);
		registerForMessage(6291458);
		registerForMessage(6291459);
		registerForMessage(6291466);
		registerForMessage(6291476);
		registerForMessage(6291486);
		registerForMessage(6291496);
		registerForMessage(6291506);
		registerForMessage(6291516);
		registerForMessage(6291526);
	}

	@Override
	protected void unregisterMessages() {
		// Clearing both listeners stops callbacks from reaching this activity once messages are
		// unregistered.
		RPlayServiceWrapper.getInstance().setPlaybackListener(null);
		RRendererWrapper.getInstance().setListener(null);

		unregisterForMessage(6291456);
		unregisterForMessage(6291457);
		unregisterForMessage(6291458);
		unregisterForMessage(6291459);
		unregisterForMessage(6291466);
		unregisterForMessage(6291476);
		unregisterForMessage(6291486);
		unregisterForMessage(6291496);
		unregisterForMessage(6291506);
		unregisterForMessage(6291516);
		unregisterForMessage(6291526);
	}

	@Override
	public void onTextureUpdate(int cameraIndex) {
		if (!DeviceFeatures.isSupportedDevice()) {
			return;
		}
		videoLayout.showCamera(cameraIndex);
	}

	@Override
	public void onNoFrameLoaded() {
		// Both calls only post a message, so stopping or pausing the sliding toolbar happens in
		// handleMessage.
		dispatchMessage(6291496, null);
	}

	@Override
	public void onFrameStopped(int cameraId) {
		dispatchMessage(6291506, null);
	}

	public void showConnectingOverlay() {
		// Each call builds a new overlay and adds it on top of the content; the field then refers
		// to the newest one, which hideConnectingOverlay and the disconnect handlers use.
		connectingOverlay = new ConnectingOverlay(this);
		connectingOverlay.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!disconnecting) {
					disconnecting = true;
					connectingOverlay
							.setText(getString(R.string.RS_DISCONNECTING));
					connectingOverlay.hideDisconnectButton();

					new Thread(new Runnable() {
						@Override
						public void run() {
							RPlayServiceWrapper.getInstance().clearCameraList();

							setResult(RESULT_OK);
							finish();
						}
					}).start();
				}
			}
		});

		connectingOverlay.setVisibility(View.VISIBLE);
		addContentView(connectingOverlay, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		connectingOverlay.setVisibleAnimated(true, true);
	}

	public void hideConnectingOverlay() {
		// connectingOverlay must already exist; initFromIntent creates it at the end of onCreate,
		// before any posted message can be handled.
		connectingOverlay.setVisibleAnimated(false, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 1 is acted on; other codes, including RESULT_OK, are ignored. When the
		// code is 1, data and its extras are expected to be present.
		if (resultCode != 1) {
			return;
		}

		switch (requestCode) {
		// The event list (request 10010) returns an event index under "INT", and -1 means none was
		// chosen. The calendar (request 10020) returns an RDateTime under "DATETIME", and playback
		// moves to its time.
		case 10010:
			int selectedIndex = data.getExtras().getInt("INT", -1);
			if (selectedIndex != -1) {
				RPlayServiceWrapper.getInstance().moveToEvent(selectedIndex);
			}
			break;

		case 10020:
			RDateTime selectedDt = (RDateTime) data
					.getExtras()
					.getParcelable("DATETIME");
			if (selectedDt != null) {
				RPlayServiceWrapper.getInstance().moveTo(selectedDt.getTime());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Each press does only the first step that applies, in this order: reset a dewarped view's
		// motion, leave the PTZ arrows or PTZ mode, stop playback, restore the saved layout, and
		// finally disconnect. For example, with a zoomed-in pane during playback, the first press
		// stops playback, the second restores the grid and the third disconnects.
		if (videoLayout.isFirstCameraDewarp()) {
			scaleDelegate.resetMotion();
		} else if (slidingToolbar.isToolbarVisible()
				|| ptzLayout.isPtzButtonSelected()) {
			if (ptzPanel.isArrowsVisible()) {
				// Both steps press the same buttons a user would, 77001 and 70003, so the handlers
				// in createListeners do the closing.
				slidingToolbar.clickToolbarButton(77001);
			} else {
				liveMenu.clickButton(70003);
			}
		} else if (slidingToolbar.isStoppablePlaying()) {
			RPlayServiceWrapper.getInstance().stopPlayback();
		} else if (savedPageType != -1) {
			videoLayout.setPage(savedPageType);
			savedPageType = -1;
		} else if (!disconnecting) {
			disconnecting = true;
			connectingOverlay.setText(getString(R.string.RS_DISCONNECTING));
			connectingOverlay.hideDisconnectButton();

			new Thread(new Runnable() {
				@Override
				public void run() {
					RPlayServiceWrapper.getInstance().clearCameraList();

					setResult(RESULT_OK);
					finish();
				}
			}).start();
		}
	}

	private void selectPageType(int index) {
		// index is the row picked in the long-press dialog; the layout switches to it at the page
		// that keeps the current first camera.
		int cameraIndex = videoLayout.getFirstPaneInCurrentPage();
		int page = videoLayout.getPageOfSlot(index, cameraIndex);
		videoLayout.updatePage(index, page);
	}

	private void createListeners() {
		videoScreenListener = new VideoLayout.VideoScreenListener() {
			@Override
			public void onPaneSelected(int index) {
				if (isFinishing()) {
					return;
				}

				// Page type 0 is the single-pane view, where a tap toggles the camera info instead of
				// changing layout.
				if (videoLayout.getPageType() == 0) {
					videoLayout.toggleInfo();

					// In landscape the sliding toolbar follows the info visibility, the same rule
					// onConfigurationChanged applies.
					if (!DisplayUtil.isPortrait(iNEXPlayActivity.this)) {
						slidingToolbar
								.setVisibility(!videoLayout.isInfoVisible() ? View.GONE
										: View.VISIBLE);
					}
				} else {
					// The multi-pane layout is remembered so onBackPressed can return to it, and
					// the tapped pane is then shown alone in layout 0.
					savedPageType = videoLayout.getPageType();

					videoLayout.updatePage(0, index);
				}
			}

			@Override
			public void onPageChanged(int pageId, int paneId) {
				if (isFinishing()) {
					return;
				}

				videoLayout.getCameraListInCurrentPage();

				// updatePtzState is posted rather than called, so it runs after this callback
				// returns and reads the first pane of the new page.
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						updatePtzState(isPortrait.get());
					}
				});
			}

			@Override
			public void onPaneLongPress(int index) {
				// The layout picker is offered only in landscape and only when the layout reports
				// at least one page type.
				if (!isFinishing() && !isPortrait.get()) {
					final List<Integer> pageTypes = videoLayout
							.getAvailablePageTypes();
					if (!pageTypes.isEmpty()) {
						String[] labels = new String[pageTypes.size()];
						for (int i = 0; i < labels.length; i++) {
							labels[i] = LayoutHelper.getLayoutLabel(
									iNEXPlayActivity.this, pageTypes.get(i));
						}

						ListDialog.show(iNEXPlayActivity.this, labels,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										selectPageType(which);
										DialogManager.getInstance().dismiss();
									}
								});
					}
				}
			}

			@Override
			public void onPaneDoubleClick(int index) {
				if (!isFinishing()) {
					videoLayout.toggleAspectRatio();
				}
			}
		};

		mainToolbarListener = new Toolbar.OnToolbarSelectedListener() {
			@Override
			public void onButtonReleased(int action) {
				switch (action) {
				// Leaving PTZ mode: controls are disabled, the panel is closed via 77001, and
				// dewarp-capable devices also send the PTZ-off command for the first camera.
				case 70003:
					// Every step here runs only for button 70003, the release that ends PTZ mode;
					// other actions do nothing on release.
					ptzPanel.setActive(false, false, false, false);
					slidingToolbar.clearToolbarSelection(false);
					if (DisplayUtil.isPortrait(iNEXPlayActivity.this)) {
						slidingToolbar.showToolbarAnimated(false);
						ptzLayout.simulateClick(action);
						ptzLayout.simulateClick(77001);
					} else {
						ptzLayout.simulateClick(action);
						ptzLayout.simulateClick(77001);
						ptzLayout.setToolbarVisible(false, true);
					}
					if (DeviceFeatures.isDewarpSupported()) {
						int index = videoLayout.getFirstPaneInCurrentPage();
						RCameraStatus cs = ((StatusEventList) ListManager.getInstance()
								.getList(1))
								.getStatusAt(index);
						// false asks the service to turn PTZ off for the first camera of the
						// current page, the camera that 70003's press turned on.
						PipManager.sendPtzCommand(cs._index, false,
								ptzStateHandler);
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onButtonPressed(int action, boolean on) {
				int ptzFunction;
				RCameraStatus cs;

				switch (action) {
				case 70001:
					// Opens the event list for a result; onActivityResult handles request 10010.
					Intent eventListIntent = new Intent(iNEXPlayActivity.this,
							EventListActivity.class);
					startActivityForResult(eventListIntent, 10010);
					break;

				case 70002:
					Bundle b = new Bundle();
					// The bundle gets the date class's class loader so the parcelable can be
					// rebuilt when the calendar reads "DATE".
					b.setClassLoader(currentDateTime.getDate().getClass()
							.getClassLoader());
					b.putParcelable("DATE", currentDateTime.getDate());

					Intent calendarIntent = new Intent(iNEXPlayActivity.this,
							RecordCalendarActivity.class);
					calendarIntent.putExtras(b);
					startActivityForResult(calendarIntent, 10020);
					break;

				case 70003:
					int index = videoLayout.getFirstPaneInCurrentPage();
					cs = ((StatusEventList) ListManager.getInstance()
							.getList(1))
							.getStatusAt(index);
					// Turning PTZ on returns the functions the camera allows, and those set what
					// the side layout offers. Portrait slides the toolbar in and mirrors the click
					// onto ptzLayout; landscape shows the side layout's toolbar.
					ptzFunction = PipManager.sendPtzCommand(cs._index,
							true, ptzStateHandler);
					if (DisplayUtil.isPortrait(iNEXPlayActivity.this)) {
						slidingToolbar.showToolbarAnimated(true);
						ptzLayout.simulateClick(action);
					} else {
						ptzLayout.setToolbarVisible(true, true);
					}

					ptzLayout.setAvailablePtzFunction(ptzFunction);
					ptzPanel.setActive(true, true, true, true);
					break;

				case 70004:
					int cameraIndex = videoLayout.getFirstPaneInCurrentPage();
					int paneCount = videoLayout.getPaneListInCurrentPage().length;

					StatusEventList list = (StatusEventList) ListManager
							.getInstance().getList(1);
					// Names are listed by camera index, so the dialog's selected index is a camera
					// index; onSelected keeps the current layout type and moves to that camera.
					String[] names = new String[list.count()];

					for (int i = 0; i < names.length; i++) {
						names[i] = list.getNameAt(i);
					}

					CameraListDialog.show(iNEXPlayActivity.this,
							cameraIndex, paneCount, names,
							new CameraListDialog.OnCameraSelectedListener() {
								@Override
								public void onSelected(int index) {
									videoLayout.updatePage(
											videoLayout.getPageType(), index);
								}
							});

					break;

				default:
					break;
				}
			}
		};

		playControlListener = new PlayControlBar.PlayControlListener() {
			@Override
			public void onControlsEnabled() {
				// When controls come back, the camera button needs more than one camera, the
				// calendar needs a non-empty date index, and event search also needs the service's
				// event-search authority. onPlaybackStarted disables all three.
				StatusEventList list = (StatusEventList) ListManager
						.getInstance().getList(1);
				DateIndex dateIndex = list.getDateIndex();

				liveMenu.setCameraEnabled(list.count() > 1);
				liveMenu.setCalendarEnabled(!dateIndex.isEmpty());
				liveMenu.setEventEnabled(!dateIndex.isEmpty()
						&& RServiceWrapper.getInstance().getAuthority().isEventSearchAllowed());
			}

			@Override
			public void onPlaybackStarted() {
				liveMenu.setCameraEnabled(false);
				liveMenu.setCalendarEnabled(false);
				liveMenu.setEventEnabled(false);
			}

			@Override
			public void onButtonReleased(int buttonIndex) {
				switch (buttonIndex) {
				// Button 76004 plays while pressed and stops playback on release.
				case 76004:
					RPlayServiceWrapper.getInstance().stopPlayback();
					break;

				default:
					break;
				}
			}

			@Override
			public void onButtonPressed(int buttonIndex, boolean on) {
				switch (buttonIndex) {
				case 76001:
					RPlayServiceWrapper.getInstance().moveToFirst();
					break;
				case 76002:
					RPlayServiceWrapper.getInstance().rewind();
					break;
				case 76003:
					RPlayServiceWrapper.getInstance().moveToPrevious();
					break;
				case 76004:
					RPlayServiceWrapper.getInstance().play();
					break;
				case 76005:
					RPlayServiceWrapper.getInstance().moveToNext();
					break;
				case 76006:
					RPlayServiceWrapper.getInstance().fastForward();
					break;
				case 76007:
					RPlayServiceWrapper.getInstance().moveToLast();
					break;
				default:
					break;
				}
			}
		};

		// Buttons 77003 to 77009 send PTZ codes 11, 10, 14, 15, 12, 13 and 20 with the pressed
		// state. Releasing any button stops an active control: pressing 77003 calls control(11,
		// true), which stores 11; on release getPtzMode maps 11 to 17, and stopAction sends
		// setPtz(camera, 17, 0).
		ptzToolbarListener = new Toolbar.OnToolbarSelectedListener() {
			@Override
			public void onButtonPressed(int action, boolean on) {
				switch (action) {
				case 77001:
					ptzLayout.simulateClick(action);
					// The 77001 button shows the arrow pad on press and hides it on release,
					// mirroring each click onto ptzLayout.
					ptzPanel.setArrowsVisible(true);
					break;

				case 77002:
					ptzStateHandler.requestPresets();
					break;

				case 77003:
					ptzStateHandler.control(11, on);
					break;

				case 77004:
					ptzStateHandler.control(10, on);
					break;

				case 77005:
					ptzStateHandler.control(14, on);
					break;

				case 77006:
					ptzStateHandler.control(15, on);
					break;

				case 77007:
					ptzStateHandler.control(12, on);
					break;

				case 77008:
					ptzStateHandler.control(13, on);
					break;

				case 77009:
					ptzStateHandler.control(20, on);
					break;

				default:
					break;
				}
			}

			@Override
			public void onButtonReleased(int action) {
				switch (action) {
				case 77001:
					ptzLayout.simulateClick(action);
					ptzPanel.setArrowsVisible(false);
					break;

				default:
					break;
				}

				// This runs after every release, not only 77001, so holding and releasing any PTZ
				// control ends with a stop command.
				if (ptzStateHandler.isActive()) {
					ptzStateHandler.stopAction();
				}
			}
		};

		// Each method looks up the first pane of the current page afresh, so commands follow page
		// changes without any cached camera.
		ptzStateHandler = new PtzStateHandler() {
			@Override
			public boolean stopMove() {
				int index = videoLayout.getFirstPaneInCurrentPage();
				RCameraStatus cs = ((StatusEventList) ListManager.getInstance()
						.getList(1)).getStatusAt(index);

				ptzArrowPad.clear();

				// Code 8 with state 0 matches the mode that getPtzMode gives for directions 0 to
				// 7.
				boolean result = RPlayServiceWrapper.getInstance().setPtz(
						cs._index, 8, 0);

				return result;
			}

			@Override
			public boolean move(int direction, boolean on) {

				int index = videoLayout.getFirstPaneInCurrentPage();
				RCameraStatus cs = ((StatusEventList) ListManager.getInstance()
						.getList(1)).getStatusAt(index);

				// on maps to state 1 and off to 0. Only a command the service accepts updates the
				// arrow pad and the stored state: move(3, true) sends setPtz(camera, 3, 1), shows
				// arrow 3 and stores 3, while move(3, false) stores -1.
				int selectionState = on ? 1 : 0;
				boolean result = RPlayServiceWrapper.getInstance().setPtz(
						cs._index, direction, selectionState);

				if (result) {
					ptzArrowPad.showArrow(direction, !on);
					setState(!on ? -1 : direction);
				}

				return result;

			}

			@Override
			public boolean sendMotion(RMotionCommand motionCommand) {
				int index = videoLayout.getFirstPaneInCurrentPage();
				RCameraStatus cs = ((StatusEventList) ListManager.getInstance()
						.getList(1)).getStatusAt(index);
				// The layout's screen size is attached before the motion command is sent.
				motionCommand.setScreenSize(videoLayout.getScreenWidth(),
						videoLayout.getScreenHeight());
				boolean result = RPlayServiceWrapper.getInstance()
						.setMotionCommand(cs._index, motionCommand);
				return result;
			}

			@Override
			public boolean stopAction() {
				int index = videoLayout.getFirstPaneInCurrentPage();
				RCameraStatus cs = ((StatusEventList) ListManager.getInstance()
						.getList(1)).getStatusAt(index);

				ptzArrowPad.clear();

				// With no stored selection the mode is -1, nothing is sent and false is returned.
				int mode = getPtzMode();
				boolean result = false;
				if (mode != -1) {
					result = RPlayServiceWrapper.getInstance().setPtz(
							cs._index, mode, 0);
				}

				return result;
			}

			@Override
			public boolean control(int direction, boolean on) {
				int index = videoLayout.getFirstPaneInCurrentPage();
				RCameraStatus cs = ((StatusEventList) ListManager.getInstance()
						.getList(1)).getStatusAt(index);

				int selectionState = on ? 1 : 0;
				boolean result = RPlayServiceWrapper.getInstance().setPtz(
						cs._index, direction, selectionState);

				if (result) {
					// Same flow as move, but the pad shows a screen control instead of an arrow.
					ptzArrowPad.showScreenControl(direction, !on);
					setState(!on ? -1 : direction);
				}

				return result;

			}

			@Override
			public boolean requestPresets() {
				return false;
			}

			@Override
			public boolean toggleInfo() {
				videoLayout.toggleInfo();
				return true;
			}
		};

		scaleDelegate = new VideoScaleDelegate() {
			@Override
			public boolean isZoomEnabled() {
				// Zoom is turned off while the first camera of the page is dewarped; motion
				// commands then go through sendMotion instead.
				return !videoLayout.isFirstCameraDewarp();
			}

			@Override
			public boolean sendMotion(MotionSample begin, MotionSample end) {
				// Unlike ptzStateHandler, this passes the layout's first camera index straight to
				// the service without a status lookup.
				int cameraIndex = videoLayout.getFirstCameraInCurrentPage();

				RMotionCommand motionCommand = RMotionCommand.create(
						begin.getMotion(), end.getMotion());
				motionCommand.setScreenSize(videoLayout.getScreenWidth(),
						videoLayout.getScreenHeight());
				boolean result = RPlayServiceWrapper.getInstance()
						.setMotionCommand(cameraIndex, motionCommand);
				return result;
			}

			@Override
			public boolean resetMotion() {
				int cameraIndex = videoLayout.getFirstCameraInCurrentPage();

				RMotionCommand motionCommand = RMotionCommand
						.createReset();
				boolean result = RPlayServiceWrapper.getInstance()
						.setMotionCommand(cameraIndex, motionCommand);
				return result;
			}
		};
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// isPortrait is written here and in onCreate and read from posted runnables, hence
		// the atomic.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortrait.set(true);

			setBarsVisible(true);

			slidingToolbar.setVisibility(View.VISIBLE);
			liveMenu.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// The content sits above the sliding toolbar, which liveMenu's setVisibility override
			// has just placed above the visible menu.
			lp.addRule(RelativeLayout.ABOVE, slidingToolbar.getId());
			contentLayout.setLayoutParams(lp);

			videoLayout.setControlsVisible(false);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPortrait.set(false);

			// Landscape hides the bars and the menu and shows the video controls instead.
			setBarsVisible(false);

			// In landscape the sliding toolbar is shown only while the camera info is.
			slidingToolbar.setVisibility(videoLayout.isInfoVisible() ? View.VISIBLE
					: View.GONE);
			liveMenu.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.ABOVE, liveMenu.getId());
			contentLayout.setLayoutParams(lp);

			videoLayout.setControlsVisible(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Listeners come first because ptzPanel, liveMenu, slidingToolbar and videoLayout take
		// them as they are built below.
		createListeners();

		RCoreWrapper.getInstance().setImageSizeByMode(true);

		RelativeLayout middleLayout = new RelativeLayout(iNEXPlayActivity.this);
		middleLayout
				.setBackgroundColor(ScreenFactory.getScreen()
						.getBackgroundColor(
								ViewStyles.BackgroundColorKey.video));

		setContentView(middleLayout);
		// -------------------------------------------------------------------------------------------
		contentLayout = new RelativeLayout(this);
		// These fixed ids are the anchors for the RelativeLayout ABOVE rules here and in
		// onConfigurationChanged, so each must be unique within the layout.
		contentLayout.setId(-15584256);
		contentLayout.setBackgroundColor(0);

		middleLayout.addView(contentLayout);
		// -------------------------------------------------------------------------------------------
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		videoLayout = new VideoLayout(this);
		videoLayout.setId(-15584255);
		videoLayout.setBackgroundColor(0);
		videoLayout.setLayoutParams(videoParams);
		videoLayout.setOnVideoScreenChangedListener(videoScreenListener);
		videoLayout.setVideoScaleDelegate(scaleDelegate);

		contentLayout.addView(videoLayout);
		// -------------------------------------------------------------------------------------------
		RelativeLayout.LayoutParams ptzParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		ptzParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// ptzStateHandler already exists here because createListeners ran first; the overlay
		// starts hidden.
		ptzPanel = new PtzOverlayView(this, ptzStateHandler);
		ptzPanel.setId(-15584254);
		ptzPanel.setLayoutParams(ptzParams);
		ptzPanel.setVisibility(View.GONE);
		ptzPanel.setBackgroundColor(0);

		contentLayout.addView(ptzPanel);
		// -------------------------------------------------------------------------------------------
		RelativeLayout.LayoutParams arrowPadParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		arrowPadParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		ptzArrowPad = new PtzIconView(this);
		ptzArrowPad.setLayoutParams(arrowPadParams);

		// The arrow pad lives inside the PTZ overlay, centred, so it is hidden along with it.
		ptzPanel.addView(ptzArrowPad);
		// -------------------------------------------------------------------------------------------
		RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		liveMenu = new LiveMenu(this) {
			// Keeps the sliding toolbar above the menu while the menu is shown
			@Override
			public void setVisibility(int visibility) {
				super.setVisibility(visibility);

				// slidingToolbar stays null until it is assigned below; any earlier visibility
				// change only updates the menu itself.
				if (slidingToolbar == null) {
					return;
				}

				if (visibility == View.VISIBLE) {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ABOVE, liveMenu.getId());

					slidingToolbar.setLayoutParams(lp);
				} else {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

					slidingToolbar.setLayoutParams(lp);
				}
			}
		};
		liveMenu.setId(-15584253);
		liveMenu.setLayoutParams(bottomLayoutParams);
		liveMenu.setOnToolbarSelectedListener(mainToolbarListener);

		middleLayout.addView(liveMenu);
		// -------------------------------------------------------------------------------------------
		RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		playParams.addRule(RelativeLayout.ABOVE, liveMenu.getId());

		// The sliding toolbar holds both the playback bar and the PTZ toolbar, so it takes both
		// listeners.
		slidingToolbar = new SlidingToolbarView(this, playControlListener,
				ptzToolbarListener);
		slidingToolbar.setId(-15584252);
		slidingToolbar.setLayoutParams(playParams);

		middleLayout.addView(slidingToolbar);
		// -------------------------------------------------------------------------------------------
		RelativeLayout.LayoutParams ptzLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ptzLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		ptzLayout = new PtzLayout(this);
		ptzLayout.setId(-15584250);
		ptzLayout.setLayoutParams(ptzLayoutParams);
		ptzLayout.setVisibility(View.GONE);
		// ptzLayout links to liveMenu's 70003 button and to the sliding toolbar's toolbar, so it
		// must be built after both.
		ptzLayout.setTriggerButton(liveMenu.getButton(70003));
		ptzLayout.setPtzToolbar(slidingToolbar.getToolbar());

		middleLayout.addView(ptzLayout);
		// -------------------------------------------------------------------------------------------
		isPortrait.set(DisplayUtil.isPortrait(iNEXPlayActivity.this));

		// The bars are shown in portrait and hidden in landscape, matching onConfigurationChanged.
		setBarsVisible(isPortrait.get());

		if (isPortrait.get()) {
			liveMenu.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.ABOVE, slidingToolbar.getId());
			contentLayout.setLayoutParams(lp);
		} else {
			liveMenu.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.ABOVE, liveMenu.getId());
			contentLayout.setLayoutParams(lp);
		}
		// -------------------------------------------------------------------------------------------
		initFromIntent();
	}

	private void initFromIntent() {
		// Extras must be present: ACTIVITY_TITLE sets the title, WEBLINK is kept for the failure
		// dialog, and CHANNEL lists the camera ids.
		Bundle intentData = getIntent().getExtras();
		String title = intentData.getString("ACTIVITY_TITLE");
		webLink = intentData.getString("WEBLINK");

		int[] cameraIds = intentData.getIntArray("CHANNEL");
		// Play starts before getPlayEventList, so the list read next comes from this session.
		RServiceWrapper.getInstance().startPlay(cameraIds);

		StatusEventList list = RServiceWrapper.getInstance()
				.getPlayEventList();
		((BaseTitleBar) super.getTitleView()).setTitleText(title);

		videoLayout.setCameraIds(cameraIds);
		videoLayout.setScaleEnabled(true);

		boolean success = RPlayServiceWrapper.getInstance()
				.setCameraList(cameraIds);

		// Statuses that changed up to now are drained into the layout once; later changes arrive
		// through onCameraStatusChanged.
		videoLayout.updateStatuses(list.drainChanged());

		videoLayout.setScrollLock(true);
		// All menu buttons start disabled; onControlsEnabled turns them on once playback controls
		// are enabled.
		liveMenu.setCameraEnabled(false);
		liveMenu.setCalendarEnabled(false);
		liveMenu.setEventEnabled(false);
		liveMenu.setPtzEnabled(false);

		if (!success) {
			Log.v(TAG, "!registered");
			// The failure message is posted for 100 ms later rather than shown now; by then
			// showConnectingOverlay below has created the overlay that handleMessage hides first.
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.v(TAG, "call !registered");
					MessageBaseActivity.dispatchMessage(6291458, null);
				}
			}, 100L);
		}

		disconnecting = false;
		showConnectingOverlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Teardown clears the camera list, releases the layout and then stops the play started in
		// initFromIntent.
		RPlayServiceWrapper.getInstance().clearCameraList();

		videoLayout.release();

		RServiceWrapper.getInstance().stopPlay();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Playback is stopped whenever the activity pauses.
		if (slidingToolbar.isStoppablePlaying()) {
			RPlayServiceWrapper.getInstance().stopPlayback();
		}

		// A pause that is not a finish only schedules a disconnect; onResume cancels it.
		if (!isFinishing()) {
			RServiceWrapper.getInstance().scheduleDisconnect();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		RServiceWrapper.getInstance().cancelDisconnect();
	}

	private boolean isPackageInstalled(String packagename) {
		// getPackageInfo throws NameNotFoundException when the package is not installed, and that
		// maps to false; the GET_ACTIVITIES flag does not change the answer.
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packagename,
					PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Keeps the last PTZ control or direction that was switched on; -1 means none. Subclasses call
	 * setState after the service accepts a command, and isActive is true while the stored value
	 * maps to a PTZ mode.
	 */
	abstract class PtzStateHandler implements PtzCallback {
		private int selectedState = -1;

		public void setState(int selection) {
			this.selectedState = selection;
		}

		public boolean isActive() {
			return getPtzMode() != -1;
		}

		// Maps the selected direction to the PTZ mode to resume with
		public int getPtzMode() {
			int mode;
			// Directions 0 to 7 map to 8; controls 10 and 11 map to 17, 12 and 13 to 18, and 14
			// and 15 to 19. Any other value, -1 and 20 included, gives -1, so releasing 77009
			// (code 20) sends no stop.
			switch (selectedState) {
			case -1:
				mode = -1;
				break;

			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				mode = 8;
				break;

			case 10:
			case 11:
				mode = 17;
				break;

			case 12:
			case 13:
				mode = 18;
				break;

			case 14:
			case 15:
				mode = 19;
				break;

			default:
				mode = -1;
			}
			return mode;
		}
	}
}
