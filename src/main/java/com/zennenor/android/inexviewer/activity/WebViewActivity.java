/*
 * Shows one web page in a full-size WebView below an activity title bar. The page URL and the
 * title text come from the intent extras URL and ACTIVITY_TITLE.
 */
package com.zennenor.android.inexviewer.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.activity.widget.ActivityTitleBar;
import com.zennenor.android.inexviewer.activity.widget.BaseTitleBar;
import com.zennenor.android.inexviewer.util.DeviceUtils;

public class WebViewActivity extends XBaseActivity {
	
	private WebView webView = null;
	/**
	 * Both fields stay "" only when the intent has no extras at all; an extras bundle missing
	 * either key leaves that field null.
	 */
	private String url = "";
	private String activityTitle = "";


    @Override
    protected int getTitleBackgroundResId() {
        return AppEnv.ScreenFactory.getScreen().getDrawableResource(ViewStyles.DrawableKey.activityTitleDefault);
    }

    @Override
    protected ViewGroup createTitleView() {
        return new ActivityTitleBar(this);
    }
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle data = getIntent().getExtras();
		if(data != null) {
			this.url = data.getString("URL");
			this.activityTitle = data.getString("ACTIVITY_TITLE");
		}
		
		// Small screens are held in portrait.
		if(!DeviceUtils.ScreenInfo.isLargeScreen(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout container = new LinearLayout(this);
        container.setLayoutParams(containerParams);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        setContentView(container);

		webView = new WebView(this);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		container.addView(webView);
		
		// The title bar shows the ACTIVITY_TITLE extra.
		BaseTitleBar titleView = (BaseTitleBar)getTitleView();
		titleView.setTitleText(this.activityTitle);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The URL is loaded in onResume rather than onCreate, so each return to this screen loads
		// the page again from the start URL.
		webView.loadUrl(url);
	}
	
}
