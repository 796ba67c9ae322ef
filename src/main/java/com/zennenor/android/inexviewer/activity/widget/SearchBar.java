/*
 * A search field built as a FrameLayout. It holds a full-size StyledEditText, styled from the
 * theme with the search hint and background, and a clear ImageButton laid over its right edge, 8
 * dp in. The clear button starts invisible. Gaining focus with text present shows it, losing focus
 * hides it, and tapping it empties the text. Typing alone does not change its visibility; callers
 * can use showClear and hideClear.
 */
package com.zennenor.android.inexviewer.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.AppEnv.ScreenFactory;
import com.zennenor.android.inexviewer.util.DisplayUtil;

/**
 * 
 * <ul>
 * <li>검색어를 입력하는 View</li>
 * </ul>
 */
public class SearchBar extends FrameLayout
{
	private StyledEditText editText = null;
	private ImageButton clearButton = null;

	public SearchBar(Context context)
	{
		super(context);

		Theme theme = ScreenFactory.getScreen();

		editText = new StyledEditText(context);
		editText.setTextColor(theme.getTextColor(ViewStyles.TextColorKey.searchBox));
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.getTextSize(ViewStyles.SizeKey.searchBox));
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setHintTextColor(theme.getTextColor(ViewStyles.TextColorKey.searchBoxHint));
		editText.setHint(R.string.RS_SEARCH);
		editText.setSingleLine();
		// This background replaces the edit-box background that StyledEditText sets in its
		// constructor.
		editText.setBackgroundResource(R.drawable.common_textbox_search);
		editText.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean focused)
			{
				if(focused)
				{
					// A field that gains focus while empty keeps the button hidden.
					if(editText.getText().length() > 0)
					{
						showClear();
					}
				}
				else
				{
					hideClear();
				}
			}
		});

		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		addView(editText, layoutParams);

		ImageButton clearButton = new ImageButton(context);
		clearButton.setBackgroundColor(Color.TRANSPARENT);
		clearButton.setImageResource(R.drawable.common_close_n);
		clearButton.setClickable(true);
		clearButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Emptying the text leaves the button visible until focus is lost or hideClear is
				// called.
				editText.setText("");
			}
		});

		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		layoutParams.setMargins(0, 0, DisplayUtil.dpToPixelsByDensity(context, 8), 0);
		addView(clearButton, layoutParams);

		this.clearButton = clearButton;
		this.clearButton.setVisibility(View.INVISIBLE);

		
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	public void showClear()
	{
		clearButton.setVisibility(View.VISIBLE);
	}

	public void hideClear()
	{
		clearButton.setVisibility(View.INVISIBLE);
	}

	public StyledEditText getEditText()
	{
		return editText;
	}
}
