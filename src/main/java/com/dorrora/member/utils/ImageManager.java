/*
 * Loads images from URLs into views, checking an in-memory LRU cache first, then a disk file named
 * by the MD5 of the URL, then the network. The loadBitmap overloads all lead to downloadBitmap. It
 * shows a cached bitmap at once, or shows a placeholder and queues a task. Pooled workers pop
 * tasks newest-first, download and decode them, and post each result to a Handler on the UI
 * thread. Each view's tag holds the key of the image it currently wants, and any result whose key
 * no longer matches is dropped. The singleton must be created on the UI thread, because that
 * Handler binds to the looper of the thread that creates it.
 */
package com.dorrora.member.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dorrora.member.R;
import com.dorrora.member.app.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ImageManager {
	/**
	 * Sole instance, built lazily by getInstance and set back to null by release.
	 */
	private static ImageManager mImageManager;
	/**
	 * Keys are MD5 hex strings of URLs, and sizes are counted in KB.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	private ImageDownThread mThread;
	/**
	 * Directory where each downloaded file is saved under its key as the file name.
	 */
	private File mDiskSaveDir;

	public static interface OnImageLoadListener {
		void onImageLoadFinish(View view, Bitmap bitmap, Object tag);
	}

	private ImageManager() {
	}

	public static void initialize(Context context) {
		getInstance();
	}

	public static synchronized ImageManager getInstance() {
		// The worker Handler takes the calling thread's looper, so building here keeps view
		// updates on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper())
			throw new RuntimeException("Cannot instantiate outside UI thread.");
		if (mImageManager == null) {
			mImageManager = new ImageManager();
			mImageManager.init();
		}
		return mImageManager;
	}

	/**
	 * Stops the workers, drops queued tasks and cached bitmaps, and clears the instance, so a
	 * later getInstance builds a fresh one.
	 */
	public static void release() {
		mImageManager.mThread.shutDown();
		mImageManager.mMemoryCache.evictAll();

		mImageManager = null;
	}

	private void init() {
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// One eighth of the max heap in KB; a 64 MB heap gives 65536 KB >> 3 = 8192 KB of cache.
		int cacheSize = maxMemory >> 3;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// measured in KB, like the cache size
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
		int cpuNums = Runtime.getRuntime().availableProcessors();
		// Allows twice the core count of concurrent workers, e.g. 8 on a 4-core device.
		mThread = new ImageDownThread(cpuNums * 2);

		// Uses the app cache directory when external storage isn't mounted.
		if (hasSDcard()) {
			File file = Environment.getExternalStorageDirectory();
			String picDirectory = file.getAbsolutePath() + "/gtg/image";
			mDiskSaveDir = new File(picDirectory);
			if (!mDiskSaveDir.exists()) {
				mDiskSaveDir.mkdirs();
			}
		} else {
			mDiskSaveDir = App.getInstance().getCacheDir();
		}
	}

	/**
	 * Gives a 32-character hex string that serves both as cache key and as file name.
	 */
	private String generateKey(String url) {
		return Md5Utils.MD5(url);
	}

	private boolean hasSDcard() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Keeps the first bitmap stored under a key rather than replacing it.
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	private void addDownloadTask(String key, String url, View view,
			Bitmap failBitmap, int failResId, Object tag,
			OnImageLoadListener listener) {
		mThread.addTask(key, url, view, failBitmap, failResId, tag, listener);
	}

	private Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * Returns null when the file is missing or can't be decoded; downFinish treats null as a
	 * failure.
	 */
	private Bitmap decodeBitmapFromFile(File file) {
		Bitmap bm = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			bm = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					;
				}
			}
		}
		return bm;
	}

	public static void loadBitmap(String url, View view, int defaultBitmap, Object tag,
			OnImageLoadListener listener) {
		// Required because this overload hands the result to the listener instead of setting it on
		// the view.
		if (listener == null) {
			throw new IllegalArgumentException(
					"OnImageLoadListener can't equals null.use loadBitmap(String url, View view) instead.");
		}
		// No fail image is passed, so on failure the view keeps its default.
		getInstance().downloadBitmap(url, view, null, defaultBitmap, null,
				0, tag, listener);
	}

	public static void loadUserHeader(String url, View view){
		getInstance().loadBitmap(url, view, R.drawable.headshot_bg2);
	}

	public static void loadBitmap(String url, View view) {
		getInstance().loadBitmap(url, view, R.drawable.empty_photo);
	}

	public void loadBitmap(String url, View view, int defaultBitmapId) {
		// The 0 picks the int failResId overload, meaning no fail image, so a failed load leaves
		// the default in place.
		loadBitmap(url, view, defaultBitmapId, 0);
	}

	public void loadBitmap(String url, View view, int defaultBitmapId,
			Bitmap failBitmap) {
		downloadBitmap(url, view, null, defaultBitmapId, failBitmap, 0,
				null, null);
	}

	public void loadBitmap(String url, View view, int defaultBitmapId,
			int failResId) {
		downloadBitmap(url, view, null, defaultBitmapId, null, failResId, null, null);
	}

	public void loadBitmap(String url, View view, Bitmap defaultBitmap) {
		loadBitmap(url, view, defaultBitmap, 0);
	}

	public void loadBitmap(String url, View view, Bitmap defaultBitmap,
			Bitmap failBitmap) {
		downloadBitmap(url, view, defaultBitmap, 0, failBitmap, 0, null, null);
	}
	public void loadBitmap(String url, View view, Bitmap defaultBitmap,
			int failResId) {
		downloadBitmap(url, view, defaultBitmap, 0, null, failResId, null, null);
	}

	private void downloadBitmap(String url, View view, Bitmap defaultBitmap,
			int defaultResId, Bitmap failBitmap, int failResId, Object tag,
			OnImageLoadListener listener) {
		// With an empty URL, the fail image is shown if one was given, otherwise the default.
		if (TextUtils.isEmpty(url)) {
			// No key either, so a late result for the view's earlier URL is dropped.
			view.setTag(null);
			if (failBitmap == null && failResId == 0) {
				setViewBitmap(view, defaultBitmap, defaultResId);
			} else {
				setViewBitmap(view, failBitmap, failResId);
			}
		} else {
			String key = generateKey(url);
			Bitmap bitmap = getBitmapFromMemCache(key);
			if (bitmap == null) {
				// On a cache miss, the placeholder shows now and the real image arrives later
				// through the Handler.
				setViewBitmap(view, defaultBitmap, defaultResId);
				addDownloadTask(key, url, view, failBitmap, failResId, tag,
						listener);
			} else {
				// The view takes this key, so a late result for its earlier URL is dropped.
				view.setTag(key);
				setViewBitmap(view, bitmap, 0);
			}
		}
	}

	public void clearCache() {
		File[] files = mDiskSaveDir.listFiles();
		for (File f : files) {
			f.delete();
		}
		mMemoryCache.evictAll();
	}

	@SuppressWarnings("deprecation")
	private void setViewBitmap(View view, Bitmap bm, int resId) {
		// A resource id wins over a bitmap; with id 0 and a null bitmap the view is left
		// unchanged.
		if (resId != 0) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageResource(resId);
				// Clears any earlier background so only the image shows.
				view.setBackgroundDrawable(null);
			} else {
				view.setBackgroundResource(resId);
			}
		} else if (bm != null) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageBitmap(bm);
				view.setBackgroundDrawable(null);
			} else {
				view.setBackgroundDrawable(new BitmapDrawable(bm));
			}

		}
	}

	/**
	 * Owns a fixed pool and a LIFO stack of pending tasks, so the newest request, such as a row
	 * just scrolled into view, is served first.
	 */
	private class ImageDownThread {
		private static final int DOWN_SUCCESS = 0;
		private static final int DOWN_FAILURE = 1;
		/**
		 * Number of workers now draining the stack; run starts a new one only while this is below
		 * mCount.
		 */
		private final AtomicInteger mUseSize = new AtomicInteger();
		private int mCount;
		private ExecutorService mExecutorService;
		private Stack<ImageRef> taskStack;
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ImageRef ref = (ImageRef) msg.obj;
				// Drops the result when the view has since taken another key, e.g. a recycled list
				// row now showing another URL.
				if (ref.view != null && ref.key.equals(ref.view.getTag())) {
					switch (msg.what) {
					case DOWN_SUCCESS:
						// With a listener the view is not touched, and the listener decides what
						// to show.
						if (ref.listener == null) {
							setViewBitmap(ref.view, ref.bitmap, 0);
						} else {
							ref.listener.onImageLoadFinish(ref.view, ref.bitmap,
									ref.tag);
						}
						break;
					case DOWN_FAILURE:
						setViewBitmap(ref.view, ref.failBitmap, ref.failResId);
						break;
					}
				}
			};
		};

		ImageDownThread(int size) {
			mCount = size;
			mExecutorService = Executors.newFixedThreadPool(size);
			taskStack = new Stack<ImageRef>();
		}

		public void shutDown() {
			taskStack.clear();
			mExecutorService.shutdownNow();
		}

		public void addTask(String key, String url, View view,
				Bitmap failBitmap, int failResId, Object tag,
				OnImageLoadListener listener) {
			ImageRef ref = new ImageRef();
			ref.key = key;
			ref.url = url;
			ref.view = view;
			// Marks the view as wanting this key; the Handler checks it before updating.
			ref.view.setTag(key);
			ref.failBitmap = failBitmap;
			ref.failResId = failResId;
			ref.tag = tag;
			ref.listener = listener;

			// Equality is key plus view, so a repeated request moves the existing task to the top
			// instead of queuing it twice.
			if (taskStack.contains(ref)) {
				taskStack.remove(ref);
			}
			taskStack.push(ref);
			run();
		}

		private void run() {
			// When all workers are busy, no new one starts and a running worker pops this task
			// later.
			if (mUseSize.get() < mCount) {
				mUseSize.incrementAndGet();
				mExecutorService.execute(new Runnable() {

					@Override
					public void run() {
						try {
							// Each worker keeps popping until the stack is empty, then exits.
							while (!taskStack.isEmpty()) {
								ImageRef tempRef = taskStack.pop();
								if (tempRef == null
										|| mExecutorService.isShutdown()) {
									break;
								}
								// One worker at a time per key, so two never write the same file.
								synchronized (tempRef.key.intern()) {
									downAndSaveFile(tempRef);
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
						// Also runs after any Throwable, so the count drops and later addTask
						// calls can start workers again.
						mUseSize.decrementAndGet();
					}
				});
			}
		}

		private void downAndSaveFile(ImageRef ref) {
			File file = new File(mDiskSaveDir, ref.key);
			// A file saved earlier skips the network.
			if (file.exists()) {
				downFinish(ref, file);
			} else {
				InputStream input = null;
				OutputStream output = null;
				boolean isOk = false;
				try {
					URL imageUrl = new URL(ref.url);
					HttpURLConnection conn = (HttpURLConnection) imageUrl
							.openConnection();
					// Uses a 30-second timeout for both connecting and reading.
					conn.setConnectTimeout(30 * 1000);
					conn.setReadTimeout(30 * 1000);
					input = conn.getInputStream();
					output = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int temp = 0;
					while ((temp = input.read(buffer, 0, buffer.length)) != -1) {
						output.write(buffer, 0, temp);
					}
					// Set only after the whole stream has been copied.
					isOk = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							;
						}
					}
					if (output != null) {
						try {
							output.close();
						} catch (IOException e) {
							;
						}
					}
				}

				if (isOk) {
					downFinish(ref, file);
				} else {
					// downFail deletes any partial file, so the next request downloads again
					// instead of decoding it.
					downFail(ref, file);
				}
			}
		}

		private void downFinish(ImageRef ref, File file) {
			Bitmap bm = decodeBitmapFromFile(file);
			if (bm != null) {
				ref.bitmap = bm;
				addBitmapToMemoryCache(ref.key, bm);
				// Hands the result to the UI thread, where the view is updated.
				mHandler.obtainMessage(DOWN_SUCCESS, ref).sendToTarget();
			} else {
				downFail(ref, file);
			}
		}

		private void downFail(ImageRef ref, File file) {
			// Removes a partial or undecodable file so it is not reused.
			if (file.exists()) {
				file.delete();
			}
			mHandler.obtainMessage(DOWN_FAILURE, ref).sendToTarget();
		}
	}

	/**
	 * One pending load: its target view, its fallbacks and, after success, the bitmap.
	 */
	private class ImageRef {
		String key;
		String url;
		View view;
		Bitmap bitmap;
		Bitmap failBitmap;
		int failResId;
		Object tag;
		OnImageLoadListener listener;

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((key == null) ? 0 : key.hashCode());
			result = prime * result + ((view == null) ? 0 : view.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ImageRef other = (ImageRef) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (key == null) {
				if (other.key != null)
					return false;
			} else if (!key.equals(other.key))
				return false;
			if (view == null) {
				if (other.view != null)
					return false;
			} else if (!view.equals(other.view))
				return false;
			return true;
		}

		private ImageManager getOuterType() {
			return ImageManager.this;
		}
	}

}
