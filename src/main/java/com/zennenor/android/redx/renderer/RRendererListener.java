/*
 * Callbacks that native code makes through JNI, each for one channel: render status, a screen
 * capture with its size, texture update success or failure, and dewarp info.
 */
package com.zennenor.android.redx.renderer;

import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RVideoDewarpInfo;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public interface RRendererListener {

	@JNIimplement
	public void onRenderStatusLoaded(int channel, int status);

	@JNIimplement
	public void onScreenCaptured(int channel, long timestamp, int status, RSize size);

	@JNIimplement
	public void onTextureUpdateFailed(int channel);

	@JNIimplement
	public void onTextureUpdated(int channel);

	@JNIimplement
	public void onVideoDewarpInfoLoaded(int channel, RVideoDewarpInfo dewarpInfo);
}
