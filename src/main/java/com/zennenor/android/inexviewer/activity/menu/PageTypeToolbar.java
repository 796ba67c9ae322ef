/*
 * Secondary toolbar of four checkable, icon-only buttons for the 1x1, 2x2, 3x3 and 4x4 layouts,
 * with ids 76001 to 76004. Like the main menu bar, it is built through static helpers. It gets its
 * background drawable only when AppEnv.ScreenFactory.isIdisType() is true. It can be shown or
 * hidden with a fade, and it enables only the layouts a caller lists as available.
 */
package com.zennenor.android.inexviewer.activity.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.toolbar.Toolbar;
import com.zennenor.android.inexviewer.activity.toolbar.ToolbarButton;
import com.zennenor.android.inexviewer.activity.toolbar.ViewAnimator;
import com.zennenor.android.inexviewer.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PageTypeToolbar extends Toolbar {

	public PageTypeToolbar(Context context) {
		super(context, buildButtons(context), createConfig(context));
		
		if (AppEnv.ScreenFactory.isIdisType())
			this.setBackgroundResource(R.drawable.live_p_submenubback);
	}

	private static List<ToolbarButton> buildButtons(Context context) {
		List<ToolbarButton> buttons = new ArrayList<ToolbarButton>();
		
		// view ids 76001..76004 are the 1x1, 2x2, 3x3 and 4x4 layout buttons
		for (int viewId = 76001; viewId <= 76004; viewId++) {
			ToolbarButton button = new ToolbarButton(context, createButtonParams(viewId));
			buttons.add(button);
		}
		
		return buttons;
	}

	private static Config createConfig(Context context) {
		Config config = new Config();
		config.margins.left = 0;
		config.margins.top = 0;
		config.margins.right = 0;
		config.margins.bottom = 0;
		config.layoutMode = Config.LayoutMode.LINEAR;
		config.size.x = ViewGroup.LayoutParams.MATCH_PARENT;
		config.size.y = DisplayUtil.dpToPixelsByDensity(context, 48);
		return config;
	}

	/**
	 * No text or label flag is set, so each button carries only its icon.
	 */
	private static ToolbarButton.ButtonParams createButtonParams(int viewId) {
		ToolbarButton.ButtonParams params = new ToolbarButton.ButtonParams();
		params.viewId = viewId;
		
		switch (viewId) {
		case 76001:
			params.flags.checkable = true;
			params.iconStyle.resourceId = R.drawable.live_p_layout_1x1;
			break;
		
		case 76002:
			params.flags.checkable = true;
			params.iconStyle.resourceId = R.drawable.live_p_layout_2x2;
			break;
		
		case 76003:
			params.flags.checkable = true;
			params.iconStyle.resourceId = R.drawable.live_p_layout_3x3;
			break;
		
		case 76004:
			params.flags.checkable = true;
			params.iconStyle.resourceId = R.drawable.live_p_layout_4x4;
			break;
		}

		return params;
	}

	public void setVisibleWithAnimation(boolean visible, boolean animated) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		// Returning when the visibility already matches avoids restarting the fade on repeated
		// calls.
		if (visibility == getVisibility())
			return;
		clearAnimation();
		// Visibility changes at once. The fade then runs alpha 0 to 1 when showing and 1 to 0 when
		// hiding, with every other argument zero.
		setVisibility(visibility);

		if (animated) {
			ViewAnimator.playFadeSlide(this, 
					visible ?  0.0f :  1.0f, visible ?  1.0f :  0.0f, 
					0.0f, 
					0.0f, 0.0f, 
					0.0f);
		}
	}
	
	public void setAvailablePageTypes(List<Integer> pageTypes) {
		// Every button is disabled first, so a layout missing from the list ends up disabled, and
		// an empty list disables all four.
		for (int viewId = 76001; viewId <= 76004; viewId++)
			setButtonEnabled(viewId, false);

		// page types 0..3 map to the 1x1..4x4 layout buttons
		for (Integer ptObj : pageTypes) {
			// Values other than 0 to 3 are ignored and duplicates are harmless; elements must be
			// non-null because the switch unboxes them.
			switch (ptObj) {
			case 0:
				this.setButtonEnabled(76001, true);
				break;
				
			case 1:
				this.setButtonEnabled(76002, true);
				break;
				
			case 2:
				this.setButtonEnabled(76003, true);
				break;
				
			case 3:
				this.setButtonEnabled(76004, true);
				break;
			}
		}
	}
}
