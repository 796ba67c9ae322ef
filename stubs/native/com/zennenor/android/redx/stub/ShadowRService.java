// Stand-in for the native side of RService (library iNEX_jni): the connection to the Recorder.
package com.zennenor.android.redx.stub;

import com.zennenor.android.redx.RConnectInfo;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.services.RService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(RService.class)
public class ShadowRService {
	@RealObject
	private RService self;

	@Implementation
	protected long create() {
		return Recorder.open();
	}

	@Implementation
	protected boolean nativeConnect(RConnectInfo connectInfo) {
		return Recorder.connect(self, connectInfo);
	}

	@Implementation
	protected boolean nativeDisconnect() {
		return Recorder.disconnect(self);
	}

	@Implementation
	protected boolean nativeIsConnected() {
		return Recorder.isConnected(self);
	}

	@Implementation
	protected boolean nativeIsRequireChangePassword() {
		return Recorder.requiresPasswordChange(self);
	}

	@Implementation
	protected RString nativeGetPeerServiceKeyString() {
		return Recorder.peerServiceKey(self);
	}

	@Implementation
	protected boolean nativeRequestAliveCheck() {
		return Recorder.alive("service");
	}

	@Implementation
	protected boolean nativeSendPushNotificationEnable(boolean apnsEnabled) {
		return Recorder.setPush(apnsEnabled);
	}
}
