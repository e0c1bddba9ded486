/*
 * Reports whether any network is connected, using the connectivity service reached through the App
 * instance.
 */
package com.dorrora.member.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorrora.member.app.App;

public class NetUtil {

	/** True when the device has a connected network. */
	public static boolean checkNetWork() {
		ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no active network, and that counts as not
		// connected.
		return info != null && info.isConnected();
	}
}
