/*
 * A black RelativeLayout that carries a dimmed flag and an integer level, both fixed at creation.
 * The one-argument create gives an undimmed layout at level 0.
 */
package com.zennenor.android.inexviewer.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

/**
 * 검은 배경의 DIMMED Layout 입니다. 딤 여부와 레벨 값을 가집니다.
 */
public class DimLayout extends RelativeLayout
{
	private int level = 0;
	private boolean dimmed = false;

	private DimLayout(Context context, boolean dimmed, int level)
	{
		super(context);
		this.level = level;
		this.dimmed = dimmed;
		this.setBackgroundColor(Color.BLACK);
	}

	public static DimLayout create(Context context)
	{
		return new DimLayout(context, false, 0);
	}

	public static DimLayout create(Context context, boolean dim, int level)
	{
		return new DimLayout(context, dim, level);
	}

	public boolean isDimmed()
	{
		return dimmed;
	}

	public int getLevel()
	{
		return level;
	}
}
