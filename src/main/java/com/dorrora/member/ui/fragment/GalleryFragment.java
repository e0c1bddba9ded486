/*
 * mAlbums is both the adapter's data and the extra sent to the detail screen. Its ArrayList type
 * is what lets putExtra take it as a Serializable, which in turn requires every AlbumBean to be
 * serializable. The request goes out in onActivityCreated, after onViewCreated has built the
 * adapter, and the reply replaces mAlbums in place. ThumbAdapter is an inner class that reads
 * mAlbums directly, so it keeps no list of its own.
 */
package com.dorrora.member.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorrora.member.R;
import com.dorrora.member.bean.AlbumBean;
import com.dorrora.member.engine.UserEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.ui.GalleryDetailActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's photos as a grid of thumbnails. Tapping one pages through all of them in
 * GalleryDetailActivity, starting at the one tapped.
 */
public class GalleryFragment extends BaseFragment {

	@ViewInject(R.id.gv_gallery)
	private GridView gvGallery;
	private ArrayList<AlbumBean> mAlbums = new ArrayList<AlbumBean>();
	private ThumbAdapter mAdapter;

	@Override
	public int setContentLayoutId() {
		return R.layout.fragment_gallery_grid;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAdapter = new ThumbAdapter(getActivity());
		gvGallery.setAdapter(mAdapter);
		gvGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), GalleryDetailActivity.class);
				intent.putExtra("datas", mAlbums);
				// index is the tapped grid position; it lines up with the extra because the grid
				// and the extra use the same list.
				intent.putExtra("index", position);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		UserEngine.albumList(getActivity(), albumListener);
	}

	ParseHttpListener<List<AlbumBean>> albumListener = new ParseHttpListener<List<AlbumBean>>() {
		@Override
		protected List<AlbumBean> parseDateTask(String jsonData) {
			// Uses the two-argument parseArrayJson, without the "list" key the type and video
			// lists pass.
			return DataParse.parseArrayJson(AlbumBean.class, jsonData);
		}

		@Override
		protected void afterParseData(List<AlbumBean> object) {
			// Only a non-empty reply replaces the albums; an empty or null one keeps the current
			// grid.
			if (object != null && object.size() > 0) {
				mAlbums.clear();
				mAlbums.addAll(object);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	private class ThumbAdapter extends BaseAdapter {

		private final Context mContext;
		private final BitmapUtils bitmapUtils;
		/**
		 * Cell height in pixels; the width follows the grid's column width through MATCH_PARENT.
		 */
		private final int thumbSize;

		ThumbAdapter(Context context) {
			mContext = context;
			// One BitmapUtils serves every cell; empty_photo shows until a thumbnail arrives.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.empty_photo);
			thumbSize = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		}

		@Override
		public int getCount() {
			return mAlbums.size();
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
			// Cells are bare ImageViews, so a recycled convertView can be cast straight back.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, thumbSize));
			}
			// Only the small image URL is shown in the grid, and a recycled cell gets the new
			// image set over the old one.
			bitmapUtils.display(imageView, mAlbums.get(position).getSmall());
			return imageView;
		}
	}
}
