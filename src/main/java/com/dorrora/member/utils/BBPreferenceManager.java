/*
 * Static helpers over one private SharedPreferences file, looked up again through
 * App.getInstance() on every call rather than cached. Writes use apply(), which updates the
 * in-memory values at once and writes to disk in the background.
 */
package com.dorrora.member.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrora.member.app.App;

/**
 * The app's preferences (file "com.daltatra.m").
 */
public class BBPreferenceManager {

	/** The baby's name of the member who logged in last, saved at login. */
	public static final String KEY_USER_NAME = "key_user_name";

	private static SharedPreferences prefs() {
		return App.getInstance().getSharedPreferences("com.daltatra.m", Context.MODE_PRIVATE);
	}

	public static void saveValue(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static void saveValue(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}


	public static String getStringValue(String key) {
		// A missing key yields the empty string rather than null, so callers need no null check.
		return prefs().getString(key, "");
	}

	public static String getUserName() {
		return getStringValue(KEY_USER_NAME);
	}
}
