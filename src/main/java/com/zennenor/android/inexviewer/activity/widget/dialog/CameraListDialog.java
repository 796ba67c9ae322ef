/*
 * Shows a single-choice list of cameras through the shared DialogManager, either one row per
 * camera or, when cameraOffset is above 1, one row per group of cameraOffset cameras built by
 * buildChoices. Choosing a row shows a short toast with the row's label, hands the row index to
 * the listener and closes the dialog, while Cancel just closes it. DialogManager runs the factory
 * only when no other dialog is showing, so a call made while one is up shows nothing.
 */
package com.zennenor.android.inexviewer.activity.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.widget.dialog.DialogManager.DialogFactory;

public class CameraListDialog {
	private static boolean DEBUG = false;
	private static String TAG = CameraListDialog.class.getSimpleName();
	
	public static interface OnCameraSelectedListener {
		public void onSelected(int id);
	}
	
	public static void show(final Context context, final int selected, final int cameraOffset, final String [] cameraList, final OnCameraSelectedListener listener) {
		// Built once and captured, so the same labels fill the list and the toast.
		final CharSequence [] choices = buildChoices(context,cameraOffset,cameraList);
		DialogManager dialogManager = DialogManager.getInstance();
		dialogManager.show(new DialogFactory() {
			@Override
			public Dialog create() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);

				builder.setTitle(context.getString(R.string.RS_CAMERA_LIST));

				// The checked row is the group holding the selected camera: with selected 9 and
				// cameraOffset 4 the row is 2. With an offset of 1 or less each row is a camera.
				builder.setSingleChoiceItems(choices, cameraOffset <= 1 ? selected : selected / cameraOffset, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						Toast.makeText(context, choices[which], Toast.LENGTH_SHORT).show();
						// which is the row index, not a camera number: in grouped mode it is the
						// group index, starting at 0.
						listener.onSelected(which);
						dialog.dismiss();
					}
				});

				// CANCEL
				builder.setNegativeButton(context.getString(R.string.RS_CANCEL),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int whichButton) {
						if(DEBUG)
							Log.i(TAG,"CANCEL button clicked");
						dialog.dismiss();
					}
				});

				return builder.create();
			}
		});
	}
	
	
	private static CharSequence [] buildChoices(Context ctx, int offset, String []choices)
	{
		if(offset <= 1)
			return choices;

		// The row count is total divided by offset, rounded up: 10 cameras with offset 4 give
		// divide 2 and remainder 2, so 3 rows, and an empty list gives 0 rows.
		int total = choices.length;
		int remained = total % offset;
		int divide = total / offset;
		int size = divide + (remained > 0 ? 1 : 0);
		String[] names = new String[size];

		for (int i = 0; i < size; i++) {
			// The upper bound stops at the last camera, so the last row of 10 cameras with offset 4
			// reads 9~10.
			names[i] = ctx.getString(R.string.RS_CAM) + (i * offset + 1) + "~" + ctx.getString(R.string.RS_CAM) + Math.min(i * offset + offset, total);
		}
		return names;	
	}
}
