/*
 * Title bar that reads its background, text color, typeface and text size from the current theme's
 * activity-title defaults, once, in the constructor.
 */
package com.zennenor.android.inexviewer.activity.widget;

import android.content.Context;

import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.AppEnv.ScreenFactory;

public class ActivityTitleBar
		extends BaseTitleBar {
	public ActivityTitleBar(Context context) {
		super(context, false);
		
		Theme theme = ScreenFactory.getScreen();
		
		setBackgroundColor(
				theme.getBackgroundColor(
						ViewStyles.BackgroundColorKey.activityTitleDefault));
		setTitleTextColor(
				theme.getTextColor(
						ViewStyles.TextColorKey.activityTitleDefault));
		setTitleTextTypeface(
				theme.getTitleTypeface(
						ViewStyles.TitleFontKey.activityTitleDefault));
		setTitleTextSize(
				theme.getTextSize(
						ViewStyles.SizeKey.activityTitleDefault));
		// setBackgroundResource replaces the background drawable, so the theme drawable takes the
		// place of the color set above.
		setBackgroundResource(
				theme.getDrawableResource(
						ViewStyles.DrawableKey.activityTitleDefault));
	}
}
