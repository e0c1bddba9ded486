/*
 * Keeps one process-wide map from tag to ImageFetcher, so callers using the same tag share one
 * fetcher; the factory is created lazily and all map access is synchronized.
 */
package com.dorrora.college.net.imageload;

import android.content.Context;

import java.util.HashMap;

public class ImageFetchFactory {

	private static ImageFetchFactory mFactory;

	private ImageFetchFactory() {
	}

	private HashMap<String, ImageFetcher> maps = new HashMap<String, ImageFetcher>();

	public static synchronized ImageFetchFactory getInstance() {
		if (mFactory == null) {
			mFactory = new ImageFetchFactory();
		}
		return mFactory;
	}

	/**
	 * Context and imageWidth matter only on the first call for a tag; later calls return the
	 * cached fetcher unchanged until removeAll.
	 */
	public synchronized ImageFetcher initImageFetcher(String tag,
			Context context, int imageWidth) {
		ImageFetcher imageFetcher = null;
		if (maps.get(tag) != null) {
			imageFetcher = maps.get(tag);
		} else {
			imageFetcher = new ImageFetcher(context, imageWidth);
			maps.put(tag, imageFetcher);
		}
		return imageFetcher;
	}

	public synchronized void removeAll() {
		maps.clear();
	}
}
