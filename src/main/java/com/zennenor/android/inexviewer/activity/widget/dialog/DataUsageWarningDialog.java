/*
 * Builds a non-cancelable data-usage warning as a scrolling column holding a message and three
 * buttons (Continue, Do Not Show Again and Exit) and shows it through the shared DialogManager.
 * Each button calls just the matching DataUsageListener method and skips the call when the
 * listener is null. No button's own handler closes the dialog, so it stays up until something
 * dismisses it, for example DialogManager's dismiss. If another dialog is showing when show is
 * called, the factory isn't run and nothing appears.
 */
package com.zennenor.android.inexviewer.activity.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.widget.TitleTextView;
import com.zennenor.android.inexviewer.activity.widget.dialog.DialogManager.DialogFactory;
import com.zennenor.android.inexviewer.util.DeviceUtils;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class DataUsageWarningDialog {
	public interface DataUsageListener {
		void onContinue();
		void onDoNotShowAgain();
		void onExit();
	}

	public static void show(final Context context, final DataUsageListener listener) {
		DialogManager dialogManager = DialogManager.getInstance();
		dialogManager.show(new DialogFactory() {
			@Override
			public Dialog create() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.RS_DATA_USAGE_WARNING_TITLE));

				LinearLayout layoutContainer = new LinearLayout(context);
				layoutContainer.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams linearParam = null;

				// Message TextView
				linearParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				linearParam.setMargins(DisplayUtil.dpToPixelsByDensity(context, 6),0,0,0);

				// The text appearance attribute depends on the platform version: textAppearance on
				// Honeycomb or later, textAppearanceInverse before it.
				TitleTextView msgtextview = new TitleTextView(context, null, 
						DeviceUtils.SdkVersion.isHoneycombOrLater() 
						? android.R.attr.textAppearance  
								: android.R.attr.textAppearanceInverse);
				msgtextview.setText(context.getString(R.string.RS_DATA_USAGE_WARNING_MSG));
				msgtextview.setLayoutParams(linearParam);
				layoutContainer.addView(msgtextview);

				// Continue Button
				linearParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				linearParam.setMargins(0, DisplayUtil.dpToPixelsByDensity(context, 6),0,0);

				// A plain button in the custom view, not an AlertDialog button, so a click does
				// not dismiss the dialog.
				Button button = new Button(context);
				button.setText(R.string.RS_CONTINUE);
				button.setLayoutParams(linearParam);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener != null)
							listener.onContinue();
					}
				});
				layoutContainer.addView(button);

				// Do Not show again Button
				linearParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

				button = new Button(context);
				button.setText(R.string.RS_DO_NOT_SHOW_AGAIN);
				button.setLayoutParams(linearParam);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener != null)
							listener.onDoNotShowAgain();
					}
				});
				layoutContainer.addView(button);

				// Exit Button
				linearParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				// Exit gets a 12dp gap above it, against 6dp above Continue and none above Do Not
				// Show Again.
				linearParam.setMargins(0, DisplayUtil.dpToPixelsByDensity(context, 12),0,0);

				button = new Button(context);
				button.setText(R.string.RS_EXIT);
				button.setLayoutParams(linearParam);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener != null)
							listener.onExit();
					}
				});
				layoutContainer.addView(button);

				// Wrapping the column in a ScrollView lets the message and buttons scroll when
				// they don't fit the screen.
				ScrollView layoutScroll = new ScrollView(context);
				layoutScroll.addView(layoutContainer);
				layoutScroll.setHorizontalScrollBarEnabled(false);

				builder.setView(layoutScroll);
				// With this and setCanceledOnTouchOutside(false), neither Back nor a touch outside
				// closes the dialog, leaving the three buttons as the user's only actions.
				builder.setCancelable(false);

				AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				return dialog;
			}
		});
	}
}
