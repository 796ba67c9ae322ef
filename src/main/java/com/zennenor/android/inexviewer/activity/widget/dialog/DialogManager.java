package com.zennenor.android.inexviewer.activity.widget.dialog;

import android.app.Dialog;

/**
 * Process-wide holder that allows at most one showing dialog at a time.
 */
public class DialogManager {
	private static final String TAG = DialogManager.class.getSimpleName();
	
    public interface DialogFactory {
		Dialog create();
	}

	private Dialog currentDialog = null;

	private DialogManager() {

	}

	public static final DialogManager getInstance() {
		return InstanceHolder.INSTANCE;
	}


	/**
	 * The holder class creates the single instance lazily and thread-safely when getInstance first
	 * runs.
	 */
	private static final class InstanceHolder {
		private static final DialogManager INSTANCE = new DialogManager();
	}

	/**
	 * show a new Dialog from factory unless one is already showing
	 * @param factory
	 * @return true if a new dialog was shown
	 */
	public synchronized boolean show(DialogFactory factory) {		
		boolean displayed = false;
		
		// When a dialog is already visible the new factory is never called and false is returned.
		if(this.currentDialog != null && this.currentDialog.isShowing()) {								
			// a dialog is already showing
		} else {
			
			if(this.currentDialog != null && currentDialog.isShowing() == false)
			{
				// A dialog that has closed is dropped here before the next one is created.
				this.dismiss();
			}

			if(factory != null) {
				// The factory must not return null, or show throws.
				this.currentDialog = factory.create();
				this.currentDialog.show();
				displayed = true;
			}
		}
		
		
		return displayed;
	}

	/**
	 * dismiss current dialog
	 */
	public void dismiss() {
		if(this.currentDialog != null) {
			this.currentDialog.dismiss();
		}
		this.currentDialog = null;
	}
}
