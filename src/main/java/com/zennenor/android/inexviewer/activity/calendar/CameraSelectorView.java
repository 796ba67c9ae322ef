package com.zennenor.android.inexviewer.activity.calendar;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;

import com.zennenor.android.inexviewer.activity.listitem.CheckableListItem;
import com.zennenor.android.inexviewer.activity.widget.DefaultButton;

import java.util.ArrayList;

/**
 * Grid of camera buttons with an "all" check box that is kept in sync with the buttons.
 */
@SuppressLint("ViewConstructor")
public class CameraSelectorView extends LinearLayout implements View.OnClickListener {
	
	private int cameraCount;
	private int selectedCount;
	private CheckableListItem checkAllBox;
	private ArrayList<DefaultButton> cameraViews;

	public boolean[] getSelectedCameraList()
	{
		boolean[] selected = new boolean[cameraCount];
		for(int camera=0; camera<cameraCount; ++ camera) {
			selected[camera] = cameraViews.get(camera).isSelected();
		}
		return selected;
	}

	@Override
	public void onClick(View v) {
		// A click flips the selection; the count is updated first so that the "all" box reflects
		// the new state.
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

	protected CameraSelectorView() {
		super(null);
	}
}
