/*
 * Builds the home screen: a header filled from the logged-in user's LoginBean, an auto-advancing
 * ad banner, a grid of at most two video albums, a weather line and a child PlayStoryFragment.
 * onActivityCreated starts up to three AppConfigEngine requests, and their ParseHttpListener
 * callbacks parse the JSON and then fill the shared fields mAlbums, aditemList and the banner
 * adapter. A daemon Timer started in onResume and cancelled in onStop posts MSG_CHANGE_PAGER to
 * mHandler every two seconds, which moves currentItem through aditemList. Taps on the header and
 * the feature tiles go through onClick, which sends users without a LoginBean to LoginActivity
 * first.
 */
package com.dorrora.member.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrora.college.net.imageload.ImageCache;
import com.dorrora.college.net.imageload.ImageFetcher;
import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.AppConfigBean;
import com.dorrora.member.bean.LoginBean;
import com.dorrora.member.bean.SimpleModel;
import com.dorrora.member.bean.VideoModel;
import com.dorrora.member.bean.WeatherBean;
import com.dorrora.member.engine.AppConfigEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.ui.AccountInfoActivity;
import com.dorrora.member.ui.BabyMusicActivity;
import com.dorrora.member.ui.ChildSongActivity;
import com.dorrora.member.ui.EvaluationActivity;
import com.dorrora.member.ui.GalleryActivity;
import com.dorrora.member.ui.GrowthActivity;
import com.dorrora.member.ui.LectureListActivity;
import com.dorrora.member.ui.LoginActivity;
import com.dorrora.member.ui.OnlineOrderActivity;
import com.dorrora.member.ui.ProfessorVideoActivity;
import com.dorrora.member.ui.SatisfactionActivity;
import com.dorrora.member.ui.WebViewActivity;
import com.dorrora.member.ui.music.PlayStoryFragment;
import com.dorrora.member.utils.DisplayUtils;
import com.dorrora.member.utils.ImageManager;
import com.dorrora.member.widget.FixedSpeedScroller;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentHome extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.iv_ad_bar)
	private ViewPager mViewPager;
	// ID轮播图
	private static final int MSG_CHANGE_PAGER = 172;	
	
	/**
	 * Thumbnail loader for the album grid. It is created in onCreate, before ItemAdapter.getView
	 * can use it, with an image cache under IMAGE_CACHE_DIR.
	 */
	private ImageFetcher mImageFetcher;
	private static final String IMAGE_CACHE_DIR = "thumbs";

	@ViewInject(R.id.gv_main_ablum)
	private GridView mGridView;
	private ItemAdapter mAdapter;
	/**
	 * Backing list shared by ItemAdapter and the grid click handler. Only albumListener replaces
	 * its contents, so positions given to getView and onItemClick index into the same list.
	 */
	private ArrayList<VideoModel> mAlbums = new ArrayList<VideoModel>();
	
	@ViewInject(R.id.iv_weather)
	private ImageView ivWeatherIcon;
	@ViewInject(R.id.tv_weather)
	private TextView tvWeather;
	@ViewInject(R.id.tv_temperature)
	private TextView tvTemp;
	@ViewInject(R.id.tv_duration_day)
	private TextView tvSwimtip;
	
	View rootView;
	ScrollView mScrollview;
	TextView tvBabyName;
	TextView tvAge;
	LoginBean userLogin;
	ImageView ivHeader;	
	
	/**
	 * Handles the app configuration response. The bean is stored on App for other screens, the
	 * first store becomes the current shop, and a non-empty ad list replaces aditemList and gets a
	 * fresh banner adapter.
	 */
	ParseHttpListener appConfigListener = new ParseHttpListener<AppConfigBean>() {

		@Override
		protected AppConfigBean parseDateTask(String jsonData) {
			return DataParse.parseObjectJson(AppConfigBean.class, jsonData);
		}

		@Override
		protected void afterParseData(AppConfigBean configBean) {
			if (configBean != null) {
				App.getInstance().setAppConfigBean(configBean);
				
				// Reads back from App, so currentShop is set on the object just stored. A null or
				// empty store list leaves currentShop untouched.
				List<SimpleModel> storeList = App.getInstance().getAppConfigBean().getStores();
				if (storeList != null && !storeList.isEmpty()) {
					App.getInstance().getAppConfigBean().setCurrentShop(storeList.get(0));
				}
				
				// When the ad list is empty, the previous aditemList and banner adapter stay in
				// place, so the timer keeps cycling the old pages.
				if (configBean != null && !configBean.getAd().isEmpty()) {
					aditemList = configBean.getAd();
					barAdapter = new AddBarAdapter(getActivity(), aditemList);
					mViewPager.setAdapter(barAdapter);
				}
			}
		}
	};
	
	/**
	 * The parse call names "indexTypes" as the key that holds the album array. A null or empty
	 * result keeps the current albums rather than clearing the grid.
	 */
	ParseHttpListener albumListener = new ParseHttpListener<List<VideoModel>>() {

		@Override
		protected List<VideoModel> parseDateTask(String jsonData) {
			return DataParse.parseArrayJson(VideoModel.class, jsonData, "indexTypes");
		}

		@Override
		protected void afterParseData(List<VideoModel> object) {
			if (object != null && object.size() > 0) {
				// Clearing and then adding keeps the same list instance that ItemAdapter reads, so
				// notifying the adapter is enough to redraw.
				mAlbums.clear();
				mAlbums.addAll(object);
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Shows the weather text and loads its icon. A null parse result leaves the previous weather
	 * on screen.
	 */
	ParseHttpListener weatherListener = new ParseHttpListener<WeatherBean>(){

		@Override
		protected WeatherBean parseDateTask(String jsonData) {
			return DataParse.parseObjectJson(WeatherBean.class, jsonData);
		}

		@Override
		protected void afterParseData(WeatherBean object) {
			if (object != null) {
				tvWeather.setText(object.getWeathString());
				ImageManager.loadBitmap(object.getImg2(), ivWeatherIcon);				
			}			
		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pixel size from the image_thumbnail_size dimension, passed to ImageFetcher as the target
		// size of the album thumbnails.
		int mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		
		mImageFetcher = new ImageFetcher(getActivity(), mImageThumbSize);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), IMAGE_CACHE_DIR);
		mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);

		mAdapter = new ItemAdapter();
		
		makeView();
	}	

	@Override
	public int setContentLayoutId() {
		
		return R.layout.fragment_home;
	}
	
	/**
	 * Fills the header from the current LoginBean: the avatar with headshot_bg2 as loading and
	 * failure image, the name, the age with a "啦" suffix, and the swim tip. With no login, only
	 * the name field shows the login prompt. Any exception is swallowed, so fields set before the
	 * failure keep their new values.
	 */
	public void makeView(){
		try {
		userLogin = App.getInstance().getLoginBean();
		if (userLogin != null) {
			BitmapUtils bitmaputils = new BitmapUtils(getActivity());
			BitmapDisplayConfig bpConfig = new BitmapDisplayConfig();
			bpConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.headshot_bg2));
        	bpConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.headshot_bg2));
        	bitmaputils.display(ivHeader, userLogin.getAlbumUrl(), bpConfig);		
			
			tvBabyName.setText(userLogin.getName());
			if (userLogin.getAge().length() > 0) {
				tvAge.setText(userLogin.getAge() + "啦");
			} else {
				tvAge.setText("");
			}
			tvSwimtip.setText(userLogin.getSwimTip());			
		} else {
			tvBabyName.setText("请登录");
		}
	
	} catch(Exception e) {
		
	}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		rootView = view;
		
		mScrollview = (ScrollView) view.findViewById(R.id.sc_content);
		mGridView = (GridView) view.findViewById(R.id.gv_main_ablum);
		mGridView.setAdapter(mAdapter);
		
		// These views must be found before the login block below, which writes into them.
		tvBabyName = (TextView) view.findViewById(R.id.tv_name);
		tvAge = (TextView) view.findViewById(R.id.tv_birthday);
		ivHeader = (ImageView)view.findViewById(R.id.ivHeader);
		
		// Same header fill as makeView, run here once the views exist. Exceptions are swallowed in
		// the same way.
		try {
			userLogin = App.getInstance().getLoginBean();
			if (userLogin != null) {
				BitmapUtils bitmaputils = new BitmapUtils(getActivity());
				BitmapDisplayConfig bpConfig = new BitmapDisplayConfig();
				bpConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.headshot_bg2));
	        	bpConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.headshot_bg2));
	        	bitmaputils.display(ivHeader, userLogin.getAlbumUrl(), bpConfig);		
				
				tvBabyName.setText(userLogin.getName());
				// An empty age clears the text instead of showing the suffix alone.
				if (userLogin.getAge().length() > 0) {
					tvAge.setText(userLogin.getAge() + "啦");
				} else {
					tvAge.setText("");
				}
				tvSwimtip.setText(userLogin.getSwimTip());			
			} else {
				tvBabyName.setText("请登录");
			}
		
		} catch(Exception e) {
			
		}
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mAlbums directly. This lines up because ItemAdapter shows
				// the first entries of mAlbums in order.
				VideoModel videoModel = mAlbums.get(position);
				// The numeric id is turned into a String by concatenating it with an empty string.
				startActivity(LectureListActivity.newIntent(getActivity(), "" + videoModel.getId(), videoModel.getName(), videoModel.isSubs(), false));
			}
		});
		
		// Returning true for ACTION_MOVE consumes drags, so the grid never scrolls by itself. Down
		// and up events still pass through, so item taps keep working.
		mGridView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});
		
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		
		// Same trick on the banner: drags are consumed, so pages change only through the timer and
		// mHandler.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});
		 
		// The banner height is one fifth of the screen width; a screen 1080 pixels wide gives 216
		// pixels. The width is left to the layout.
		mViewPager.getLayoutParams().height = (int) (DisplayUtils.getDisplayMetrics().widthPixels*0.2f);
		
		// Hosts PlayStoryFragment in layout_baby_story through the child fragment manager, so its
		// lifecycle follows this fragment.
		FragmentTransaction t=getChildFragmentManager().beginTransaction();
		t.replace(R.id.layout_baby_story, new PlayStoryFragment());
		t.commit();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 读取数据
		AppConfigEngine.video(getActivity(), albumListener);
		// 读取天气信息
		if (App.getInstance().getLoginBean() != null && App.getInstance().getLoginBean().getCity() != null) {
			// The city gets the "市" suffix before the request. Without a login or a city, no
			// weather request is made.
			String cityName = App.getInstance().getLoginBean().getCity()+"市";
			AppConfigEngine.weather(getActivity(), weatherListener, cityName);
		}
		// Only this callback installs the banner adapter, so the banner stays empty until the
		// config response arrives.
		AppConfigEngine.appConfig(getActivity(), appConfigListener);
	}

	@OnClick({ R.id.ll_user, R.id.rl_knowledge, R.id.rl_growth, R.id.rl_ablums, R.id.rl_jiangtan, R.id.rl_test, 
			R.id.rl_appraise, R.id.rl_online_order, R.id.rl_music, R.id.rl_story, R.id.rl_check }) 

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = null;
		// Re-read on every click, so a login or logout since the view was built takes effect.
		userLogin = App.getInstance().getLoginBean();
		switch (id) {
		case R.id.ll_user:
			if (userLogin == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
			} else {
				intent = new Intent(getActivity(), AccountInfoActivity.class);
			}
			break;
			
		case R.id.rl_online_order:
			if (userLogin == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
			} else {
				// A haveStore value of "0" means no bound store: a toast is shown and the intent
				// stays null. The online order, appraisal and growth tiles all apply this check.
				if (userLogin.getHaveStore().equals("0")) {
					Toast.makeText(getActivity(), "您还没有绑定门店，请到门店绑定", Toast.LENGTH_SHORT).show();
				} else {
					intent = new Intent(getActivity(), OnlineOrderActivity.class);
				}
			}
			break;
		case R.id.rl_test:
			if (userLogin == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
			} else {
				intent = new Intent(getActivity(), EvaluationActivity.class);
			}
			break;
		// The lecture video, song and music tiles open without a login check.
		case R.id.rl_jiangtan:
			intent = new Intent(getActivity(), ProfessorVideoActivity.class);
			break;
			
		case R.id.rl_appraise:
			if (userLogin == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
			} else {
				if (userLogin.getHaveStore().equals("0")) {
					Toast.makeText(getActivity(), "您还没有绑定门店，请到门店绑定", Toast.LENGTH_SHORT).show();
				} else {
					intent = new Intent(getActivity(), SatisfactionActivity.class);
				}
			}
			break;
		case R.id.rl_growth:
			if (userLogin == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
			} else {
				if (userLogin.getHaveStore().equals("0")) {
					Toast.makeText(getActivity(), "您还没有绑定门店，请到门店绑定", Toast.LENGTH_SHORT).show();
				} else {				
					intent = new Intent(getActivity(), GrowthActivity.class);
				}
			}
			break;
		case R.id.rl_knowledge:
			intent = new Intent(getActivity(), ChildSongActivity.class);

			break;
		case R.id.rl_music:
			intent = new Intent(getActivity(), BabyMusicActivity.class);
			break;
		case R.id.rl_ablums:
			if (userLogin == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
			} else {
				intent = new Intent(getActivity(), GalleryActivity.class);
			}
			break;
		}

		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Grid adapter over mAlbums that shows at most two albums. It reuses item views through
	 * ViewHolder tags and loads each cover with mImageFetcher.
	 */
	private class ItemAdapter extends BaseAdapter {
		public boolean isAdjustView;

		class ViewHolder {
			int itemHeight, itemWidth;

			ImageView avatarImage;
			TextView title, tvTimesNum;

			View tagView;
		}

		private int mItemHeight = 0;
		private AbsListView.LayoutParams mImageViewLayoutParams;
		BitmapUtils bitmapUtils = new BitmapUtils(getActivity());

		public ItemAdapter() {
			bitmapUtils.configDefaultLoadingImage(R.drawable.empty_photo);

			mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		}

		@Override
		public int getCount() {
			
			// Caps the count at two: five albums show two items, one album shows one, and none
			// shows an empty grid.
			return mAlbums.size() <= 2 ? mAlbums.size() : 2;
		}

		@Override
		public Object getItem(int position) {
			return mAlbums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				// Inflated without a parent, then tagged with its holder so recycled views skip
				// the findViewById calls.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_main_video, null);
				holder = new ViewHolder();
				holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_video);
				holder.title = (TextView) convertView.findViewById(R.id.tv_videotitle);
				holder.tvTimesNum = (TextView) convertView.findViewById(R.id.tv_video_scannum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			VideoModel videoModel = mAlbums.get(position);
			holder.title.setText(videoModel.getTitle());
			holder.tvTimesNum.setText(videoModel.getName());

			mImageFetcher.loadImage(videoModel.getImg(),holder.avatarImage);

			return convertView;
		}

		/**
		 * Changes the item height and the fetcher's target size together. An unchanged height
		 * returns early and avoids a needless redraw.
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
			mImageFetcher.setImageSize(height);
			notifyDataSetChanged();
		}
	}
	
	PlayStoryFragment storyFragment;
	
	@Override
	public void onResume() {
		super.onResume();
		// The null check prevents a second timer when onResume runs again without onStop. onStop
		// nulls the field, so a fresh Timer is made here, because a cancelled Timer cannot be
		// scheduled again.
		if (mScollTimer == null) {
			mScollTimer = new Timer(true);
			// The first page change comes after five seconds, then one every two seconds. The
			// daemon flag keeps this Timer from holding the process alive.
			mScollTimer.schedule(new ScrollPageTask(), 5*1000, 2*1000);
		}
	}
	
	/**
	 * Scrolls the content back to the top 100 ms later, through a Handler on the calling thread's
	 * looper.
	 */
	public void scrollTop(){
		System.out.println("Fragment home scrollTop");
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mScrollview.fullScroll(View.FOCUS_UP);
			}
		}, 100);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (mScollTimer != null) {
			mScollTimer.cancel();
			mScollTimer = null;
		}
	}

	private AddBarAdapter barAdapter;
	private Timer mScollTimer;

	/**
	 * Banner adapter with one ImageView per ad. Each page view is its own key object, which is why
	 * isViewFromObject compares by identity.
	 */
	private class AddBarAdapter extends PagerAdapter {
		private Context mContext;
		private List<AppConfigBean.AdItem> mAdList;

		public AddBarAdapter(Context cx, List<AppConfigBean.AdItem> list) {
			// Only the application context is kept; it is used to build the page ImageViews.
			mContext = cx.getApplicationContext();
			mAdList = list;
		}

		@Override
		public int getCount() {
			return mAdList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {

			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(mContext);

			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			BitmapUtils bitmaputils = new BitmapUtils(getActivity());
			final AppConfigBean.AdItem item = mAdList.get(position);

			bitmaputils.display(iv, item.getImgUrl());

			System.out.println("ivADBar url:" + item.getPageUrl());

			// A tap opens the ad's page URL in WebViewActivity under the "value_load_ads" tag,
			// together with the ad's name.
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = WebViewActivity.newIntent(getActivity(), "value_load_ads", item.getName(), item.getPageUrl());
					startActivity(intent);
				}
			});

			// The view is inserted at index 0 and returned as the page key; destroyItem removes
			// the same view.
			container.addView(iv, 0);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Uses reflection to replace ViewPager's private mScroller with a FixedSpeedScroller given a
	 * duration of 1000, which sets how long a page change animates. If the field is missing or not
	 * writable, the exception is ignored and the default scroller stays.
	 */
	private void setViewPageScroll() {
		Field mFiled;
		try {
			mFiled = ViewPager.class.getDeclaredField("mScroller");
			mFiled.setAccessible(true);
			FixedSpeedScroller mScorller = new FixedSpeedScroller(mViewPager.getContext());
			mScorller.setDuration(1000);
			mFiled.set(mViewPager, mScorller);
		} catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
		}
	}

	/**
	 * Ads shown by the banner. The list starts empty and appConfigListener replaces it; mHandler
	 * uses its size to wrap currentItem.
	 */
	private List<AppConfigBean.AdItem> aditemList = new ArrayList<AppConfigBean.AdItem>();
	/**
	 * Index of the banner page that mHandler last requested.
	 */
	private int currentItem = 0;

	/**
	 * 执行轮播图切换任务
	 */
	public class ScrollPageTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's background thread, so it only sends a message; mHandler then
			// changes the page on its own thread.
			mHandler.sendEmptyMessage(MSG_CHANGE_PAGER);
		}
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the fragment. Each MSG_CHANGE_PAGER moves the banner one page with animation.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Counts up to the last ad, then wraps to 0. With 3 ads it goes 1, 2, 0.
			if (currentItem >= (aditemList.size() - 1)) {
				// With an empty ad list, size minus one is -1, so currentItem resets to 0 on every
				// tick.
				currentItem = 0;
			} else {
				currentItem++;
			}
			mViewPager.setCurrentItem(currentItem, true);// 切换当前显示的图片
		};
	};
}
