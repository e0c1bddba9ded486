/*
 * Shows a paged list of messages in a SlideListView, sharing mMessages with the adapter and three
 * request listeners. The first page is requested in onActivityCreated starting from id "0".
 * Scrolling to the last row asks for the page after the last message's id. Pull-to-refresh asks
 * for "last" from the first id and replaces the list. isFinish allows only one load-more at a
 * time, and isEnd stops loading once a page comes back shorter than LIST_PAGE_SUM.
 */
package com.dorrora.member.ui.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.engine.MessageEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.widget.SlideListView;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment implements View.OnClickListener {

	/**
	 * onAttach --> onCreate -->onCreateView -->onActivityCreated
	 */
	
	public final static int LIST_PAGE_SUM = 10;//记录应该请求到的消息个数
	
	private View mEmptyView; // 空白View
	private SlideListView mListView;
	
	private MessageAdapter mAdapter;

	/**
	 * Changed only on the main thread by the listeners and the click handler, and followed by an
	 * adapter notify so the cached size matches.
	 */
	private List<Message> mMessages;

	/**
	 * Starts false, so no load-more is sent before the first response;
	 * messageListener.requestCallBack sets it true.
	 */
	boolean isFinish; // 记录请求是否完成
	
	private boolean isEnd = false;//记录加载更多消息是否全部加载完了
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMessages = new ArrayList<Message>();
		mAdapter = new MessageAdapter();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// "0" as the id cursor asks for the newest page.
		MessageEngine.getMessageList(getActivity(), messageListener, "next", "0");
		System.out.println("print oncreate getmessagelist");

	}

	@Override
	public void onResume() {
		super.onResume();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Activity activity = getActivity();

		View view = inflater.inflate(R.layout.fragment_message, container, false);

		mEmptyView = view.findViewById(R.id.message_fragment_empty);
		mListView = (SlideListView) view.findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent(activity, MessageDetailActivity.class);
				// List positions are one ahead of mMessages, so row 1 shows mMessages.get(0).
				mIntent.putExtra(MessageDetailActivity.EXTRA_DATA, mMessages.get(position - 1));
				activity.startActivity(mIntent);
				// 设置已读
				mMessages.get(position - 1).setRead(1);
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mListView.setFirstVisiableItem(firstVisibleItem);
				if(!isEnd){
					// Example: first visible 5 and 6 visible gives 10, which with 11 rows equals
					// totalItemCount - 1 and triggers a load.
					int last_item_position = firstVisibleItem + visibleItemCount - 1;
					if (last_item_position == totalItemCount - 1 && isFinish) {
						if(mMessages.size() > 0){
							//加载更多消息
							isFinish = false;
							// The id of the last message held is the cursor for the next page.
							MessageEngine.getMessageList(getActivity(), messageListener, "next", mMessages.get(mMessages.size()-1).getId());
						}
					}
				}
				
			}

		});
		
		
		// 刷新事件回调接口
		mListView.setonRefreshListener(new SlideListView.OnRefreshListener() {
			@Override
			public void onRefresh(Context context) {
				// Refresh uses the first message's id as cursor, or "0" when the list is empty.
				String lastId = "0";
				if (mMessages.size() > 0){
					lastId = mMessages.get(0).getId();
				}
				MessageEngine.getMessageList(getActivity(), new ParseHttpListener<List<Message>>() {

					@Override
					protected List<Message> parseDateTask(String jsonData) {
						MessageResult resultbean = DataParse.parseObjectJson(MessageResult.class, jsonData);
						return resultbean == null ? null : resultbean.getList();
					}

					@Override
					protected void afterParseData(List<Message> object) {

						// An empty or failed refresh keeps the current messages and only closes
						// the refresh header.
						if (object == null || object.size() < 1) {
							mListView.onRefreshComplete();
						} else {
							mMessages.clear();
							mMessages.addAll(object);
							mAdapter.notifyDataSetInvalidated();
							mListView.onRefreshComplete();
						}

					}
				}, "last", lastId);
			}
		});
		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	class MessageAdapter extends BaseAdapter {

		/**
		 * Taken when the adapter is built and refreshed only in the two notify overrides; getCount
		 * reports this copy, so adding to mMessages shows nothing until a notify call.
		 */
		private int size = mMessages.size();

		public MessageAdapter() {
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public Object getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			size = mMessages.size();
		}

		@Override
		public void notifyDataSetInvalidated() {
			super.notifyDataSetInvalidated();
			size = mMessages.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// Recycled rows keep their views in a ViewHolder tag to skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.message_item, null);
				mHolder = new ViewHolder();
				mHolder.titleText = (TextView) convertView.findViewById(R.id.message_title);
				mHolder.timeText = (TextView) convertView.findViewById(R.id.message_time);
				mHolder.ivUnRead = (ImageView) convertView.findViewById(R.id.iv_unread);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			mHolder.titleText.setText(mMessages.get(position).getTitle());
			mHolder.timeText.setText(mMessages.get(position).getCreateTime());

			// Read messages hide the unread dot; onResume's notify redraws rows marked read by a
			// click.
			if (mMessages.get(position).isRead() == 1) {
				mHolder.ivUnRead.setVisibility(View.GONE);
			} else {
				mHolder.ivUnRead.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView titleText;
			TextView timeText;
			ImageView ivUnRead;
		}
	}
	ParseHttpListener<List<Message>> messageListener = new ParseHttpListener<List<Message>>() {
		@Override
		public void requestCallBack() {
			super.requestCallBack();
			// Sets isFinish, letting the scroll listener ask for another page.
			isFinish = true;
		}
		@Override
		protected List<Message> parseDateTask(String jsonData) {

			MessageResult resultbean = DataParse.parseObjectJson(MessageResult.class, jsonData);
			return resultbean == null ? null : resultbean.getList();
		}

		@Override
		protected void afterParseData(List<Message> list) {
			
			if (list != null && list.size() > 0) {
				mMessages.addAll(list);
				
				// The empty view is hidden only once a non-empty page arrives.
				mEmptyView.setVisibility(View.GONE);
			}
			
			// With LIST_PAGE_SUM 10, a page of 4 removes the footer and sets isEnd, while a page
			// of 10 puts the footer back and keeps loading.
			if(!isEnd  && (list == null || list.size() < LIST_PAGE_SUM)){
				if(mListView.getFooterViewsCount() > 0)
				{
					mListView.removeFootView();
				}				
				isEnd = true;//到最后一页，不应该再加载了
			}
			else
			{
				if(mListView.getFooterViewsCount() > 0)
				{
					mListView.removeFootView();
				}			
				mListView.addFootView(); //默认在后面添加一个加载更多的视图
				isEnd = false;
			}
				
			mAdapter.notifyDataSetInvalidated();

		}
	};
	public void fatchNext() {

	}
}
