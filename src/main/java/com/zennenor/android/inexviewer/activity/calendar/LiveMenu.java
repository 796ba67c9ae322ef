/*
 * Builds the live-view menu bar. Static helpers create toolbar buttons for view ids 70001 to 70003
 * and a full-width linear layout config. Both results are passed as arguments to the Toolbar
 * constructor, which is why the helpers must be static. The setters and queries then reach buttons
 * only by those view ids through Toolbar methods, so an id changed in createButtonParams must also
 * be changed in them. Only the PTZ button is marked toggleable, and isPtzSelected reads its
 * selected state.
 */
package com.zennenor.android.inexviewer.activity.calendar;

import android.content.Context;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.style.Typefaces;
import com.zennenor.android.inexviewer.activity.toolbar.Toolbar;
import com.zennenor.android.inexviewer.activity.toolbar.ToolbarButton;
import com.zennenor.android.inexviewer.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveMenu extends Toolbar {

	public LiveMenu(Context context) {
		super(context, createMenuItems(context), createMenuConfig(context));
		setBackgroundResource(R.drawable.live_p_menuback);
	}

	/**
	 * Fills in the icon, label text, text colour and label flag for one known view id. An id with
	 * no case returns params that carry only the view id.
	 */
	private static ToolbarButton.ButtonParams createButtonParams(Context context, int viewId) {
		ToolbarButton.ButtonParams params = new ToolbarButton.ButtonParams();
		params.viewId = viewId;

		switch (viewId) {
		case 70002:
			{
				params.iconStyle.resourceId = R.drawable.play_p_menu_calendar;
				params.textStyle.textColorRes = R.color.toolbar_btn_text_selectable;
				params.textStyle.typeface = Typefaces.FontStyle.DEFAULT;
				params.textStyle.textSize = 0;
				params.textStyle.text = context.getString(AppEnv.ProductNames.getCalendarOrGotoLabel());
				params.flags.showLabel = true;
				break;
			}
		case 70004:
			{
				params.iconStyle.resourceId = R.drawable.play_p_menu_camera;
				params.textStyle.textColorRes = R.color.toolbar_btn_text;
				params.textStyle.typeface = Typefaces.FontStyle.DEFAULT;
				params.textStyle.textSize = 0;
				params.textStyle.text = context.getString(R.string.RS_CAMERA);
				params.flags.showLabel = true;
				break;
			}
		case 70001:
			{
				params.iconStyle.resourceId = R.drawable.play_p_menu_event;
				// Event, calendar and PTZ use the selectable text colour resource, while camera
				// uses the plain one.
				params.textStyle.textColorRes = R.color.toolbar_btn_text_selectable;
				params.textStyle.typeface = Typefaces.FontStyle.DEFAULT;
				params.textStyle.textSize = 0;
				params.textStyle.text = context.getString(R.string.RS_EVENT);
				params.flags.showLabel = true;
				break;
			}
		case 70003:
			{
				// Only this button gets the toggleable flag.
				params.iconStyle.resourceId = R.drawable.live_p_menu_ptz;
				params.textStyle.textSize = 0;
				params.textStyle.typeface = Typefaces.FontStyle.DEFAULT;
				params.textStyle.textColorRes = R.color.toolbar_btn_text_selectable;
				params.textStyle.text = context.getString(R.string.PTZ);
				params.flags.showLabel = true;
				params.flags.toggleable = true;
			}
		default:
			{
				break;
			}
		}
		return params;
	}

	private static List<ToolbarButton> createMenuItems(Context context) {
		List<ToolbarButton> menuItems = new ArrayList<ToolbarButton>();

		// View ids 70001 to 70003 are the event, calendar and PTZ buttons; the camera id 70004 is
		// outside the range.
		for (int id = 70001; id <= 70003; ++id) {
			menuItems.add(new ToolbarButton(context, createButtonParams(context, id)));
		}
		return menuItems;
	}

	private static Toolbar.Config createMenuConfig(Context context) {
		Config config = new Toolbar.Config();
		config.margins.left = 0;
		config.margins.top = 0;
		config.margins.right = 0;
		config.margins.bottom = 0;
		config.layoutMode = Config.LayoutMode.LINEAR;
		// The menu spans the full width at a fixed 52dp height.
		config.size.x = LayoutParams.MATCH_PARENT;
		config.size.y = DisplayUtil.dpToPixelsByDensity(context, 52);
		return config;
	}

	/**
	 * Enabling goes through Toolbar.setButtonEnabled keyed by view id, so 70002 must match the id
	 * the calendar button was created with.
	 */
	public void setCalendarEnabled(boolean enabled) {
		setButtonEnabled(70002, enabled);
	}

	public void setCameraEnabled(boolean enabled) {
		// the camera button is not part of this menu
	}

	public void setEventEnabled(boolean enabled) {
		setButtonEnabled(70001, enabled);
	}

	/**
	 * The result of getButton is used directly, so this relies on the PTZ button having been added
	 * in createMenuItems.
	 */
	public boolean isPtzEnabled() {
		return getButton(70003).isEnabled();
	}

	public void setPtzEnabled(boolean enabled) {
		setButtonEnabled(70003, enabled);
	}

	public boolean isPtzSelected() {
		return isButtonSelected(70003);
	}
}
