/*
 * A non-marquee title bar styled with the theme's main activity title colours, typeface, text size
 * and drawable. When ScreenFactory.isIdisType() is true, it also stores a 4 dp top title padding.
 */
package com.zennenor.android.inexviewer.activity.widget;

import android.content.Context;

import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.AppEnv.ScreenFactory;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class DefaultTitleBar extends BaseTitleBar
{
	public DefaultTitleBar(Context context)
	{
		super(context, false);
		
		Theme theme = ScreenFactory.getScreen();
		setBackgroundColor(theme.getBackgroundColor(ViewStyles.BackgroundColorKey.activityTitleMain));
		setTitleTextColor(theme.getTextColor(ViewStyles.TextColorKey.activityTitleMain));
		setTitleTextTypeface(theme.getTitleTypeface(ViewStyles.TitleFontKey.activityTitleMain));
		setTitleTextSize(theme.getTextSize(ViewStyles.SizeKey.activityTitleMain));
		// Setting the drawable resource replaces the background colour set above.
		setBackgroundResource(theme.getDrawableResource(ViewStyles.DrawableKey.activityTitleMain));
		
		if(ScreenFactory.isIdisType())
			setTitlePadding(0, DisplayUtil.dpToPixelsByDensity(context, 4), 0, 0);
	}
}
