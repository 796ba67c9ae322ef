/*
 * Public-field record of an event action: request type, priority, index, time, key and several
 * strings; with no initializers, the ints start at 0 and the object fields start null.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class REventAction {
	
	@JNIimplement
	public REventAction() {}
	
	@JNIimplement
	public int 			_reqType;
	@JNIimplement
	public int 			_priority;
	@JNIimplement
	public int 			_index;	
	@JNIimplement
	public RDateTime	_eventTime;
	@JNIimplement
	public int 			_eventKey;
	@JNIimplement
	public RString 		_eventString;
	@JNIimplement
	public RString 		_deviceString;
	@JNIimplement
	public RString 		_commentString;
	@JNIimplement
	public RString 		_actionMessage;
	@JNIimplement
	public RString 		_imageURL;
}
