/*
 * Forwards drawing requests to a native renderer through JNI. Each public method passes its
 * arguments to a private native method, filling in fixed extra arguments where the native
 * signature needs more. The native handle lives in _peer from construction until close. The
 * listener given to setListener is held in _listener. NativeLoader.ensureLoaded runs in the static
 * block at class initialization.
 */
package com.zennenor.android.redx.renderer;

import android.graphics.RectF;
import android.util.Log;

import com.zennenor.android.redx.NativeLoader;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RRenderer {

	private static final String TAG = RRenderer.class.getSimpleName();
	
	static {
		NativeLoader.ensureLoaded();
	}

	@JNIimplement
	private long _peer = 0;
	
	/**
	 * Holds the listener supplied by setListener; it is null until set, and setListener(null)
	 * clears it again.
	 */
	@JNIimplement
	private RRendererListener _listener = null;

	@JNIimplement
	public RRenderer() {
		_peer = create();
	}

	/**
	 * Synchronized; only a nonzero handle reaches destroy, and the reset to zero afterward makes
	 * any repeat call skip it.
	 */
	public synchronized void close() {
		if (_peer != 0) {
			destroy(_peer);
		}
		_peer = 0;
	}

	public void captureCamera(int cameraId) {
		nativeCaptureCamera(cameraId);
	}

	public void setCameraRect(int cameraId, RectF cameraRect, RectF pipRect) {
		// The native call takes a fourth rectangle, and a new empty RectF of (0,0,0,0) is always
		// passed for it, so callers cannot set that rectangle through this method.
		nativeSetCameraRect(cameraId, cameraRect, pipRect, new RectF(0,0,0,0));
	}

	/**
	 * The flag is passed unchanged as the native method's second argument.
	 */
	public void draw(int cameraId, boolean withPiPWindows) {
		nativeDraw(cameraId, withPiPWindows);
	}

	public void setScreenRect(RectF screenRect) {
		nativeSetScreenRect(screenRect);
	}

	public void setListener(RRendererListener listener) {
		_listener = listener;
	}

	public void setPiPEnable(boolean on) {
		nativeSetPiPEnable(on);
	}

	public void setCameraList(int[] cameraList) {
		// The count comes from the array length, so a list of three ids passes 3; a null array
		// throws NullPointerException before any native call is made.
		nativeSetCameraList(cameraList, cameraList.length);
	}

	public void reset() {
		nativeReset();
	}

	public void captureScreen() {
		// Passes a zero-size RSize and image format 0 instead of a caller-chosen size or format.
		nativeCaptureScreen(new RSize(0,0), 0);
	}

	@Override
	protected final void finalize() throws Throwable {
		// Logs at verbose level each time the collector finalizes an instance, then releases the
		// handle as close does; exceptions are printed so super.finalize still runs.
		Log.v(TAG, "finalize");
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
	private native void nativeCaptureCamera(int cameraId);

	@JNIimplement
	private native void nativeCaptureScreen(RSize imageSize, int imageFormat);

	@JNIimplement
	private native void nativeClearScreen();

	@JNIimplement
	private native void nativeDraw(int cameraId, boolean onlyScreen);

	@JNIimplement
	private native void nativeDrawScreen();

	@JNIimplement
	private native void nativeReset();

	@JNIimplement
	private native void nativeSetBackgroundColor(float red, float green, float blue);

	@JNIimplement
	private native void nativeSetCameraList(int[] cameraList, int count);

	@JNIimplement
	private native void nativeSetCameraRect(int cameraId, RectF rect, RectF screen, RectF extrRect);

	@JNIimplement
	private native void nativeSetPiPEnable(boolean on);

	@JNIimplement
	private native void nativeSetScreenRect(RectF rect);

}
