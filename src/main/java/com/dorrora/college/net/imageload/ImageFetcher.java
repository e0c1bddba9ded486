/*
 * Shows network images in ImageViews, using a shared pool of three background threads. loadImage
 * runs on the main thread: it serves a memory-cache hit at once; otherwise it shows the loading
 * image, records a LoadTask for the view in mTasks and queues it. The task waits while work is
 * paused, then downloads into the disk cache or into memory. It decodes with a sample size chosen
 * for the image size, stores the bitmap in the memory cache and posts the result to the main
 * thread. There the result is applied only if mTasks still maps the view to that same task.
 * Without addImageCache there is no cache and every load downloads again.
 */
package com.dorrora.college.net.imageload;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images from URLs into ImageViews. A load downloads the image on a background thread
 * (into the disk cache when addImageCache was called), decodes it scaled down towards the image
 * size and puts it into the memory cache; the ImageView shows the loading image meanwhile. A
 * result arrives on the main thread and is dropped when the ImageView has been given another URL
 * since.
 */
public class ImageFetcher {

	private static final String TAG = "ImageFetcher";
	private static final int FADE_IN_MS = 200;

	/**
	 * Static, so every ImageFetcher shares these three threads and their queue; cache flushes wait
	 * behind pending loads. Daemon threads do not keep the VM from exiting.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, TAG);
			t.setDaemon(true);
			return t;
		}
	});

	private final Resources mResources;
	/**
	 * Results are posted here so that ImageViews are touched on the main thread only.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** The load each ImageView waits for; used on the main thread only. */
	private final WeakHashMap<ImageView, LoadTask> mTasks = new WeakHashMap<ImageView, LoadTask>();
	/**
	 * Guards mPauseWork; LoadTask waits on it and setPauseWork notifies it.
	 */
	private final Object mPauseWorkLock = new Object();

	/**
	 * Volatile because worker threads read the size in decode while the main thread may change it.
	 */
	private volatile int mImageWidth;
	private volatile int mImageHeight;
	/**
	 * 0 means that no loading image is set.
	 */
	private int mLoadingImage;
	private boolean mFadeInBitmap = true;
	/**
	 * Read by worker threads without holding the lock.
	 */
	private volatile boolean mExitTasksEarly;
	private boolean mPauseWork;
	/**
	 * Null until addImageCache is called; each reader copies it to a local once, so a concurrent
	 * set cannot change it midway through a load.
	 */
	private volatile ImageCache mImageCache;

	/**
	 * @param imageSize width and height that images are decoded for
	 */
	public ImageFetcher(Context context, int imageSize) {
		mResources = context.getResources();
		setImageSize(imageSize);
	}

	public void setImageSize(int size) {
		mImageWidth = size;
		mImageHeight = size;
	}

	/**
	 * @param resId drawable shown while an image loads
	 */
	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	/**
	 * Gives the fetcher its memory and disk caches, kept by a retained fragment in fm.
	 */
	public void addImageCache(FragmentManager fm, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = ImageCache.getInstance(fm, cacheParams);
	}

