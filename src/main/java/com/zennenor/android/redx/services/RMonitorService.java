/*
 * Wraps a native monitoring service that reports connection state, requests missed or keyed action
 * acknowledgements, sends an acknowledgement with a result and an RString comment, and returns the
 * current REventAction array. The handle is created in the constructor, destroyed once in close,
 * and close runs again from finalize.
 */
package com.zennenor.android.redx.services;

import com.zennenor.android.redx.NativeLoader;
import com.zennenor.android.redx.REventAction;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RMonitorService {

	static {
		NativeLoader.ensureLoaded();
	}

	@JNIimplement
	private long _peer = 0;

	@JNIimplement
	private RMonitorServiceListener _listener = null;

	@JNIimplement
	public RMonitorService() {
		_peer = create();
	}

	/**
	 * Synchronized; a zero handle skips destroy, so repeat calls are no-ops.
	 */
	public synchronized void close() {
		if (_peer != 0) {
			destroy(_peer);
		}
		_peer = 0;
	}

	public void setListener(RMonitorServiceListener listener) {
		_listener = listener;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Object.finalize runs first and does nothing, then close releases any handle still held.
		close();
	}

	@JNIimplement
	public native long create();

	@JNIimplement
	public native void destroy(long self);

	@JNIimplement
	public native boolean nativeIsConnected();

	@JNIimplement
	public native void nativeRequestActionAckWithKey(int key);

	@JNIimplement
	public native boolean nativeRequestMissedActionAcks();

	@JNIimplement
	public native boolean nativeSendActionAck(int key, int result,
			RString comment);

	@JNIimplement
	public native REventAction[] nativeGetREventActionList();

}
