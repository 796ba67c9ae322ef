/*
 * Wraps a native service that connects to a peer by IP, port and from/to strings with a timeout.
 * It appends video and audio frame bytes and sends events, recording toggles, audio-out and codec
 * responses, with each call returning a boolean. The handle follows the create, close and finalize
 * pattern, though create and destroy are public in this class.
 */
package com.zennenor.android.redx.services;

import com.zennenor.android.redx.NativeLoader;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RMokaService {
	
	static {
		NativeLoader.ensureLoaded();
	}
	
	@JNIimplement
	private long _peer = 0;
	
	/**
	 * Holds the RMokaServiceListener given to setListener; null until set.
	 */
	@JNIimplement
	private RMokaServiceListener _listener = null;

	@JNIimplement
	public RMokaService() {
		_peer = create();
	}
	
	/**
	 * Destroys only a nonzero handle and then zeroes it, so a second call does nothing.
	 */
	public synchronized void close() {
		if(_peer != 0) {
			destroy(_peer);
		}
		_peer = 0;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		close();
	}
	
	public void setListener(RMokaServiceListener listener) {
		_listener = listener;
	}
	
	@JNIimplement
	public native long create();
	
	@JNIimplement
	public native void destroy(long self);
	
	@JNIimplement
	public native boolean nativeAppendAudioFrame(byte[] buffer, int offset, int length);
	
	@JNIimplement
	public native boolean nativeAppendFrame(byte[] buffer, int offset, int length, int width, int height, int channels);
	
	@JNIimplement
	public native boolean nativeConnect(String ip, int port, String from, String to, int timeout);
		
	@JNIimplement
	public native boolean nativeDisconnect();
	
	@JNIimplement
	public native boolean nativeSendBatteryLowEvent();
	
	@JNIimplement
	public native boolean nativeSendInstantRecord(boolean enable);
	
	@JNIimplement
	public native boolean nativeSendRequestAudioOutStop(int camera, int stream, String userId);
	
	@JNIimplement
	public native boolean nativeSendResponseAudioOutOpen(boolean agree, int sourceStream);
	
	@JNIimplement
	public native boolean nativeSendResponseSoundCodecInfo(int codecType);
	
	/**
	 * All six codec values are plain ints passed through without any checks on this side.
	 */
	@JNIimplement
	public native boolean nativeSetAudioCodecInfo(int padding, int samplerate, int channel, int bitrate, int blocksize, int reserved);
}
