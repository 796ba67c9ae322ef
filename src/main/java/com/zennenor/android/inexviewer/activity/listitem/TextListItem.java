/*
 * Single-line large-text row on BaseListItem's drawable background. A wrap-height LinearLayout is
 * centered vertically in the row and holds one ellipsized TitleTextView, indented 21 dp from the
 * left. setTextString is the only way to change the text after construction.
 */
package com.zennenor.android.inexviewer.activity.listitem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.activity.widget.TitleTextView;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class TextListItem extends BaseListItem {

	private static final String TAG = TextListItem.class.getSimpleName();

	private TitleTextView textView = null;

	public TextListItem(Context context) {
		// The one-argument constructor takes the drawable background.
		super(context);

		// Vertically centered container for the text
		LinearLayout mainLay = new LinearLayout(context);
		mainLay.setOrientation(LinearLayout.VERTICAL);
		mainLay.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
																	  		   LayoutParams.WRAP_CONTENT);
		// mainLay wraps its height and is centered, so the text stays in the middle at any row
		// height the caller sets, such as 79 dp from the factory.
		layParam.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(mainLay, layParam);

		// Add a TextView for title 
		LinearLayout.LayoutParams editLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
																			      LayoutParams.WRAP_CONTENT);
		editLayoutParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		editLayoutParam.setMargins(DisplayUtil.dpToPixelsByDensity(context, 21.0f), 0, 0, 0);

		textView = new TitleTextView(context, null, android.R.attr.textAppearanceLarge);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setPadding(0, 0, 0, 0);
		textView.setLayoutParams(editLayoutParam);
		textView.setTextColor(Color.rgb(0x3e, 0x3e, 0x3e));
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		mainLay.addView(textView);
	}

	public void setTextString(String text) {
		textView.setText(text);
	}
}
