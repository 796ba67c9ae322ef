/*
 * Holds text as a NUL-terminated UTF-8 byte array shared with native code; setString encodes a
 * String into it and toString decodes it through ByteUtil.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;
import com.zennenor.android.redx.util.ByteUtil;

import java.io.UnsupportedEncodingException;

@JNIimplement
public final class RString
{
    private static final String TAG = RString.class.getSimpleName();

    @Deprecated
    @JNIimplement
    private boolean _isUTF8 = true;
    @JNIimplement
    private byte[] _string = new byte[0];

    @JNIimplement
    public RString()
    {
        // Empty constructor for creating an instance from Native inside JNI
    }

    public void clear()
    {
        _isUTF8 = true;
        // A null buffer stays null; otherwise it becomes empty.
        if (_string != null)
        {
            _string = new byte[0];
        }
    }

    public void setString(String string)
    {
        try
        {
            // A null argument throws NullPointerException here, outside the catch.
            byte[] rawData = string.getBytes("UTF-8");
            // For "ab" this gives 2 bytes, so the buffer holds 3: 'a', 'b' and NUL.
            int bufferSize = rawData.length;
            // NULL terminated so buffer should be bufferSize + 1
            _string = new byte[bufferSize + 1];
            _isUTF8 = true;
            // Copy to Buffer except NULL terminator
            System.arraycopy(rawData, 0, _string, 0, bufferSize);
            // And add NULL terminator
            _string[bufferSize] = '\0';
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            // On encoding failure the buffer becomes a lone NUL, which is an empty terminated
            // string.
            _string = new byte[1];
            _string[0] = '\0';
        }
    }

    @Override
    public String toString()
    {
        return ByteUtil.bytesToString(_string);
    }
}
