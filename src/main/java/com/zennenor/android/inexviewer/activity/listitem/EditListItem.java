/*
 * Editable form row: a title above a single-line StyledEditText, both in a vertical LinearLayout
 * and styled with theme colors and text size. Factory methods set the title, hint, input mode and
 * a TextWatcher after construction. The text is read back through getEditTextString or the exposed
 * view. setEnabled keeps the field, the title, a covering overlay and the base background in step.
 */
package com.zennenor.android.inexviewer.activity.listitem;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.AppEnv.ScreenFactory;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.SizeKey;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.TextColorKey;
import com.zennenor.android.inexviewer.activity.widget.StyledEditText;
import com.zennenor.android.inexviewer.activity.widget.TitleTextView;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class EditListItem extends BaseListItem {

	private static final String TAG = EditListItem.class.getSimpleName();

	private TitleTextView titleView = null;
	private StyledEditText editText = null;
	/**
	 * Added after mainLay, so it lies above the content. setEnabled shows it only while the row is
	 * disabled.
	 */
	private LinearLayout disableOverlay = null;

	/**
	 * Hides the BaseListItem field of the same name; filled again in the constructor.
	 */
	Theme palette = null;

	public EditListItem(Context context) {
		super(context, false);

		palette = ScreenFactory.getScreen();

		// Vertical container for the title and the edit field
		LinearLayout mainLay = new LinearLayout(context);
		mainLay.setOrientation(LinearLayout.VERTICAL);
		mainLay.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
																	  		   LayoutParams.MATCH_PARENT);
		addView(mainLay, layParam);

		disableOverlay = new LinearLayout(context);
		disableOverlay.setBackgroundColor(Color.argb(0, 10, 0, 0));
		disableOverlay.setVisibility(View.GONE);
		addView(disableOverlay, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
																LayoutParams.MATCH_PARENT));

		// Add a TextView for title 
		LinearLayout.LayoutParams editLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
																			      LayoutParams.WRAP_CONTENT);
		// Title: 21 dp from the left and 8 dp from the top, with no right or bottom margin.
		editLayoutParam.setMargins(DisplayUtil.dpToPixelsByDensity(context, 21.0f), 
								   DisplayUtil.dpToPixelsByDensity(context, 8.0f), 0, 0);

		titleView = new TitleTextView(context, null, android.R.attr.textAppearanceMedium);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setPadding(0, 0, 0, 0);
		titleView.setLayoutParams(editLayoutParam);
		titleView.setTextColor(palette.getTextColor(TextColorKey.editableListItemTitle));
		mainLay.addView(titleView);

		// Add a EditText 
		editLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
														LayoutParams.WRAP_CONTENT);
		// Field: 20 dp on both sides and 8 dp below. It has no top margin, so it sits directly
		// under the title.
		editLayoutParam.setMargins(DisplayUtil.dpToPixelsByDensity(context, 20.0f), 0,
								   DisplayUtil.dpToPixelsByDensity(context, 20.0f),
								   DisplayUtil.dpToPixelsByDensity(context, 8.0f));

		editText = new StyledEditText(context);
		editText.setTextColor(palette.getTextColor(TextColorKey.editableListItemEditText));
		editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							 palette.getTextSize(SizeKey.editableListItemEditText));
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setHintTextColor(palette.getTextColor(TextColorKey.editableListItemEditTextHint));
		editText.setSingleLine(true);
		editText.setLayoutParams(editLayoutParam);
		mainLay.addView(editText);
	}

	public void addEditTextWatcher(TextWatcher watcher) {
		editText.addTextChangedListener(watcher);
	}

	public StyledEditText getEditText() {
		return editText;
	}

	public String getEditTextString() {
		// Copies the current contents to a String; an empty field gives an empty string.
		return editText.getText().toString();
	}

	public TitleTextView getTitle() {
		return titleView;
	}

	public void setEditTextHintString(String hint) {
		editText.setHint(hint);
	}

	public void setEditTextString(String text) {
		editText.setText(text);
	}

	public void setEditTextStringAsPassword(boolean bPassword) {
		// Applies password masking. IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its
		// full-screen editor, which would show the text outside this masked field.
		editText.setTransformationMethod(new PasswordTransformationMethod());
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}

	public void setEditTextStringAsNumber(boolean bNumber) {
		// Switches the field to the number input class, so the keyboard offers digits.
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	@Override
	public void setEnabled(boolean enabled) {
		
		// Disabling also clears the field's focus, so a disabled row does not keep the cursor.
		// Text and hint then share one color: the theme's edit-text color when enabled,
		// disableInfo when disabled.
		editText.setEnabled(enabled);
		if (enabled == false) {
			editText.clearFocus();
		}
		int textColor = enabled ? palette.getTextColor(TextColorKey.editableListItemEditText) :
								  palette.getTextColor(TextColorKey.disableInfo);
		editText.setTextColor(textColor);
		editText.setHintTextColor(textColor);
		editText.setEnabled(enabled);

		// The title follows the same pattern, using editableListItemTitle when enabled and
		// disableInfo when disabled.
		titleView.setEnabled(enabled);
		if (enabled == false) {
			titleView.clearFocus();
		}
		textColor = enabled ? palette.getTextColor(TextColorKey.editableListItemTitle)
							: palette.getTextColor(TextColorKey.disableInfo);
		titleView.setTextColor(textColor);
		titleView.setEnabled(enabled);

		// The overlay fills the row above the content and is visible only while disabled.
		disableOverlay.setVisibility(enabled ? View.GONE : View.VISIBLE);

		// Called last, so BaseListItem's background change is applied after the children.
		super.setEnabled(enabled);
	}

	public void setTitleString(String title) {
		titleView.setText(title);
	}
}
