// Stand-in for the native side of RCore (library iNEX_jni): the settings the Recorder uses; the
// others are kept by no one.
package com.zennenor.android.redx.stub;

import com.zennenor.android.redx.core.RCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RCore.class)
public class ShadowRCore {
	@Implementation
	protected long create() {
		return Recorder.open();
	}

	@Implementation
	protected void nativeSetImageSize(int width, int height) {
		Recorder.setImageSize(width, height);
	}

	@Implementation
	protected void nativeSetDeviceToken(String token) {
		Recorder.setDeviceToken(token);
	}

	@Implementation
	protected void nativeSetMobileDeviceName(String deviceName) {
		Recorder.setDeviceName(deviceName);
	}

	@Implementation
	protected void nativeSetDvrnsServer(String host, int port) {
		Recorder.setDvrnsServer(host, port);
	}
}
