/*
 * A TextView that uses the app's default typeface from either constructor, with factories that
 * build one from a size in dp, a colour and a gravity. The four-argument create goes through
 * createSingleLine, so it gives a single line ellipsized at the end. The five-argument create
 * leaves the line settings alone.
 */
package com.zennenor.android.inexviewer.activity.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.zennenor.android.inexviewer.activity.style.Typefaces;

public class TitleTextView extends TextView
{
	public TitleTextView(Context context)
	{
		super(context);
		applyDefaultTypeface();
	}
	
	public TitleTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		applyDefaultTypeface();
	}
	
	public static TitleTextView create(Context context, float textSizeInDp, int textColor, int gravity)
	{
		return createSingleLine(context, textSizeInDp, textColor, gravity, 0);
	}
	
	public static TitleTextView create(Context context, float textSizeInDp, int textColor, int gravity, int style)
	{
		TitleTextView textView;
		
		// A style of 0 means no default style attribute, so the plain constructor is used.
		if(style != 0)
		{
			textView = new TitleTextView(context, null, style);
		}
		else
		{
			textView = new TitleTextView(context);
		}
		
		// A size of 0 keeps the size from the style or the platform default.
		if(textSizeInDp != 0)
		{
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeInDp);
		}
		
		textView.setTextColor(textColor);
		textView.setGravity(gravity);
		return textView;
	}
	
	public static TitleTextView createSingleLine(Context context, float textSizeInDp, int textColor, int gravity, int style)
	{
		TitleTextView textView = create(context, textSizeInDp, textColor, gravity, style);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		return textView;
	}
	
	public void applyBoldTypeface()
	{
		setTypeface(Typefaces.getTypeface(getContext(), Typefaces.FontStyle.BOLD));
	}
	
	public void applyDefaultTypeface()
	{
		setTypeface(Typefaces.getTypeface(getContext(), Typefaces.FontStyle.DEFAULT));
	}
}
