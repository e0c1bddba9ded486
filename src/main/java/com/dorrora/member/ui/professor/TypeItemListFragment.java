/*
 * The state runs in a loop: loadData starts a request and sets isLoading, parseDateTask moves
 * minId from the reply, afterParseData appends rows or sets isEnd, and requestCallBack clears
 * isLoading. onScroll calls loadData(true) whenever the last row is in view, and the two flags
 * turn the extra calls into no-ops. The arguments read in onCreate pick the engine and the
 * category.
 */
package com.dorrora.member.ui.professor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.bean.VideoItem;
import com.dorrora.member.engine.BabyMusicEngine;
import com.dorrora.member.engine.ProfessorEngine;
import com.dorrora.member.net.BasicHttpListener;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.ui.fragment.BaseFragment;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a category without sub-categories: lectures from ProfessorEngine, or children's
 * songs and films from BabyMusicEngine when isChildSong is true. Reaching the end of the list
 * asks for the page below the last minId; an empty page ends the list. A tap counts the play and
 * opens the video in the system's video player.
 */
public class TypeItemListFragment extends BaseFragment {

	@ViewInject(R.id.lv_video)
	private ListView lvVideo;

	private String typeId;
	private boolean isChildSong;
	private List<VideoItem> itemList = new ArrayList<VideoItem>();
	private VideoAdapter mAdapter;

	/** Cursor of the next page: the smallest id the server sent so far. */
	private int minId;
	private boolean isLoading;
	/**
	 * Once set, it is never cleared in this class, so the list stops loading for the rest of the
	 * fragment's life.
	 */
	private boolean isEnd;

	/**
	 * The values are bundled as arguments, which onCreate reads back and which survive the
	 * fragment being recreated.
	 */
	public static TypeItemListFragment newInstance(String id, String name, boolean isChildSong) {
		TypeItemListFragment f = new TypeItemListFragment();
		Bundle args = new Bundle();
		args.putString("typeId", id);
		args.putString("name", name);
		args.putBoolean("isChildSong", isChildSong);
		f.setArguments(args);
		return f;
	}

	@Override
	public int setContentLayoutId() {
		return R.layout.fragment_video_list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Falls back to an empty id when the key is missing.
			typeId = getArguments().getString("typeId", "");
			isChildSong = getArguments().getBoolean("isChildSong");
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// true shows play counts, unlike BabyVideoFragment's adapter.
		mAdapter = new VideoAdapter(getActivity(), itemList, true);
		lvVideo.setAdapter(mAdapter);
		lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VideoItem item = itemList.get(position);
				// The play count goes to the engine matching this list's kind; playTimesListener
				// ignores the reply, and playback starts without waiting for it.
				if (isChildSong) {
					BabyMusicEngine.addPlayTimes(getActivity(), item.getId(), playTimesListener);
				} else {
					ProfessorEngine.addPlayTimes(getActivity(), item.getId(), playTimesListener);
				}
				playVideoIntent(TypeItemListFragment.this, item.getUrl());
			}
		});
		lvVideo.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// With 10 rows and rows 6 to 9 on screen, firstVisibleItem 6 plus visibleItemCount
				// 4 reaches totalItemCount 10, so the next page is requested; an empty list never
				// triggers it.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadData(true);
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first page; until it returns, isLoading keeps onScroll from sending a second
		// request.
		loadData(false);
	}

	/** The first page, or with more the page below minId; one request at a time. */
	private void loadData(boolean more) {
		if (isLoading || isEnd) {
			return;
		}
		isLoading = true;
		if (isChildSong) {
			if (more) {
				// Children's songs use a separate call for later pages, with minId as the cursor.
				BabyMusicEngine.getMoreListById(getActivity(), typeId, 0, minId, listListener);
			} else {
				BabyMusicEngine.getLectureListById(getActivity(), typeId, 0, 0, listListener);
			}
		} else {
			// Lectures use one call for both cases: 1 and minId for a later page, 0 and 0 for the
			// first.
			ProfessorEngine.getLectureListById(getActivity(), typeId, more ? 1 : 0,
					more ? minId : 0, listListener);
		}
	}

	ParseHttpListener<List<VideoItem>> listListener = new ParseHttpListener<List<VideoItem>>() {

		@Override
		protected List<VideoItem> parseDateTask(String jsonData) {
			try {
				// optInt keeps the old minId when the key is missing, so 40 stays 40; a reply that
				// is not a JSON object also leaves it unchanged after the stack trace is printed.
				// This runs before the rows are parsed.
				minId = new JSONObject(jsonData).optInt("minId", minId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return DataParse.parseArrayJson(VideoItem.class, jsonData, "list");
		}

		@Override
		protected void afterParseData(List<VideoItem> object) {
			// An empty page marks the end, and a null result ends the list the same way.
			if (object == null || object.size() == 0) {
				isEnd = true;
			} else {
				// Appended rather than replaced, since each page continues the one before.
				itemList.addAll(object);
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void requestCallBack() {
			// Cleared here, in the callback ParseHttpListener also uses to dismiss its dialog, not
			// in afterParseData.
			super.requestCallBack();
			isLoading = false;
		}
	};

	BasicHttpListener playTimesListener = new BasicHttpListener() {
		@Override
		public void onSuccess(String data) {
		}
	};

	/** Opens the video in the system's video player, as CategoryFragment.playVideoIntent does. */
	public static void playVideoIntent(Fragment fragment, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setDataAndType(Uri.parse(url), "video/*");
			fragment.startActivity(intent);
		} catch (Exception e) {
			Log.e("PlayVido", "Actvity not find Exception");
		}
	}

	/** Rows of videos: image, title (else name) and, when asked, the play count. */
	public static class VideoAdapter extends BaseAdapter {

		private final Context context;
		private final List<VideoItem> items;
		/**
		 * Set per list: TypeItemListFragment shows the counts, BabyVideoFragment hides them.
		 */
		private final boolean showPlayTimes;
		private final BitmapUtils bitmapUtils;

		public VideoAdapter(Context context, List<VideoItem> items, boolean showPlayTimes) {
			this.context = context;
			this.items = items;
			this.showPlayTimes = showPlayTimes;
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.empty_photo);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated with a null parent and then reused; every view in the row is set on
				// each call, so a recycled row keeps nothing from its previous item.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_video_list, null);
			}
			VideoItem item = items.get(position);
			// The title is preferred, and the name is used only when the title is empty.
			String title = TextUtils.isEmpty(item.getTitle()) ? item.getName() : item.getTitle();
			((TextView) convertView.findViewById(R.id.tv_video_title)).setText(title);
			TextView playTimes = (TextView) convertView.findViewById(R.id.tv_video_playtimes);
			// GONE rather than INVISIBLE, so a hidden count takes no space; its text is set either
			// way.
			playTimes.setVisibility(showPlayTimes ? View.VISIBLE : View.GONE);
			playTimes.setText(item.getPlayTimes() + "次播放");
			// empty_photo, configured in the constructor, shows until the image arrives.
			bitmapUtils.display((ImageView) convertView.findViewById(R.id.iv_video_img), item.getImg());
			return convertView;
		}
	}
}
