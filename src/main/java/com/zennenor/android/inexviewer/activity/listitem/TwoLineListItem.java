/*
 * Row with a large first line above a small second line, each single-line and ellipsized, on
 * BaseListItem's drawable background. Both TextViews sit in a vertical LinearLayout that fills the
 * row. Each has height 0 and weight 1, so the row's height is shared equally between the lines
 * regardless of text size. Text changes only through the two setters.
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

public class TwoLineListItem extends BaseListItem {

	private static final String TAG = TwoLineListItem.class.getSimpleName();

	private TitleTextView firstText = null;
	private TitleTextView secondText = null;

	public TwoLineListItem(Context context) {
		super(context);

		// Vertical container for the two lines of text
		LinearLayout mainLay = new LinearLayout(context);
		mainLay.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
																	  		   LayoutParams.MATCH_PARENT);
		addView(mainLay, layParam);

		// Add a first TextView 
		LinearLayout.LayoutParams editLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
																			      0);
		// Height 0 with weight 1 gives each line half of the space left after margins. The same
		// weight on both lines keeps the split even.
		editLayoutParam.weight = 1.0f;
		editLayoutParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		// The first line gets 8 dp at the top and the second 8 dp at the bottom, so the two halves
		// meet with no gap between them.
		editLayoutParam.setMargins(DisplayUtil.dpToPixelsByDensity(context, 21.0f),
								   DisplayUtil.dpToPixelsByDensity(context, 8.0f),
								   0, 0);

		firstText = new TitleTextView(context, null, android.R.attr.textAppearanceLarge);
		firstText.setSingleLine();
		firstText.setEllipsize(TextUtils.TruncateAt.END);
		firstText.setPadding(0, 0, 0, 0);
		firstText.setLayoutParams(editLayoutParam);
		firstText.setTextColor(Color.rgb(0x3e, 0x3e, 0x3e));
		firstText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		mainLay.addView(firstText);

		// Add a second TextView 
		editLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		editLayoutParam.weight = 1.0f;
		editLayoutParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		// Mirror of the first line's margins: 21 dp indent and an 8 dp bottom margin.
		editLayoutParam.setMargins(DisplayUtil.dpToPixelsByDensity(context, 21.0f), 0, 0,
								   DisplayUtil.dpToPixelsByDensity(context, 8.0f));

		secondText = new TitleTextView(context, null, android.R.attr.textAppearanceSmall);
		secondText.setSingleLine();
		secondText.setEllipsize(TextUtils.TruncateAt.END);
		secondText.setPadding(0, 0, 0, 0);
		secondText.setLayoutParams(editLayoutParam);
		secondText.setTextColor(Color.rgb(0x3e, 0x3e, 0x3e));
		secondText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		mainLay.addView(secondText);
	}

	public void setFirstLineText(String text) {
		firstText.setText(text);
	}

	public void setSecondLineText(String text) {
		secondText.setText(text);
	}
}
