/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: a cookie store kept in
 * SharedPreferences, so that the session outlives the process.
 */
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PreferencesCookieStore implements CookieStore {

	private static final String PREFS_NAME = "CookiePrefsFile";
	private static final String KEY_NAMES = "names";
	private static final String PREFIX = "cookie_";

	private final SharedPreferences prefs;
	private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

	public PreferencesCookieStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String names = prefs.getString(KEY_NAMES, "");
		for (String key : TextUtils.split(names, ",")) {
			String[] parts = prefs.getString(PREFIX + key, "").split("\t", -1);
			if (parts.length == 5) {
				BasicClientCookie cookie = new BasicClientCookie(parts[0], parts[1]);
				cookie.setDomain(parts[2]);
				cookie.setPath(parts[3]);
				if (parts[4].length() > 0) {
					cookie.setExpiryDate(new Date(Long.parseLong(parts[4])));
				}
				cookies.put(key, cookie);
			}
		}
		clearExpired(new Date());
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		String key = cookie.getName() + cookie.getDomain();
		if (cookie.isExpired(new Date())) {
			cookies.remove(key);
		} else {
			cookies.put(key, cookie);
		}
		save();
	}

	@Override
	public synchronized List<Cookie> getCookies() {
		return new ArrayList<Cookie>(cookies.values());
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		boolean cleared = false;
		for (String key : new ArrayList<String>(cookies.keySet())) {
			if (cookies.get(key).isExpired(date)) {
				cookies.remove(key);
				cleared = true;
			}
		}
		if (cleared) {
			save();
		}
		return cleared;
	}

	@Override
	public synchronized void clear() {
		cookies.clear();
		save();
	}

	private void save() {
		SharedPreferences.Editor editor = prefs.edit().clear();
		editor.putString(KEY_NAMES, TextUtils.join(",", cookies.keySet()));
		for (Map.Entry<String, Cookie> entry : cookies.entrySet()) {
			Cookie c = entry.getValue();
			Date expiry = c.getExpiryDate();
			// Only name, value, domain, path and expiry are written, so the secure flag, version
			// and comment of a cookie are lost after a restart, unlike xUtils 2, which stores each
			// cookie serialized whole.
			editor.putString(PREFIX + entry.getKey(), c.getName() + "\t" + c.getValue() + "\t"
					+ c.getDomain() + "\t" + c.getPath() + "\t" + (expiry == null ? "" : expiry.getTime()));
		}
		editor.apply();
	}
}
