/*
 * Holds one camera's dewarp settings: enabled flag, channel, mount type, lens type, _lensFov, and
 * a center and radius stored as shorts. A new or reset instance uses -1 for camera, channel, mount
 * and lens and zero for the rest. The name lookups turn the mount and lens codes into text for
 * toString.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

import java.util.Locale;

@JNIimplement
public class RVideoDewarpInfo
{
    @JNIimplement
    private int _cameraId = -1;
    @JNIimplement
    private boolean _enabled = false;
    @JNIimplement
    private int _channelId = -1;
    @JNIimplement
    private byte _mountType = -1;
    @JNIimplement
    private short _cx = 0;
    @JNIimplement
    private short _cy = 0;
    @JNIimplement
    private short _rx = 0;
    @JNIimplement
    private short _ry = 0;
    @JNIimplement
    private byte _lensType = -1;
    @JNIimplement
    private short _lensFov = 0;

    @JNIimplement
    public RVideoDewarpInfo()
    {
        reset();
    }

    public RVideoDewarpInfo(int cameraId, boolean enabled, int channelId, byte mountType, short cx, short cy,
                            short rx, short ry, byte lensType, short lensFov)
    {
        _cameraId = cameraId;
        _enabled = enabled;
        _channelId = channelId;
        _mountType = mountType;
        _cx = cx;
        _cy = cy;
        _rx = rx;
        _ry = ry;
        _lensType = lensType;
        _lensFov = lensFov;
    }

    public String getMountTypeName(int mountTypeId)
    {
        // Reads no fields; codes 0 to 2 have names, and any other code, including the -1 default,
        // gives UNKNOWN.
        String name = "UNKNOWN";

        switch (mountTypeId)
        {
            case 0:
                name = "WALL";
                break;
            case 1:
                name = "CEILING";
                break;
            case 2:
                name = "DESKTOP";
                break;
        }

        return name;
    }

    public void reset()
    {
        _cameraId = -1;
        _enabled = false;
        _channelId = -1;
        _mountType = -1;
        _cx = 0;
        _cy = 0;
        _rx = 0;
        _ry = 0;
        _lensType = -1;
        _lensFov = 0;
    }

    public RVideoDewarpInfo copy()
    {
        // Passes all ten fields in constructor order; a new field must be added here as well to be
        // copied.
        return new RVideoDewarpInfo(_cameraId, _enabled, _channelId, _mountType, _cx, _cy, _rx, _ry, _lensType
                , _lensFov);
    }

    public String getLensTypeName(int lensTypeId)
    {
        // Codes 0 to 3 have names; any other code, including -1, gives UNKNOWN.
        String name = "UNKNOWN";

        switch (lensTypeId)
        {
            case 0:
                name = "EQUIDISTANT";
                break;
            case 1:
                name = "EQUISOLID";
                break;
            case 2:
                name = "ORTHOGRAPHIC";
                break;
            case 3:
                name = "STEREOGRAPHIC";
                break;
        }

        return name;
    }

    public boolean isEnabled()
    {
        return _enabled;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    public short getRx()
    {
        return _rx;
    }

    public short getRy()
    {
        return _ry;
    }

    @Override
    public String toString()
    {
        // The byte codes widen to int before the name lookup. A reset instance prints
        // RVideoDewarpInfo:-1: mount:UNKNOWN, lens:UNKNOWN,0, center:0x0, radius:0x0, since %02d
        // adds no padding to -1.
        return String.format(Locale.getDefault(), "%s:%02d: mount:%s, lens:%s,%d, center:%dx%d, radius:%dx%d",
                RVideoDewarpInfo.class.getSimpleName(), _cameraId, getMountTypeName(_mountType),
                getLensTypeName(_lensType), _lensFov, _cx, _cy, _rx, _ry);
    }
}
