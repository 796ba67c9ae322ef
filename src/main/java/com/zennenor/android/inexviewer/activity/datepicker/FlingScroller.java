/*
 * Scroller whose fling passes every argument unchanged to the platform Scroller fling, so it
 * behaves exactly like a plain Scroller.
 */
package com.zennenor.android.inexviewer.activity.datepicker;

import android.content.Context;
import android.widget.Scroller;

public class FlingScroller extends Scroller {
	public FlingScroller(Context context) {
		super(context);
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY) {
		super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
	}
}
