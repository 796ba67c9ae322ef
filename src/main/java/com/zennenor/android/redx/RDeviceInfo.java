/*
 * Describes one device: names, credentials, address and network settings, port and MAC arrays, and
 * capability and state flags. The constructor and reset share one path, so a new object and a
 * reset one hold the same defaults. toString prints most fields, one per tab-indented line.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RDeviceInfo {
	@JNIimplement
	public RDeviceInfo() {
		// Field initializers run before this body, so the RString fields already exist when reset
		// calls clear on them.
		reset();
	}	
	
	public void reset() {		
		_deviceName.clear();
		_productName.clear();
		_userId.clear();
		_password.clear();
		_address.clear();
		
		_addressType = 0;
		
		// Unlike the other fields, the device type resets to -1 rather than 0, and _supportSearch
		// resets to true.
		_deviceType = -1;
		
		_gateway = 0;
		_subnetMask = 0;	
		
		// Fresh arrays replace the old ones instead of being zero-filled, so any earlier reference
		// to the old arrays keeps its values.
		_port = new int[4];
		_macAddress = new byte[6];
		
		_isUnity = false;
		_authenticated = false;
		_connectable = false;
		_pushSupport = false;
		_useFen = false;
		
		_cameraCount = 0;

		_authFailReason = 0;
		_2FASupport = false;
		_supportSearch = true;
	}
	

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("\tDevice Name: ").append(_deviceName.toString()).append("\n");
		stringBuilder.append("\tProduct Name: ").append(_productName.toString()).append("\n");
		stringBuilder.append("\tUserId: ").append(_userId.toString()).append("\n");
		stringBuilder.append("\tPassword: ").append(_password.toString()).append("\n");
		stringBuilder.append("\tAddress: ").append(_address.toString()).append("\n");
		stringBuilder.append("\tAddressType: ").append(_addressType).append("\n");
		stringBuilder.append("\tDeviceType: ").append(_deviceType).append("\n");
		stringBuilder.append("\tgateway: ").append(_gateway).append("\n");
		stringBuilder.append("\tsubnetMask: ").append(_subnetMask).append("\n");
		// Reads indices 0 to 3 here and 0 to 5 on the next line, so both arrays must keep the
		// sizes reset gives them.
		stringBuilder.append("\tport: ").append(String.format("%d, %d, %d, %d", _port[0], _port[1], _port[2], _port[3])).append("\n");
		// %02X prints a byte as two unsigned hex digits; for example, byte -1 becomes FF and 10
		// becomes 0A.
		stringBuilder.append("\tmacAddress: ").append(String.format("%02X-%02X-%02X-%02X-%02X-%02X", _macAddress[0], _macAddress[1], _macAddress[2], _macAddress[3], _macAddress[4], _macAddress[5])).append("\n");
		stringBuilder.append("\tUnity: ").append(_isUnity).append("\n");
		stringBuilder.append("\tAuthenticated: ").append(_authenticated).append("\n");
		stringBuilder.append("\tpushSupport: ").append(_pushSupport).append("\n");
		stringBuilder.append("\tuseFen: ").append(_useFen).append("\n");
		stringBuilder.append("\tConnectable: ").append(_connectable).append("\n");
		stringBuilder.append("\tCamera Count: ").append(_cameraCount).append("\n");
		stringBuilder.append("\t2FA: ").append(_2FASupport).append("\n");
		
		return stringBuilder.toString();
	}
	
	@JNIimplement
	private RString	_deviceName 	= new RString();
	@JNIimplement
	private RString _productName 	= new RString();
	@JNIimplement
	private int _cameraCount;

	@JNIimplement
	private RString _userId 		= new RString();
	@JNIimplement
	private RString _password 		= new RString();
	
	@JNIimplement
	private RString _address 		= new RString();

	@JNIimplement
	private int		_addressType;	///< 프로토콜 타입
	@JNIimplement
	private int		_deviceType;	///< 장비 타입
	@JNIimplement
	private int 	_gateway;
	@JNIimplement
	private int 	_subnetMask;
	@JNIimplement
	private boolean _isUnity;
	@JNIimplement
	private boolean _authenticated;
	@JNIimplement
	private boolean _supportSearch;
	@JNIimplement
	private int[] 	_port = new int[4];
	@JNIimplement
	private byte[] 	_macAddress = new byte[6];
	@JNIimplement
	private boolean _connectable;	///< 지정한 컨넥션의 주소가 유효한 지
	@JNIimplement
	private boolean _pushSupport;
	@JNIimplement
	private boolean _useFen;
	@JNIimplement
	private int 	_authFailReason;
	@JNIimplement
	private boolean _2FASupport;
}
