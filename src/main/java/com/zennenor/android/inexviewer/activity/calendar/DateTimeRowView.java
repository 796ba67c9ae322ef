/*
 * Shows one editable date-time setting: a title row with a check box on the right, and below it a
 * date button and a time button. Each button opens a picker dialog seeded from the current value.
 * Picks come back through onDateSet and onTimeSet, which write into the single RDateTime field and
 * refresh the matching button's text; setDate and setTime do the same for values set by code.
 * Checking the box disables both buttons and unchecking enables them again. getSelectedDateTime
 * hands out that same field object.
 */
package com.zennenor.android.inexviewer.activity.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.activity.widget.DefaultButton;
import com.zennenor.android.inexviewer.activity.widget.StyledCheckBox;
import com.zennenor.android.inexviewer.activity.widget.TitleTextView;
import com.zennenor.android.inexviewer.activity.widget.dialog.DateSearchDialog;
import com.zennenor.android.inexviewer.activity.widget.dialog.TimeSearchDialog;
import com.zennenor.android.inexviewer.activity.listitem.CheckableListItem;
import com.zennenor.android.inexviewer.util.DisplayUtil;
import com.zennenor.android.inexviewer.util.TimeFormatter;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RTime;
import com.zennenor.android.redx.util.DateUtil;

public class DateTimeRowView extends LinearLayout {

	private TitleTextView	titleView	= null;
	private CheckableListItem	checkBox	= null;

	private DefaultButton	dateButton	= null;
	private DefaultButton	timeButton	= null;

	/**
	 * The one value both buttons edit. The setters change its date or time part in place, but the
	 * validity fallbacks replace the whole object.
	 */
	private RDateTime		dateTime	= new RDateTime();

	public DateTimeRowView(Context context, boolean checked) {
		super(context);

		Theme screen = AppEnv.ScreenFactory.getScreen();

		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(screen.getBackgroundColor(ViewStyles.BackgroundColorKey.listItem));

		LinearLayout titleLayout = new LinearLayout(context);
		// The title row and content row both have fixed 45dp heights; their weight of 1 only
		// matters when the parent gives this view extra height.
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPixelsByDensity(context, 45));
		titleParams.weight = 1;
		addView(titleLayout, titleParams);

