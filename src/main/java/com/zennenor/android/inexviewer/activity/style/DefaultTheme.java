/*
 * Supplies the concrete look of the app's views: text sizes, text colors, background colors,
 * button state colors and the title typeface, each chosen by a switch over a ViewStyles key.
 * Drawable lookups and the splash layout are inherited unchanged from Theme, and every button
 * color list is built by Theme.createColorStateList. Only activityTitleMain varies, by the OEM id
 * read from AppEnv on each call; every other key returns a fixed value.
 */
package com.zennenor.android.inexviewer.activity.style;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;

import com.zennenor.android.inexviewer.AppEnv;

public class DefaultTheme extends Theme {
	@Override
	public float getTextSize(ViewStyles.SizeKey sizeKey) {
		switch (sizeKey) {
			case activityTitleMain: {
				// OEM id 0x10 gets 18 and ids 0x0e or 0x11 get 16. Any other id gets 21.67f, the
				// same size the default and video titles use. The id is fetched up to three times
				// per call.
				if (AppEnv.OemInfo.getOemId() == 0x10)
					return 18;
				else if ((AppEnv.OemInfo.getOemId() == 0x0e) || (AppEnv.OemInfo.getOemId() == 0x11))
					return 16;
				else
					return 21.67f;
			}

			case activityTitleDefault:
			case activityTitleVideo: {
				return 21.67f;
			}

			case listHeader:
			case editableListItemTitle:
			case checkableListItemTitle: {
				return 18.33f;
			}

			case editableListItemEditText: {
				return 17.5f;
			}

			case siteListButtonAdd: {
				return 15.67f;
			}

			case searchBox:
			case roundButton: {
				return 16.0f;
			}

			case siteListItemName: {
				return 18.6f;
			}

			case siteListItemAddress: {
				return 15.3f;
			}

			case deviceListTitle: {
				return 20.0f;
			}

			case deviceListItemName: {
				return 16.67f;
			}

			case defaultButton: {
				return 10.0f;
			}

			// Every current SizeKey constant has its own case, so this branch, returning 0.0f, is
			// reached only by a key without one.
			default: {
				return 0.0f;
			}
		}
	}

	@Override
	public int getTextColor(ViewStyles.TextColorKey textColorKey) {
		switch (textColorKey) {
			case activityTitleMain: {
				// Only the main title changes color by OEM id: 0x10 gets Color.RED, and every
				// other id gets the rgb(63, 69, 71) that the default and video titles also use.
				if (AppEnv.OemInfo.getOemId() == 0x10)
					return Color.RED;
				else
					return Color.rgb(63, 69, 71);
			}

			case activityTitleDefault:
			case activityTitleVideo: {
				return Color.rgb(63, 69, 71);
			}

			case listHeader: {
				return Color.WHITE;
			}

			case siteListItemName: {
				return Color.rgb(62, 62, 62);
			}

			case siteListItemAddress: {
				return Color.rgb(109, 108, 108);
			}

			case deviceListTitle:
			case deviceListItemName: {
				return Color.rgb(62, 62, 62);
			}

			case editableListItemTitle:
			case editableListItemEditText:
			case editableListItemEditTextHint: {
				return Color.rgb(62, 62, 62);
			}

			case searchBox: {
				return Color.rgb(62, 62, 62);
			}

			case searchBoxHint: {
				return Color.rgb(177, 177, 177);
			}

			case calendarWeekdayInDayOfWeekHeader: {
				return Color.rgb(232, 244, 250);
			}

			case calendarWeekendInDayOfWeekHeader: {
				return Color.rgb(205, 1, 1);
			}

			case calendarYear: {
				return Color.rgb(52, 58, 61);
			}

			case timestampTitle: {
				return Color.rgb(89, 89, 89);
			}

			case timestamp: {
				return Color.rgb(100, 100, 100);
			}

			case eventListItemType: {
				return Color.rgb(1, 1, 1);
			}

			case eventListItemDateTime:
            case eventListItemLabel: {
                return Color.BLACK;
            }

			case eventQueryCheckText: {
				return Color.rgb(74, 87, 94);
			}

			case AckListItemTime: {
				return Color.rgb(19, 157, 236);
			}

			case AckListSelectItemName: {
				return Color.rgb(94, 94, 94);
			}

			case AckInfoTitle: {
				return Color.rgb(113, 113, 113);
			}

			case AckInfoValue: {
				return Color.rgb(39, 39, 39);
			}

			// disableInfo shares the default branch. 0 is the int form of a fully transparent
			// color, the same value as Color.TRANSPARENT.
			case disableInfo:
			default: {
				return 0;
			}
		}
	}

