/*
 * An EditText that applies the app's default typeface and the edit-box background on creation;
 * applyTypeface can be called again to restore that typeface.
 */
package com.zennenor.android.inexviewer.activity.widget;

import android.content.Context;
import android.widget.EditText;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.style.Typefaces;

/**
 * EditText 컴포넌트 정의 클래스입니다.
 */
public class StyledEditText extends EditText
{
	public StyledEditText(Context context)
	{
		super(context);

		applyTypeface();
		setBackgroundResource(R.drawable.common_editbox_background);
	}

	public void applyTypeface()
	{
		setTypeface(Typefaces.getTypeface(getContext(), Typefaces.FontStyle.DEFAULT));
	}
}
