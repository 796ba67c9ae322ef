/*
 * Section header row. It is a plain LinearLayout rather than a BaseListItem and holds one
 * TitleTextView, colored with the theme's header text and background colors. It reuses the list
 * items' 10 dp and 2 dp padding, but its minimum height is 20 dp instead of 64 dp.
 */
package com.zennenor.android.inexviewer.activity.listitem;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.zennenor.android.inexviewer.AppEnv.ScreenFactory;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.BackgroundColorKey;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.TextColorKey;
import com.zennenor.android.inexviewer.activity.widget.TitleTextView;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class HeaderListItem extends LinearLayout {

	private static final String TAG = HeaderListItem.class.getSimpleName();

	private TitleTextView headerText = null;

	public HeaderListItem(Context context) {
		super(context);
		
		// The text fills the width and wraps its height. Its gravity centers the text vertically
		// whenever the 20 dp minimum makes the row taller than the text.
		headerText = new TitleTextView(context, null, android.R.attr.textAppearanceMedium);
		headerText.setGravity(Gravity.CENTER_VERTICAL);
		addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		setPadding(DisplayUtil.dpToPixelsByDensity(context, 10.0f), 
				   DisplayUtil.dpToPixelsByDensity(context, 2.0f), 
				   DisplayUtil.dpToPixelsByDensity(context, 10.0f), 
				   DisplayUtil.dpToPixelsByDensity(context, 2.0f));
		setMinimumHeight(DisplayUtil.dpToPixelsByDensity(context, 20.0f));

		Theme palette = ScreenFactory.getScreen();
		headerText.setTextColor(palette.getTextColor(TextColorKey.listHeader));
		setBackgroundColor(palette.getBackgroundColor(BackgroundColorKey.listHeader));
	}

	public void setText(String text) {
		headerText.setText(text);
	}
}
