// Stand-in for the native side of RPlayService (library iNEX_jni): playback from the Recorder.
package com.zennenor.android.redx.stub;

import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.REventQuery;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RTime;
import com.zennenor.android.redx.services.RPlayService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(RPlayService.class)
public class ShadowRPlayService {
	@RealObject
	private RPlayService self;
	private Recorder.Stream stream;

	@Implementation
	protected long create() {
		stream = new Recorder.Stream(self, false);
		return Recorder.open();
	}

	@Implementation
	protected boolean nativeRequestAliveCheck() {
		return Recorder.alive("playback");
	}

	@Implementation
	protected boolean nativeSetCameraList(int[] cameraList) {
		return stream.setCameras(cameraList);
	}

	@Implementation
	protected void nativePlay() {
		stream.play("play", speed -> 1);
	}

	@Implementation
	protected void nativeFastforward() {
		stream.play("fast forward", speed -> speed >= 2 ? Math.min(speed * 2, 16) : 2);
	}

	@Implementation
	protected void nativeRewind() {
		stream.play("rewind", speed -> speed <= -2 ? Math.max(speed * 2, -16) : -2);
	}

	@Implementation
	protected void nativeStop() {
		stream.stop();
	}

	@Implementation
	protected void nativeMoveToFirst() {
		stream.moveToFirst();
	}

	@Implementation
	protected void nativeMoveToLast() {
		stream.moveToLast();
	}

	@Implementation
	protected void nativeMoveToNext() {
		stream.moveBy(1);
	}

	@Implementation
	protected void nativeMoveToPrevious() {
		stream.moveBy(-1);
	}

	@Implementation
	protected void nativeMoveTo(RTime time) {
		stream.moveTo(time);
	}

	@Implementation
	protected void nativeMoveToEvent(int index) {
		stream.moveToEvent(index);
	}

	@Implementation
	protected void nativeRequestTimeList(RDate date) {
		stream.requestTimeList(date);
	}

	@Implementation
	protected void nativeQueryEvent(REventQuery query) {
		stream.queryEvents(query);
	}

	@Implementation
	protected boolean nativeSetPTZCommand(int cameraId, int actionType, int speed) {
		return Recorder.ptz(cameraId, actionType, speed);
	}

	@Implementation
	protected boolean nativeSetMotionCommand(int cameraId, RMotionCommand motionCommand) {
		return Recorder.motion(cameraId, motionCommand);
	}
}
