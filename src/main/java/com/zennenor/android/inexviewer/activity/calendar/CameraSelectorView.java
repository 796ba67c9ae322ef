/*
 * Builds a panel of camera toggle buttons, laid out two per row under a check-all item, and
 * reports which cameras are selected. Button taps and the check-all listener both adjust
 * selectedCount. The check-all state is derived from that count equalling cameraCount, so the
 * count must stay in step with the buttons' selected flags. getSelectedCameraList reads those
 * flags in the order of the names given to the constructor.
 */
package com.zennenor.android.inexviewer.activity.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.listitem.CheckableListItem;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.activity.widget.DefaultButton;
import com.zennenor.android.inexviewer.activity.widget.StyledCheckBox;
import com.zennenor.android.inexviewer.util.DisplayUtil;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class CameraSelectorView extends LinearLayout implements View.OnClickListener {
	
	private int cameraCount;
	/**
	 * Number of buttons currently selected; onClick moves it by one and the check-all listener
	 * sets it to 0 or to cameraCount.
	 */
	private int selectedCount;
	private CheckableListItem checkAllBox;
	private ArrayList<DefaultButton> cameraViews;

	public boolean[] getSelectedCameraList()
	{
		boolean[] selected = new boolean[cameraCount];
		// Index i matches cameraNames[i], because buttons are appended to cameraViews in that
		// order.
		for(int camera=0; camera<cameraCount; ++ camera) {
			selected[camera] = cameraViews.get(camera).isSelected();
		}
		return selected;
	}

	@Override
	public void onClick(View v) {
		// The tap has not changed the button yet, so the new state is the inverse of the current
		// one. The count is updated before the check-all box so that the box's listener sees the
		// new count.
		boolean checked = !(v.isSelected());
		if(checked) ++ selectedCount;
		else        -- selectedCount;

		checkAllBox.setChecked(selectedCount == cameraCount, true);
		v.setSelected(checked);
	}

	public void setCheckText(String text) {
		if( this.checkAllBox != null ) {
			this.checkAllBox.setText(text);
		}
	}

	/**
	 * One button per camera, two to a row, below the "all" box; every camera starts selected.
	 */
	public CameraSelectorView(Context context, String[] cameraNames) {
		super(context);
		setOrientation(VERTICAL);
		cameraCount = cameraNames.length;
		cameraViews = new ArrayList<DefaultButton>();

		CheckableListItem.Options options = new CheckableListItem.Options();
		options.trimMode = CheckableListItem.TrimMode.TRIMMED;
		checkAllBox = new CheckableListItem(context, new StyledCheckBox.CheckedListener() {
			@Override
			public void onChecked(int id, boolean checked) {
				// Only a tap on the box itself disagrees with the buttons; the update from onClick
				// agrees with them and changes nothing here.
				if (checked != (selectedCount == cameraCount)) {
					for (DefaultButton button : cameraViews) {
						button.setSelected(checked);
					}
					selectedCount = checked ? cameraCount : 0;
				}
			}
		}, options);
		checkAllBox.setTextColor(AppEnv.ScreenFactory.getScreen().getTextColor(ViewStyles.TextColorKey.eventQueryCheckText));
		addView(checkAllBox);

		int margin = DisplayUtil.dpToPixelsByDensity(context, 4);
		LinearLayout row = null;
		for (int camera = 0; camera < cameraCount; ++camera) {
			// Even indices open a new row. With five cameras the rows hold 2, 2 and 1 buttons, and
			// the lone last button (width 0, weight 1) takes the whole row.
			if (camera % 2 == 0) {
				row = new LinearLayout(context);
				addView(row);
			}
			DefaultButton button = new DefaultButton(context);
			button.setBackgroundResource(R.drawable.list_2depth_btn);
			button.setSingleLine(true);
			button.setText(cameraNames[camera]);
			button.setOnClickListener(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DisplayUtil.dpToPixelsByDensity(context, 45), 1);
			params.setMargins(margin, margin, margin, margin);
			row.addView(button, params);
			cameraViews.add(button);
		}

		// Called last because the listener walks cameraViews. selectedCount is still 0 here, so
		// for one or more cameras the listener sees a disagreement, selects every button and sets
		// the count to cameraCount.
		checkAllBox.setChecked(true, true);
	}
}
