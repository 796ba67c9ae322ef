/*
 * Static builders for the rows in this package. Each builder creates the row, assigns the caller's
 * view id, fills in its text, wires any listener, and attaches LinearLayout.LayoutParams with full
 * width. Heights are fixed in dp (100 for buttons, 64 checkable, 80 edit and two-line, 79 text) or
 * wrap content for headers, so the rows expect a LinearLayout parent. The three edit variants
 * share one private builder and differ only in the number and password flags.
 */
package com.zennenor.android.inexviewer.activity.listitem;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.zennenor.android.inexviewer.AppEnv.ScreenFactory;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.BackgroundColorKey;
import com.zennenor.android.inexviewer.activity.widget.StyledCheckBox.CheckedListener;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class ListItemFactory {

	private static final String TAG = ListItemFactory.class.getSimpleName();

	/**
	 * Divider height is 2 px, not dp, and it uses plain ViewGroup.LayoutParams with the
	 * list_divider drawable. No id is assigned.
	 */
	public static View createDivider(Context context) {
		View view = new View(context);
		view.setBackgroundResource(R.drawable.list_divider);
		LayoutParams layParam = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		view.setLayoutParams(layParam);
		return view;
	}

	public static ButtonListItem createButtonItem(Context context, int id, String enableBtnText, 
												  String disableBtnText, OnClickListener enableBtnListener, 
												  OnClickListener disableBtnListener) {
		// Height is fixed at 100 dp rather than wrap content, so the row does not resize to fit
		// the buttons.
		LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				DisplayUtil.dpToPixelsByDensity(context, 100.0f));

		ButtonListItem item = new ButtonListItem(context);
		item.setId(id);
		item.setEnableButtonText(enableBtnText);
		item.setDisableButtonText(disableBtnText);
		item.setLayoutParams(layParam);
		// Listeners go directly onto the buttons. A null listener leaves that button without a
		// click handler.
		item.getEnablePushButton().setOnClickListener(enableBtnListener);
		item.getDisablePushButton().setOnClickListener(disableBtnListener);

		return item;
	}

	public static CheckableListItem createCheckableItem(Context context, int id, String title, boolean isChecked,
														CheckedListener listener) {
		LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
																		   DisplayUtil.dpToPixelsByDensity(context, 
																		   										64.0f));

		CheckableListItem item = new CheckableListItem(context, listener);
		// The id is assigned before setChecked(isChecked, true). Any notification sent during that
		// call then reaches the listener with this id rather than the default.
		item.setId(id);
		item.setText(title);
		item.setChecked(isChecked, true);
		item.setLayoutParams(layParam);

		return item;
	}

	public static EditListItem createEditItem(Context context, int id, String title, String hint, 
											  TextWatcher listener) {
		return createEditItemWith(context, id, title, hint, listener, false, false);
	}

	private static EditListItem createEditItemWith(Context context, int id, String title, String hint, 
												  TextWatcher listener, boolean asNumber, boolean asPassword) {
		LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
																		   DisplayUtil.dpToPixelsByDensity(context, 
																		   										80.0f));
		EditListItem item = new EditListItem(context);
		item.setId(id);
		item.setTitleString(title);
		item.setEditTextHintString(hint);
		// Number and password modes are applied independently. Each public variant turns on at
		// most one of them.
		if (asNumber) {
			item.setEditTextStringAsNumber(true);
		}
		if (asPassword) {
			item.setEditTextStringAsPassword(true);
		}
		// No text is set in this builder, so the watcher first sees edits made after the row is
		// returned.
		item.addEditTextWatcher(listener);
		item.setLayoutParams(layParam);

		return item;
	}

	public static HeaderListItem createHeaderItem(Context context, int id, String title) {
		LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
																		   LayoutParams.WRAP_CONTENT);

		HeaderListItem item = new HeaderListItem(context);
		item.setId(id);
		item.setText(title);
		item.setLayoutParams(layParam);

		return item;
	}

	public static EditListItem createNumberItem(Context context, int id, String title, String hint, 
												TextWatcher listener) {
		return createEditItemWith(context, id, title, hint, listener, true, false);
	}

	public static LinearLayout createSplitter(Context context, int id) {
		// The splitter is 1 px high in the theme's splitter color. Unlike the 2 px drawable
		// divider from createDivider, it takes an id.
		LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);

		LinearLayout item = new LinearLayout(context);
		item.setId(id);
		item.setBackgroundColor(ScreenFactory.getScreen().getBackgroundColor(BackgroundColorKey.listSplitter));
		item.setLayoutParams(layParam);

		return item;
	}

	public static TextListItem createTextItem(Context context, int id, String title) {
		// Fixed 79 dp height. TextListItem centers its text vertically within it.
		LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
																		   DisplayUtil.dpToPixelsByDensity(context, 
																		   										79.0f));
		TextListItem item = new TextListItem(context);
		item.setId(id);
		item.setTextString(title);
		item.setLayoutParams(layParam);

		return item;
	}

	public static EditListItem createPasswordItem(Context context, int id, String title, String hint, 
												  TextWatcher listener) {
		return createEditItemWith(context, id, title, hint, listener, false, true);
	}

	public static TwoLineListItem createTwoLineItem(Context context, int id, String title, String description) {
		// 80 dp height, split evenly between the two lines by TwoLineListItem's weights.
		LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
																		   DisplayUtil.dpToPixelsByDensity(context, 
																		   										80.0f));
		TwoLineListItem item = new TwoLineListItem(context);
		item.setId(id);
		item.setFirstLineText(title);
		item.setSecondLineText(description);
		item.setLayoutParams(layParam);

		return item;
	}
}
