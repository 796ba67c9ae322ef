/*
 * Wraps a native live-view service. create supplies the handle kept in _peer. The public native
 * methods send alive checks, camera lists, stream choices, PTZ and motion commands, and preset
 * requests, each reporting a boolean. close frees the handle. An RLiveServiceListener, whose
 * methods take disconnect, frame, preset and status data, is stored through setListener.
 */
package com.zennenor.android.redx.services;

import com.zennenor.android.redx.NativeLoader;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public final class RLiveService {

	static {
		NativeLoader.ensureLoaded();
	}

	@JNIimplement
	private long _peer = 0;

	@JNIimplement
	private RLiveServiceListener _listener = null;

	@JNIimplement
	public RLiveService() {
		_peer = create();
	}

	/**
	 * The class is final and extends Object, so super.finalize is Object's no-op and close still
	 * runs after it.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		close();
	}

	/**
	 * Only a nonzero handle goes to destroy; the unconditional reset keeps repeat calls from
	 * destroying it twice.
	 */
	public synchronized void close() {
		if (_peer != 0) {
			destroy(_peer);
		}
		_peer = 0;
	}

	public void setListener(RLiveServiceListener listener) {
		_listener = listener;
	}

	@JNIimplement
	private native long create();

	@JNIimplement
	private native void destroy(long self);

	@JNIimplement
	public native boolean nativeRequestAliveCheck();

	@JNIimplement
	public native boolean nativeSetCameraList(int[] list);

	@JNIimplement
	public native boolean nativeRequestPTZPresetList(int cameraId);

	@JNIimplement
	public native boolean nativeSetCameraStream(int cameraId, int streamNumber);

	@JNIimplement
	public native boolean nativeSetPTZCommand(int cameraId, int actionType, int speed);
	
	@JNIimplement
	public native boolean nativeSetMotionCommand(int cameraId, RMotionCommand motionCommand);
	
	@JNIimplement
	public native boolean nativeSetPTZPresetCommand(int cameraId, int presetNumber);
}
