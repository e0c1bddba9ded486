/*
 * Lists SimpleModel entries as rows, each with a name and a type icon. A row shows the entry's
 * name, or its title when the name is empty. Rows 0 to 5 get the matching icon from typeIcons, and
 * getTypeIconRes gives the same icon by index to other code.
 */
package com.dorrora.member.ui.expert;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.bean.SimpleModel;

import java.util.List;

public class KnowledgeAdapter extends BaseAdapter {

	private List<SimpleModel> dataList;
	private Context mContext;
	private LayoutInflater inflater;

	/**
	 * One icon per row position; getTypeIconRes indexes this same order.
	 */
	private int[] typeIcons = { R.drawable.icon_flower, R.drawable.icon_coco,
			R.drawable.icon_baby, R.drawable.icon_sun, R.drawable.icon_bottle,
			R.drawable.icon_toy };

	public KnowledgeAdapter(Context context, List<SimpleModel> allType) {
		this.dataList = allType;
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the passed list itself rather than a copy, so getCount and getView read it live after
	 * the redraw.
	 */
	public void setDataList(List<SimpleModel> list) {
		this.dataList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (dataList == null || dataList.size() == 0)
			return null;

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_videosearch, null);
			holder = new ViewHolder();
			holder.ivTypeIcon = (ImageView) convertView
					.findViewById(R.id.iv_listarrow);
			holder.tvLectureName = (TextView) convertView
					.findViewById(R.id.tv_videoname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String title = dataList.get(position).getName();
		// Empty or null names fall back to the title.
		if (TextUtils.isEmpty(title)) {
			title = dataList.get(position).getTitle();
		}

		// A row at position 6 or above has no icon, even when it is a recycled row.
		if (position < typeIcons.length) {
			holder.ivTypeIcon.setBackgroundResource(typeIcons[position]);
		} else {
			holder.ivTypeIcon.setBackgroundResource(0);
		}

		holder.tvLectureName.setText(title);
		return convertView;
	}

	public int getTypeIconRes(int selectId) {
		int res = -1;
		// Expects a selectId of zero or more; 2 gives icon_baby, and 6 or more gives -1.
		if (selectId < typeIcons.length) {
			res = typeIcons[selectId];
		}
		return res;
	}

	class ViewHolder {
		ImageView ivTypeIcon;
		TextView tvLectureName;
	}
}
