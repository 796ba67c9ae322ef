/*
 * Shows a non-cancelable alert with OK and Cancel buttons through the shared DialogManager,
 * passing each button's click straight to the handler the caller supplies; if another dialog is
 * already showing, nothing is shown and neither handler runs.
 */
package com.zennenor.android.inexviewer.activity.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.widget.dialog.DialogManager.DialogFactory;

public class ConfirmDialog {
	public static void showConfirm(final Context context, final String title, final String message,
			final DialogInterface.OnClickListener okHandler, final DialogInterface.OnClickListener cancelHandler) {
		DialogManager dialogManager = DialogManager.getInstance();
		dialogManager.show(new DialogFactory() {
			@Override
			public Dialog create() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// Back and outside touches can't close it, so the user leaves through one of the
				// two buttons.
				builder.setCancelable(false);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
			    builder.setTitle(title);
			    builder.setMessage(message);
			    builder.setPositiveButton(context.getString(R.string.RS_OK), okHandler);
			    builder.setNegativeButton(context.getString(R.string.RS_CANCEL), cancelHandler);
			    return builder.create();
			}
		});
	}
}
