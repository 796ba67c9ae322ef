/*
 * Builds a non-cancelable popup as a scrolling column holding a message and three buttons
 * (Download, Do Not Show Again and Cancel) and shows it through the shared DialogManager. The
 * message is a format string filled with the product display name that AppEnv gives for the
 * current OEM id. Each button calls just the matching NewAppPopupListener method and skips the
 * call when the listener is null. No button closes the dialog itself, so it stays up until
 * something dismisses it. Nothing is shown if another dialog is already up.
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

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.widget.TitleTextView;
import com.zennenor.android.inexviewer.activity.widget.dialog.DialogManager.DialogFactory;
import com.zennenor.android.inexviewer.util.DeviceUtils;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class NewAppPopupDialog {
	public interface NewAppPopupListener {
		void onDownload();
		void onDoNotShowAgain();
		void onCancel();
	}

	public static void show(final Context context, final NewAppPopupListener listener) {
		DialogManager dialogManager = DialogManager.getInstance();
		dialogManager.show(new DialogFactory() {
			@Override
			public Dialog create() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.RS_UNITY_NEWAPP_POPUP_TITLE));

				LinearLayout layoutContainer = new LinearLayout(context);
				layoutContainer.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams linearParam = null;

				// Message TextView
				linearParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				linearParam.setMargins(DisplayUtil.dpToPixelsByDensity(context, 6),0,0,0);

				// The platform version picks the text appearance: textAppearance from Honeycomb
				// on, textAppearanceInverse before.
				TitleTextView msgtextview = new TitleTextView(context, null, 
						(DeviceUtils.SdkVersion.isHoneycombOrLater() ? 
								android.R.attr.textAppearance  : 
									android.R.attr.textAppearanceInverse));

				// RS_UNITY_NEWAPP_POPUP_MESSAGE_1 must hold one format specifier for the product
				// name; String.format ignores extra arguments but throws if the string asks for
				// more than one.
				msgtextview.setText(String.format(context.getString(R.string.RS_UNITY_NEWAPP_POPUP_MESSAGE_1)
						,AppEnv.OemInfo.getProductDisplayName(AppEnv.OemInfo.getOemId())));
				msgtextview.setLayoutParams(linearParam);
				layoutContainer.addView(msgtextview);

				// Download Button
				linearParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				linearParam.setMargins(0, DisplayUtil.dpToPixelsByDensity(context, 6),0,0);

				// A plain Button in the custom view, so clicking it runs just the listener and
				// leaves the dialog open.
				Button button = new Button(context);
				button.setText(R.string.RS_UNITY_DOWNLOAD);
				button.setLayoutParams(linearParam);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener != null)
							listener.onDownload();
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

				// Cancel Button
				linearParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				// There are 12dp above Cancel, against 6dp above Download and none above Do Not
				// Show Again.
				linearParam.setMargins(0, DisplayUtil.dpToPixelsByDensity(context, 12),0,0);

				button = new Button(context);
				button.setText(R.string.RS_CANCEL);
				button.setLayoutParams(linearParam);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener != null)
							listener.onCancel();
					}
				});
				layoutContainer.addView(button);

				ScrollView layoutScroll = new ScrollView(context);
				layoutScroll.addView(layoutContainer);
				layoutScroll.setHorizontalScrollBarEnabled(false);

				builder.setView(layoutScroll);
				// Together with setCanceledOnTouchOutside(false), this means Back and outside
				// touches can't close the popup.
				builder.setCancelable(false);

				AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				return dialog;
			}
		});
	}
}
