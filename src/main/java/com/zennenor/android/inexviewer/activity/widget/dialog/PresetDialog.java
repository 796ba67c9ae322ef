/*
 * Shows a numbered list of preset names with a Cancel button through the shared DialogManager.
 * Tapping an item reports its zero-based index to the listener and closes the dialog, while Cancel
 * just closes it.
 */
package com.zennenor.android.inexviewer.activity.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.widget.dialog.DialogManager.DialogFactory;

public class PresetDialog {
	private static boolean DEBUG = false;
	private static String TAG = PresetDialog.class.getSimpleName();
	
	public static interface OnPresetSelectedListener {
		public void onItemSelected(int id);
	}
	
	public static void show(final Context context, final String [] presets, final OnPresetSelectedListener listener) {
		// Allocated here but filled inside create, so it holds names only once DialogManager
		// actually builds the dialog.
		final String [] itemList = new String[presets.length];
		DialogManager dialogManager = DialogManager.getInstance();
		dialogManager.show(new DialogFactory() {
			@Override
			public Dialog create() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);

				builder.setTitle(context.getString(R.string.RS_PRESET));
				
				for(int i =0;i< presets.length;++i)
					itemList[i] =  (i+1) + ". " + presets[i].toString().trim();
				
				builder.setItems(itemList, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which stays zero-based, one less than the number shown on the row.
						listener.onItemSelected(which);
						dialog.dismiss();
					}
				});

				// CANCEL
				builder.setNegativeButton(context.getString(R.string.RS_CANCEL),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(DEBUG)
							Log.i(TAG,"CANCEL button clicked");
						dialog.dismiss();
					}
				});
				return builder.create();
			}
		});
	}
}
