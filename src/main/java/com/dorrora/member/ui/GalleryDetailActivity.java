/*
 * Full-screen pager over a list of album photos passed in the launching intent, opened at a given
 * position, with buttons to save or share the photo in view. onCreate sizes an image fetcher from
 * the screen and hands it, with the photo list, to the pager adapter. onPause and onResume pause
 * and resume the fetcher's work, and onDestroy closes its cache. Saving and sharing call the
 * adapter's saveMyBitmap on a background thread and report back through the handler, which shows a
 * toast or opens the share dialog on the UI thread.
 */
package com.dorrora.member.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dorrora.college.net.imageload.ImageCache;
import com.dorrora.college.net.imageload.ImageFetchFactory;
import com.dorrora.college.net.imageload.ImageFetcher;
import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.AlbumBean;
import com.dorrora.member.net.BabyUrl;
import com.dorrora.member.ui.adpater.AblumsAdatper;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class GalleryDetailActivity extends ModelAcitivity implements
		View.OnClickListener {

	public static final String IMAGE_CACHE_DIR = "images";
	public static final String EXTRA_IMAGE = "extra_image";

	private ViewPager galleryPager;

	private AblumsAdatper ablumAdatper;

	private int index;

	/**
	 * Set from the display on each onCreate and shared as statics, so any code reading them sees
	 * the size from the most recently created instance.
	 */
	public static int screenWidth;
	public static int screenHeight;

	private ImageFetcher mImageFetcher;

	private ArrayList<AlbumBean> mAlbums = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_detail_activity);
		setTitle(R.string.title_gallery);
		// The photo list comes from the "datas" extra. The "index" extra picks the first page
		// shown and defaults to 0.
		mAlbums = (ArrayList<AlbumBean>) getIntent().getSerializableExtra(
				"datas");
		index = getIntent().getIntExtra("index", 0);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenH = dm.heightPixels;
		int screenW = dm.widthPixels;
		// The fetch size is half the longer screen side: on 1080 by 1920 pixels, 1920 is longer,
		// so size is 960.
		int size = screenH > screenW ? screenH / 2 : screenW / 2;
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
				IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(this, 0.25f);

		mImageFetcher = ImageFetchFactory.getInstance().initImageFetcher(
				IMAGE_CACHE_DIR, this, size);

		mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		mImageFetcher.setImageFadeIn(false);
		screenWidth = screenW;
		screenHeight = screenH;
		// The adapter gets the shorter screen side, so on 1080 by 1920 it receives 1080.
		ablumAdatper = new AblumsAdatper(this, mAlbums, mImageFetcher,
				Math.min(screenWidth, screenHeight));
		galleryPager = (ViewPager) findViewById(R.id.gallery);
		galleryPager.setAdapter(ablumAdatper);
		galleryPager.setCurrentItem(index);
		findViewById(R.id.iv_download).setOnClickListener(this);
		findViewById(R.id.iv_share).setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clears the early-exit flag set in onPause so fetching goes on. The data-set refresh
		// makes the pager rebind its pages.
		mImageFetcher.setExitTasksEarly(false);
		ablumAdatper.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the factory's fetchers as well as closing this fetcher's cache.
		ImageFetchFactory.getInstance().removeAll();
		mImageFetcher.closeCache();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back only sets RESULT_OK here; the default key handling still runs and closes the
			// screen as usual.
			setResult(Activity.RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_download) {
			// The id and the image are read on the UI thread. Message 99 is sent only when the save
			// returned a file.
			final String mId = mAlbums.get(galleryPager.getCurrentItem()).getId();
			final String mBig = mAlbums.get(galleryPager.getCurrentItem()).getBig();
			new Thread() {
				public void run() {
					if (ablumAdatper.saveMyBitmap(mId, mBig) != null) {
						handler.sendEmptyMessage(99);
					}
				};
			}.start();
		} else if (id == R.id.iv_share) {
			// The small image is saved under the fixed name "shareiamge", so every share writes to
			// the same name. Its path reaches the UI thread as the obj of message 999.
			final String mSmall = mAlbums.get(galleryPager.getCurrentItem()).getSmall();
			new Thread(){
				public void run() {
					File saveFile = ablumAdatper.saveMyBitmap("shareiamge", mSmall);
					if(saveFile != null){
						Message msg = handler.obtainMessage(999);
						msg.obj = saveFile.getAbsolutePath();
						handler.sendMessage(msg);
					}
				};
			}.start();
		}
	}

	/**
	 * Created as a field, so it is bound to the thread that builds the activity, normally the UI
	 * thread, and its toasts and the share dialog run there. Codes 1, 2 and 3 show share toasts,
	 * 99 shows the save path, 999 opens sharing, and any other code shows "Verification Error".
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {// 成功
				Toast.makeText(GalleryDetailActivity.this, "Share Ok", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {// 失败
				Toast.makeText(GalleryDetailActivity.this, "Share Failed", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 3) {// 开始
				Toast.makeText(GalleryDetailActivity.this, "Sharing Start", Toast.LENGTH_SHORT)
						.show();
			} else if(msg.what == 99){
				Toast.makeText(GalleryDetailActivity.this, getString(R.string.gallery_save_path), Toast.LENGTH_SHORT)
				.show();
			} else if(msg.what == 999){
				String path = (String)msg.obj;
				showShare(path);
			}
			else {
				Toast.makeText(GalleryDetailActivity.this,
						"Verification Error", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	 private void showShare(String imagePath) {
	        ShareSDK.initSDK(this);
	        OnekeyShare oks = new OnekeyShare();
	        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
	        String shareTitle = getString(R.string.share_text_photo, App.getInstance().getLoginBean().getName());
	        // The link puts the logged-in user's id and the id of the photo in view into the
	        // BabyUrl.Share.photo pattern. It is used as the title link and the link, and is
	        // appended to the text.
	        String shareUrl = MessageFormat.format(BabyUrl.Share.photo,
	        		App.getInstance().getLoginBean().getId(),mAlbums.get(galleryPager.getCurrentItem()).getId());
	        Log.i("share_url", shareUrl);
	        oks.setTitleUrl(shareUrl);
	        oks.setUrl(shareUrl);
	        oks.setTitle(shareTitle);
	        oks.setText(shareTitle + shareUrl);
	        oks.setImageUrl(imagePath);
	        // 启动分享GUI
	        oks.setSilent(false);
	        oks.setShareFromQQAuthSupport(false);
	        oks.setDialogMode();
	        oks.show(this);
	 }

}
