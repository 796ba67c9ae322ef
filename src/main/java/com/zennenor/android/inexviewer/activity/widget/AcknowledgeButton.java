/*
 * An image button showing the acknowledge drawable, centred with no padding, at least 48 by 44 dp
 * converted to pixels for the screen density.
 */
package com.zennenor.android.inexviewer.activity.widget;

import android.content.Context;
import android.widget.ImageButton;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class AcknowledgeButton extends ImageButton
{
	public AcknowledgeButton(Context context)
	{
		super(context);
		
		setImageResource(R.drawable.list_2depth_btn_ack);
		// Touches that arrive while another window covers this button are dropped.
		setFilterTouchesWhenObscured(true);
		setScaleType(ScaleType.CENTER);
		setMinimumWidth(DisplayUtil.dpToPixelsByDensity(context, 48));
		setMinimumHeight(DisplayUtil.dpToPixelsByDensity(context, 44));
		setPadding(0, 0, 0, 0);
	}
}
