/*
 * Stand-in for ShareSDK (cn.sharesdk, Mob), which no registry here serves: a plain stand-in for the
 * share service. There is no SDK to start; OnekeyShare hands the share to Android's share sheet.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

}
