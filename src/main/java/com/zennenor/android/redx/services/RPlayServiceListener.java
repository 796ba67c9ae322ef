/*
 * Callbacks for playback. They cover disconnection, each loaded frame with sizes and time detail,
 * a no-frame notice, and a stop for one camera. They also receive the results of the date, time
 * and event queries that RPlayService issues. RPlayService keeps one implementation in _listener.
 */
package com.zennenor.android.redx.services;

import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public interface RPlayServiceListener {
	@JNIimplement
	public void onDisconnected(int reason, int[] appList, int extra);
	
	@JNIimplement
	public void onFrameLoaded(int cameraId, long frameTime, int size, RSize imageSize, RSize frameSize, RString codeName, RDateTime timeInfo);
	
	@JNIimplement
	public void onNoFrameLoaded();
	
	@JNIimplement
	public void onFrameStopped(int cameraId);
	
	@JNIimplement
	public void onReceiveDateList(RDate[] dateList);
	
	/**
	 * The time list arrives as booleans, one flag per entry, rather than as time values.
	 */
	@JNIimplement
	public void onReceiveTimeList(boolean[] timeList);
	
	@JNIimplement
	public void onReceiveEventList(REvent[] eventList);
}
