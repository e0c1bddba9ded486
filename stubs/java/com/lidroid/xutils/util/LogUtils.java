/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: a logger whose tag
 * starts with customTagPrefix.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static String customTagPrefix = "";

	private static String tag() {
		// The tag here is only the prefix, or "xUtils" when the prefix is empty, whereas xUtils 2
		// builds the tag from the calling class, method and line and puts the prefix and a colon
		// in front of it.
		return customTagPrefix.length() == 0 ? "xUtils" : customTagPrefix;
	}

	public static void d(String content) {
		Log.d(tag(), content);
	}

	public static void e(String content) {
		Log.e(tag(), content);
	}
}
