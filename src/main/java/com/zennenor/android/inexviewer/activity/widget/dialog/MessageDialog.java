/*
 * Shows a non-cancelable alert with a title, a message and a single OK button through the shared
 * DialogManager; OK passes its click to the caller's listener, and if another dialog is already
 * showing, nothing is shown.
 */
package com.zennenor.android.inexviewer.activity.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.widget.dialog.DialogManager.DialogFactory;

public final class MessageDialog {
	public static void showMessage(final Context ctx, final String title, final String message, final DialogInterface.OnClickListener listener) {
		DialogManager dialogManager = DialogManager.getInstance();
		dialogManager.show(new DialogFactory() {
			@Override
			public Dialog create() {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

				// Because it can't be cancelled, OK is the one way to close the dialog.
				builder.setCancelable(false);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton(ctx.getString(R.string.RS_OK), listener);
				return builder.create();
			}
		});
	}
}
