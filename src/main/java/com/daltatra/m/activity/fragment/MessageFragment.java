/*
 * Shows a paged list of messages fetched through MessageService, with pull-to-refresh for newer
 * ones and another page loaded when the list is scrolled to its last row. onCreate builds the
 * shared list mMessages, the adapter that reads it and a first LoadMessage task, which
 * onCreateView starts with "next" and "0". A scroll-driven page load asks for "next" after the
 * last message's id and appends, while a refresh asks for "last" after the first message's id and
 * prepends. The adapter caches its row count, so each add to mMessages is followed by a notify
 * call on the adapter.
 */
package com.daltatra.m.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltatra.m.R;
import com.daltatra.m.activity.MessageDetailActivity;
import com.daltatra.m.activity.TextActivity;
import com.daltatra.m.activity.YuLeActivity;
import com.daltatra.m.application.App;
import com.daltatra.m.component.list.SlideListView;
import com.daltatra.m.model.Message;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Response;
import com.daltatra.m.service.MessageService;
import com.daltatra.m.util.AsyncTask;
import com.daltatra.m.util.ImageFetcher;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MessageFragment extends Fragment  implements 
View.OnClickListener{
	private final static String TAG = "YLBaby";
	
	public final static int INDEX = 106;
	
	/**
	 * Checked in LoadMessage.onPostExecute so results arriving after the fragment is gone are
	 * dropped.
	 */
	private WeakReference<MessageFragment> mWeakFragment;
	/**
	 * The cast in onAttach throws if the host activity is not a YuLeActivity.
	 */
	private WeakReference<YuLeActivity> mWeakActivity;
	
	private ImageFetcher mImageFetcher;
	
	private MessageAdapter mAdapter;
	
	/**
	 * Set to true by LoadMessage once a page brings fewer than 10 models; while true, scrolling
	 * starts no further page loads.
	 */
	private boolean isEnd = false;
	
	private SlideListView mListView;
	
	private ArrayList<Message> mMessages;
	
	private View mLeftView,mRightView,mEmptyView;
	
	/**
	 * Replaced by a new LoadMessage for each page load, and only when the current one reports
	 * isFinish.
	 */
	private LoadMessage mLoadTask;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(mWeakActivity == null ) {
			mWeakActivity = new WeakReference<YuLeActivity>(((YuLeActivity)activity));
		}
		mWeakActivity.get().getSlidingMenu().setSlidingEnabled(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mWeakFragment == null ){
			mWeakFragment = new WeakReference<MessageFragment>(this);
		}
		mMessages = new ArrayList<Message>();
		mAdapter = new MessageAdapter(); 
		// Created here but started only in onCreateView, once the empty view and list exist for
		// onPreExecute and onPostExecute.
		mLoadTask = new LoadMessage(getActivity(),mMessages, mAdapter);
	}
	
	public void fatchNext() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the list so read flags set by an item click show their new icon after returning
		// from the detail screen.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final Activity activity = getActivity();
		
		View view = inflater.inflate(R.layout.message_fragment, container,false);
		
		mEmptyView = view.findViewById(R.id.message_fragment_empty);
		
		mLeftView = view.findViewById(R.id.title_left); 
		
		mRightView = view.findViewById(R.id.title_right);
		
		mLeftView.setOnClickListener(this);
		mRightView.setOnClickListener(this);
		
		mLeftView.setBackgroundResource(R.drawable.selector_button_titlebar_menu);
		mRightView.setBackgroundResource(R.drawable.button_feedback);
		
		mListView = (SlideListView) view.findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// positions are shifted by one because of the list header
				Intent intent = new Intent(activity, MessageDetailActivity.class);
				intent.putExtra("data", (Serializable)mMessages.get(position - 1));
				activity.startActivity(intent);
				// The flag changes after the detail screen starts; the row icon updates when
				// onResume notifies the adapter.
				mMessages.get(position - 1).setRead(true);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mListView.setFirstVisiableItem(firstVisibleItem);
				if(!isEnd)
				if(firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
					// A non-empty list is needed for the last id; with an empty list, scrolling
					// starts no page load.
					if(mLoadTask.isFinish() && mMessages.size() > 0 ){
						mLoadTask = new LoadMessage(getActivity(),mMessages, mAdapter);
						// The id of the last, oldest listed message is the cursor for the next
						// page.
						mLoadTask.execute("next" ,mMessages.get(mMessages.size() - 1).getId());
					}
				}
			}
		});
		mListView.setonRefreshListener(new SlideListView.OnRefreshListener() {
			@Override
			public void onRefresh(final Context context) {
				new AsyncTask<Void, Void, ModelData<Message>>() {
					@Override
					protected ModelData<Message> doInBackground(Void... params) {
						// With no messages, "0" is sent, the same cursor as the initial load.
						String lastId = "0" ;
						if(mMessages.size() > 0 ) {
							lastId = mMessages.get(0).getId();
						}
					return MessageService.messageList(context ,"last", lastId);
				}
				@Override
				protected void onPostExecute(ModelData<Message> result) {
					if(result == null) {
						mListView.onRefreshComplete();
						return;
					}
					// Refreshed models go in front of the existing ones, so index 0 stays the
					// newest message. The list itself is kept, so a page load still running
					// appends to the list the adapter reads.
					mMessages.addAll(0, result.getModels());
					mAdapter.notifyDataSetInvalidated();
					mListView.onRefreshComplete();
				}
				}.execute();
			}

		});
		mLoadTask.execute("next", "0");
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
		// Cancelling stops onPostExecute from touching the destroyed views; isFinish then stays
		// false.
		mLoadTask.cancel(true);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			mWeakActivity.get().toggle(256);
			break;
		case R.id.title_right:
			Intent intent = new Intent(mWeakActivity.get(),TextActivity.class);
			intent.putExtra("index", TextActivity.INDEX_FEEDBACK);
			mWeakActivity.get().startActivity(intent);
			break;
		default:
			break;
		}
	}

	private class LoadMessage extends AsyncTask<Object, Void, ModelData<Message>>{
		private Context context;
		
		/**
		 * Set only in onPostExecute, for null and non-null results, so a task dropped or cancelled
		 * before then never reports finished.
		 */
		private volatile boolean isFinish = false;
		
		private ArrayList<Message> messages ;
		
		private BaseAdapter adapter;
		
		
		public LoadMessage(Context context,ArrayList<Message>messages,BaseAdapter adapter) {
			super();
			this.context = context;
			this.messages = messages;
			this.adapter = adapter;
		}

		@Override
		protected ModelData<Message> doInBackground(Object... params) {
			return MessageService.messageList(context,String.valueOf(params[0]),String.valueOf(params[1]));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hidden before each load; onPostExecute decides whether to show it again.
			mEmptyView.setVisibility(View.GONE);
			
		}
		
		public synchronized boolean isFinish(){
			return isFinish;
		}
		
		@Override
		protected void onPostExecute(ModelData<Message> result) {
			// Returning here leaves isFinish false, so no later page load starts from this
			// fragment.
			if(mWeakActivity.get() == null || mWeakActivity.get().isFinishing())
				return;
			if(mWeakFragment.get() == null )
				return;
			// A null result means the request failed; the network-issue toast is shown and the
			// list stays as it was.
			if(result == null ) {
				isFinish = true;
				Toast.makeText(context,App.mNetWorkIssue, Toast.LENGTH_SHORT).show();
				Log.d(TAG, "onPostExecute result == null");
			} else{
				// The empty view is shown for a non-null result while no message is listed, and
				// hidden again when code 0 brings at least one model.
				if (mMessages.isEmpty())
					mEmptyView.setVisibility(View.VISIBLE);
				// Only OK changes the list; the other known codes show the server's message.
				switch (result.getResultCode()) {
				case Response.ServerError:
					Toast.makeText(context,result.getMessage(), Toast.LENGTH_SHORT).show();
					break;
				case Response.OK:
					if(result.getModels().size() > 0 ) {
						mEmptyView.setVisibility(View.GONE);
					}
					messages.addAll(result.getModels());
					// A short page marks the end: a page of 7 sets isEnd and removes the footer. A
					// full page of 10 or more removes any footer and adds one back, so at most one
					// footer is shown.
					if(!isEnd && result.getModels().size() < 10){
						if(mListView.getFooterViewsCount() > 0){
							mListView.removeFootView();
						}
						isEnd = true;
					}else{
						if(mListView.getFooterViewsCount() > 0){
							mListView.removeFootView();
						}
						mListView.addFootView();
						isEnd = false;
					}
					// Needed because the adapter only updates its cached size inside the notify
					// calls.
					adapter.notifyDataSetInvalidated();
					break;
				case Response.NotLogin:
					Toast.makeText(context,result.getMessage(), Toast.LENGTH_SHORT).show();
					break;
				case Response.LogicalErrors:
					Toast.makeText(context,result.getMessage(), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				// Set after every non-null result, whatever its code, so the next scroll to the
				// bottom can load again.
				isFinish = true;
			}
		}
	}
	
	
	/**
	 * Reads mMessages of the enclosing fragment directly; the size field is the count the list
	 * sees until the next notify call.
	 */
	class MessageAdapter extends BaseAdapter{
		private int size;

		public MessageAdapter(){
			// The list is still empty here, so the first count is 0.
			size = mMessages.size();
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
			ViewHolder holder;
			if(convertView == null ) {
				// Inflated without a parent; the holder is stored in the tag so a recycled row
				// skips the findViewById calls.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.message_item, null);
				holder = new ViewHolder();
				holder.titleText = (TextView) convertView.findViewById(R.id.message_title);
				holder.timeText = (TextView) convertView.findViewById(R.id.message_time);
				holder.readImage = (ImageView) convertView.findViewById(R.id.message_read);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleText.setText(mMessages.get(position).getTitle());
			holder.timeText.setText(mMessages.get(position).getCreateTime());
			// The read flag, set on item click, picks between the read and unread icon.
			if(mMessages.get(position).isRead()){
				holder.readImage.setImageResource(R.drawable.icon_message_read);
			}else{
				holder.readImage.setImageResource(R.drawable.icon_message_unread);
			}
			return convertView;
		}
		
		class ViewHolder{
			ImageView readImage;
			TextView titleText;
			TextView timeText;
		}
		
	}
}
