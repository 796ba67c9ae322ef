/*
 * Static helpers in three nested classes. The first builds a readable device name from the Build
 * manufacturer and model. The second compares the running API level with named Android releases.
 * The third answers screen and graphics questions for a Context. Nothing is cached except the API
 * level, which SdkVersion.sdkInt reads once when that class loads.
 */
package com.zennenor.android.inexviewer.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

@SuppressLint("DefaultLocale")
public class DeviceUtils
{
    private static final String TAG = DeviceUtils.class.getSimpleName();

    public static class DeviceName
    {
        /** Returns the consumer friendly device name */
        public static String getDeviceName()
        {
        	String manufacturer = Build.MANUFACTURER;
        	String model = Build.MODEL;
           
        	// The prefix check is case-sensitive. For example, manufacturer "maker" with model
        	// "maker Z9" gives "Maker Z9", and model "Z9" gives "Maker Z9" by prefixing the
        	// capitalized manufacturer.
        	if (model.startsWith(manufacturer))
                return capitalize(model);
            else
                return capitalize(manufacturer) + " " + model;
        }

        /**
         * Null or empty gives an empty string; only the first character is upper-cased and the
         * rest is left as is.
         */
        private static String capitalize(String s)
        {
            if (s == null || s.length() == 0)
                return "";
            
            char first = s.charAt(0);
            
            if (Character.isUpperCase(first))
                return s;
            else
                return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static class SdkVersion
    {
    	/**
    	 * Captured once at class initialization; the other checks read Build.VERSION.SDK_INT
    	 * directly, which holds the same value.
    	 */
    	public static final int sdkInt = android.os.Build.VERSION.SDK_INT;
        
        /**
         * True only for API levels 11, 12 and 13, not for later releases.
         */
        public static boolean isHoneycomb()
        {
        	return (sdkInt == Build.VERSION_CODES.HONEYCOMB ||
                    sdkInt == Build.VERSION_CODES.HONEYCOMB_MR1 ||
                    sdkInt == Build.VERSION_CODES.HONEYCOMB_MR2);
        }
        
		public static boolean isFroyoOrLater()
        {
			return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
        }

        public static boolean isHoneycombOrLater()
        {
			return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        }

        public static boolean isHoneycombMr1OrLater()
        {
			return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
        }

        public static boolean isHoneycombMr2OrLater()
        {
        	return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
        }

        public static boolean isIceCreamSandwichOrLater()
        {
			return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        }

        public static boolean isJellyBeanOrLater()
        {
			return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        }

        public static boolean isJellyBeanMr1OrLater()
        {
			return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
        }
        
        public static boolean isKitKatOrLater()
        {
        	return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        }

        public static boolean isLollipopOrLater()
        {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        }

        /**
         * Same result as isIceCreamSandwichOrLater.
         */
        public static boolean hasIceCreamSandwichSupport()
        {
            return isIceCreamSandwichOrLater();
        }
    }

    public static class ScreenInfo
    {
        public static int getTitleSideMarginDp()
        {
            // The title bar's side margin in dp: a fixed value on Honeycomb and later, otherwise
            // zero.
            if (SdkVersion.isHoneycombOrLater())
                return 56;
            else
                return 0;
        }
        
        /**
         * Masks the configuration's screenLayout down to its size bits, giving one of the
         * SCREENLAYOUT_SIZE_* values.
         */
        public static int getScreenLayoutSize(Context context)
        {
            int screenLayoutSize = context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK;
            return screenLayoutSize;
        }

        /**
         * Needs both Honeycomb or later and a size of large or above, so an xlarge screen also
         * counts.
         */
        public static boolean isLargeScreen(Context context)
        {
            return (SdkVersion.sdkInt >= Build.VERSION_CODES.HONEYCOMB &&
                    getScreenLayoutSize(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        }
        
        /** Checks to see if OpenGL ES 2.0 is supported on this device. */
        public static boolean hasGlEs2Support(Context context)
        {
            return supportsGlEs2(context);
        }
        
        /** Checks to see if OpenGL ES 2.0 is supported on this device. */
        public static boolean supportsGlEs2(Context context)
        {
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the
            // lower, so 0x20000 is 2.0; a device reporting 0x30000 (3.0) also passes.
            return activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
        }
    }
}