	/**
	 * @param fadeIn whether a loaded image fades in
	 */
	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	/**
	 * While true, loads that have not started yet end without result (e.g. while the screen is
	 * paused). Also ends a pause.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		// Waking paused tasks lets them see the exit flag and end instead of waiting on.
		setPauseWork(false);
	}

	/**
	 * While true, loads that have not started yet wait (e.g. while a list flings).
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!pauseWork) {
				// Wakes every task blocked in LoadTask.run; each rechecks the flags before it
				// loads.
				mPauseWorkLock.notifyAll();
			}
		}
	}

	/**
	 * Trims the disk cache to its size limit, in the background.
	 */
	public void flushCache() {
		final ImageCache cache = mImageCache;
		if (cache != null) {
			// Runs on the shared pool to keep disk work off the main thread; with no cache set,
			// nothing is queued.
			EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					cache.flush();
				}
			});
		}
	}

	/**
	 * Empties the memory cache and trims the disk cache.
	 */
	public void closeCache() {
		final ImageCache cache = mImageCache;
		if (cache != null) {
			EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					cache.close();
				}
			});
		}
	}

	/**
	 * Shows the image at the URL data in imageView: at once from the memory cache, else after a
	 * background load. Call on the main thread.
	 */
	public void loadImage(Object data, ImageView imageView) {
		// A view already waiting for the same URL gets nothing new. For another URL, the old task
		// is marked cancelled and unmapped, so its result is dropped even if its download has
		// already finished.
		LoadTask pending = mTasks.get(imageView);
		// Any object becomes its String form as the key. A null data means no image, so only the
		// loading image is set and no task starts.
		String key = data == null ? null : String.valueOf(data);
		if (pending != null) {
			if (pending.data.equals(key)) {
				return;
			}
			pending.cancelled = true;
			mTasks.remove(imageView);
		}
		ImageCache cache = mImageCache;
		Bitmap bitmap = key == null || cache == null ? null : cache.getBitmapFromMemCache(key);
		if (bitmap != null) {
			// A memory hit is set directly, without the fade and without a task.
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Stays in place after a failed load, because a null result changes nothing.
		if (mLoadingImage != 0) {
			imageView.setImageResource(mLoadingImage);
		}
		if (key != null) {
			LoadTask task = new LoadTask(key, imageView);
			mTasks.put(imageView, task);
			// When all three threads are busy, the task waits in the queue behind earlier ones.
			EXECUTOR.execute(task);
		}
	}

	/**
	 * Copies what the URL answers into out, which is left open. Call off the main thread.
	 * 
	 * @return true when the whole answer was copied
	 */
	public boolean downloadUrlToStream(String urlString, OutputStream out) {
		URLConnection connection = null;
		InputStream in = null;
		try {
			connection = new URL(urlString).openConnection();
			in = connection.getInputStream();
			// Copies in 8 KB chunks; a failure midway returns false, but the bytes already written
			// stay in out.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			Log.w(TAG, "download failed: " + urlString, e);
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			// Only HTTP connections have disconnect; it releases the connection after success or
			// failure.
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
		}
	}

	/**
	 * Downloads data (into the disk cache when there is one, unless it is there already) and
	 * decodes it. Runs on a background thread.
	 */
	private Bitmap processBitmap(String data) {
		// Read once, so the whole load uses one cache even if addImageCache runs meanwhile.
		ImageCache cache = mImageCache;
		if (cache == null) {
			// Without a disk cache, the whole answer is held in memory and decoded from the bytes.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			return downloadUrlToStream(data, out) ? decode(null, out.toByteArray()) : null;
		}
		File file = cache.getDiskCacheFile(data);
		if (!file.exists()) {
			// written under a temporary name, so a half-written file is never decoded
			File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
			// The thread id in the tmp name keeps two workers fetching the same URL from writing
			// into one file; done stays false on any download or write failure.
			boolean done = false;
			try {
				FileOutputStream out = new FileOutputStream(tmp);
				try {
					done = downloadUrlToStream(data, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				Log.w(TAG, "cannot write " + tmp, e);
			}
			// A failed download or rename deletes the tmp file and gives no bitmap, so nothing is
			// left under the final name.
			if (!done || !tmp.renameTo(file)) {
				tmp.delete();
				return null;
			}
		} else {
			// recently used files are the last that flush deletes
			file.setLastModified(System.currentTimeMillis());
		}
		// Decodes straight from the cache file, both after a fresh download and on a hit.
		return decode(file.getPath(), null);
	}

	/**
	 * Decodes the file at path, or else bytes, halving its size as long as both sides stay at
	 * least the image size.
	 */
	private Bitmap decode(String path, byte[] bytes) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, without allocating pixels.
		opts.inJustDecodeBounds = true;
		decode(path, bytes, opts);
		int sample = 1;
		// Example: a 2000x1500 image with an image size of 300 goes to sample 2 (1000x750), then
		// to sample 4 (500x375), and stops before 8 because 250 < 300. A size of 0 or less keeps
		// the full size.
		if (mImageWidth > 0 && mImageHeight > 0) {
			while (opts.outWidth / (sample * 2) >= mImageWidth && opts.outHeight / (sample * 2) >= mImageHeight) {
				sample *= 2;
			}
		}
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		return decode(path, bytes, opts);
	}

	private static Bitmap decode(String path, byte[] bytes, BitmapFactory.Options opts) {
		if (path == null) {
			// bytes must be non-null whenever path is null; processBitmap always passes exactly
			// one of the two.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
		}
		try {
			InputStream in = new FileInputStream(path);
			try {
				// decodeStream returns null for data it cannot decode, which reaches the caller as
				// a failed load.
				return BitmapFactory.decodeStream(in, null, opts);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "cannot read " + path, e);
			return null;
		}
	}

	private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		if (mFadeInBitmap) {
			// Fades from transparent to the bitmap over FADE_IN_MS.
			TransitionDrawable td = new TransitionDrawable(new Drawable[] { new ColorDrawable(Color.TRANSPARENT),
					new BitmapDrawable(mResources, bitmap) });
			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_MS);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * One load for one ImageView.
	 */
	private class LoadTask implements Runnable {
		final String data;
		/**
		 * Weak, so a queued task does not keep a view, and its activity, alive.
		 */
		final WeakReference<ImageView> imageViewRef;
		/**
		 * Set by loadImage on the main thread and read by the worker.
		 */
		volatile boolean cancelled;

		LoadTask(String data, ImageView imageView) {
			this.data = data;
			imageViewRef = new WeakReference<ImageView>(imageView);
		}

		@Override
		public void run() {
			synchronized (mPauseWorkLock) {
				// Waits only while paused and neither this task nor the fetcher has been told to
				// stop. An interrupt ends the wait, and the load goes on unless it is cancelled.
				while (mPauseWork && !cancelled && !mExitTasksEarly) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
						break;
					}
				}
			}
			Bitmap bitmap = null;
			// A task stopped before this point does no download but still posts, so a task stopped
			// by exitTasksEarly is removed from mTasks.
			if (!cancelled && !mExitTasksEarly) {
				bitmap = processBitmap(data);
			}
			ImageCache cache = mImageCache;
			if (bitmap != null && cache != null) {
				// Cached even when the view has moved on, so a later loadImage with this URL hits
				// memory.
				cache.addBitmapToMemCache(data, bitmap);
			}
			final Bitmap result = bitmap;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ImageView imageView = imageViewRef.get();
					// the view may have been given another URL meanwhile
					if (imageView == null || mTasks.get(imageView) != LoadTask.this) {
						return;
					}
					// Removing the mapping lets a later loadImage for the same URL start fresh
					// instead of returning early.
					mTasks.remove(imageView);
					// On failure the view keeps what it showed, usually the loading image.
					if (result != null) {
						setImageBitmap(imageView, result);
					}
				}
			});
		}
	}
}
