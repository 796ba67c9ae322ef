/*
 * Wraps a native playback service. Positioning calls move to a time, an hour, a precision, an
 * event direction, or the first, last, next or previous point. Transport calls play, stop, rewind
 * and fast-forward. Query calls request date lists, time lists and events. The
 * RPlayServiceListener held in _listener declares matching callbacks for date arrays, boolean time
 * arrays, event arrays and frames.
 */
package com.zennenor.android.redx.services;

import com.zennenor.android.redx.NativeLoader;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.REventQuery;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RTime;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public final class RPlayService {
	
	static {
		NativeLoader.ensureLoaded();
	}
	
	@JNIimplement
	private long _peer = 0;
	
	@JNIimplement
	private RPlayServiceListener _listener = null;
	
	@JNIimplement
	public RPlayService() {
		_peer = create();
	}
	
	/**
	 * Only a nonzero handle reaches destroy; zeroing afterward makes repeat calls skip it.
	 */
	public synchronized void close() {
		if (_peer != 0) {
			destroy(_peer);
		}
		_peer = 0;
	}
	
	public void setListener(RPlayServiceListener listener) {
		_listener = listener;
	}
	
	/**
	 * The class is final and extends Object, so super.finalize is a no-op and close runs
	 * regardless of the order.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		close();
	}
	
	@JNIimplement
	private native long create();
	
	@JNIimplement
	private native void destroy(long self);

	@JNIimplement
	public native void nativeFastforward();

	/**
	 * nativeMoveTo, nativeMoveToHour and nativeMoveToPrecision all take an RTime; the precision
	 * variant adds an int passed through unchanged.
	 */
	@JNIimplement
	public native void nativeMoveTo(RTime time);

	@JNIimplement
	public native void nativeMoveToEvent(int direction);

	@JNIimplement
	public native void nativeMoveToFirst();

	@JNIimplement
	public native void nativeMoveToHour(RTime time);

	@JNIimplement
	public native void nativeMoveToLast();

	@JNIimplement
	public native void nativeMoveToNext();

	@JNIimplement
	public native void nativeMoveToPrecision(RTime time, int precision);

	@JNIimplement
	public native void nativeMoveToPrevious();

	@JNIimplement
	public native void nativePlay();

	@JNIimplement
	public native void nativeQueryEvent(REventQuery query);

	@JNIimplement
	public native boolean nativeRequestAliveCheck();

	@JNIimplement
	public native void nativeRequestDateList();

	/**
	 * Takes an RDate, while the move calls take an RTime.
	 */
	@JNIimplement
	public native void nativeRequestTimeList(RDate dateTime);

	@JNIimplement
	public native void nativeRewind();

	@JNIimplement
	public native boolean nativeSetCameraList(int[] cameraList);

	/**
	 * Both ints are passed in the order given, with no checks on this side.
	 */
	@JNIimplement
	public native void nativeSetSpeed(int seconds, int seconds2);

	@JNIimplement
	public native void nativeStop();
	
	@JNIimplement
	public native boolean nativeSetPTZCommand(int cameraId, int actionType, int speed);
	
	@JNIimplement
	public native boolean nativeSetMotionCommand(int cameraId, RMotionCommand motionCommand);
}
