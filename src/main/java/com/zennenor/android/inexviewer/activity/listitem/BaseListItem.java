/*
 * Base row view for the list items in this package. Construction sets a 64 dp minimum height, 10
 * dp side padding and 2 dp top and bottom padding, and a background from the current Theme: a
 * drawable or a flat color, chosen by the constructor flag. Subclasses add their own children on
 * top. They also override setEnabled, which here swaps the background between transparent and the
 * theme's disabled color.
 */
package com.zennenor.android.inexviewer.activity.listitem;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.AppEnv.ScreenFactory;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.BackgroundColorKey;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.DrawableKey;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class BaseListItem extends RelativeLayout {

	private static final String TAG = BaseListItem.class.getSimpleName();

	/**
	 * Filled in initView and read by setEnabled. Subclasses that declare their own field named
	 * palette hide this one, so each class uses its own copy.
	 */
	Theme palette = null;

	public BaseListItem(Context context) {
		// The one-argument constructor always takes the drawable background.
		// listPreferredItemHeight is passed as the default style attribute.
		super(context, null, android.R.attr.listPreferredItemHeight);
		initView(context, true);
	}

	public BaseListItem(Context context, boolean withDrawable) {
		super(context, null, android.R.attr.listPreferredItemHeight);
		initView(context, withDrawable);
	}

	private void initView(Context context, boolean withDrawable) {

		palette = ScreenFactory.getScreen();

		setMinimumHeight(DisplayUtil.dpToPixelsByDensity(context, 64.0f));
		setPadding(DisplayUtil.dpToPixelsByDensity(context, 10.0f), 
				   DisplayUtil.dpToPixelsByDensity(context, 2.0f), 
				   DisplayUtil.dpToPixelsByDensity(context, 10.0f), 
				   DisplayUtil.dpToPixelsByDensity(context, 2.0f));

		if (withDrawable) {
			setBackgroundResource(ScreenFactory.getScreen().getDrawableResource(DrawableKey.listItem));
		} else {
			setBackgroundColor(ScreenFactory.getScreen().getBackgroundColor(BackgroundColorKey.listItem));
		}
	}

	@Override
	public void setEnabled(boolean enabled) {

		// Enabling sets a fully transparent color. After any call to this method, the background
		// that initView chose is no longer shown.
		if (enabled == true) {
			setBackgroundColor(Color.argb(0, 0, 0, 0));
		} else {
			setBackgroundColor(palette.getBackgroundColor(BackgroundColorKey.disableInfo));
		}

		super.setEnabled(enabled);
	}
}
