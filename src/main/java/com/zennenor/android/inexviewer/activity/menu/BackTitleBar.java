/*
 * Title bar that adds a 48 dp square back button, vertically centered, at the left edge of a
 * VideoTitleBar. The owner supplies the button's behavior through setBackButtonOnClickListener.
 */
package com.zennenor.android.inexviewer.activity.menu;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.widget.DefaultButton;
import com.zennenor.android.inexviewer.activity.widget.VideoTitleBar;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class BackTitleBar extends VideoTitleBar {
	private DefaultButton backButton = null;

	public BackTitleBar(Context context) {
		super(context);
		
		RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(
				DisplayUtil.dpToPixelsByDensity(context, 48), 
				DisplayUtil.dpToPixelsByDensity(context, 48));
		backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backButton = new DefaultButton(context);
		backButton.setBackgroundResource(R.drawable.common_prearrow);
		backButton.setLayoutParams(backBtnParams);
		backButton.setClickable(true);
		addView(backButton);
	}
	
	public void setBackButtonOnClickListener(View.OnClickListener l) {
		// Replaces any listener set earlier, since a view holds only one click listener.
		backButton.setOnClickListener(l);
	}
}
