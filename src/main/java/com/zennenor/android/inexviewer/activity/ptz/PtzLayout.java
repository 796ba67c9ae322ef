/*
 * A vertical side panel that mirrors the PTZ controls. It holds a PTZ button standing in for an
 * external trigger ToolbarButton, followed by a sub-layout with arrow and preset buttons. Clicks
 * on these local buttons are forwarded to the trigger or to the PtzController button with the same
 * id, and the selected state is copied back. The panel and its three buttons override
 * setVisibility so they stay GONE in portrait. setTriggerButton and setPtzToolbar must be called
 * before any click or simulateClick, because the click listener reads both without null checks.
 */
package com.zennenor.android.inexviewer.activity.ptz;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.toolbar.ToolbarButton;
import com.zennenor.android.inexviewer.util.DisplayUtil;
import com.zennenor.android.redx.RCameraStatus;

public class PtzLayout extends LinearLayout {
	private ToolbarButton triggerButton = null;
	private PtzController ptzController = null;

	private ImageButton ptzButton = null;
	private ImageButton arrowButton = null;
	private ImageButton presetButton = null;

	private LinearLayout toolbarLayout = null;

	/**
	 * False only inside simulateClick, where it suppresses the forwarded performClick but keeps
	 * the selection sync.
	 */
	private boolean clickEnabled = true;

	/**
	 * Visibilities last computed by setAvailablePtzFunction. All start GONE, matching the buttons'
	 * initial state.
	 */
	private int arrowVisibility = GONE;
	private int presetVisibility = GONE;
	private int zoomVisibility = GONE;

