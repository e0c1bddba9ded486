/*
 * Turns a string into the lowercase hex MD5 of its bytes, with byteArrayToHexString doing the hex
 * step.
 */
package com.dorrora.member.utils;

import android.text.TextUtils;

import java.security.MessageDigest;

public class Md5Utils {
	private static final char[] hexDigits = "0123456789abcdef".toCharArray();

	private static String byteArrayToHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer(b.length * 2);
		for (byte bc : b) {
			// Masking first keeps negative bytes right: byte 0xFF gives 0xF0 >> 4 = 15, so "f".
			resultSb.append(hexDigits[(bc & 0xf0) >> 4]);
			resultSb.append(hexDigits[bc & 0x0f]);
		}
		return resultSb.toString();
	}

	public static String MD5(String origin) {
		String resultString = "";
		// Null or empty input returns the empty result without hashing.
		if (TextUtils.isEmpty(origin)) {
			return resultString;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");

			// Uses the platform default charset; the 16-byte digest becomes 32 hex characters.
			byte[] bytes = md.digest(origin.getBytes());
			resultString = byteArrayToHexString(bytes);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resultString;
	}
}
