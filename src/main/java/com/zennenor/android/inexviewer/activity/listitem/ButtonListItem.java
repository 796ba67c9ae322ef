/*
 * Row with two full-width RoundButtons stacked vertically in a transparent LinearLayout, over the
 * flat theme-color background. The buttons use the theme's editable list-item text size and
 * colors. Callers then set labels through the two setters and attach click listeners through the
 * two getters, as ListItemFactory.createButtonItem does. A second LinearLayout, initially GONE, is
 * stacked over the container; this class never changes its visibility.
 */
package com.zennenor.android.inexviewer.activity.listitem;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.AppEnv.ScreenFactory;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.SizeKey;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.TextColorKey;
import com.zennenor.android.inexviewer.activity.widget.RoundButton;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class ButtonListItem extends BaseListItem {

	private static final String TAG = ButtonListItem.class.getSimpleName();

	/**
	 * Hides the BaseListItem field of the same name. It is filled from its own getScreen() call
	 * after super() has run.
	 */
	Theme palette = null;

	private LinearLayout disableOverlay = null;
	private RoundButton enableButton;
	private RoundButton disableButton;

	public ButtonListItem(Context context) {
		super(context, false);

		palette = ScreenFactory.getScreen();

		// Vertical container for the two buttons
		LinearLayout mainLay = new LinearLayout(context);
		mainLay.setOrientation(LinearLayout.VERTICAL);
		mainLay.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
																	  		   LayoutParams.MATCH_PARENT);
		addView(mainLay, layParam);

		// Added after mainLay, so the RelativeLayout draws it above the buttons. It fills the
		// whole row, but while GONE it takes no space and no touches.
		disableOverlay = new LinearLayout(context);
		disableOverlay.setBackgroundColor(Color.argb(0, 10, 0, 0));
		disableOverlay.setVisibility(View.GONE);
		addView(disableOverlay, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
																LayoutParams.MATCH_PARENT));

		// Add the first button 
		LinearLayout.LayoutParams editLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
																		  		  LayoutParams.WRAP_CONTENT);
		// First button: 20 dp margins on the left and right, 10 dp above and 8 dp below.
		editLayoutParam.setMargins(DisplayUtil.dpToPixelsByDensity(context, 20.0f), 
								   DisplayUtil.dpToPixelsByDensity(context, 10.0f),
								   DisplayUtil.dpToPixelsByDensity(context, 20.0f), 
								   DisplayUtil.dpToPixelsByDensity(context, 8.0f));

		enableButton = new RoundButton(context, true);
		enableButton.setTextColor(palette.getTextColor(TextColorKey.editableListItemEditText));
		enableButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							 	palette.getTextSize(SizeKey.editableListItemEditText));
		enableButton.setHintTextColor(palette.getTextColor(TextColorKey.editableListItemEditTextHint));
		enableButton.setPadding(0, DisplayUtil.dpToPixelsByDensity(context, 3.0f), 0, 
								DisplayUtil.dpToPixelsByDensity(context, 3.0f));
		enableButton.setLayoutParams(editLayoutParam);
		mainLay.addView(enableButton);

		// Add the second button 
		editLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
														LayoutParams.WRAP_CONTENT);
		// The second button has no top margin. The first button's 8 dp bottom margin is therefore
		// the only gap between the two.
		editLayoutParam.setMargins(DisplayUtil.dpToPixelsByDensity(context, 20.0f), 0,
								   DisplayUtil.dpToPixelsByDensity(context, 20.0f),
								   DisplayUtil.dpToPixelsByDensity(context, 8.0f));

		disableButton = new RoundButton(context, true);
		disableButton.setTextColor(palette.getTextColor(TextColorKey.editableListItemEditText));
		disableButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
								  palette.getTextSize(SizeKey.editableListItemEditText));
		disableButton.setHintTextColor(palette.getTextColor(TextColorKey.editableListItemEditTextHint));
		disableButton.setPadding(0, DisplayUtil.dpToPixelsByDensity(context, 3.0f), 0, 
								 DisplayUtil.dpToPixelsByDensity(context, 3.0f));
		disableButton.setLayoutParams(editLayoutParam);
		mainLay.addView(disableButton);
	}

	/**
	 * Lower button, exposed so callers can attach a click listener directly.
	 */
	public RoundButton getDisablePushButton() {
		return disableButton;
	}

	/**
	 * Upper button, exposed for the same reason.
	 */
	public RoundButton getEnablePushButton() {
		return enableButton;
	}

	public void setEnableButtonText(String text) {
		enableButton.setText(text);
	}

	public void setDisableButtonText(String text) {
		disableButton.setText(text);
	}
}
