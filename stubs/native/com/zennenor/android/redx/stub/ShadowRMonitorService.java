// Stand-in for the native side of RMonitorService (library iNEX_jni): the Recorder's event
// actions and their acknowledgements.
package com.zennenor.android.redx.stub;

import com.zennenor.android.redx.REventAction;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.services.RMonitorService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(RMonitorService.class)
public class ShadowRMonitorService {
	@RealObject
	private RMonitorService self;

	@Implementation
	protected long create() {
		return Recorder.open();
	}

	@Implementation
	protected boolean nativeIsConnected() {
		return Recorder.isMonitoring();
	}

	@Implementation
	protected boolean nativeRequestMissedActionAcks() {
		return Recorder.requestMissedActionAcks(self);
	}

	@Implementation
	protected void nativeRequestActionAckWithKey(int key) {
		Recorder.requestActionAck(self, key);
	}

	@Implementation
	protected boolean nativeSendActionAck(int key, int result, RString comment) {
		return Recorder.sendActionAck(key, result, comment);
	}

	@Implementation
	protected REventAction[] nativeGetREventActionList() {
		return Recorder.eventActions();
	}
}
