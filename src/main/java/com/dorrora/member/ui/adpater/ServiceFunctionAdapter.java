/*
 * Feeds an AbsListView a fixed 15 cells of home service functions, each a title with an icon.
 * Titles come from a string array copied into a mutable list, which callers can extend through
 * getTitleList. Positions 0 to 4 use drawables, and later titles load their image through
 * ImageManager from getIconList. Cells past the title list are drawn but hidden, and setItemHeight
 * swaps the layout params that every cell gets before it redraws.
 */
package com.dorrora.member.ui.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrora.college.net.imageload.ImageFetcher;
import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.utils.ImageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页服务功能Adapter
 * 
 */
public class ServiceFunctionAdapter extends BaseAdapter {

	private ImageFetcher mImageFetcher;
	private AbsListView.LayoutParams mItemViewLayoutParams;
	private int mItemHeight = 0;
	private Context mContext;

	private String[] titleRes;
	private int[] iconRes;

	private List<String> titlesResList;
	/**
	 * Image sources for titles after the fifth, read by getView at index position % 5; getIconList
	 * hands out this same list for callers to fill.
	 */
	private List<String> iconList = new ArrayList<String>();

	public ServiceFunctionAdapter(Context context, ImageFetcher imageFetcher) {
		titleRes = App.getInstance().getResources()
				.getStringArray(R.array.server_function_text);
		iconRes = new int[] { R.drawable.icon_menu_order,
				R.drawable.icon_menu_appraise, R.drawable.icon_menu_growth,
				R.drawable.icon_menu_ablum, R.drawable.icon_menu_video };
		mContext = context;
		mImageFetcher = imageFetcher;
		mItemViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
		// Copied into an ArrayList so the list can grow; the list from Arrays.asList alone is
		// fixed-size.
		titlesResList = new ArrayList<String>(Arrays.asList(titleRes));
	}

	public List<String> getTitleList() {
		return titlesResList;
	}

	public List<String> getIconList() {
		return iconList;
	}

	@Override
	public int getCount() {
		// The cell count does not follow the titles; with 8 titles, for example, positions 8 to 14
		// become hidden placeholders.
		return 15;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHodler();
			convertView = View.inflate(mContext, R.layout.item_service_function,
					null);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHodler) convertView.getTag();
		}

		// Positions past the title list are shown as invisible placeholders
		if (position >= titlesResList.size()) {
			viewHolder.tvName.setVisibility(View.INVISIBLE);
			viewHolder.ivIcon.setVisibility(View.INVISIBLE);
			// A hidden cell still gets the first title and icon, so its content matches cell 0
			// whichever row it was recycled from.
			viewHolder.tvName.setText(titleRes[0]);
			viewHolder.ivIcon.setBackgroundResource(iconRes[0]);
		} else {
			viewHolder.tvName.setVisibility(View.VISIBLE);
			viewHolder.ivIcon.setVisibility(View.VISIBLE);
			viewHolder.tvName.setText(titlesResList.get(position));

			// Position 7, for example, takes iconList.get(2), since 7 % 5 is 2; positions 0 to 4
			// use the drawables below.
			if (position >= iconRes.length) {
				// Load and display the image
				ImageManager.loadBitmap(iconList.get(position % iconRes.length),
						viewHolder.ivIcon);
			} else {
				viewHolder.ivIcon
						.setBackgroundResource(iconRes[position % iconRes.length]);
			}
		}

		// Apply the current item height
		convertView.setLayoutParams(mItemViewLayoutParams);
		return convertView;
	}

	/**
	 * Sets the item height and refreshes the items when it changes.
	 * 
	 * @param height
	 */
	public void setItemHeight(int height) {
		// mItemHeight starts at 0, so a first call with 0 returns here and cells keep the
		// MATCH_PARENT height set in the constructor.
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		mItemViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				mItemHeight);

		notifyDataSetChanged();
	}

	static final class ViewHodler {
		TextView tvName;
		ImageView ivIcon;
	}

}
