/*
 * Logs each single tap reported by a touch gesture detector at info level, under the detector's
 * tag.
 */
package com.zennenor.android.inexviewer.activity.gesture;

import android.util.Log;

class SingleTapLogger implements TouchGestureDetector.SingleTapListener {
	@Override
	public void onSingleTap(TouchGestureDetector.MotionSample s) {
		Log.i(TouchGestureDetector.TAG, "onSingleTap");
	}
}
