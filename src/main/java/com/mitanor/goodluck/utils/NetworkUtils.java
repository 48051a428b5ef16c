/*
 * Reports connectivity through ConnectivityManager; a network counts only when it is both
 * connected and available.
 */
package com.mitanor.goodluck.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	public static boolean isAvailable(Context context)
	{
		boolean bNetworkAvailable = false;
		// A null context yields false rather than throwing.
		if(context != null)
		{
			ConnectivityManager connectivityManager
            	= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			// No active network at all also leaves the result false.
			if(activeNetwork != null)
			{
				bNetworkAvailable = (activeNetwork.isConnected() && activeNetwork.isAvailable());
			}
		}
		return bNetworkAvailable;
	}

	public static boolean isWifiAvailable(Context context) {
		// Unlike isAvailable, the context is not null-checked here, and only the Wi-Fi network is
		// asked about, whether or not it is the active one.
		ConnectivityManager mConnMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable());
	}

}
