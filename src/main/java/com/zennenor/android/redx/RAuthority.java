package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

// 사용자 권한 객체.
@JNIimplement
public final class RAuthority {
	public boolean isLive() {
		return _live;
	}
	
	public boolean isPlay() {
		return _play;
	}
	
	public boolean isPtz() {
		return _ptz;
	}
	
	public boolean isEventSearch() {
		return _eventSearch;
	}
	
	public boolean isShowDeviceList() {
		return _showDeviceList;
	}
	
	@Override
	public boolean equals(Object obj) {
		// super.equals is identity, so this is true only when obj is this same instance and the
		// field comparison never changes the result; two separate objects with equal flags are not
		// equal.
		if (super.equals(obj)) {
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
	public String toString() {
		return ("live = " + _live + "\n") +
				("play = " + _play + "\n") +
				("ptz = " + _ptz + "\n") +
				("eventSearch = " + _eventSearch + "\n") +
				("showDeviceList = " + _showDeviceList + "\n");
	}
	
	/**
	 * Private and marked for native use, so instances are built and filled from the native side
	 * rather than by Java callers.
	 */
	@JNIimplement
	private RAuthority() {}
	
	static private final String TAG = RAuthority.class.getSimpleName();
	
	/**
	 * All flags start false, so a permission the native side never sets stays denied.
	 */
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
