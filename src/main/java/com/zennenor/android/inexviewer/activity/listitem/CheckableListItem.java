/*
 * List row with a single-line title and a StyledCheckBox placed side by side in a RelativeLayout.
 * Options choose which side the box sits on and whether it is boxed. They also offer a TRIMMED
 * mode, which moves the margins to the outer edges and removes the row padding. Checkbox events go
 * to the caller's listener with this row's id instead of the box's own id, so one listener can
 * serve many rows. setEnabled recolors the title from the theme and passes the state down to the
 * box and the base class.
 */
package com.zennenor.android.inexviewer.activity.listitem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.AppEnv.ScreenFactory;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.TextColorKey;
import com.zennenor.android.inexviewer.activity.widget.StyledCheckBox;
import com.zennenor.android.inexviewer.activity.widget.StyledCheckBox.CheckedListener;
import com.zennenor.android.inexviewer.activity.widget.TitleTextView;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class CheckableListItem extends BaseListItem {

	public static enum BoxStyle {BOXED, UNBOXED};
	public static enum CheckerSide {CHECKER_ON_PARENT_RIGHT, CHECKER_ON_PARENT_LEFT};
	public static enum TrimMode {NONE, TRIMMED};
	/**
	 * Defaults are box on the right, boxed and untrimmed. The two-argument constructor uses a
	 * fresh Options.
	 */
	public static final class Options {
		public CheckerSide checkerSide = CheckerSide.CHECKER_ON_PARENT_RIGHT;
		public BoxStyle boxStyle = BoxStyle.BOXED;
		public TrimMode trimMode = TrimMode.NONE;
	}

	private static final String TAG = CheckableListItem.class.getSimpleName();

	Theme palette = null;

	private StyledCheckBox checkBox = null;
	private TitleTextView titleView = null;

	public CheckableListItem(Context context, CheckedListener listener) {
		super(context, false);
		setupViews(context, listener, new Options());
	}

	public CheckableListItem(Context context, CheckedListener listener, Options options) {
		super(context, false);
		setupViews(context, listener, options);
	}

	private void setupViews(Context context, final CheckedListener listener, Options options) {
		palette = ScreenFactory.getScreen();

		// Add a TextView for title 
		titleView = new TitleTextView(context, null, android.R.attr.textAppearanceMedium);
		// Fixed ids so the title can be laid out relative to the check box
		titleView.setId(165939);
		// Starting color only; setEnabled later replaces it with the theme's title or disabled
		// color.
		titleView.setTextColor(Color.rgb(0x3e, 0x3e, 0x3e));
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setSingleLine();
		addView(titleView);

		// Add a CheckBox 
		checkBox = new StyledCheckBox(context, options.boxStyle == BoxStyle.BOXED
											   ? StyledCheckBox.CheckBoxStyle.BOXED
											   : StyledCheckBox.CheckBoxStyle.UNBOXED);
		// This id must match the LEFT_OF and RIGHT_OF anchor in setParams. Changing one without
		// the other detaches the title from the box.
		checkBox.setId(165940);
		// The wrapper ignores the box's id and reads this row's getId() at event time. Ids
		// assigned after construction, as ListItemFactory does, are therefore the ones reported.
		// With a null listener, events are dropped.
		checkBox.setListener(new CheckedListener() {
			@Override
			public void onChecked(final int id, final boolean checked) {
				if (listener != null) {
					listener.onChecked(CheckableListItem.this.getId(), checked);
				}
			}
		});

		// setParams assigns layout params to both views, so both must exist first. titleView is
		// already added; checkBox is added afterwards with its params in place.
		setParams(options);
		addView(checkBox);
	}

	private void setParams(Options options) {
		RelativeLayout.LayoutParams lp = null;
		Context context = getContext();

		// Box on the right. Untrimmed: the title is pinned to the parent's left with a 21 dp gap
		// before the box, and the box is at the parent's right with 21 dp on its left. Trimmed:
		// the title is not pinned left, and the margins move outward (21 dp left of the title, 21
		// dp right of the box).
		if (options.checkerSide == CheckerSide.CHECKER_ON_PARENT_RIGHT) {
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.LEFT_OF, 165940);
			if (options.trimMode == TrimMode.NONE) {
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.setMargins(0, 0, DisplayUtil.dpToPixelsByDensity(context, 21.0f), 0);
			} else {
				lp.setMargins(DisplayUtil.dpToPixelsByDensity(context, 21.0f), 0, 0, 0);
			}
			titleView.setLayoutParams(lp);

			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if (options.trimMode == TrimMode.NONE) {
				lp.setMargins(DisplayUtil.dpToPixelsByDensity(context, 21.0f), 0, 0, 0);
			} else {
				lp.setMargins(0, 0, DisplayUtil.dpToPixelsByDensity(context, 21.0f), 0);
			}
			checkBox.setLayoutParams(lp);
		} else {
			// Mirror image of the branch above: the title sits right of the box, and the box is
			// pinned to the parent's left.
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.RIGHT_OF, 165940);
			if (options.trimMode == TrimMode.NONE) {
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.setMargins(DisplayUtil.dpToPixelsByDensity(context, 21.0f), 0, 0, 0);
			} else {
				lp.setMargins(0, 0, DisplayUtil.dpToPixelsByDensity(context, 21.0f), 0);
			}
			titleView.setLayoutParams(lp);

			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			if (options.trimMode == TrimMode.NONE) {
				lp.setMargins(0, 0, DisplayUtil.dpToPixelsByDensity(context, 21.0f), 0);
			} else {
				lp.setMargins(DisplayUtil.dpToPixelsByDensity(context, 21.0f), 0, 0, 0);
			}
			checkBox.setLayoutParams(lp);
		}

		// Trimmed rows also drop BaseListItem's 10 dp and 2 dp padding, so the 21 dp outer margins
		// become the only inset.
		if (options.trimMode == TrimMode.TRIMMED) {
			this.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * notify is passed straight to StyledCheckBox.setCheckedNotify. That method decides whether
	 * the listener chain above fires.
	 */
	public void setChecked(boolean checked, boolean notify) {
		checkBox.setCheckedNotify(checked, notify);
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (enabled == true) {
			// When enabled, the title uses the theme's editableListItemTitle color, not the
			// starting color set in setupViews.
			titleView.setTextColor(palette.getTextColor(TextColorKey.editableListItemTitle));
		} else {
			titleView.setTextColor(palette.getTextColor(TextColorKey.disableInfo));
		}

		checkBox.setEnabled(enabled);
		// Called last, so BaseListItem's background swap applies after the children are updated.
		super.setEnabled(enabled);
	}

	public void setText(String title) {
		titleView.setText(title);
	}

	public void setTextColor(int color) {
		titleView.setTextColor(color);
	}
}
