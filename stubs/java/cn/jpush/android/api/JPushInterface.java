/*
 * Stand-in for the JPush Android SDK (cn.jpush), which no registry here serves: a plain stand-in
 * for the push service. It keeps the alias and tags in the app's SharedPreferences and reports
 * success on the main thread, as the real service does; no push connection is made.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

	private static final String PREFS = "jpush_stand_in";

	/**
	 * A null alias or null tags leave the stored value unchanged.
	 */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		if (alias != null) {
			editor.putString("alias", alias);
		}
		if (tags != null) {
			editor.putStringSet("tags", tags);
		}
		editor.apply();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}

}
