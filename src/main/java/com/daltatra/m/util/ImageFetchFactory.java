/*
 * Process-wide singleton that caches one ImageFetcher per string key, so screens asking with the
 * same key share a fetcher.
 */
package com.daltatra.m.util;

import android.content.Context;
import com.dorrora.college.net.imageload.ImageFetcher;

import java.util.HashMap;

public class ImageFetchFactory {
	private HashMap<String, ImageFetcher> maps = new HashMap<String, ImageFetcher>();
	private static ImageFetchFactory mFactory;

	private ImageFetchFactory() {

	}

	/**
	 * The singleton is created lazily on first use, under the class lock.
	 */
	public static synchronized ImageFetchFactory getInstance() {
		if (mFactory == null) {
			mFactory = new ImageFetchFactory();
		}
		return mFactory;
	}

	/**
	 * The context and width are used only the first time a key is seen. A later call with a
	 * different width still returns the first fetcher.
	 */
	public synchronized ImageFetcher initImageFetcher(String key, Context c,
			int width) {
		ImageFetcher fetcher;
		if (maps.get(key) != null) {
			fetcher = maps.get(key);
		} else {
			fetcher = new ImageFetcher(c, width);
			maps.put(key, fetcher);
		}
		return fetcher;
	}

	public synchronized void removeAll() {
		// After clearing, the next call for any key builds a new fetcher.
		maps.clear();
	}

}
