// Stand-in for the native side of RLiveService (library iNEX_jni): live video of the Recorder.
package com.zennenor.android.redx.stub;

import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.services.RLiveService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(RLiveService.class)
public class ShadowRLiveService {
	@RealObject
	private RLiveService self;
	private Recorder.Stream stream;

	@Implementation
	protected long create() {
		stream = new Recorder.Stream(self, true);
		return Recorder.open();
	}

	@Implementation
	protected boolean nativeRequestAliveCheck() {
		return Recorder.alive("live");
	}

	@Implementation
	protected boolean nativeSetCameraList(int[] list) {
		return stream.setCameras(list);
	}

	@Implementation
	protected boolean nativeRequestPTZPresetList(int cameraId) {
		return stream.requestPresets(cameraId);
	}

	@Implementation
	protected boolean nativeSetPTZCommand(int cameraId, int actionType, int speed) {
		return Recorder.ptz(cameraId, actionType, speed);
	}

	@Implementation
	protected boolean nativeSetMotionCommand(int cameraId, RMotionCommand motionCommand) {
		return Recorder.motion(cameraId, motionCommand);
	}

	@Implementation
	protected boolean nativeSetPTZPresetCommand(int cameraId, int presetNumber) {
		return Recorder.preset(cameraId, presetNumber);
	}
}
