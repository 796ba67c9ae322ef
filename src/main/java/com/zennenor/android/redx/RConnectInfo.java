/*
 * Holds connection parameters as public fields: address type, address, port and user credentials;
 * the string fields start as new RString objects and the numbers start at 0.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RConnectInfo {
	@JNIimplement
	public RConnectInfo() {}
	
	@JNIimplement
	public int _addressType = 0;
	@JNIimplement
	public RString _address = new RString();
	@JNIimplement
	public int _port = 0;
	@JNIimplement
	public RString _userId = new RString();
	@JNIimplement
	public RString _password = new RString();
}
