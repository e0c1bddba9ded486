/*
 * Backs a list of answer choices in which each row shows the choice name and a checkbox whose
 * state comes from a static map keyed by choice id. setList swaps in new data, resets the new
 * choices to unchecked and refreshes the list.
 */
package com.dorrora.member.ui.pingce;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorrora.member.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<Choice> dataList = new ArrayList<Choice>();

	/**
	 * Static and public, so every adapter instance shares this checked state and outside code can
	 * read or change it; keys are choice ids, not row positions.
	 */
	public static Map<Integer, Boolean> isSelected;

	public AnswerAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<Choice> list) {
		this.dataList = list;
		init();
		this.notifyDataSetChanged();
	}

	/**
	 * Creates the map on first use and sets each current choice to false, leaving entries from
	 * earlier lists in place. getView relies on every shown choice id having an entry, because
	 * unboxing a missing value would fail.
	 */
	public void init() {
		if(isSelected == null){
			isSelected = new HashMap<Integer, Boolean>();
		}
		
		for (int i = 0; i < dataList.size(); i++) {
			isSelected.put(dataList.get(i).getId(), false);
		}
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (dataList == null || dataList.size() == 0)
			return null;

		// Inflates a row and caches its two views in a ViewHolder tag only when no recycled row is
		// supplied; recycled rows reuse the cached views.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.answer_item, null);

			holder = new ViewHolder();
			holder.tvAnswer = (TextView) convertView
					.findViewById(R.id.answer_item_tv);
			holder.cbAnswer = (CheckBox) convertView
					.findViewById(R.id.answer_item_cb);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		holder.cbAnswer.setChecked(isSelected.get(dataList.get(position).getId()));
		holder.tvAnswer.setText(dataList.get(position).getName());

		return convertView;
	}

	class ViewHolder {
		TextView tvAnswer;
		public CheckBox cbAnswer;
	}
}
