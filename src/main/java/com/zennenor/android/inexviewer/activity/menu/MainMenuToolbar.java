/*
 * Main menu bar with three labelled buttons for layout, camera and PTZ, keyed by view ids 70001 to
 * 70003. Static builders produce the button list and the size and margin config that the Toolbar
 * base constructor takes. The public methods enable, disable or query individual buttons by those
 * same ids.
 */
package com.zennenor.android.inexviewer.activity.menu;

import android.content.Context;
import android.view.ViewGroup;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.style.Typefaces;
import com.zennenor.android.inexviewer.activity.toolbar.Toolbar;
import com.zennenor.android.inexviewer.activity.toolbar.ToolbarButton;
import com.zennenor.android.inexviewer.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class MainMenuToolbar extends Toolbar {
	public MainMenuToolbar(Context context) {
		// The builders are static because arguments to a super constructor call cannot use the
		// instance under construction.
		super(context, buildButtons(context), createConfig(context));
		this.setBackgroundResource(R.drawable.live_p_menuback);
	}

	private static List<ToolbarButton> buildButtons(Context context) {
		List<ToolbarButton> buttons = new ArrayList<ToolbarButton>();

		// view ids 70001..70003 are the layout, camera and PTZ buttons
		for (int viewId = 70001; viewId <= 70003; viewId++) {
			ToolbarButton button = new ToolbarButton(context, createButtonParams(context, viewId));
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
		// The bar is full width with a fixed 52 dp height and no margins, and its buttons are laid
		// out in a line.
		config.size.y = DisplayUtil.dpToPixelsByDensity(context, 52);
		return config;
	}

	private static ToolbarButton.ButtonParams createButtonParams(Context context, int viewId) {
		ToolbarButton.ButtonParams params = new ToolbarButton.ButtonParams();
		params.viewId = viewId;
		// Layout and PTZ are checkable and use the selectable text color, so they can show a
		// checked state; camera is a plain button with the ordinary text color. An id outside
		// these three cases gets params with only viewId set.
		switch (viewId) {
		case 70001:
			params.iconStyle.resourceId = R.drawable.live_p_menu_layout;
			params.textStyle.textColorRes =R.color.toolbar_btn_text_selectable;
			params.textStyle.typeface = Typefaces.FontStyle.DEFAULT;
			params.textStyle.textSize = 0;
			params.textStyle.text = context.getString(R.string.RS_LAYOUT);
			params.flags.showLabel = true;
			params.flags.checkable = true;
			break;
			
		case 70002:
			params.iconStyle.resourceId = R.drawable.live_p_menu_camera;
			params.textStyle.textColorRes = R.color.toolbar_btn_text;
			params.textStyle.typeface = Typefaces.FontStyle.DEFAULT;
			params.textStyle.textSize = 0;
			params.textStyle.text = context.getString(R.string.RS_CAMERA);
			params.flags.showLabel = true;
			break;
			
		case 70003:
			params.iconStyle.resourceId = R.drawable.live_p_menu_ptz;
			params.textStyle.textColorRes =R.color.toolbar_btn_text_selectable;
			params.textStyle.typeface = Typefaces.FontStyle.DEFAULT;
			params.textStyle.textSize = 0;
			params.textStyle.text = context.getString(R.string.PTZ);
			params.flags.showLabel = true;
			params.flags.checkable = true;
			break;
		}
		return params;
	}
	
	public void setLayoutEnabled(boolean enabled) {
		setButtonEnabled(70001, enabled);
	}
	
	public boolean isPtzEnabled() {
		// Reads the button view's enabled state directly, whereas selection is queried through the
		// base class's isButtonSelected.
		return getButton(70003).isEnabled();
	}

	public void setPtzEnabled(boolean enabled) {
		setButtonEnabled(70003, enabled);
	}
	
	public boolean isPtzSelected() {
		return isButtonSelected(70003);
	}

	public void setCameraEnabled(boolean enabled) {
		setButtonEnabled(70002, enabled);
	}
}