		titleView = null;
		titleView = new TitleTextView(context);
		titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		titleView.setTextColor(screen.getTextColor(ViewStyles.TextColorKey.editableListItemTitle));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.5f);
		LinearLayout.LayoutParams titleTextViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		titleTextViewParams.weight = 1;
		titleTextViewParams.setMargins(DisplayUtil.dpToPixelsByDensity(context, 20), DisplayUtil.dpToPixelsByDensity(context, 8), 0,
				DisplayUtil.dpToPixelsByDensity(context, 8));
		titleLayout.addView(titleView, titleTextViewParams);

		CheckableListItem.Options option = new CheckableListItem.Options();
		option.checkerSide = CheckableListItem.CheckerSide.CHECKER_ON_PARENT_RIGHT;
		option.trimMode = CheckableListItem.TrimMode.TRIMMED;
		option.boxStyle = CheckableListItem.BoxStyle.BOXED;
		// The listener uses dateButton and timeButton, which are assigned later in this
		// constructor, so it must not run before they exist; this is why setChecked is left to the
		// very end.
		checkBox = new CheckableListItem(context, new StyledCheckBox.CheckedListener() {

			@Override
			public void onChecked(int checkBoxId, boolean isChecked) {
				if (isChecked == true) {
					dateButton.setEnabled(false);
					timeButton.setEnabled(false);
				} else {
					dateButton.setEnabled(true);
					timeButton.setEnabled(true);
				}
			}

		}, option);
		checkBox.setTextColor(screen.getTextColor(ViewStyles.TextColorKey.eventQueryCheckText));

		// The check box shares the title row with the title through equal
		// weights.
		LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPixelsByDensity(context, 32));
		checkBoxParams.weight = 1;
		checkBoxParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		checkBoxParams.setMargins(0, DisplayUtil.dpToPixelsByDensity(context, 8), 0, DisplayUtil.dpToPixelsByDensity(context, 8));
		titleLayout.addView(checkBox, checkBoxParams);

		LinearLayout contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPixelsByDensity(context, 45));
		contentParams.weight = 1;
		addView(contentLayout, contentParams);

		// settingLayout (weight 1) and the blank filler (weight 3) both ask for MATCH_PARENT
		// width, so LinearLayout shares the negative excess by weight. On a 400px row the settings
		// get 400 - 400*1/4 = 300px and the blank gets 400 - 400*3/4 = 100px, which keeps the
		// buttons on the left three quarters.
		LinearLayout settingLayout = new LinearLayout(context);
		LinearLayout.LayoutParams settingParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		settingParams.weight = 1;
		settingParams.setMargins(0, 0, 0, DisplayUtil.dpToPixelsByDensity(context, 10));
		contentLayout.addView(settingLayout, settingParams);

		dateButton = new DefaultButton(context);
		dateButton.setBackgroundResource(R.drawable.common_btn_default);
		dateButton.setTextColor(screen.getButtonColors(ViewStyles.ButtonColorKey.defaultButton));
		dateButton.setClickable(true);
		dateButton.setFocusable(true);
		dateButton.setFocusableInTouchMode(false);
		dateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is built from dateTime.getDate() at click time, so it opens on the
				// latest picked or set date; its result returns through onDateSet.
				DateSearchDialog searchDateDlg = new DateSearchDialog(getContext(), dateTime.getDate(),
						getContext().getString(R.string.RS_DONE), new DateSearchDialog.OnDateSetListener() {

					@Override
					public void onDateSet(int year, int month, int day) {
						DateTimeRowView.this.onDateSet(year, month, day);
					}
				});
				searchDateDlg.show();
			}
		});
		LinearLayout.LayoutParams dateButtonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dateButtonParams.weight = 1;
		dateButtonParams.gravity = Gravity.CENTER_VERTICAL;
		dateButtonParams.setMargins(DisplayUtil.dpToPixelsByDensity(context, 20), 0, DisplayUtil.dpToPixelsByDensity(context, 4), 0);
		settingLayout.addView(dateButton, dateButtonParams);

		timeButton = new DefaultButton(context);
		timeButton.setBackgroundResource(R.drawable.common_btn_default);
		timeButton.setTextColor(screen.getButtonColors(ViewStyles.ButtonColorKey.defaultButton));
		timeButton.setClickable(true);
		timeButton.setFocusable(true);
		timeButton.setFocusableInTouchMode(false);
		timeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Context context = getContext();
				// Hour, minute and second are read from dateTime at click time, so the picker
				// starts at the current value; the chosen time returns through onTimeSet.
				TimeSearchDialog searchTimeDlg = new TimeSearchDialog(context, dateTime.getTime().getHour(), dateTime.getTime().getMinute(), dateTime.getTime().getSecond(), context.getString(R.string.RS_DONE), new TimeSearchDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(int hour, int minute, int second) {
						DateTimeRowView.this.onTimeSet(hour, minute, second);
					}
				});
				searchTimeDlg.show();
			}
		});
		LinearLayout.LayoutParams timeButtonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		timeButtonParams.setMargins(DisplayUtil.dpToPixelsByDensity(context, 4), 0, DisplayUtil.dpToPixelsByDensity(context, 20), 0);
		timeButtonParams.weight = 1;
		timeButtonParams.gravity = Gravity.CENTER_VERTICAL;
		settingLayout.addView(timeButton, timeButtonParams);

		FrameLayout blank = new FrameLayout(context);
		blank.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams blankParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		blankParams.weight = 3;
		contentLayout.addView(blank, blankParams);

		// Called last so that, if setting the state notifies the listener, both buttons already
		// exist; the initial checked value then also sets whether the buttons are enabled.
		checkBox.setChecked(checked, true);
	}

	/**
	 * Stores the picked date in place in dateTime and shows it on the date button. No validity
	 * check is made here, unlike in setDate.
	 */
	public void onDateSet(int year, int month, int day) {
		Context context = getContext();
		dateTime.getDate().setDate(year, month, day);

		if (dateButton != null) {
			String text = TimeFormatter.getInstance().formatDate(context, dateTime.getDate());
			dateButton.setText(text);
		}
	}

	/**
	 * True while the date and time buttons are disabled by the check box.
	 */
	public boolean isChecked() {
		return checkBox.isChecked();
	}

	public void onTimeSet(int hour, int minute, int second) {
		Context context = getContext();
		dateTime.getTime().setTime(hour, minute, second);

		if (timeButton != null) {
			// If the combined value is invalid, the whole dateTime is replaced by the current
			// device time, so the button shows the current time rather than the picked one and the
			// date part changes too.
			if (!dateTime.isValid()) {
				Time time = new Time();
				time.setToNow();
				dateTime = DateUtil.fromMillis(time.toMillis(false));
			}

			// The 12- or 24-hour style comes from TimeFormatter.is24Hour for this context and is
			// checked again on every update.
			String text = TimeFormatter.getInstance().formatTime(context, dateTime.getTime(), TimeFormatter.getInstance().is24Hour(context));
			timeButton.setText(text);
		}
	}

	/**
	 * Returns the field itself, so later in-place changes are visible to the caller; after a
	 * fallback replaces the field, a caller's older reference keeps the old object.
	 */
	public RDateTime getSelectedDateTime() {
		return dateTime;
	}

	public void setCheckText(String text) {
		if (checkBox != null)
			checkBox.setText(text);
	}

	/**
	 * copyFrom writes the given date into the existing object, so the argument itself is not kept.
	 */
	public void setDate(RDate date) {
		Context context = getContext();
		dateTime.getDate().copyFrom(date);

		if (dateButton != null) {
			if (!dateTime.isValid()) {
				// fall back to the current date and time
				Time time = new Time();
				time.setToNow();
				dateTime = DateUtil.fromMillis(time.toMillis(false));
			}

			String text = TimeFormatter.getInstance().formatDate(context, dateTime.getDate());
			dateButton.setText(text);
		}
	}

	/**
	 * Copies the time and updates the button with no validity check, unlike setDate and onTimeSet.
	 */
	public void setTime(RTime time) {
		Context context = getContext();
		dateTime.getTime().copyFrom(time);

		if (timeButton != null) {
			String text = TimeFormatter.getInstance().formatTime(context, dateTime.getTime(), TimeFormatter.getInstance().is24Hour(context));
			timeButton.setText(text);
		}
	}

	public void setTitle(String title) {
		if (titleView != null)
			titleView.setText(title);
	}
}
