package com.zennenor.android.inexviewer.activity.notify;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zennenor.android.inexviewer.R;

public class PacomNotifyDialog extends Dialog {

	Button downloadButton;
	Button cancelButton;

	public PacomNotifyDialog(Context context) { 
		super(context);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.popup_pacom_notify);
		setCanceledOnTouchOutside(false);

		downloadButton = (Button)findViewById(R.id.download);
		cancelButton = (Button)findViewById(R.id.cancel);

		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMarket();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The empty body keeps the back key from cancelling the dialog.
	 */
	@Override
	public void onBackPressed() {
	}

	private void openMarket() {
		Intent intent = new Intent(Intent.ACTION_VIEW, 
			Uri.parse("market://details?id=com.zennenor.android.idisssmobile"));
		getContext().startActivity(intent);
		dismiss();
	}

}
