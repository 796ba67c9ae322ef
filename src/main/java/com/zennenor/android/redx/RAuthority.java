/*
 * Holds five permission flags (live, play, PTZ, event search, device list) behind read-only
 * accessors, and gives them value semantics through equals, hashCode and toString. The constructor
 * is private and no shown method writes a flag, so the flags keep their false defaults unless they
 * are set from outside these methods.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

// 사용자 권한 객체.
@JNIimplement
public final class RAuthority {
	public boolean isLiveAllowed() {
		return _live;
	}
	
	public boolean isPlayAllowed() {
		return _play;
	}
	
	public boolean isPtzAllowed() {
		return _ptz;
	}
	
	public boolean isEventSearchAllowed() {
		return _eventSearch;
	}
	
	public boolean isDeviceListAllowed() {
		return _showDeviceList;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two authorities with the same flags are equal.
		if (obj instanceof RAuthority) {
			RAuthority rhs = (RAuthority)obj;
			return (_live == rhs._live) && 
				   (_play == rhs._play) &&
				   (_ptz == rhs._ptz) &&
				   (_eventSearch == rhs._eventSearch) &&
				   (_showDeviceList == rhs._showDeviceList);
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		// Packs each flag into its own bit, 1 through 16, so equal flag sets always give equal
		// codes; for example, live and ptz true with the rest false gives 1|4 = 5.
		return (_live ? 1 : 0) | (_play ? 2 : 0) | (_ptz ? 4 : 0) | (_eventSearch ? 8 : 0) | (_showDeviceList ? 16 : 0);
	}
	
	@Override
	public String toString() {
		return ("live = " + _live + "\n") +
				("play = " + _play + "\n") +
				("ptz = " + _ptz + "\n") +
				("eventSearch = " + _eventSearch + "\n") +
				("showDeviceList = " + _showDeviceList + "\n");
	}
	
	@JNIimplement
	private RAuthority() {}
	
	static private final String TAG = RAuthority.class.getSimpleName();
	
	@JNIimplement
	private boolean _live = false;
	@JNIimplement
	private boolean _play = false;
	@JNIimplement
	private boolean _ptz = false;
	@JNIimplement
	private boolean _eventSearch = false;
	@JNIimplement
	private boolean _showDeviceList = false;
}
