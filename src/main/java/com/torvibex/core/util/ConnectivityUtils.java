/*
 * Reports whether the device has a connected network by checking four network types through the
 * system connectivity service.
 */
package com.torvibex.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtils extends BaseUtil {

	public static boolean isNetworkConnected() {
		final ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

		final NetworkInfo wiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		final NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		final NetworkInfo bluetoothNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
		final NetworkInfo wiMaxNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		// If all four getNetworkInfo calls return null, the result is false. Otherwise it is true
		// as soon as any non-null type reports isConnected(). For example, with only Wi-Fi
		// connected and mobile present but idle, the result is true.
		return wiFiNetworkInfo != null || mobileNetworkInfo != null || bluetoothNetworkInfo != null || wiMaxNetworkInfo != null
		       ? wiFiNetworkInfo != null && wiFiNetworkInfo.isConnected()
				       || mobileNetworkInfo != null && mobileNetworkInfo.isConnected()
				       || bluetoothNetworkInfo != null && bluetoothNetworkInfo.isConnected()
				       || wiMaxNetworkInfo != null && wiMaxNetworkInfo.isConnected()
		       : false;
	}

}
