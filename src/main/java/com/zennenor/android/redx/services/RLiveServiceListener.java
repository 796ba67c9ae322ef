/*
 * Callback contract for live viewing with four callbacks: a disconnection with a reason, an int
 * array and an extra code; each loaded frame with its camera, capture time, size, image and frame
 * sizes, a string and date-time detail; a camera's PTZ preset array; and a status object.
 * RLiveService keeps one implementation in its _listener field.
 */
package com.zennenor.android.redx.services;

import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RPtzPreset;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RStatus;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public interface RLiveServiceListener {

	@JNIimplement
	public void onDisconnected(int reason, int[] appList, int extra);

	@JNIimplement
	public void onFrameLoaded(int cameraId, long captureTime, int size,
			RSize imageSize, RSize frameSize, RString number,
			RDateTime captureTimeInfo);

	@JNIimplement
	public void onReceivePTZPreset(int cameraId, RPtzPreset[] presets);

	@JNIimplement
	public void onReceiveStatus(RStatus status);

}
