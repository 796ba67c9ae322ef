/*
 * Shows a titled single-choice menu with a Cancel button through the shared DialogManager, sending
 * every row click to the caller's listener, which gets the row index and decides whether to close
 * the dialog.
 */
package com.zennenor.android.inexviewer.activity.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.widget.dialog.DialogManager.DialogFactory;

public class ListDialog {
	public static void show(final Context context, final String []menu, final DialogInterface.OnClickListener listener) {
		DialogManager dialogManager = DialogManager.getInstance();
		dialogManager.show(new DialogFactory() {
			@Override
			public Dialog create() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.RS_MENU));
				// The checked index menu.length is one past the last row, so no row starts
				// checked.
				builder.setSingleChoiceItems(menu, menu.length, listener);
				// CANCEL
				builder.setNegativeButton(context.getString(R.string.RS_CANCEL),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				return builder.create();
			}
		});
	}
}
