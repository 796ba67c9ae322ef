/*
 * Reports whether a given network type is connected by asking ConnectivityManager for that type's
 * NetworkInfo. Each method returns false when that info is null. The ethernet and WiMAX checks
 * also return false without querying when their DeviceUtils.SdkVersion check fails.
 */
package com.zennenor.android.inexviewer.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtil
{
	private static final String TAG = NetworkUtil.class.getSimpleName();

	private static ConnectivityManager getConnectivityManager(Context context)
	{
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static boolean isEthernetConnected(Context context)
	{
		boolean bEthernet = false;

		if( DeviceUtils.SdkVersion.isHoneycombMr2OrLater() )
		{
			ConnectivityManager manager = getConnectivityManager(context);
			if( manager != null )
			{
				// getNetworkInfo returns null for a type the device does not support, which leaves
				// the result false.
				NetworkInfo netInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
				if( netInfo != null )
				{
					// This uses isConnected, so a network that is present but not yet connected
					// reports false.
					bEthernet = netInfo.isConnected();
				}
			}
		}

		return bEthernet;
	}

	public static boolean isWifiConnected(Context context)
	{
		boolean bWifi = false;

		ConnectivityManager manager = getConnectivityManager(context);
		if( manager != null )
		{
			NetworkInfo netInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if( netInfo != null )
			{
				bWifi = netInfo.isConnected();
			}
		}

		return bWifi;
	}

	public static boolean isMobileConnected(Context context)
	{
		boolean bMobile = false;

		ConnectivityManager manager = getConnectivityManager(context);
		NetworkInfo netInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if( netInfo != null )
		{
			bMobile = netInfo.isConnected();
		}

		return bMobile;
	}


	public static boolean isWimaxConnected(Context context)
	{
		boolean bWimax = false;

		if( DeviceUtils.SdkVersion.isFroyoOrLater() )
		{
			ConnectivityManager manager = getConnectivityManager(context);
			if( manager != null )
			{
				NetworkInfo netInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
				if( netInfo != null )
				{
					bWimax = netInfo.isConnected();
				}
			}
		}

		return bWimax;
	}
}
