/*
 * Builds the strip of three toolbar buttons (live, play and close) that is laid over a list cell.
 * The static helpers run before the superclass constructor. createToolbarButtons walks the
 * consecutive id range and asks createButtonParams for each button's icon, label and checkable
 * flag. createToolbarConfig sets 40dp side margins and a full-parent size. Presses arrive by view
 * id, so callers compare them with the three public constants.
 */
package com.zennenor.android.inexviewer.activity.devicelist;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.style.Typefaces;
import com.zennenor.android.inexviewer.activity.toolbar.Toolbar;
import com.zennenor.android.inexviewer.activity.toolbar.ToolbarButton;
import com.zennenor.android.inexviewer.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemToolbarView extends Toolbar {
	
	/**
	 * These ids must stay consecutive, because createToolbarButtons counts from LIVE_ID to
	 * CLOSE_ID in steps of one. 101, 102 and 103 give exactly three buttons in that order.
	 */
	public static final int LIVE_ID = 101;
	public static final int PLAY_ID = 102;
	public static final int CLOSE_ID = 103;
	
	/**
	 * Returns fresh params for one id. An id matching no case comes back with only viewId set and
	 * every other field at its default.
	 */
	private static ToolbarButton.ButtonParams createButtonParams(Context context, int viewId) {
		ToolbarButton.ButtonParams params = new ToolbarButton.ButtonParams();
		params.viewId = viewId;
		
		switch(viewId) {
		case LIVE_ID:
			params.iconStyle.resourceId = R.drawable.list_cell_btn_live;
			params.iconStyle.tintColor = context.getResources().getColor(R.color.toolbar_btn_light_f);
			params.textStyle.textColorRes = R.color.toolbar_btn_text_light;
			params.textStyle.typeface = Typefaces.FontStyle.DEFAULT;
			params.textStyle.textSize = 0;
			params.textStyle.text = context.getString(R.string.RS_LIVE);
			// Only the bottom padding is set, 2dp converted to pixels for the current density; the
			// other three sides stay 0.
			params.textStyle.padding.set(0, 0, 0, DisplayUtil.dpToPixelsByDensity(context, 2));
			params.flags.checkable = true;
			break;
			
		case PLAY_ID:
			params.iconStyle.resourceId = R.drawable.list_cell_btn_play;
			params.iconStyle.tintColor = context.getResources().getColor(R.color.toolbar_btn_light_f);
			params.textStyle.textColorRes = R.color.toolbar_btn_text_light;
			params.textStyle.typeface = Typefaces.FontStyle.DEFAULT;
			params.textStyle.textSize = 0;
			params.textStyle.text = context.getString(R.string.RS_PLAY);
			params.textStyle.padding.set(0, 0, 0, DisplayUtil.dpToPixelsByDensity(context, 2));
			params.flags.checkable = true;
			break;
			
		// The close button is an arrow icon with no label and is not checkable. It is pinned right
		// and vertically centred at a fixed 24dp by 56dp, whereas the live and play cases set no
		// size or gravity here.
		case CLOSE_ID:
			params.iconStyle.resourceId = R.drawable.list_2depth_cell_arrow;
			params.iconStyle.tintColor = context.getResources().getColor(R.color.toolbar_btn_light_f);
			params.flags.checkable = false;
			params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			params.width = DisplayUtil.dpToPixelsByDensity(context, 24);
			params.height = DisplayUtil.dpToPixelsByDensity(context, 56);
			break;
		}
		return params;
	}
	
	/**
	 * The list order follows the id order, so the buttons are added as live, play, close.
	 */
	private static List<ToolbarButton> createToolbarButtons(Context context) {
		List<ToolbarButton> buttons = new ArrayList<ToolbarButton>();
		
		for(int viewId = LIVE_ID; viewId <= CLOSE_ID; viewId++) {
			ToolbarButton button = new ToolbarButton(context, createButtonParams(context, viewId));
			buttons.add(button);
		}
		
		return buttons;
	}
	
	private static Config createToolbarConfig(Context context) {
		Config config = new Config();
		// The left and right insets are both 40dp in pixels, and the top and bottom stay 0.
		config.margins.left = DisplayUtil.dpToPixelsByDensity(context, 40);
		config.margins.top = 0;
		config.margins.right = DisplayUtil.dpToPixelsByDensity(context, 40);
		config.margins.bottom = 0;
		config.layoutMode = Config.LayoutMode.LINEAR_OVER_RELATIVE;
		config.size.x = ViewGroup.LayoutParams.MATCH_PARENT;
		config.size.y = ViewGroup.LayoutParams.MATCH_PARENT;
		return config;
	}
	
	public ItemToolbarView(Context context) {
		// The helpers are static because they are evaluated as constructor arguments, before this
		// instance exists.
		super(context, createToolbarButtons(context), createToolbarConfig(context));
		setBackgroundResource(R.drawable.list_2depth_cell_bg);
	}
	
}
