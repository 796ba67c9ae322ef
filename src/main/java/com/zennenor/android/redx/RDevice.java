/*
 * Public-field holder for a device entry; with no initializers, the ints start at 0 and the
 * RString fields start null.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RDevice {
	@JNIimplement
	public RDevice() {}
	
	@JNIimplement
	public int		_index;
	@JNIimplement
	public int		_service;
	@JNIimplement
	public RString	_name;
	@JNIimplement
	public RString	_cameraName;
	@JNIimplement
	public RString	_weblink;
}
