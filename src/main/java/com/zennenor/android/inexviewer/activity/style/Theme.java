/*
 * Declares the style lookups every theme must answer, keyed by the ViewStyles enums. It also
 * supplies shared defaults: drawable resource ids, the splash layout, and a helper that turns
 * three colors into a state-aware ColorStateList. Subclasses such as DefaultTheme implement the
 * color, size and typeface lookups.
 */
package com.zennenor.android.inexviewer.activity.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.widget.DimLayout;

public abstract class Theme {
	public abstract float getTextSize(ViewStyles.SizeKey sizeKey);

	public abstract int getTextColor(ViewStyles.TextColorKey textColorKey);

	public abstract int getBackgroundColor(ViewStyles.BackgroundColorKey backgroundColorKey);

	public abstract ColorStateList getButtonColors(ViewStyles.ButtonColorKey buttonColorKey);

	public int getDrawableResource(ViewStyles.DrawableKey drawableKey) {
		switch (drawableKey) {
			case activityTitleDefault:
			case activityTitleMain:
			case activityTitleVideo: {
				return R.drawable.common_title_screen;
			}

			case activityTitlePush: {
				return R.drawable.list_title_list_down;
			}

			case siteListItem:
			case listItem: {
				return R.drawable.common_selector_background;
			}

            case listFooterButton: {
                return R.drawable.common_btn_default;
            }

			case playControlToolbarInPortrait: {
				return R.drawable.live_p_submenubback;
			}

			// playControlToolbarInLandscape has no case and gets 0 here, a value Android never
			// assigns as a resource id.
			default: {
				return 0;
			}
		}
	}

	public DimLayout createSplashLayout(Context context) {
		return DimLayout.create(context);
	}

	public abstract Typeface getTitleTypeface(ViewStyles.TitleFontKey titleFontKey);

	public static ColorStateList createColorStateList(int selectedColor, int normalColor, int disabledColor) {
		// ColorStateList uses the first row whose states all match, so the bare state_enabled row
		// must follow the focused, pressed and selected rows. For example, an enabled, pressed
		// view fails row one and matches row two, giving selectedColor. An enabled, idle view
		// reaches row four and gets normalColor.
		final int[][] states = new int[][]{
				new int[]{android.R.attr.state_enabled, android.R.attr.state_focused},
				new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
				new int[]{android.R.attr.state_enabled, android.R.attr.state_selected},
				new int[]{android.R.attr.state_enabled},
				new int[]{-android.R.attr.state_enabled},
		};

		final int[] colors = new int[]{selectedColor, selectedColor, selectedColor, normalColor, disabledColor};

		return new ColorStateList(states, colors);
	}
}
