/*
 * Implements RMokaServiceListener with every callback left empty, so connection, audio,
 * instant-record and notify-ready events are accepted and ignored. The mokaService and callback
 * fields start as null and are not assigned in this class, and Callback declares no methods.
 */
package com.zennenor.android.inexviewer.redx;

import com.zennenor.android.redx.services.RMokaService;
import com.zennenor.android.redx.services.RMokaServiceListener;

public class RMokaServiceWrapper implements RMokaServiceListener
{
	private RMokaService mokaService = null;
	private Callback callback = null;
	
	public interface Callback
	{
		
	}
	
	private RMokaServiceWrapper() {
		
	}
	
	@Override
	public void onConnected() {}

	@Override
	public void onDisconnected(int reason, int code) {}

	@Override
	public void onReceiveAppDisconnectReason(int reason, int reserved) {}

	@Override
	public void onReceiveAudioData(byte[] data) {}

	@Override
	public void onReceiveInstantRecord(boolean enabled, int eventCode) {}

	@Override
	public void onReceiveNotifyReady(int reserved) {}

	@Override
	public void onReceiveRequestAudioOutClose(int camera, int stream) {}

	@Override
	public void onReceiveRequestAudioOutOpen(int camera, int stream) {}

	@Override
	public void onReceiveRequestSoundCodecInfo(int cameraNumber, int codecType) {}

	@Override
	public void onReceiveResponseAudioOutStop(int camera, int stream, int reserved) {}
}
