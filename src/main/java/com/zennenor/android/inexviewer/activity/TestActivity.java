/*
 * Manual test screen with three buttons above a VideoLayout. Connect builds a fixed Device and
 * connects through RServiceWrapper on a worker thread. Disconnect disconnects. setCameraList
 * starts live video for layout 2's devices. Listeners on both service wrappers feed the layout: a
 * layout arrival sets its camera ids from layout 2, status lists update camera statuses, and
 * frames go to CameraViewManager.
 */
package com.zennenor.android.inexviewer.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zennenor.android.inexviewer.activity.bitmapcache.CameraViewManager;
import com.zennenor.android.inexviewer.activity.bitmapcache.VideoLayout;
import com.zennenor.android.inexviewer.model.Device;
import com.zennenor.android.inexviewer.model.LayoutItem;
import com.zennenor.android.inexviewer.model.LayoutRegistry;
import com.zennenor.android.inexviewer.model.StatusList;
import com.zennenor.android.inexviewer.redx.RLiveServiceWrapper;
import com.zennenor.android.inexviewer.redx.RServiceWrapper;
import com.zennenor.android.redx.ConvertInfo;
import com.zennenor.android.redx.RPtzPreset;

public class TestActivity extends Activity {
	public static final String TAG = TestActivity.class.getSimpleName();

	Button connectButton = null;
	Button disconnectButton = null;
	Button cameraListButton = null;
	VideoLayout videoLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Of this listener's callbacks, only onLayoutsReceived does anything; the others are
        // empty.
        RServiceWrapper.getInstance().setListener(new RServiceWrapper.ServiceListener() {
			@Override
			public void onDevicesReceived() {
			}
			
			@Override
			public void onLayoutsReceived() {
				// Layout callbacks can arrive off the UI thread, so the view update is posted to
				// it. Like the button handler below, it does nothing if layout 2 is absent.
				TestActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LayoutItem l = LayoutRegistry.getInstance().get(2);
						if(l != null) {
							videoLayout.setCameraIds(l.getDevices());
						}
					}
				});
			}
			
			@Override
			public void onDisconnected(int arg0, int arg1) {
			}
			
			@Override
			public void onServiceConnected() {
			}
		});
        
        // Statuses are applied to videoLayout on whatever thread calls back, unlike
        // onLayoutsReceived, which posts to the UI thread.
        RLiveServiceWrapper.getInstance().setListener(new RLiveServiceWrapper.LiveListener() {
        	@Override
        	public void onStatusReceived(StatusList statusList) {
        		videoLayout.updateStatuses(statusList.drainChanged());
        	}
        	
        	@Override
			public void onPtzPresetsReceived(int arg0, RPtzPreset[] arg1) {
			}
			
			@Override
			public void onLiveDisconnected(int reason, int[] cameraIds, int arg2) {
			}
			
			@Override
			public void onFrameReceived(ConvertInfo frame) {
				// Frames go to the CameraViewManager singleton rather than to videoLayout directly.
				CameraViewManager.getInstance().renderFrame(frame);
			}
			
			@Override
			public void onDisconnected(int reason) {
			}
		});

        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(containerParams);
		setContentView(container);

		connectButton = new Button(this);
		connectButton.setText("Connect");
		connectButton.setClickable(true);
		connectButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The connect runs on a thread of its own, not on the UI thread.
				final Thread t = new Thread() {
					@Override
					public void run() {
						// This Thread was created without a Runnable, so super.run() does nothing
						// here.
						super.run();
						// The device uses the key "test" and a fixed address, port and account.
						Device device = Device.create("test", 0);
						device.getAddress().setAddress("10.0.124.69");
						device.getAdminType().setPort(11001);
						device.getAccount().setUserId("admin");
						device.getAccount().setPassword("PASSWORD_PLACEHOLDER");

						RServiceWrapper.getInstance().connect(device);
					}
				};
				t.start();
			}
		});
		container.addView(connectButton, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		disconnectButton = new Button(this);
		disconnectButton.setText("Disconnect");
		disconnectButton.setClickable(true);
		disconnectButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				RServiceWrapper.getInstance().disconnect();
			}
		});
		container.addView(disconnectButton, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        cameraListButton = new Button(this);
        cameraListButton.setText("setCameraList");
        cameraListButton.setClickable(true);
        cameraListButton.setOnClickListener(new Button.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// Layout 2 is read fresh on each click.
        		LayoutItem l = LayoutRegistry.getInstance().get(2);
        		if(l != null) {
        			// Both wrappers receive the same device list: one to start live video, the
        			// other to set which cameras the live stream covers.
        			RServiceWrapper.getInstance().startLive(l.devices);
        			RLiveServiceWrapper.getInstance().setCameraList(l.devices);
                }
            }
        });
		container.addView(cameraListButton, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        // Added last, it fills the space left below the buttons. The red background shows its
        // bounds wherever no video is drawn.
        videoLayout = new VideoLayout(this);
		container.addView(videoLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        videoLayout.setBackgroundColor(Color.RED);
	}
}
