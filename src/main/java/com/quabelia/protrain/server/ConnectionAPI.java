/*
 * Reports whether the device has a usable data connection, using the system connectivity service.
 * checkAllCon returns true only when the context is non-null, an active network exists, the
 * background data setting is on, the active network is Wi-Fi or mobile, and that network reports
 * itself connected; every other path returns false.
 */
package com.quabelia.protrain.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class ConnectionAPI {

	public boolean checkAllCon(final Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// getActiveNetworkInfo gives null when no network is active, and the check below turns
		// that into false.
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo != null) {
			final boolean isWifiConn;
			final boolean isMobileConn;
			if (connMgr.getBackgroundDataSetting()) {
				int netType = activeInfo.getType();
				int netSubtype = activeInfo.getSubtype();
				if (netType == ConnectivityManager.TYPE_WIFI
						|| netType == ConnectivityManager.TYPE_MOBILE) {
					isWifiConn = activeInfo.isConnected();
					return isWifiConn;
				} else if (netType == ConnectivityManager.TYPE_MOBILE
						&& netSubtype == TelephonyManager.NETWORK_TYPE_UMTS
						&& !phone.isNetworkRoaming()) {
					isMobileConn = activeInfo.isConnected();
					return isMobileConn;
				} else {
					return false;
				}
			} else {
				return false;
			}

		} else {
			return false;
		}
	}

}
