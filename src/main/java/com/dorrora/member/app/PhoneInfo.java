/*
 * Reads the device's Android id through the App instance, so it needs App.onCreate to have run.
 */
package com.dorrora.member.app;

import android.provider.Settings;

/**
 * Identifies this device to the server.
 */
public class PhoneInfo {

	/** The device number sent at login: the device's Android id. */
	public static String getImei() {
		return Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
