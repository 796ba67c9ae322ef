/*
 * Builds a PTZ control strip by passing PtzController a list of three toolbar buttons and a layout
 * config, then limits the available PTZ functions with setAvailablePtzFunction. Both builders are
 * static because they run inside the super(...) argument list, before any instance exists.
 */
package com.zennenor.android.inexviewer.activity.calendar;

import android.content.Context;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.ptz.PtzController;
import com.zennenor.android.inexviewer.activity.toolbar.Toolbar;
import com.zennenor.android.inexviewer.activity.toolbar.ToolbarButton;
import com.zennenor.android.inexviewer.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PtzToolbar extends PtzController {

	public PtzToolbar(Context context) {
		super(context, createPtzItems(context), createPtzConfig(context));
		setAvailablePtzFunction(3);
	}

	private static List<ToolbarButton> createPtzItems(Context context) {
		List<ToolbarButton> items = new ArrayList<ToolbarButton>();

		ToolbarButton.ButtonParams params;
		// The list keeps the order of this id array. Each button gets a 64dp minimum width so that
		// a short label does not make it narrower.
		for (int ptzItem : new int[] { 77003, 77004, 77001 }) {
			params = createParams(context, ptzItem);
			ToolbarButton item = new ToolbarButton(context, params);
			item.setMinimumWidth(DisplayUtil.dpToPixelsByDensity(context, 64));
			items.add(item);
		}

		return items;
	}

	private static Toolbar.Config createPtzConfig(Context context) {
		Toolbar.Config config = new Toolbar.Config();
		// Only the left and right sides get 10dp margins, so the wrap-content strip keeps a gap
		// from its neighbours.
		config.margins.left = DisplayUtil.dpToPixelsByDensity(context, 10);
		config.margins.top = 0;
		config.margins.right = DisplayUtil.dpToPixelsByDensity(context, 10);
		config.margins.bottom = 0;
		config.layoutMode = Toolbar.Config.LayoutMode.LINEAR;
		// The toolbar width follows its buttons, and its height is fixed at
		// 72dp.
		config.size.x = LayoutParams.WRAP_CONTENT;
		config.size.y = DisplayUtil.dpToPixelsByDensity(context, 72);
		return config;
	}
}
