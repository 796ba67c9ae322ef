/*
 * Names a layout and lists the device indices in it.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public final class RLayout {	
	@JNIimplement
	public RLayout() {}
	
	public boolean hasValidDevices() {
		int length = _devices.length;
		
		// Accepts 1 to 16 entries; the default empty array gives false, and so would 17 entries.
		return length > 0 && length <= 16;
	}
	
	@Override
	public String toString() {
		return _name.toString() + " = " + _devices.toString();
	}
	
	@JNIimplement
	public int _index = 0;
	@JNIimplement
	public RString _name = new RString();
	@JNIimplement
	public int[] _devices = new int[0];
}
