package com.dorrora.member.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.bean.VideoItem;
import com.dorrora.member.engine.UserEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.lidroid.xutils.BitmapUtils;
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
	private VideoAdapter mAdapter;

	@Override
	public int setContentLayoutId() {
		return R.layout.fragment_video_list;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAdapter = new VideoAdapter();
		lvVideo.setAdapter(mAdapter);
		lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playVideoIntent(mVideos.get(position).getUrl());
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
			return DataParse.parseArrayJson(VideoItem.class, jsonData, "list");
		}

		@Override
		protected void afterParseData(List<VideoItem> object) {
			if (object != null && object.size() > 0) {
				mVideos.clear();
				mVideos.addAll(object);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	private void playVideoIntent(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setDataAndType(Uri.parse(url), "video/*");
			startActivity(intent);
		} catch (Exception e) {
			Log.e("PlayVido", "Actvity not find Exception");
		}
	}

	private class VideoAdapter extends BaseAdapter {

		private final BitmapUtils bitmapUtils;

		VideoAdapter() {
			bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.configDefaultLoadingImage(R.drawable.empty_photo);
		}

		@Override
		public int getCount() {
			return mVideos.size();
		}

		@Override
		public Object getItem(int position) {
			return mVideos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_video_list, null);
				// The baby's own videos have no play count to show.
				convertView.findViewById(R.id.tv_video_playtimes).setVisibility(View.GONE);
			}
			VideoItem item = mVideos.get(position);
			((TextView) convertView.findViewById(R.id.tv_video_title)).setText(item.getTitle());
			bitmapUtils.display((ImageView) convertView.findViewById(R.id.iv_video_img), item.getImg());
			return convertView;
		}
	}
}
