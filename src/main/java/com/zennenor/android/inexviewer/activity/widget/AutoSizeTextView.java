/*
 * Each size set through setTextSize becomes the upper bound. Any change of width, text, size or
 * minimum reruns fitText, which measures with a copy of the view's paint.
 */
package com.zennenor.android.inexviewer.activity.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Single-line title text that shrinks from the size last set towards a minimum (in pixels) until
 * it fits the view's width; below the minimum it is ellipsized as usual.
 */
public class AutoSizeTextView extends TitleTextView
{
	private float maxTextSize = 0;
	private float minTextSize = 0;

	public AutoSizeTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		maxTextSize = getTextSize();
	}

	public void setMinTextSize(float minTextSize)
	{
		this.minTextSize = minTextSize;
		fitText(getWidth());
	}

	@Override
	public void setTextSize(int unit, float size)
	{
		super.setTextSize(unit, size);
		maxTextSize = getTextSize();
		fitText(getWidth());
	}

	private void fitText(int width)
	{
		int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// Before layout the width is 0. While the superclass constructor sets text, maxTextSize is
		// still 0. Either way the size is left alone.
		if(available <= 0 || maxTextSize <= 0)
			return;

		Paint paint = new Paint(getPaint());
		String text = getText().toString();
		float size = maxTextSize;
		paint.setTextSize(size);
		// Steps down 1 px at a time, clamped at the minimum. With 20 px max, 12 px min and text
		// that first fits at 15 px, it stops at 15. If nothing fits, it stops at 12.
		while(size > minTextSize && paint.measureText(text) > available)
		{
			size = Math.max(minTextSize, size - 1);
			paint.setTextSize(size);
		}
		if(size != getTextSize())
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if(w != oldw)
			fitText(w);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fitText(getWidth());
	}
}
