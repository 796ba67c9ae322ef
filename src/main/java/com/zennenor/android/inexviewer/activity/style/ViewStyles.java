/*
 * Holds the enum keys that Theme lookups switch on, with one enum per kind of lookup. A view asks
 * its theme for a value by passing a constant such as SizeKey.listHeader. Constants that share a
 * name across enums, such as activityTitleMain, are separate values and are matched separately in
 * each lookup.
 */
package com.zennenor.android.inexviewer.activity.style;

public final class ViewStyles {
	/**
	 * Every SizeKey has its own case in DefaultTheme.getTextSize, so none of them falls through to
	 * the 0.0f default.
	 */
	public enum SizeKey {
		activityTitleMain,
		activityTitleDefault,
		@SuppressWarnings("unused") activityTitleVideo,

		listHeader,

		siteListButtonAdd,
		siteListItemName,
		siteListItemAddress,
		deviceListTitle,
		deviceListItemName,

		editableListItemTitle,
		editableListItemEditText,
		checkableListItemTitle,

		searchBox,

		roundButton,
		defaultButton,
	}

	public enum TextColorKey {
		activityTitleMain,
		activityTitleDefault,
		@SuppressWarnings("unused") activityTitleVideo,

		listHeader,
		siteListItemName,
		siteListItemAddress,

		deviceListTitle,
		deviceListItemName,

		editableListItemTitle,
		editableListItemEditText,
		editableListItemEditTextHint,

		searchBox,
		searchBoxHint,

		calendarWeekdayInDayOfWeekHeader,
		calendarWeekendInDayOfWeekHeader,
		calendarYear,

		timestampTitle,
		timestamp,

		eventListItemType,
		eventListItemDateTime,
		eventListItemLabel,

		eventQueryCheckText,

		AckListSelectItemName,
		AckListItemTime,
		AckInfoTitle,
		AckInfoValue,

		disableInfo,
	}

	/**
	 * activityTitleMain, activityTitleDefault, activityTitleVideo and disableInfo have no case in
	 * DefaultTheme.getBackgroundColor, so they come back as Color.TRANSPARENT.
	 */
	public enum BackgroundColorKey {
		activityTitleMain,
		activityTitleDefault,
		@SuppressWarnings("unused") activityTitleVideo,

		siteList,
		list,
		listSplitter,
		listTitle,
		listHeader,
		listItem,

		video,

		calendar,
		calendarYear,
		calendarDayOfWeekHeader,

		playControlToolbarInLandscape,

		disableInfo,
	}

	public enum ButtonColorKey {
		roundButton,
		roundButtonDark,
		calendarWeekday,
		calendarWeekend,
		calendarWeekdayToday,
		calendarWeekendToday,
		defaultButton,
		listFooterButton,
	}

	/**
	 * playControlToolbarInLandscape has no case in Theme.getDrawableResource and resolves to 0,
	 * while the portrait key returns a drawable. BackgroundColorKey has a landscape toolbar entry
	 * of its own.
	 */
	public enum DrawableKey {
		activityTitleMain,
		activityTitleDefault,
		@SuppressWarnings("unused") activityTitleVideo,

		activityTitlePush,

		siteListItem,
		listItem,

		listFooterButton,

		playControlToolbarInPortrait,
		playControlToolbarInLandscape,
	}

	/**
	 * DefaultTheme.getTitleTypeface ignores which of these keys it receives.
	 */
	public enum TitleFontKey {
		activityTitleMain,
		activityTitleDefault,
		@SuppressWarnings("unused") activityTitleVideo,

		deviceListTitle,
	}
}
