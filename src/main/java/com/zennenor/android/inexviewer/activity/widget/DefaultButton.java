/*
 * A text button styled from the current theme: centred text, theme button colours, a theme text
 * size in dp, the default typeface, 24 dp side padding and a 112 dp minimum width. Both
 * constructors apply these after the superclass setup.
 */
package com.zennenor.android.inexviewer.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.Typefaces;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.AppEnv.ScreenFactory;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class DefaultButton extends Button
{
	public DefaultButton(Context context)
	{
		super(context, null, android.R.attr.textAppearanceButton);
		applyDefaults(context);
	}

	public DefaultButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		applyDefaults(context);

		// Only a textAppearanceLarge style switches to bold, and it overrides the default typeface
		// that applyDefaults just set.
		if(defStyle == android.R.attr.textAppearanceLarge)
		{
			setTypeface(Typefaces.getTypeface(context, Typefaces.FontStyle.BOLD));
		}
	}

	/**
	 * Fetches the theme on each call. Vertical padding is set to 0, replacing any padding the
	 * style gave.
	 */
	private void applyDefaults(Context context)
	{
		Theme theme = ScreenFactory.getScreen();
		setGravity(Gravity.CENTER);
		setTextColor(theme.getButtonColors(ViewStyles.ButtonColorKey.defaultButton));
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, theme.getTextSize(ViewStyles.SizeKey.defaultButton));
		setTypeface(Typefaces.getTypeface(context, Typefaces.FontStyle.DEFAULT));
		setPadding(DisplayUtil.dpToPixelsByDensity(context, 24), 0, DisplayUtil.dpToPixelsByDensity(context, 24), 0);
		setMinimumWidth(DisplayUtil.dpToPixelsByDensity(context, 112));
	}
}
