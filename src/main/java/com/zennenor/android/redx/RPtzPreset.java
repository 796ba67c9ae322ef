/*
 * One PTZ preset's index and name, reached by native code through JNI; getName returns the name as
 * text.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public final class RPtzPreset {
	@JNIimplement
	public RPtzPreset() {}

	@JNIimplement
	public int _index = 0;
	@JNIimplement
	public RString _name = new RString();

	public String getName() {
		return _name.toString();
	}
}
