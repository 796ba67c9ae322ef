/*
 * Shows a splash layout, then after a delay starts SiteListActivity as a main launcher intent and
 * finishes itself. The delay is the layout's level, used as milliseconds. A separate thread polls
 * until the AppEnv context and MainApp are both ready. The back key is ignored.
 */
package com.zennenor.android.inexviewer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.MainApp;
import com.zennenor.android.inexviewer.activity.widget.DimLayout;
import com.zennenor.android.inexviewer.util.DeviceUtils;

public class SplashActivity extends Activity {

	/**
	 * Sleeps 100 ms, then checks the two readiness flags every 10 ms. On each round it calls
	 * notify on the activity, which wakes any thread waiting on that monitor. The thread ends once
	 * both flags are set.
	 */
	private void waitForInit() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				yield();
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				while(!(AppEnv.isContextReady() && MainApp.isInitialized())) {
					try {
						yield();
						sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					synchronized(SplashActivity.this) {
						SplashActivity.this.notify();
					}
				}
			}
		};
		
		thread.start();
	}
	
	/**
	 * The launch timing comes only from the delay; it does not read the readiness flags that
	 * waitForInit polls. startActivity and finish are called from this worker thread.
	 */
	private void launchAfterDelay(final long time) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				this.yield();
				
				try {
					sleep(time);
				} catch(InterruptedException e) {
					e.printStackTrace();
				}
				
				Intent intent = new Intent(SplashActivity.this, SiteListActivity.class);
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				
				SplashActivity.this.startActivity(intent);
				SplashActivity.this.finish();
			}
		};
		
		thread.start();
	}

	//
	// 재정의
	//
	
	@Override
	public void onBackPressed() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.waitForInit();

		DimLayout rootLayout = AppEnv.ScreenFactory.getScreen().createSplashLayout(this);
		// Portrait is forced on small screens, and also on large screens whose splash layout is
		// not dimmed.
		if(!DeviceUtils.ScreenInfo.isLargeScreen(this) || !rootLayout.isDimmed()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		setContentView(rootLayout);
		
		this.launchAfterDelay(rootLayout.getLevel());
	}
	
	
}
