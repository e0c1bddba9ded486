/*
 * Display metrics helpers: one reads them from the App instance's resources, the other from the
 * given context.
 */
package com.dorrora.member.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dorrora.member.app.App;

public class DisplayUtils {

	public static DisplayMetrics getDisplayMetrics() {
		return App.getInstance().getResources().getDisplayMetrics();
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 +
		// 0.5, so 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
