/*
 * A title bar: a transparent container holds an inner layout inset by side margins, which holds
 * one single-line, centred, bold title view. With marquee the title scrolls; otherwise an
 * AutoSizeTextView ellipsizes at the end and can shrink to the minimum size set in
 * setTitleTextSize. On Honeycomb or later, the first changed layout records a static screenOffset,
 * which is the screen width minus this bar's width. refreshLayout shrinks the right margin by that
 * offset, and resetTitleLayout and setTitleTextPosition restore the full margin.
 */
package com.zennenor.android.inexviewer.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.util.DisplayUtil;
import com.zennenor.android.inexviewer.util.DeviceUtils.ScreenInfo;
import com.zennenor.android.inexviewer.util.DeviceUtils.SdkVersion;

/**
 * <ul>
 * <li>화면의 제목이 표시되는 영역의 부모 컨테이너 View</li>
 * </ul>
 */
public class BaseTitleBar extends RelativeLayout
{
	private static final String TAG = BaseTitleBar.class.getSimpleName();

	/**
	 * Read once when the class loads; every instance uses it for both side insets of
	 * contentLayout.
	 */
	private static final int sideMarginDp = ScreenInfo.getTitleSideMarginDp();

	/**
	 * Static, so all title bars share the first offset measured; onLayout sets it only while it is
	 * 0.
	 */
	private static int screenOffset = 0;

	private RelativeLayout contentLayout = null;
	private TitleTextView titleView = null;

	private int titlePosition = 0;
	private Rect padding = new Rect(0, 0, 0, 0);

	private boolean marquee = false;

	public BaseTitleBar(Context context, boolean marquee)
	{
		super(context);

		this.marquee = marquee;

		setBackgroundColor(Color.TRANSPARENT);
		setMinimumHeight(DisplayUtil.dpToPixelsByDensity(context, 48f));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.setMargins(DisplayUtil.dpToPixelsByDensity(context, sideMarginDp), 0, DisplayUtil.dpToPixelsByDensity(context, sideMarginDp), 0);

		contentLayout = new RelativeLayout(context);
		contentLayout.setBackgroundColor(Color.TRANSPARENT);
		contentLayout.setLayoutParams(layoutParams);
		addView(contentLayout);

		if(marquee)
		{
			titleView = new TitleTextView(context, null, android.R.attr.textAppearanceLarge);
			titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// A MARQUEE ellipsize scrolls only while the view is selected or focused.
			titleView.setSelected(true);
		}
		else
		{
			titleView = new AutoSizeTextView(context, null, android.R.attr.textAppearanceLarge);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
		}

		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine();
		titleView.setPadding(padding.left, padding.top, padding.bottom, padding.right);
		titleView.setBackgroundColor(Color.TRANSPARENT);
		titleView.applyBoldTypeface();

		setTitleTextPosition(0);
		contentLayout.addView(titleView);
	}

	/**
	 * Position 1 pins the title to the bottom centre, and any other value centres it. The right
	 * margin is the side margin minus screenOffset, floored at 0: with 32 px, an offset of 12
	 * gives 20 and an offset of 40 gives 0.
	 */
	private void applyTitleLayout(int titlePosition, int screenOffset)
	{
		RelativeLayout.LayoutParams titleViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		if(titlePosition == 1)
		{
			titleViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		else
		{
			titleViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}

		titleView.setLayoutParams(titleViewLayoutParams);

		int sideMargin = DisplayUtil.dpToPixelsByDensity(getContext(), sideMarginDp);
		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		contentLayoutParams.setMargins(DisplayUtil.dpToPixelsByDensity(getContext(), sideMarginDp), 0, sideMargin > screenOffset ? sideMargin - screenOffset : 0, 0);
		contentLayout.setLayoutParams(contentLayoutParams);
	}

	/**
	 * 타이틀바의 좌우 정렬 위치를 화면 오프셋에 맞게 재조정합니다.
	 */
	public void refreshLayout()
	{
		// When no offset has been recorded, the side margin itself is passed, so the right margin
		// drops to 0.
		applyTitleLayout(titlePosition, screenOffset != 0 ? screenOffset : DisplayUtil.dpToPixelsByDensity(getContext(), sideMarginDp));
		requestLayout();
	}

	protected void setTitlePadding(int left, int top, int right, int bottom)
	{
		padding.set(left, top, right, bottom);
	}

	/**
	 * 타이틀바의 좌우 정렬 위치를 초기화합니다.
	 */
	public void resetTitleLayout()
	{
		applyTitleLayout(titlePosition, 0);
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);

		if(changed && SdkVersion.isHoneycombOrLater())
		{
			if(screenOffset == 0)
			{
				// For example, a 1080 px screen and a bar from l=0 to r=1000 gives 80. A
				// full-width bar gives 0, so the next changed layout measures again.
				screenOffset = DisplayUtil.getScreenWidth(getContext()) - (r - l);
			}
		}
	}

	/**
	 * 타이틀 텍스트를 설정합니다.
	 */
	public void setTitleText(String text)
	{
		String pad = "";

		// On API 12 through 15 the text gets one ideographic space (U+3000) at each end. A null
		// text is shown as the string "null".
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			pad = "\u3000";

		titleView.setText(pad + text + pad);
	}

	public void setTitleTextColor(int color)
	{
		titleView.setTextColor(color);
	}

	public void setTitleTextPosition(int titlePosition)
	{
		this.titlePosition = titlePosition;
		applyTitleLayout(titlePosition, 0);
	}

	public void setTitleTextSize(float textSize)
	{
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		// Only the AutoSizeTextView branch has a minimum size. It is three fifths of the size in
		// pixels with integer math: 20 dp at density 2 is 40 px, giving 24.
		if(!marquee)
			((AutoSizeTextView) titleView).setMinTextSize(DisplayUtil.dpToPixelsByDensity(getContext(), textSize) * 3 / 5);
	}

	public void setTitleTextTypeface(Typeface typeface)
	{
		titleView.setTypeface(typeface);
	}
}
