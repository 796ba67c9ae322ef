/*
 * Callbacks an app implements for the RMokaService connection. They cover connect and disconnect
 * notices, an app disconnect reason, and incoming audio bytes. They also cover instant-record
 * state, a ready notice, audio-out open, close and stop exchanges, and a sound codec request.
 * RMokaService holds one implementation in _listener.
 */
package com.zennenor.android.redx.services;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public interface RMokaServiceListener {
	
	@JNIimplement
	public void onConnected();
	
	@JNIimplement
	public void onDisconnected(int reason, int code);
	
	@JNIimplement
	public void onReceiveAppDisconnectReason(int reason, int reserved);
	
	/**
	 * Receives audio as a whole byte array with no offset or length, unlike the append methods on
	 * RMokaService.
	 */
	@JNIimplement
	public void onReceiveAudioData(byte[] buffer);
	
	@JNIimplement
	public void onReceiveInstantRecord(boolean enabled, int eventCode);
	
	@JNIimplement
	public void onReceiveNotifyReady(int reserved);
	
	@JNIimplement
	public void onReceiveRequestAudioOutClose(int camera, int stream);
	
	@JNIimplement
	public void onReceiveRequestAudioOutOpen(int camera, int stream);
	
	@JNIimplement
	public void onReceiveRequestSoundCodecInfo(int cameraNumber, int codecType);
	
	@JNIimplement
	public void onReceiveResponseAudioOutStop(int camera, int stream, int reserved);
}
