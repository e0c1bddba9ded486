/*
 * Fills a grid of fifteen cells from a resource array of titles and a matching array of six icons;
 * cells beyond the titles become invisible placeholders. All cells share one layout params object.
 * setItemHeight replaces that object and redraws, so every cell takes the new height.
 */
package com.dorrora.member.ui.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.app.App;

public class InfantFunctionAdapter extends BaseAdapter{
	/**
	 * Loaded from the application's resources rather than from the context passed in.
	 */
	private String[] titleRes;
	private int[] iconRes;
	private Context mContext;
	private int mItemHeight=0;
	private AbsListView.LayoutParams mItemViewLayoutParams;
	public InfantFunctionAdapter(Context context) {
		super();
		titleRes =App.getInstance().getResources().getStringArray(R.array.infant_function_text);
		// The icon order must match the title array, because getView indexes both with the same
		// position.
		iconRes =new int[]{
				R.drawable.icon_menu_jiangtan,
				R.drawable.icon_menu_test,
				R.drawable.icon_menu_konwlegde,
				R.drawable.icon_menu_infant,
				R.drawable.icon_menu_music,
				R.drawable.icon_menu_childsong
		};
		mContext=context;
		mItemViewLayoutParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	@Override
	public int getCount() {
		// The count is always 15; positions at or beyond the title array's length become blank
		// cells.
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
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHolder;
		if(convertView==null){
			viewHolder =new ViewHodler();
			
			convertView =View.inflate(mContext, R.layout.item_service_function, null);
			viewHolder.tvName=(TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.ivIcon=(ImageView)convertView.findViewById(R.id.iv_icon);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder =(ViewHodler)convertView.getTag();
		}
		// Placeholders use INVISIBLE, not GONE, so they keep their place in the grid, and they are
		// still filled with the first title and icon.
		if(position>=titleRes.length){
			viewHolder.tvName.setVisibility(View.INVISIBLE);
			viewHolder.ivIcon.setVisibility(View.INVISIBLE);
			viewHolder.tvName.setText(titleRes[0]);
			viewHolder.ivIcon.setBackgroundResource(iconRes[0]);
		}else{
			viewHolder.tvName.setVisibility(View.VISIBLE);
			viewHolder.ivIcon.setVisibility(View.VISIBLE);
			viewHolder.tvName.setText(titleRes[position]);
			viewHolder.ivIcon.setBackgroundResource(iconRes[position]);
		}
		 // Applied on every bind, so recycled views pick up a height that changed after they were
		 // created.
		 convertView.setLayoutParams(mItemViewLayoutParams);
		return convertView;
	}
	// Adapter.getView 생성 View 인스턴스의 높이도 설정. 
    public void setItemHeight(int height) {
        // An unchanged height returns early, skipping both the rebuild and the redraw.
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        // A new params object is built instead of changing the old one, and every cell gets it on
        // its next bind.
        mItemViewLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
        notifyDataSetChanged();
    }
	static final class ViewHodler{
		TextView tvName;
		ImageView ivIcon;
	}
}
