/*
 * Shows the member's order history in a list and lets a row be cancelled. Once the activity is
 * created, OrderEngine fetches the orders. orderListListener parses the "list" array of the reply
 * into OrderHistory objects and replaces mDataList, which the inner adapter reads directly for its
 * rows. Cancelling takes two taps on a row: the delete icon, then the cancel button it reveals.
 * After that, delListItem slides the row out, sends the cancel request and drops the order
 * locally.
 */
package com.dorrora.member.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.OrderHistory;
import com.dorrora.member.engine.OrderEngine;
import com.dorrora.member.net.BasicHttpListener;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryFragment extends BaseFragment {

	private ListView mListview;
	private OrderHistoryAdapter mAdapter;

	private List<OrderHistory> mDataList = new ArrayList<OrderHistory>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Layout resource for this fragment; onViewCreated expects it to contain the listview and
	 * empty_view ids.
	 */
	@Override
	public int setContentLayoutId() {
		return R.layout.fragment_teacher_select;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mListview = (ListView) view.findViewById(R.id.listview);
		// The empty view is shown whenever the adapter reports zero rows, including before the
		// first reply arrives.
		mListview.setEmptyView(view.findViewById(R.id.empty_view));
		mAdapter = new OrderHistoryAdapter(getActivity());
		mListview.setAdapter(mAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The reply is handled by orderListListener, whose afterParseData uses mAdapter. That
		// adapter is created in onViewCreated, which runs before this.
		OrderEngine.requeryOrderList(getActivity(), orderListListener);
	}

	ParseHttpListener orderListListener = new ParseHttpListener<List<OrderHistory>>() {

		@Override
		protected List<OrderHistory> parseDateTask(String jsonData) {

			List<OrderHistory> dataList = DataParse.parseArrayJson(OrderHistory.class,
					jsonData, "list");
			System.out.println("OrderHistory size:" + dataList.size());
			return dataList;
		}

		@Override
		protected void afterParseData(List<OrderHistory> object) {
			// The list is replaced rather than appended to, so a repeated request does not
			// duplicate rows. A null or empty result leaves the list empty and shows the empty
			// view.
			mDataList.clear();
			if (object != null && object.size() > 0) {
				mDataList.addAll(object);
			}
			mAdapter.notifyDataSetChanged();
		}
	};

	private class OrderHistoryAdapter extends BaseAdapter {

		private final Context mContext;

		public OrderHistoryAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so they shift when an order is removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup container) {
			// Rows are recycled through a ViewHolder kept in the view's tag, so the child lookups
			// run only when a new row is inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_history,
						null);
				holder = new ViewHolder();
				holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_delete);
				holder.cancelBtn = (Button) convertView.findViewById(R.id.btn_cancel);
				holder.dayText = (TextView) convertView.findViewById(R.id.tv_select_date);
				holder.tvDivider = (TextView) convertView.findViewById(R.id.tv_driver);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_select_hour);
				holder.tvTeacherText = (TextView) convertView.findViewById(R.id.tv_select_teacher);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OrderHistory item = mDataList.get(position);
			holder.dayText.setText(item.getDate());
			holder.dayText.setTypeface(App.getInstance().helveticaNeueface);
			holder.tvDivider.setTypeface(App.getInstance().helveticaNeueface);
			// Hour and minute are joined with a colon as they come, so for example 14 and 30 give
			// 14:30.
			holder.timeText.setText(item.getHour()+":"+item.getMinute());
			holder.timeText.setTypeface(App.getInstance().helveticaNeueface);
			holder.tvTeacherText.setText(mContext.getString(R.string.format_select_teacher,
					item.getTeacherName()));
			// A recycled row may still show the cancel button another order's row asked for.
			holder.ivDel.setVisibility(View.VISIBLE);
			holder.cancelBtn.setVisibility(View.GONE);

			final ViewHolder itemHolder = holder;
			// Listeners are set again on every bind, so they capture this row's holder and current
			// position rather than those of the order the view last showed.
			holder.ivDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemHolder.ivDel.setVisibility(View.GONE);
					itemHolder.cancelBtn.setVisibility(View.VISIBLE);
					
				}
			});

			holder.cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delListItem(position);
					// The delete icon is restored right away so that the row view does not keep
					// showing the cancel button.
					itemHolder.ivDel.setVisibility(View.VISIBLE);
					itemHolder.cancelBtn.setVisibility(View.GONE);
				}
			});
			return convertView;
		}

		class ViewHolder {

			ImageView ivDel;
			Button cancelBtn;
			TextView dayText;
			TextView tvDivider;
			TextView timeText;
			TextView tvTeacherText;
		}

	}

	/**
	 * index is an adapter position. The row slides out first; the cancel request and the local
	 * removal of the order tapped run only when the animation ends.
	 */
	private void delListItem(final int index) {
		// The order is captured now and later removed as an object, so the removal targets this
		// order even if positions have moved by the time the animation ends.
		final OrderHistory orderHistroy = mDataList.get(index);

		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
		// Overrides whatever duration the slide_out_right resource sets.
		anim.setDuration(600);

		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The list is updated without waiting for the server reply, and delOrderListener
				// only logs a success.
				OrderEngine.cancelOrder(getActivity(), orderHistroy.getId(), delOrderListener);
				mDataList.remove(orderHistroy);
				mAdapter.notifyDataSetChanged();
			}
		});
		// Child views are indexed from the first visible row, not from the adapter position
		mListview.getChildAt(index - mListview.getFirstVisiblePosition()).startAnimation(anim);
	}
	
	BasicHttpListener delOrderListener = new BasicHttpListener() {
		
		@Override
		public void onSuccess(String result) {
			System.out.println("del order success;");
		}
	};
}
