/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: loads an image from
 * its URL on a background thread, keeps it in a memory cache and shows it in an ImageView (or as
 * another view's background) on the main thread.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
	/**
	 * Images live only in this memory cache, shared by all instances; xUtils 2 also keeps loaded
	 * images in a disk cache.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		defaultConfig.setLoadingDrawable(drawable);
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, defaultConfig);
	}

	public <T extends View> void display(final T container, final String uri, final BitmapDisplayConfig config) {
		if (container == null) {
			return;
		}
		// The tag marks the URL the view waits for, so a late answer for an older URL is dropped.
		container.setTag(uri);
		Bitmap cached = uri == null ? null : CACHE.get(uri);
		if (cached != null) {
			show(container, new BitmapDrawable(context.getResources(), cached));
			return;
		}
		show(container, config.getLoadingDrawable());
		if (uri == null || uri.length() == 0) {
			show(container, config.getLoadFailedDrawable());
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
					InputStream in = connection.getInputStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
						connection.disconnect();
					}
				} catch (Exception e) {
					bitmap = null;
				}
				final Bitmap loaded = bitmap;
				if (loaded != null) {
					CACHE.put(uri, loaded);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(container.getTag())) {
							return;
						}
						show(container, loaded != null ? new BitmapDrawable(context.getResources(), loaded)
								: config.getLoadFailedDrawable());
					}
				});
			}
		});
	}

	@SuppressWarnings("deprecation")
	private static void show(View container, Drawable drawable) {
		if (drawable == null) {
			return;
		}
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackgroundDrawable(drawable);
		}
	}
}
