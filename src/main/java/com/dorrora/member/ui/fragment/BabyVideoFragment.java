/*
 * Follows the same pattern as the other list fragments: the adapter is built around mVideos in
 * onViewCreated, the request goes out in onActivityCreated, and the reply is copied into mVideos
 * so the shared adapter sees it. It borrows TypeItemListFragment's VideoAdapter and
 * playVideoIntent, but unlike that fragment it loads a single page and counts no plays.
 */
package com.dorrora.member.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrora.member.R;
import com.dorrora.member.bean.VideoItem;
import com.dorrora.member.engine.UserEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.ui.professor.TypeItemListFragment;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝视频: the baby's videos. Tapping one plays it in the system's video player.
 */
public class BabyVideoFragment extends BaseFragment {

	@ViewInject(R.id.lv_video)
	private ListView lvVideo;
	private List<VideoItem> mVideos = new ArrayList<VideoItem>();
	private TypeItemListFragment.VideoAdapter mAdapter;

	@Override
	public int setContentLayoutId() {
		return R.layout.fragment_video_list;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The baby's own videos have no play count to show.
		mAdapter = new TypeItemListFragment.VideoAdapter(getActivity(), mVideos, false);
		lvVideo.setAdapter(mAdapter);
		lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Plays by list position, which works because the adapter reads this same mVideos
				// list.
				TypeItemListFragment.playVideoIntent(BabyVideoFragment.this, mVideos.get(position).getUrl());
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		UserEngine.getBabyVideoList(getActivity(), videoListener);
	}

	ParseHttpListener<List<VideoItem>> videoListener = new ParseHttpListener<List<VideoItem>>() {
		@Override
		protected List<VideoItem> parseDateTask(String jsonData) {
			// The items are read from the reply's "list" key.
			return DataParse.parseArrayJson(VideoItem.class, jsonData, "list");
		}

		@Override
		protected void afterParseData(List<VideoItem> object) {
			// An empty or null reply leaves the old videos on screen instead of clearing them.
			if (object != null && object.size() > 0) {
				mVideos.clear();
				mVideos.addAll(object);
				mAdapter.notifyDataSetChanged();
			}
		}
	};
}
