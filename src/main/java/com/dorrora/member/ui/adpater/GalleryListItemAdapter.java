/*
 * Lists albums as rows with a thumbnail, title and photo count, recycling row views through a
 * holder kept in each view's tag. Thumbnails load from each album's small image URL through an
 * xUtils BitmapUtils that shows a placeholder while loading.
 */
package com.dorrora.member.ui.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.bean.AlbumBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryListItemAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with the caller's list, and that list is the one
	 * read afterwards.
	 */
	private List<AlbumBean> mAlbums = new ArrayList<AlbumBean>();
	private Context mContext;
	BitmapUtils bitmapUtils;

	public GalleryListItemAdapter(Context context, List<AlbumBean> albunsList) {
		mContext = context;
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.empty_photo);
		mAlbums = albunsList;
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
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gallery_list, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.gallery_img);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_ablumtitle);
			holder.tvAblumSize = (TextView) convertView
					.findViewById(R.id.tv_ablum_size);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AlbumBean item = mAlbums.get(position);
		holder.tvTitle.setText(item.getTitle());
		// The count is turned into a string first, because setText with a bare int would treat it
		// as a resource id.
		holder.tvAblumSize.setText(item.getCount() + "");
		bitmapUtils.display(holder.ivImage, item.getSmall());
		return convertView;
	}

	class ViewHolder {
		ImageView ivImage;
		TextView tvTitle;
		TextView tvAblumSize;
	}

}