	@Override
	public int getBackgroundColor(ViewStyles.BackgroundColorKey backgroundColorKey) {
		switch (backgroundColorKey) {
			case siteList:
			case list: {
				return Color.WHITE;
			}

			case listHeader: {
				return Color.rgb(206, 206, 206);
			}

			case listItem: {
				return Color.WHITE;
			}

			case listTitle: {
				return Color.rgb(243, 245, 247);
			}

			case listSplitter: {
				return Color.rgb(203, 203, 203);
			}

			case video: {
				return Color.BLACK;
			}

			case calendarDayOfWeekHeader: {
				return Color.rgb(182, 195, 198);
			}

			case calendarYear: {
				return Color.rgb(203, 215, 217);
			}

			case calendar: {
				return Color.rgb(224, 235, 237);
			}

			// Alpha 96 of 255 makes this landscape toolbar backdrop about 38% opaque, so the video
			// behind it stays visible.
			case playControlToolbarInLandscape: {
				return Color.argb(96, 30, 33, 37);
			}

			// Keys without a case get Color.TRANSPARENT. At present these are the three
			// activityTitle keys and disableInfo.
			default:
				return Color.TRANSPARENT;
		}
	}

	@Override
	public ColorStateList getButtonColors(ViewStyles.ButtonColorKey buttonColorKey) {
		// Each case builds a new ColorStateList on every call. roundButton, defaultButton and
		// listFooterButton hold identical values in separate cases, so changing one of them leaves
		// the other two as they were.
		switch (buttonColorKey) {
			case roundButton: {
				int selected = Color.rgb(30, 173, 255);
				int normal = Color.rgb(75, 75, 75);
				// Alpha 128 makes the disabled color the normal gray at about half opacity.
				int disabled = Color.argb(128, 75, 75, 75);

				return createColorStateList(selected, normal, disabled);
			}

			case roundButtonDark: {
				int selected = Color.rgb(98, 191, 244);
				int normal = Color.WHITE;
				int disabled = Color.GRAY;

				return createColorStateList(selected, normal, disabled);
			}

			case calendarWeekday: {
				int selected = Color.WHITE;
				int normal = Color.rgb(52, 58, 61);
				int disabled = Color.argb(64, 52, 58, 61);

				return createColorStateList(selected, normal, disabled);
			}

			case calendarWeekend: {
				int selected = Color.WHITE;
				int normal = Color.rgb(205, 1, 1);
				int disabled = Color.argb(64, 205, 1, 1);

				return createColorStateList(selected, normal, disabled);
			}

			// In the today cells, selected and normal are both white, so only disabling changes
			// the color, to white at alpha 64.
			case calendarWeekdayToday: {
				int selected = Color.WHITE;
				int normal = Color.WHITE;
				int disabled = Color.argb(64, 255, 255, 255);

				return createColorStateList(selected, normal, disabled);
			}

			case calendarWeekendToday: {
				int selected = Color.WHITE;
				int normal = Color.rgb(205, 1, 1);
				int disabled = Color.argb(64, 205, 1, 1);

				return createColorStateList(selected, normal, disabled);
			}

			case defaultButton: {
				int selected = Color.rgb(30, 173, 255);
				int normal = Color.rgb(75, 75, 75);
				int disabled = Color.argb(128, 75, 75, 75);

				return createColorStateList(selected, normal, disabled);
			}

			case listFooterButton: {
				int selected = Color.rgb(30, 173, 255);
				int normal = Color.rgb(75, 75, 75);
				int disabled = Color.argb(128, 75, 75, 75);

				return createColorStateList(selected, normal, disabled);
			}

			// No current ButtonColorKey reaches this branch, since all eight have cases. A key
			// without a case gets null rather than a list.
			default: {
				return null;
			}
		}
	}

	/**
	 * The key is ignored, and every title gets the DEFAULT style, which Typefaces resolves to an
	 * asset font or a system font.
	 */
	@Override
	public Typeface getTitleTypeface(ViewStyles.TitleFontKey titleFontKey) {
		return Typefaces.getTypeface(AppEnv.getAppContext(), Typefaces.FontStyle.DEFAULT);
	}
}
