/*
 * Loads the native library once; the flag is set only after loadLibrary returns without throwing.
 */
package com.zennenor.android.redx;

public class NativeLoader
{
    private static boolean loaded = false;

    public static synchronized void ensureLoaded()
    {
        if (!loaded)
        {
            System.loadLibrary("iNEX_jni");
            loaded = true;
        }
    }
}
