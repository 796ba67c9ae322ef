/*
 * Holds a site's status as public fields filled from native code: site type, stream and color
 * flags, camera statuses, and alarm-out, audio-in and audio-out lists, which start as empty arrays
 * so their lengths read 0 until filled.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RStatus
{
    @JNIimplement
    public int _siteType = 0;
    @JNIimplement
    public boolean _multiStream = false;
    @JNIimplement
    public boolean _colorControl = false;
    @JNIimplement
    public RCameraStatus[] _cameraStatus = new RCameraStatus[]{};
    @JNIimplement
    public int[] _alarmOutList = new int[]{};
    @JNIimplement
    public int[] _audioInList = new int[]{};
    @JNIimplement
    public int[] _audioOutList = new int[]{};

    @JNIimplement
    public RStatus()
    {
        // Empty constructor for creating an instance from Native inside JNI
    }
}
