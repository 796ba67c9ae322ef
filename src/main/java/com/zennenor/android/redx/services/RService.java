/*
 * Wraps the native connection service. nativeConnect takes an RConnectInfo. Further calls report
 * connection, federation and password-change state and fetch failover, mobile-service and
 * redirection network info as RConnectInfo. Others fetch a peer service key as RString, send alive
 * checks and push-notification enablement, and disconnect. The handle follows the same lifetime as
 * the other services, and an RServiceListener is stored through setListener.
 */
package com.zennenor.android.redx.services;

import com.zennenor.android.redx.NativeLoader;
import com.zennenor.android.redx.RConnectInfo;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public final class RService {

	static {
		NativeLoader.ensureLoaded();
	}

	@JNIimplement
	private long _peer = 0;

	@JNIimplement
	private RServiceListener _listener = null;

	@JNIimplement
	public RService() {
		_peer = create();
	}

	/**
	 * Object.finalize runs first and does nothing, then close releases any handle still held.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		close();
	}

	/**
	 * Destroys only a nonzero handle and always leaves _peer at zero, so a second call does
	 * nothing.
	 */
	public synchronized void close() {
		if (_peer != 0) {
			destroy(_peer);
		}
		_peer = 0;
	}

	public void setListener(RServiceListener listener) {
		_listener = listener;
	}

	@JNIimplement
	private native long create();

	@JNIimplement
	private native void destroy(long self);

	@JNIimplement
	public native boolean nativeConnect(RConnectInfo connectInfo);

	/**
	 * Takes an int model and returns an int; the mapping happens entirely in native code.
	 */
	@JNIimplement
	public native int nativeDeviceProductModel(int productModel);

	@JNIimplement
	public native boolean nativeDisconnect();

	@JNIimplement
	public native RConnectInfo nativeGetFailoverNetworkInfo();

	@JNIimplement
	public native RConnectInfo nativeGetMobileServiceNetworkInfo();

	@JNIimplement
	public native RString nativeGetPeerServiceKeyString();

	@JNIimplement
	public native RConnectInfo nativeGetRedirectionNetworkInfo();

	@JNIimplement
	public native boolean nativeIsConnected();

	@JNIimplement
	public native boolean nativeIsFederation();

	@JNIimplement
	public native boolean nativeIsRequireChangePassword();

	@JNIimplement
	public native boolean nativeRequestAliveCheck();

	@JNIimplement
	public native boolean nativeSendPushNotificationEnable(boolean apnsEnabled);
}
