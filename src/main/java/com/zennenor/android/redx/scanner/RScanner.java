/*
 * Holds a native scanner handle: the constructor obtains it from native create, close releases it
 * through destroy once, and finalize calls close as a fallback. The authenticate, scan and cancel
 * operations are private native methods taking an RDeviceInfo, an RScanInfo or nothing.
 */
package com.zennenor.android.redx.scanner;

import com.zennenor.android.redx.NativeLoader;
import com.zennenor.android.redx.RDeviceInfo;
import com.zennenor.android.redx.RScanInfo;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RScanner {
	private static final String TAG = RScanner.class.getSimpleName();
	private boolean authenticating = false;
	private boolean scanning = false;
	private boolean canceled = false;
	
	static {
		NativeLoader.ensureLoaded();
	}

	/**
	 * Native handle; zero before create returns and after close.
	 */
	@JNIimplement
	private long _peer = 0;

	@JNIimplement
	private RScannerListener _listener = null;

	@JNIimplement
	public RScanner() {
		_peer = create();
	}

	/**
	 * Synchronized and zeroed inside the check, so only the first call reaches destroy.
	 */
	public final synchronized void close() {
		if (_peer != 0) {
			destroy(_peer);
			_peer = 0;
		}
	}

	/**
	 * Exceptions from close are printed so super.finalize in the finally block still runs.
	 */
	@Override
	protected final void finalize() throws Throwable {
		try {
			close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			super.finalize();
		}
	}

	@JNIimplement
	private native long create();

	@JNIimplement
	private native void destroy(long self);

	@JNIimplement
	private native void nativeAuthenticate(RDeviceInfo deviceInfo);
	
	@JNIimplement
	private native void nativeScan(RScanInfo scanInfo);
	
	@JNIimplement
	private native void nativeCancel();

}
