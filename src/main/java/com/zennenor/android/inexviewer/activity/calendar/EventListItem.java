/*
 * Shows one event as a list row: the event's label fills the left half, and the right half stacks
 * its formatted date and time above the name of its camera. The constructor only builds the empty,
 * themed layout. setEvent fills the three texts and the event index. The getters read the texts
 * back as currently shown, so before setEvent they return whatever the views start with, and
 * getIndex returns -1.
 */
package com.zennenor.android.inexviewer.activity.calendar;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.activity.listitem.BaseListItem;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.activity.widget.TitleTextView;
import com.zennenor.android.inexviewer.model.StatusEventList;
import com.zennenor.android.inexviewer.redx.RServiceWrapper;
import com.zennenor.android.inexviewer.util.DisplayUtil;
import com.zennenor.android.inexviewer.util.TimeFormatter;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.util.DateUtil;

import java.util.Date;

public class EventListItem extends BaseListItem {
	private TitleTextView typeText = null;
	private TitleTextView dateTimeText = null;
	private TitleTextView labelText = null;
	/**
	 * Index of the shown event; stays -1 until setEvent copies it from the event.
	 */
	private int eventIndex = -1;

	public static EventListItem create(Context context, REvent event) {
		return new EventListItem(context, event);
	}

	private EventListItem(Context context, REvent event) {
		super(context);
		// Keeps the side padding set by the base item but removes the top and bottom padding.
		setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
		Theme theme = AppEnv.ScreenFactory.getScreen();
		setBackgroundResource(theme.getDrawableResource(ViewStyles.DrawableKey.siteListItem));

		// SubContainer
		LinearLayout subContainerLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams subContainerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
																							   RelativeLayout.LayoutParams.MATCH_PARENT);
		subContainerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		addView(subContainerLayout, subContainerLayoutParams);

		// Left
		LinearLayout leftContainer = new LinearLayout(context);
		LinearLayout rightContainer = new LinearLayout(context);
		LinearLayout.LayoutParams subContainerLayoutChildParams = new LinearLayout.LayoutParams(0,
																								LinearLayout.LayoutParams.MATCH_PARENT);

		// Width 0 with weight 1 on both halves splits the row into two equal columns, whatever
		// their content.
		subContainerLayoutChildParams.weight = 1;
		subContainerLayoutChildParams.gravity = Gravity.CENTER;
		leftContainer.setLayoutParams(subContainerLayoutChildParams);

		subContainerLayoutChildParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		subContainerLayoutChildParams.weight = 1;
		subContainerLayoutChildParams.gravity = Gravity.CENTER;
		rightContainer.setLayoutParams(subContainerLayoutChildParams);
		rightContainer.setOrientation(LinearLayout.VERTICAL);
		subContainerLayout.addView(leftContainer);
		subContainerLayout.addView(rightContainer);

		// name-text
		this.typeText = TitleTextView.create(context,
											 0,
											 theme.getTextColor(ViewStyles.TextColorKey.eventListItemType),
											 Gravity.CENTER_VERTICAL | Gravity.LEFT,
											 android.R.attr.textAppearanceLarge);
		// The type text fills the whole left column, centred vertically and aligned left.
		this.typeText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		leftContainer.addView(this.typeText);

		// dateTime-text
		this.dateTimeText = TitleTextView.createSingleLine(context,
														   0,
														   theme.getTextColor(ViewStyles.TextColorKey.eventListItemDateTime),
														   Gravity.CENTER_VERTICAL | Gravity.LEFT,
														   android.R.attr.textAppearanceSmall);
		// Height 0 with weight 1 on both right-hand texts gives each half of the column height,
		// with date and time above the label, each indented 4 dp.
		subContainerLayoutChildParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		subContainerLayoutChildParams.weight = 1.0f;
		subContainerLayoutChildParams.gravity = Gravity.CENTER;
		subContainerLayoutChildParams.setMargins(DisplayUtil.dpToPixelsByDensity(context, 4.0f), 0, 0, 0);
		this.dateTimeText.setLayoutParams(subContainerLayoutChildParams);
		rightContainer.addView(this.dateTimeText);

		// labelText
		this.labelText = TitleTextView.createSingleLine(context,
														0,
														theme.getTextColor(ViewStyles.TextColorKey.eventListItemLabel),
														Gravity.CENTER_VERTICAL | Gravity.LEFT,
														android.R.attr.textAppearanceSmall);
		subContainerLayoutChildParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		subContainerLayoutChildParams.weight = 1.0f;
		subContainerLayoutChildParams.gravity = Gravity.CENTER;
		subContainerLayoutChildParams.setMargins(DisplayUtil.dpToPixelsByDensity(context, 4.0f), 0, 0, 0);
		this.labelText.setLayoutParams(subContainerLayoutChildParams);
		rightContainer.addView(this.labelText);
	}

	public int getIndex() {
		return this.eventIndex;
	}

	public String getTextDateTime() {
		return this.dateTimeText.getText().toString();
	}

	public String getTextEventLabel() {
		return this.labelText.getText().toString();
	}

	public String getTextType() {
		return this.typeText.getText().toString();
	}

	public void setEvent(REvent event) {
		// The camera name is looked up by the event's camera id in the play event list held by the
		// service wrapper.
		StatusEventList statusEventList = RServiceWrapper.getInstance().getPlayEventList();
		Date eventDate = DateUtil.toDate(event.getDateTime());
		// Joins the formatted calendar date and the formatted time of the same moment with one
		// space. The time uses the 12/24-hour setting cached in AppEnv.
		String eventDateTime = String.format("%s %s",
											 TimeFormatter.getInstance().formatDate(getContext(),
																					event.getDateTime().getDate()),
											 TimeFormatter.getInstance().formatDateTime(getContext(),
																						eventDate,
																						AppEnv.SystemInfoCache.is24Hour(),
																						false));

		this.eventIndex = event.getIndex();
		this.typeText.setText(event.getLabel().toString());
		this.dateTimeText.setText(eventDateTime);
		this.labelText.setText(statusEventList.getNameById(event.getCamera()));
	}
}
