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
		super(context, createMenuItems(context), createMenuLayoutParams(context));
		setBackgroundResource(R.drawable.live_p_menuback);
	}

	/**
	 * Builds the button settings for one view id. An id with no case gets default params.
	 */
	private static ToolbarButton.ButtonParams createMenuItem(Context context, int viewId) {
		ToolbarButton.ButtonParams params = new ToolbarButton.ButtonParams();
		params.viewId = viewId;

		switch (viewId) {
		case R.id.btnLiveMenuCalendar:
			{
				params.iconStyle.iconResource = R.drawable.play_p_menu_calendar;
				params.textStyle.textColor = R.color.toolbar_btn_text_selectable;
				params.textStyle.fontStyle = Typefaces.FontStyle.DEFAULT;
				params.textStyle.textSizeLevel = 0;
				params.textStyle.text = context.getString(AppEnv.ProductNames.getCalendarOrGotoLabel());
				params.flags.enabled = true;
				break;
			}
		case R.id.btnLiveMenuCamera:
			{
				params.iconStyle.iconResource = R.drawable.play_p_menu_camera;
				params.textStyle.textColor = R.color.toolbar_btn_text;
				params.textStyle.fontStyle = Typefaces.FontStyle.DEFAULT;
				params.textStyle.textSizeLevel = 0;
				params.textStyle.text = context.getString(R.string.RS_CAMERA);
				params.flags.enabled = true;
				break;
			}
		case R.id.btnLiveMenuEvent:
			{
				params.iconStyle.iconResource = R.drawable.play_p_menu_event;
				params.textStyle.textColor = R.color.toolbar_btn_text_selectable;
				params.textStyle.fontStyle = Typefaces.FontStyle.DEFAULT;
				params.textStyle.textSizeLevel = 0;
				params.textStyle.text = context.getString(R.string.RS_EVENT);
				params.flags.enabled = true;
				break;
			}
		// This case has no break, so it falls through into default, which only breaks. The result
		// is the same as breaking here.
		case R.id.btnLiveMenuPtz:
			{
				params.iconStyle.iconResource = R.drawable.live_p_menu_ptz;
				params.textStyle.textSizeLevel = 0;
				params.textStyle.fontStyle = Typefaces.FontStyle.DEFAULT;
				params.textStyle.textColor = R.color.toolbar_btn_text_selectable;
				params.textStyle.text = context.getString(R.string.PTZ);
				params.flags.enabled = true;
				// Only the PTZ button toggles. isPtzSelected reads its state.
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

		// Relies on the generated ids from btnLiveMenuEvent to btnLiveMenuPtz being consecutive.
		// Every id in that range becomes a button, including ids that have no case.
		for (int id = R.id.btnLiveMenuEvent; id <= R.id.btnLiveMenuPtz; ++id) {
			menuItems.add(new ToolbarButton(context, createMenuItem(context, id)));
		}
		return menuItems;
	}

	private static Toolbar.Config createMenuLayoutParams(Context context) {
		Config config = new Toolbar.Config();
		config.margins.left = 0;
		config.margins.top = 0;
		config.margins.right = 0;
		config.margins.bottom = 0;
		config.layoutMode = Config.LayoutMode.LINEAR;
		// -1 is MATCH_PARENT, so the menu spans the full width at a fixed 52dp height.
		config.size.x = -1;
		config.size.y = DisplayUtil.dpToPixelsByDensity(context, 52);
		return config;
	}

	/**
	 * This only has an effect if btnLiveMenuCalendar is among the ids created in createMenuItems.
	 */
	public void setCalendarEnabled(boolean enabled) {
		setButtonEnabled(R.id.btnLiveMenuCalendar, enabled);
	}

	public void setCameraEnabled(boolean enabled) {
		// the camera button is not part of this menu
	}

	public void setEventEnabled(boolean enabled) {
		setButtonEnabled(R.id.btnLiveMenuEvent, enabled);
	}

	/**
	 * getButton is dereferenced directly, so the PTZ button must exist in this menu.
	 */
	public boolean isPtzEnabled() {
		return getButton(R.id.btnLiveMenuPtz).isEnabled();
	}

	public void setPtzEnabled(boolean enabled) {
		setButtonEnabled(R.id.btnLiveMenuPtz, enabled);
	}

	public boolean isPtzSelected() {
		return isButtonSelected(R.id.btnLiveMenuPtz);
	}
}
