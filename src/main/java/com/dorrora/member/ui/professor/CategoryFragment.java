/*
 * Shows a grid of lecture categories for one typeId and opens LectureListActivity for the tapped
 * category. Arguments stored by newInstance are read in onCreate, and the request starts in
 * onActivityCreated through BabyMusicEngine or ProfessorEngine, chosen by isChildSong.
 * dataParseListener parses the "list" array of the JSON reply into CollegeLectureType items. When
 * that list is non-empty it replaces itemList and sends MSG_UPDATE_LISTITEM to mHandler, which
 * refreshes the grid on the handler's thread. ItemAdapter reads itemList directly, sizes each
 * image area to the screen width by half that width, and loads images through ImageManager.
 */
package com.dorrora.member.ui.professor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrora.college.net.imageload.ImageCache;
import com.dorrora.college.net.imageload.ImageFetchFactory;
import com.dorrora.college.net.imageload.ImageFetcher;
import com.dorrora.member.R;
import com.dorrora.member.bean.CollegeLectureType;
import com.dorrora.member.engine.BabyMusicEngine;
import com.dorrora.member.engine.ProfessorEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.ui.LectureListActivity;
import com.dorrora.member.utils.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	public static final String TAG = "TypeItemListFragment";

	private static final String IMAGE_CACHE_DIR = "yulecollege";
	GridView mGridView;
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	private ItemAdapter mAdapter;
	private ImageFetcher mImageFetcher;

	/**
	 * Sets only typeId, so isChildSong later reads false, the Bundle default, and the
	 * ProfessorEngine path is taken.
	 */
	public static CategoryFragment newInstance(String typeId) {
		final CategoryFragment f = new CategoryFragment();
		final Bundle args = new Bundle();
		args.putString("typeId", typeId);
		f.setArguments(args);
		return f;
	}

	public static CategoryFragment newInstance(String typeId, boolean isChildSong) {
		final CategoryFragment f = new CategoryFragment();
		final Bundle args = new Bundle();
		args.putString("typeId", typeId);
		args.putBoolean("isChildSong", isChildSong);
		f.setArguments(args);
		return f;
	}

	private boolean isChildSong;
	String typeId = "";
	List<CollegeLectureType> itemList = new ArrayList<CollegeLectureType>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new ItemAdapter();

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				getActivity(), IMAGE_CACHE_DIR);
		// The cache is attached through the activity's fragment manager, so onCreate needs an
		// attached activity.
		cacheParams.setMemCacheSizePercent(getActivity(), 0.25f);

		mImageFetcher = ImageFetchFactory.getInstance().initImageFetcher(
				IMAGE_CACHE_DIR, getActivity(),
				getResources().getDimensionPixelOffset(R.dimen.videoavatar));
		System.out.println("R.dimen.videoavatar ="
				+ getResources().getDimensionPixelOffset(R.dimen.videoavatar));
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(),
				cacheParams);

		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);

		// parse args and set params
		if (getArguments() != null) {
			// typeId falls back to "" when the argument is missing and stays "" when there are no
			// arguments.
			typeId = getArguments().getString("typeId", "");
			isChildSong = getArguments().getBoolean("isChildSong");
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The engines take getActivity(), so loading waits until the activity exists. It runs again
		// when the view is made again, and the new results then replace those in itemList.
		loadData();

	}

	private void loadData() {
		if (isChildSong) {
			BabyMusicEngine.categoryList(getActivity(), typeId,
					dataParseListener);
		} else {
			ProfessorEngine.categoryList(getActivity(), typeId,
					dataParseListener);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent drops the root's layout params from XML; grid cells get
		// theirs later in getView.
		View view = inflater.inflate(R.layout.fragment_video_category, null);
		mGridView = (GridView) view.findViewById(R.id.gridView);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
					}
				});

		return view;
	}

	private void playVideoIntent(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			String type = "video/*";
			Uri uri = Uri.parse(url);
			intent.setDataAndType(uri, type);
			startActivity(intent);
		} catch (Exception e) {
			Log.e("PlayVido", "Actvity not find Exception");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View v, int position,
			long id) {

		// The grid position indexes itemList directly, since the adapter shows that same list in
		// order.
		CollegeLectureType  videoModel = itemList.get(position);
		// item click
		startActivity(LectureListActivity.newIntent(
				getActivity(), videoModel.getId()+"",
				videoModel.getName(), videoModel.isSubs(), isChildSong));

	}

	private DisplayMetrics getDisplay() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric;
	}

	/**
	 * Reads the outer itemList on every call, so changes to the list show only after
	 * notifyDataSetChanged.
	 */
	private class ItemAdapter extends BaseAdapter {

		private AbsListView.LayoutParams mImageViewLayoutParams;
		private int mItemHeight = 0;
		public boolean isAdjustView;

		@SuppressWarnings("deprecation")
		public ItemAdapter() {
			super();
			mImageViewLayoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.FILL_PARENT);
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		class ViewHolder {
			ImageView avatarImage;
			TextView title;
			TextView tvNewNum;
			View tagView;
			View imageBg;
			int itemWidth,itemHeight;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Sizes are computed only when a cell is first inflated and are then reused through
			// the tag; for a 1080-pixel-wide screen, itemWidth is 1080 and itemHeight is 540.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.gallery_typeitem, null);
				holder = new ViewHolder();
				holder.avatarImage = (ImageView) convertView.findViewById(R.id.gallery_img);
				holder.title = (TextView) convertView.findViewById(R.id.gallery_title);
				holder.tvNewNum = (TextView) convertView.findViewById(R.id.tv_videonewnum);
				holder.tagView = convertView.findViewById(R.id.iv_videotag);
				holder.imageBg=convertView.findViewById(R.id.fl_image_bg);
				
				int i =(int)(getActivity().getWindowManager()
						.getDefaultDisplay()
						.getWidth()/5.0f*2);
				holder.itemWidth= getActivity().getWindowManager()
						.getDefaultDisplay()
						.getWidth();
				holder.itemHeight =(int) (  holder.itemWidth /2.0f);
				System.out.println("itemWidth:"+holder.itemWidth);
				System.out.println("itemHeight:"+holder.itemHeight);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			 CollegeLectureType videoModel = itemList.get(position);
			 String imgUrl = videoModel.getNewImg();
			 holder.title.setText(videoModel.getName());

			// Every cell gets the shared params, FILL_PARENT both ways, until setItemHeight
			// replaces them.
			convertView.setLayoutParams(mImageViewLayoutParams);
			
			// Sets the existing params of the image background in place to full screen width by
			// half that width.
			holder.imageBg.getLayoutParams().height= holder.itemHeight;
			holder.imageBg.getLayoutParams().width = holder.itemWidth;

			// Load the image
				ImageManager.getInstance().loadBitmap(imgUrl, holder.avatarImage, R.drawable.empty_photo);
			// The tag view is hidden for every item.
			holder.tagView.setVisibility(View.INVISIBLE);

			return convertView;
		}

		/**
		 * Sets the item height. Useful for when we know the column width so the
		 * height can be set to match.
		 * 
		 * @param height
		 */
		public void setItemHeight(int height) {
			// Returning early when the height is unchanged avoids new params and a full refresh; a
			// height of 300 gives MATCH_PARENT by 300 params and an image size of 300.
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
			mImageFetcher.setImageSize(height);
			notifyDataSetChanged();
		}
	}

	protected static final int MSG_UPDATE_LISTITEM = 200;

	/**
	 * Bound to the thread that created the fragment; it re-enables the grid and redraws it with
	 * the new itemList.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_LISTITEM:
				mGridView.setEnabled(true);
				mAdapter.notifyDataSetChanged();
				mGridView.invalidate();
				break;
			}
		};
	};
	ParseHttpListener dataParseListener = new ParseHttpListener<List<CollegeLectureType>>() {

		@Override
		protected List<CollegeLectureType> parseDateTask(String jsonData) {
			return DataParse
					.parseArrayJson(CollegeLectureType.class, jsonData, "list");
		}

		@Override
		protected void afterParseData(List<CollegeLectureType> dataList) {
			// A null or empty result leaves the previous items on screen; otherwise the same list
			// object is cleared and refilled, so the adapter keeps its reference, and the redraw
			// is posted through mHandler.
			if (null != dataList && dataList.size() != 0) {
				itemList.clear();
				itemList.addAll(dataList);
				mHandler.sendEmptyMessage(MSG_UPDATE_LISTITEM);
			}
		}
	};
}
