/*
 * Holds one event's index, camera, type, time and label, and orders events by index alone through
 * compareTo.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

import java.util.Locale;

@JNIimplement
public class REvent implements Comparable<REvent> {
	@JNIimplement
	public REvent() {}

	public int getIndex() {		
		return _index;
	}
	
	public int compareIndex(REvent rhs) {
		// Compares rather than subtracts, so extreme values cannot overflow; for example,
		// MIN_VALUE minus 1 would wrap to a positive result.
		if (_index < rhs._index) {
			return -1;
		} else if (_index > rhs._index) {
			return 1;
		} else {
			return 0;
		}
	}
	
	public int getCamera() {
		return _camera;
	}
	
	public final RDateTime getDateTime() {
		return _dateTime;
	}

	@Override
	public int compareTo(REvent rhs) {
		// Events with equal indices compare as 0, so a sorted set keeps only one of them.
		return compareIndex(rhs);
	}
	
	public final RString getLabel() {
		return _label;
	}

	@Override
	public String toString() {
		return String.format(Locale.getDefault(), "\tindex = %s\n\tcamera = %s\n\ttype = %s\n\tdatetime = %s",
				_index, _camera, _type, _dateTime.toString());
	}

	
	static private final String TAG = REvent.class.getSimpleName();
	
	@JNIimplement
	private int _index = -1;
	@JNIimplement
	private int _camera = -1;
	@JNIimplement
	private int _type = EventType.UNKNOWN.toInteger();
	@JNIimplement
	private RDateTime _dateTime = new RDateTime();
	@JNIimplement
	private RString _label = new RString(); 
}
