package com.zennenor.android.inexviewer.activity.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.widget.dialog.DialogManager.DialogFactory;

public final class NoNetworkDialog {
	public static void showNoNetwork(Context ctx, String appName, String siteName, DialogInterface.OnClickListener listener) {
		// The site name is shown in double quotes inside the message.
		String quotedName = "\"" + siteName + "\"";
		// The resource string must take two string arguments, first the app name, then the quoted
		// name.
		String msg = String.format(ctx.getString(R.string.RS_NO_NETWORK_CONNECTION_MSG), appName, quotedName);
		showNoNetwork(ctx, msg, listener);
	}

	private static void showNoNetwork(final Context ctx, final String message, final DialogInterface.OnClickListener listener) {
		DialogManager dialogManager = DialogManager.getInstance();
		dialogManager.show(new DialogFactory() {
			@Override
			public Dialog create() {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

				builder.setCancelable(false);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(R.string.RS_NO_NETWORK_CONNECTION);
				builder.setMessage(message);
				builder.setPositiveButton(ctx.getString(R.string.RS_OK), listener);
				return builder.create();
			}
		});
	}
}
