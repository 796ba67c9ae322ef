/*
 * Holds a scan type, address and port for native code; a new instance has type 0, an empty address
 * and port 8016.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RScanInfo
{
    @JNIimplement
    private int  _scanType = 0;
    @JNIimplement
    private RString _address = new RString();
    @JNIimplement
    private int _port = 8016;

    @JNIimplement
    public RScanInfo()
    {
        _scanType = 0;
        _address.clear();
        _port = 8016;
    }
}
