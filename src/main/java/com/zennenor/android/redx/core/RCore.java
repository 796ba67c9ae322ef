/*
 * Wraps one native core object through JNI. The constructor stores the handle returned by native
 * create in _peer. The instance native methods set and read configuration such as language, image
 * format and size, device identity, server address and dewarping. close hands the handle to
 * destroy once and clears it. The static block calls NativeLoader.ensureLoaded when the class is
 * initialized, which happens before the constructor's native call can run.
 */
package com.zennenor.android.redx.core;

import com.zennenor.android.redx.NativeLoader;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public final class RCore {

	private static final String TAG = RCore.class.getSimpleName();
	
	static {
		NativeLoader.ensureLoaded();
	}

	/**
	 * Handle of the native object; zero means none exists, either before create returns or after
	 * close.
	 */
	@JNIimplement
	private long _peer = 0;

	@JNIimplement
	public RCore() {
		_peer = create();
	}

	/**
	 * Synchronized so two threads closing at once cannot both see a nonzero handle and destroy it
	 * twice; zeroing it inside the check turns later calls into no-ops.
	 */
	public final synchronized void close() {
		if (_peer != 0) {
			destroy(_peer);
			_peer = 0;
		}
	}

	/**
	 * Fallback release when the object is collected without close; an exception from close is
	 * printed rather than thrown, so super.finalize in the finally block still runs.
	 */
	@Override
	protected final void finalize() throws Throwable {
		try {
			close();
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
		finally {
			super.finalize();
		}
	}

	@JNIimplement
	private native long create();

	@JNIimplement
	private native void destroy(long self);

	@JNIimplement
	public native int  nativeGetLanguage();
	
    @JNIimplement
    public native void nativeSetLanguage(int language);

	@JNIimplement
	public native void nativeSetImageFormat(int format);

    @JNIimplement
    public native int nativeGetImageFormat();
    
	@JNIimplement
	public native void nativeSetImageSize(int width, int height);

	@JNIimplement
	public native RSize nativeGetImageSize();
	
	@JNIimplement
	public native void nativeSetIsMobileCamera(boolean isPhone);
	
    @JNIimplement
    public native void nativeSetOEM(int oem);

	@JNIimplement
	public native void nativeSetAppId(String id);

	@JNIimplement
	public native void nativeSetDeviceToken(String token);
	
	@JNIimplement
	public native void nativeSetMobileDeviceName(String deviceName);

	/**
	 * The host and port values are passed through unchanged to native code.
	 */
	@JNIimplement
	public native void nativeSetDvrnsServer(String host, int port);

	@JNIimplement
	public native boolean nativeSetDewarpingEnable(boolean enable);

}
