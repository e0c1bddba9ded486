/*
 * Lists QuestionTitleModel rows for FragmentDetailList, each with a title and a formatted read
 * count. The fragment passes its own dataList, so rows it appends appear once notifyDataSetChanged
 * runs, whether through setDataList or directly.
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
import com.dorrora.member.bean.QuestionTitleModel;

import java.util.List;

public class TypeDetailAdapter extends BaseAdapter {

	private List<QuestionTitleModel> dataList;
	private Context mContext;
	private LayoutInflater inflater;
	public TypeDetailAdapter(Context context, List<QuestionTitleModel> allType) {
		this.dataList = allType;
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the given list itself; FragmentDetailList passes back its own dataList, so here this
	 * call mainly triggers the redraw.
	 */
	public void setDataList(List<QuestionTitleModel> list){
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
		if(dataList==null || dataList.size()==0) {
			return null;
		}
		
		ViewHolder holder;
		if(convertView==null) {
			convertView = inflater.inflate(R.layout.listitem_typedetail, null);
			holder = new ViewHolder();
			holder.tvLectureName = (TextView) convertView.findViewById(R.id.tv_videoname);
			holder.ivType = (ImageView) convertView.findViewById(R.id.ivType);
			holder.tvReadNum = (TextView) convertView.findViewById(R.id.tvHasRead);
			convertView.setTag(holder);
		}
		// Read after both branches, so new and recycled rows take the same path.
		holder = (ViewHolder) convertView.getTag();

		QuestionTitleModel model = dataList.get(position);
		String title = model.getName();
		// Empty or null names fall back to the title.
		if(TextUtils.isEmpty(title)){
			title = model.getTitle();
		}
		
        holder.tvLectureName.setText(title);
		// The read count fills the placeholder of the read_num_format string resource.
		String readString = mContext.getResources().getString(R.string.read_num_format,model.getReadCount());
		holder.tvReadNum.setText(readString);
		
		return convertView;
	}
	
	
	class ViewHolder {
		ImageView ivType;
		TextView tvLectureName;
		TextView tvReadNum;
	}
	
}
