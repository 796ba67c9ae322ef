/*
 * Single callback with no arguments; the event actions themselves can be read from
 * RMonitorService.nativeGetREventActionList.
 */
package com.zennenor.android.redx.services;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public interface RMonitorServiceListener {

	@JNIimplement
	public void onReceiveEventAction();

}
