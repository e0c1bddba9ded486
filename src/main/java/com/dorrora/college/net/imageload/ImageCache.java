/*
 * Keeps two caches for image loads: a bounded in-memory map from key string to decoded bitmap, and
 * a directory of downloaded files. The instance lives in a retained fragment found by tag, so
 * getInstance returns the same cache after the activity is recreated. Callers store bitmaps and
 * read them back by the same key, and ask getDiskCacheFile where a download goes. They call flush
 * or close from a background thread to shrink the directory, deleting files with the oldest
 * modification time first.
 */
package com.dorrora.college.net.imageload;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import com.dorrora.member.utils.Md5Utils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The caches of an {@link ImageFetcher}: decoded bitmaps in memory (least recently used go
 * first) and downloaded image files in a directory under the app's cache dir, trimmed to a size
 * limit by {@link #flush()}.
 */
public class ImageCache {

	private static final String TAG = "ImageCache:";

	/**
	 * Capacity and entry sizes are both counted in KB; see sizeOf.
	 */
	private final LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskCacheDir;
	private final long mDiskCacheSize;

	/**
	 * Settings for an ImageCache.
	 */
	public static class ImageCacheParams {
		final File diskCacheDir;
		/**
		 * Part of the fragment tag in getInstance, so each directory name gets its own cache.
		 */
		final String dirName;
		/** in KB */
		int memCacheSize = 5 * 1024;
		/**
		 * In bytes, compared by flush with the summed File.length of the directory's files:
		 * 10485760 bytes, i.e. 10 MB.
		 */
		long diskCacheSize = 10 * 1024 * 1024;

		/**
		 * @param dirName directory under the app's cache dir that holds the downloaded files
		 */
		public ImageCacheParams(Context context, String dirName) {
			this.dirName = dirName;
			diskCacheDir = new File(context.getCacheDir(), dirName);
		}

		/**
		 * Sizes the memory cache as a part of the memory the app may use.
		 * 
		 * @param percent 0 to 1, e.g. 0.25f for a quarter
		 */
		public void setMemCacheSizePercent(Context context, float percent) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// getMemoryClass is in MB, so the result is in KB: with a class of 64 and percent
			// 0.25, 0.25 * 64 * 1024 = 16384 KB.
			memCacheSize = Math.round(percent * am.getMemoryClass() * 1024);
		}
	}

	private ImageCache(ImageCacheParams params) {
		// Math.max keeps the capacity positive, so a percent of 0 still gives a one-KB cache
		// instead of a size LruCache rejects.
		mMemoryCache = new LruCache<String, Bitmap>(Math.max(1, params.memCacheSize)) {
			// Example: a bitmap of 40000 bytes counts 39; one of 500 bytes would count 0 without
			// the max.
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// in KB, like the cache size; at least 1 so that every entry counts
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
		mDiskCacheDir = params.diskCacheDir;
		mDiskCacheSize = params.diskCacheSize;
	}

	/**
	 * Returns the cache for params.dirName that a retained fragment in fm keeps, so that it
	 * survives the activity being recreated; creates both on first use.
	 */
	static ImageCache getInstance(FragmentManager fm, ImageCacheParams params) {
		// The tag joins TAG and dirName, so two param sets with the same dirName share one cache,
		// and the sizes of whichever came first apply.
		String tag = TAG + params.dirName;
		RetainFragment fragment = (RetainFragment) fm.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = new RetainFragment();
			// commitAllowingStateLoss lets this run even after the activity has saved its state,
			// where commit would throw.
			fm.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
		}
		// A fragment that the FragmentManager recreated itself has no cache, because the field is
		// not saved with its state, so one is built here.
		if (fragment.cache == null) {
			fragment.cache = new ImageCache(params);
		}
		return fragment.cache;
	}

	Bitmap getBitmapFromMemCache(String data) {
		return mMemoryCache.get(data);
	}

	void addBitmapToMemCache(String data, Bitmap bitmap) {
		mMemoryCache.put(data, bitmap);
	}

	/**
	 * @return the file that holds, or is to hold, the download of data
	 */
	File getDiskCacheFile(String data) {
		// Recreates the directory if it was removed, so a write to the returned file finds its
		// parent; the file itself may not exist yet.
		mDiskCacheDir.mkdirs();
		// The file name comes from Md5Utils.MD5 of the key, not from the URL text itself.
		return new File(mDiskCacheDir, Md5Utils.MD5(data));
	}

	/**
	 * Deletes the least recently written files until the directory fits its size limit. Files
	 * still being downloaded (*.tmp) stay.
	 */
	synchronized void flush() {
		File[] files = mDiskCacheDir.listFiles();
		if (files == null) {
			return;
		}
		// The total includes .tmp files, so a running download counts against the limit even
		// though it is never deleted here.
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		// Oldest modification time first; processBitmap touches a file on each cache hit, so this
		// order approximates least recently used.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		// With a 10 MB limit and 12 MB of files, deletion stops once 2 MB or more have been
		// removed from the oldest end; an empty or under-limit directory loses nothing.
		for (int i = 0; i < files.length && total > mDiskCacheSize; i++) {
			if (!files[i].getName().endsWith(".tmp")) {
				total -= files[i].length();
				files[i].delete();
			}
		}
	}

	/**
	 * Trims the disk cache and empties the memory cache.
	 */
	void close() {
		flush();
		mMemoryCache.evictAll();
	}

	/**
	 * Keeps an ImageCache across activity recreation.
	 */
	public static class RetainFragment extends Fragment {
		/**
		 * Set by getInstance and kept as long as the retained fragment lives.
		 */
		ImageCache cache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Keeps this fragment instance, and with it cache, when the activity is recreated.
			setRetainInstance(true);
		}
	}
}
