/*
 * A check box with a boxed or unboxed drawable and a 32 dp minimum size, which forwards each check
 * change to a CheckedListener along with the view id. setCheckedNotify can silence a single
 * notification: it clears notifyListener only when the state will really change, and the change
 * callback sets the flag back after that one event.
 */
package com.zennenor.android.inexviewer.activity.widget;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.util.DisplayUtil;

/**
 * 체크박스 스타일 제공용 위젯입니다.
 */
public class StyledCheckBox extends CheckBox
{
	public interface CheckedListener
	{
		public void onChecked(int id, boolean checked);
	}

	public enum CheckBoxStyle
	{
		BOXED,
		UNBOXED
	}

	/**
	 * False only between setCheckedNotify(..., false) and the next change callback.
	 */
	private boolean notifyListener = true;

	private CheckedListener listener = null;

	public StyledCheckBox(Context context)
	{
		super(context);
		applyStyle(context, CheckBoxStyle.BOXED);
	}

	public StyledCheckBox(Context context, CheckBoxStyle style)
	{
		super(context);
		applyStyle(context, style);
	}

	private void applyStyle(Context context, CheckBoxStyle style)
	{
		setButtonDrawable((style == CheckBoxStyle.BOXED) ? R.drawable.common_check_box : R.drawable.common_check);
		setMinimumHeight(DisplayUtil.dpToPixelsByDensity(context, 32));
		setMinimumWidth(DisplayUtil.dpToPixelsByDensity(context, 32));

		setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(notifyListener && (listener != null))
				{
					listener.onChecked(buttonView.getId(), isChecked);
				}
				
				// For example, setCheckedNotify(true, false) on an unchecked box skips the
				// listener, and the next tap notifies again.
				notifyListener = true;
			}
		});
	}

	/**
	 * 리스너의 호출 여부를 설정하여, 체크 상태를 설정합니다.
	 */
	public void setCheckedNotify(boolean checked, boolean notifyListener)
	{
		// When the state already matches, super.setChecked fires no callback. The flag is
		// therefore left set, so a later, unrelated change is not silenced.
		if(checked != this.isChecked())
		{
			this.notifyListener = notifyListener;
		}
		
		super.setChecked(checked);
	}
	
	@Override
	public void setChecked(boolean checked)
	{
		super.setChecked(checked);
	}
	
	public void setListener(CheckedListener listener)
	{
		this.listener = listener;
	}
}
