/*
 * Builds form rows from a list of CreateListEntity items, each row with a title, an input field
 * and either a show or a hide icon. Every getView call inflates a fresh row and binds it through
 * the ButterKnife-injected ViewHolder. The position decides the input type, length limit and hint,
 * while the entity decides the text, whether the field is enabled and which icon shows.
 */
package com.dorrora.member.ui.adpater;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrora.member.R;
import com.dorrora.member.bean.CreateListEntity;

import java.util.List;

public class CreateListAdapter extends BaseAdapter implements TextWatcher {

	/**
	 * getView reads entries straight from this list on every call, so changes to it show the next
	 * time the rows are drawn.
	 */
	public List<CreateListEntity> list;
	public Context context;
	private LayoutInflater layoutInflater;

	public CreateListAdapter(Context context, List<CreateListEntity> list) {
		this.context = context;
		this.list = list;
	}

	static class ViewHolder {
		@InjectView(R.id.tv_adapter_title)
		TextView tvAdapterTitle;
		@InjectView(R.id.iv_show)
		ImageView ivShow;
		@InjectView(R.id.iv_hide)
		ImageView ivHide;
		@InjectView(R.id.fl_adapter)
		FrameLayout flAdapter;
		@InjectView(R.id.et_adapter)
		TextView etAdapter;
		@InjectView(R.id.ll_outside)
		RelativeLayout llOutside;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is always replaced by a new inflation, so recycled rows are never reused and
		// each row gets a new holder.
		layoutInflater = LayoutInflater.from(context);
		convertView = layoutInflater.inflate(R.layout.rl_add_customer, null);
		ViewHolder viewHolder = new ViewHolder(convertView);
		convertView.setTag(viewHolder);
		viewHolder.tvAdapterTitle.setText(list.get(position).getTitle());

		// Row 3 accepts digits only, capped at 11 characters; every other row accepts text up to
		// 250 characters.
		if (position == 3) {
			viewHolder.etAdapter.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] filters = { new InputFilter.LengthFilter(11) };
			viewHolder.etAdapter.setFilters(filters);
		} else {
			viewHolder.etAdapter.setInputType(InputType.TYPE_CLASS_TEXT);
			InputFilter[] filters = { new InputFilter.LengthFilter(250) };
			viewHolder.etAdapter.setFilters(filters);
		}

		// Rows 2, 3 and 6 get the selection hint and all other rows get the fill-in hint.
		if (position == 3 || position == 2 || position == 6) {
			viewHolder.etAdapter.setHint("请选择");
		} else {
			viewHolder.etAdapter.setHint("请填写");
		}
		// The content is trimmed before display, so each entity's content must be non-null.
		viewHolder.etAdapter.setText(list.get(position).getContent().trim());
		if (list.get(position).isEditable()) {
			viewHolder.etAdapter.setEnabled(true);
		} else {
			viewHolder.etAdapter.setEnabled(false);
		}
		// Fields stay clickable even when the entity has disabled them.
		viewHolder.etAdapter.setClickable(true);

		// For each row exactly one of the two icons is visible, chosen by the entity's
		// isShowImage.
		if (list.get(position).isShowImage()) {
			viewHolder.ivShow.setVisibility(View.VISIBLE);
			viewHolder.ivHide.setVisibility(View.GONE);
		} else {
			viewHolder.ivShow.setVisibility(View.GONE);
			viewHolder.ivHide.setVisibility(View.VISIBLE);
		}

		return convertView;

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
