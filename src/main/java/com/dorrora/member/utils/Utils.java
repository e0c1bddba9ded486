/*
 * Small helpers: the external storage root with a share-logo path under it, a mm:ss formatter for
 * millisecond durations, and resolving a content or file Uri to a file path.
 */
package com.dorrora.member.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.Locale;

public class Utils {

	/** Where the app's logo is kept for sharing. */
	public static final String SHARE_LOGO_IMAGE_PATH = getSDPath() + "/daltatra/share_logo.png";

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** Milliseconds as minutes and seconds, e.g. 125000 gives "02:05". */
	public static String durationFormat(int millis) {
		int seconds = millis / 1000;
		// Minutes are not capped at 59: 3725000 ms is 3725 s, which gives "62:05".
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** The file path behind a file:// or content:// uri, or null when there is none. */
	public static String getFilePathFromUri(Context context, Uri uri) {
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor == null) {
				return null;
			}
			try {
				// Column 0 is DATA, the only column requested; an empty result yields null.
				return cursor.moveToFirst() ? cursor.getString(0) : null;
			} finally {
				// Closing in finally releases the cursor on both the return and an exception.
				cursor.close();
			}
		}
		return uri.getPath();
	}
}
