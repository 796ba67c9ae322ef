package com.zennenor.android.inexviewer.redx;

import com.zennenor.android.redx.services.RMokaService;
import com.zennenor.android.redx.services.RMokaServiceListener;

/**
 * Every callback is ignored, and no instance can be created from outside because the constructor
 * is private.
 */
public class RMokaServiceWrapper implements RMokaServiceListener
{
	private RMokaService mokaService = null;
	private Callback2 callback = null;
	
	/**
	 * Declares no methods, and the callback field is never set.
	 */
	public interface Callback2
	{
		
	}
	
	private RMokaServiceWrapper() {
		
	}
	
	@Override
	public void onConnected() {}

	@Override
	public void onDisconnected(int eid, int arg1) {}

	@Override
	public void onReceiveAppDisconnectReason(int reason, int arg1) {}

	@Override
	public void onReceiveAudioData(byte[] data) {}

	@Override
	public void onReceiveInstantRecord(boolean arg0, int arg1) {}

	@Override
	public void onReceiveNotifyReady(int arg0) {}

	@Override
	public void onReceiveRequestAudioOutClose(int arg0, int arg1) {}

	@Override
	public void onReceiveRequestAudioOutOpen(int arg0, int arg1) {}

	@Override
	public void onReceiveRequestSoundCodecInfo(int arg0, int arg1) {}

	@Override
	public void onReceiveResponseAudioOutStop(int arg0, int arg1, int arg2) {}
}
