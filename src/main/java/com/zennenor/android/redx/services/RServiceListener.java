/*
 * Callbacks for the RService connection: connect, and disconnect with a reason and a code. They
 * also receive an RAuthority, an RDevice array and an RLayout array. RService holds one
 * implementation in _listener.
 */
package com.zennenor.android.redx.services;

import com.zennenor.android.redx.RAuthority;
import com.zennenor.android.redx.RDevice;
import com.zennenor.android.redx.RLayout;
import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public interface RServiceListener {

	@JNIimplement
	public void onConnected();

	@JNIimplement
	public void onDisconnected(int reason, int code);

	@JNIimplement
	public void onReceiveAuthority(RAuthority authority);

	@JNIimplement
	public void onReceiveDevices(RDevice[] devices);

	@JNIimplement
	public void onReceiveLayouts(RLayout[] layouts);
}
