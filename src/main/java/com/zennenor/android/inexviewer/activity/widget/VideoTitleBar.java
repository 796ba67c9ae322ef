/*
 * A marquee title bar, so long titles scroll rather than being cut short. It is styled with the
 * theme's video title colours, typeface, text size and drawable, and the drawable set last
 * replaces the background colour.
 */
package com.zennenor.android.inexviewer.activity.widget;

import android.content.Context;

import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.AppEnv.ScreenFactory;

public class VideoTitleBar extends BaseTitleBar
{
	public VideoTitleBar(Context context)
	{
		super(context, true);
		
		Theme theme = ScreenFactory.getScreen();
		setBackgroundColor(theme.getBackgroundColor(ViewStyles.BackgroundColorKey.activityTitleVideo));
		setTitleTextColor(theme.getTextColor(ViewStyles.TextColorKey.activityTitleVideo));
		setTitleTextTypeface(theme.getTitleTypeface(ViewStyles.TitleFontKey.activityTitleVideo));
		setTitleTextSize(theme.getTextSize(ViewStyles.SizeKey.activityTitleVideo));
		setBackgroundResource(theme.getDrawableResource(ViewStyles.DrawableKey.activityTitleVideo));
	}
}