	public PtzLayout(Context context) {
		super(context);

		this.setOrientation(VERTICAL);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setVisibility(View.GONE);

		final int margin = DisplayUtil.dpToPixelsByDensity(context, 4.0f);
		final int imageButtonPadding = 0;
		LayoutParams layoutParams;

		// Default PTZ
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;

		// This override forces GONE in portrait, so no later setVisibility call can show the
		// button there. The arrow, preset and the layout itself follow the same rule.
		ptzButton = new ImageButton(context) {
			@Override
			public void setVisibility(int visibility) {
				if (false == DisplayUtil.isPortrait(getContext()))
					super.setVisibility(visibility);
				else
					super.setVisibility(View.GONE);
			}
		};
		ptzButton.setAdjustViewBounds(false);
		ptzButton.setBackgroundColor(Color.TRANSPARENT);
		ptzButton.setImageResource(R.drawable.live_l_menu_ptz);
		ptzButton.setLayoutParams(layoutParams);
		ptzButton.setPadding(imageButtonPadding, imageButtonPadding, imageButtonPadding, imageButtonPadding);
		ptzButton.setClickable(true);
		ptzButton.setFocusable(true);
		ptzButton.setSelected(false);
		// clickListener is an instance field initializer, which Java runs before this constructor
		// body. It is therefore already set when registered here, even though it is declared
		// further down.
		ptzButton.setOnClickListener(clickListener);
		ptzButton.setVisibility(View.GONE);
		this.addView(ptzButton);

		// Ptz Button Layout
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;

		// Groups arrow and preset so setToolbarVisible can show or hide both at once, separately
		// from ptzButton.
		toolbarLayout = new LinearLayout(context);
		toolbarLayout.setBackgroundColor(Color.TRANSPARENT);
		toolbarLayout.setOrientation(VERTICAL);
		toolbarLayout.setVisibility(View.GONE);
		toolbarLayout.setLayoutParams(layoutParams);
		this.addView(toolbarLayout);

		// PTZ Arrow
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;

		arrowButton = new ImageButton(context) {
			@Override
			public void setVisibility(int visibility) {
				if (false == DisplayUtil.isPortrait(getContext()))
					super.setVisibility(visibility);
				else
					super.setVisibility(View.GONE);
			}
		};
		// 77001 is checked in clickListener and simulateClick. It must match the id that
		// ptzController.getButton resolves.
		arrowButton.setId(77001);
		arrowButton.setImageResource(R.drawable.live_l_ptz_8arrow);
		arrowButton.setBackgroundColor(Color.TRANSPARENT);
		arrowButton.setLayoutParams(layoutParams);
		// Only the top padding is set, giving a 4 dp gap above the arrow icon; the preset button
		// below does the same.
		arrowButton.setPadding(imageButtonPadding, margin, imageButtonPadding, imageButtonPadding);
		arrowButton.setClickable(true);
		arrowButton.setFocusable(true);
		arrowButton.setSelected(false);
		arrowButton.setVisibility(View.GONE);
		arrowButton.setOnClickListener(clickListener);
		toolbarLayout.addView(arrowButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// PTZ Preset
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;

		presetButton = new ImageButton(context) {
			@Override
			public void setVisibility(int visibility) {
				if (false == DisplayUtil.isPortrait(getContext()))
					super.setVisibility(visibility);
				else
					super.setVisibility(View.GONE);
			}
		};
		presetButton.setId(77002);
		presetButton.setBackgroundColor(Color.TRANSPARENT);
		presetButton.setImageResource(R.drawable.live_l_ptz_preset);
		presetButton.setPadding(imageButtonPadding, margin, imageButtonPadding, imageButtonPadding);
		presetButton.setLayoutParams(layoutParams);
		presetButton.setClickable(true);
		presetButton.setFocusable(true);
		presetButton.setSelected(false);
		presetButton.setVisibility(View.GONE);
		presetButton.setOnClickListener(clickListener);
		toolbarLayout.addView(presetButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Replays a click without the forwarded performClick, which brings a local button's selected
	 * state in line with its toolbar button. The trigger's id updates ptzButton and 77001 updates
	 * arrowButton; any other id does nothing.
	 */
	public void simulateClick(int id) {
		// Don't do click event
		clickEnabled = false;

		if (triggerButton.getId() == id)
			clickListener.onClick(ptzButton);
		else if (77001 == id)
			clickListener.onClick(arrowButton);

		// Restored right away, so later real clicks forward again.
		clickEnabled = true;
	}

	/**
	 * When animated, toolbarLayout fades over 500 ms; the duration is set on the AnimationSet,
	 * which holds one alpha animation. Nothing happens when the sub-layout already has the
	 * requested visibility.
	 */
	public void setToolbarVisible(boolean isVisible, boolean isAnimation) {
		final int newVisibility = isVisible ? View.VISIBLE : View.GONE;
		if (newVisibility != toolbarLayout.getVisibility()) {
			toolbarLayout.clearAnimation();
			toolbarLayout.setVisibility(newVisibility);

			if (isAnimation) {
				AnimationSet animationSet = new AnimationSet(false);
				animationSet.addAnimation(new AlphaAnimation(isVisible ? 0.0f : 1.0f, isVisible ? 1.0f : 0.0f));
				animationSet.setDuration(500);

				toolbarLayout.startAnimation(animationSet);
			}
		}
	}

	/**
	 * Reflects the trigger's selected state as of the last click or simulateClick on ptzButton.
	 */
	public boolean isPtzButtonSelected() {
		return ptzButton.isSelected();
	}

	/**
	 * Reports only the sub-layout; the panel itself may be GONE at the same time, for example in
	 * portrait.
	 */
	public int getVisibilityPtzToolbar() {
		return toolbarLayout.getVisibility();
	}

	public void setAvailablePtzFunction(int function) {
		// Bit 0 enables the arrow, bit 5 the preset and bit 1 zoom. Example: 0x21 shows
		// arrow and preset, and bit 1 is clear.
		arrowVisibility = RCameraStatus.StatusFlags.hasPanTilt(function) ? View.VISIBLE : View.GONE;
		presetVisibility = RCameraStatus.StatusFlags.hasPreset(function) ? View.VISIBLE : View.GONE;
		zoomVisibility = RCameraStatus.StatusFlags.hasZoom(function) ? View.VISIBLE : View.GONE;

		// In portrait these calls, and the two below, still end in GONE through the overrides.
		arrowButton.setVisibility(arrowVisibility);
		presetButton.setVisibility(presetVisibility);

		// The PTZ button and the whole layout appear if any one function is available.
		// zoomVisibility affects only this decision.
		int newVisibility = (arrowVisibility == View.VISIBLE || presetVisibility == View.VISIBLE || zoomVisibility ==View.VISIBLE) ? View.VISIBLE : View.GONE ;
		ptzButton.setVisibility(newVisibility);
		this.setVisibility(newVisibility);
	}

	public void setPtzToolbar(PtzController ptzController) {
		this.ptzController = ptzController;
	}

	/**
	 * The id is copied once; clickListener and simulateClick recognise ptzButton by it, and a
	 * later change to the trigger's id is not followed.
	 */
	public void setTriggerButton(ToolbarButton triggerButton) {
		this.triggerButton = triggerButton;

		ptzButton.setId(this.triggerButton.getId());
	}
	
	/**
	 * Passes the value through in landscape and always sets GONE in portrait, whatever
	 * setAvailablePtzFunction decided.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (false == DisplayUtil.isPortrait(getContext()))
			super.setVisibility(visibility);
		else
			super.setVisibility(View.GONE);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ToolbarButton toolbarButton = null;
			int viewId = v.getId();

			// Arrow (77001) and preset (77002) forward to the matching button of the PTZ toolbar
			if (viewId == triggerButton.getId())
				toolbarButton = triggerButton;
			else if (viewId == 77001)
				toolbarButton = ptzController.getButton(viewId);
			else if (viewId == 77002)
				toolbarButton = ptzController.getButton(viewId);

			// With clickEnabled false the toolbar button is not clicked, but the next step still
			// reads its state.
			if ((toolbarButton != null) && clickEnabled)
				toolbarButton.performClick();

			// Only the trigger and arrow mirror the selected state; the preset button's own state
			// is left unchanged.
			if ((viewId == triggerButton.getId()) || (viewId == 77001))
				v.setSelected(toolbarButton.isSelected());
		}
	};
}
