/*
 * A text button on a list background drawable. isDeleteButton picks the dark drawable and the dark
 * colour key as a pair. The typeface, 24 dp side padding and 112 dp minimum width match
 * DefaultButton, but the text size comes from the round-button key.
 */
package com.zennenor.android.inexviewer.activity.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.Typefaces;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.AppEnv.ScreenFactory;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class RoundButton extends Button
{
	public RoundButton(Context context, boolean isDeleteButton)
	{
		super(context, null, android.R.attr.textAppearanceButton);
		Theme theme = ScreenFactory.getScreen();

		setGravity(Gravity.CENTER);
		setBackgroundResource((isDeleteButton) ? R.drawable.list_2depth_btn_dark : R.drawable.list_2depth_btn);

		// The text colour key follows the same isDeleteButton choice as the background above, so
		// text and background always come as a matched pair.
		setTextColor(theme.getButtonColors((isDeleteButton) ? ViewStyles.ButtonColorKey.roundButtonDark : ViewStyles.ButtonColorKey.roundButton));
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, theme.getTextSize(ViewStyles.SizeKey.roundButton));
		setTypeface(Typefaces.getTypeface(context, Typefaces.FontStyle.DEFAULT));
		setPadding(DisplayUtil.dpToPixelsByDensity(context, 24), 0, DisplayUtil.dpToPixelsByDensity(context, 24), 0);
		setMinimumWidth(DisplayUtil.dpToPixelsByDensity(context, 112));
	}
}
