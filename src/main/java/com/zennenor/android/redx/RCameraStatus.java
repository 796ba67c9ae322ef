/*
 * Carries one camera's index, status, PTZ capability mask and stream values, with static helpers
 * that test bits of the PTZ mask and a 1-to-5 range check.
 */
package com.zennenor.android.redx;

import android.annotation.SuppressLint;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public final class RCameraStatus {
	@JNIimplement
	public RCameraStatus() {}
	static private final String TAG = RCameraStatus.class.getSimpleName();
	
	@JNIimplement
	public int _index = 0;
	@JNIimplement
	public int _status = 0;
	@JNIimplement
	public int _ptz = 0;
	@JNIimplement
	public int _stream = 0;
	@JNIimplement
	public int _lowStream = 0;
	@JNIimplement
	public RString _description = new RString();
	
	public boolean isPtzCapable() {
		// Tests the mask stored in _ptz, so any one of the capability bits checked below makes
		// this true.
		return StatusFlags.hasPtzFunction(_ptz);
	}
	  
	@SuppressLint("DefaultLocale")
	@Override
	public String toString() {
		return String.format("[%d] { status=%d, ptz=%d, stream=%d }", _index, _status, _ptz, _stream);
	}	

	public static class StatusFlags {	
		public static boolean hasPtzFunction(int mask) {
			// 0x012F is the OR of the six single-bit masks below (0x1, 0x2, 0x4, 0x8, 0x20,
			// 0x100); for example, a mask of 0x0010 alone gives false.
			return (mask & 0x012F) > 0;
		}
		public static boolean hasPanTilt(int mask) {
			return (mask & 0x0001) > 0;
		}
		public static boolean hasZoom(int mask) {
			return (mask & 0x0002) > 0;
		}
		public static boolean hasFocus(int mask) {
			return (mask & 0x0004) > 0;
		}
		public static boolean hasIris(int mask) {
			return (mask & 0x0008) > 0;
		}
		public static boolean hasPreset(int mask) {
			return (mask & 0x0020) > 0;
		}					
		public static boolean hasAutoFocus(int mask) {
			return (mask & 0x0100) > 0;
		}
	}
	
	public static class ValueRange {
		public static boolean isWithinRange(int value) {
			return value >= 1 && value <= 5;
		}
	}
}
