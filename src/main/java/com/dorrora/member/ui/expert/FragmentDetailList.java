/*
 * Shows a list of question titles, either for one category and month or for a search key, and
 * opens a question's detail on tap. onCreate reads the arguments and sends the first request.
 * detailListen parses each reply into an ExamListModel, appends its list to dataList and hands
 * that list to the adapter. The adapter is built over the same dataList, so appends and clears
 * reach it directly. In list mode, stopping the scroll on the last row asks for the next page
 * after the last minId; in search mode, updataSearch starts each new query.
 */
package com.dorrora.member.ui.expert;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrora.member.R;
import com.dorrora.member.bean.ExamListModel;
import com.dorrora.member.bean.QuestionTitleModel;
import com.dorrora.member.engine.ExpertEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答列表 Fragment
 * 
 *
 */
public class FragmentDetailList extends Fragment {
	public static final String TAG = "FragmentDetailList";
	
	TypeDetailAdapter mAdapter;
	
	protected static final int MSG_UPDATA_LIST = 100;
	
	String detailID;
	String titleName;
	boolean isFromSearch;
	int titleIconResId; 	//标题图标资源
	int month;
	
	ListView lv;
	List<QuestionTitleModel> dataList;
	
	/**
	 * Last parsed reply. It stays null until a page parses, which keeps the scroll listener from
	 * paging, and its minId marks where the next page starts.
	 */
	ExamListModel listModel;
	boolean isLoading;	//a next page has been asked for and has not answered yet
	
	AdapterView.OnItemClickListener itemListenr = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row position indexes dataList directly because the adapter shows that same list.
			String detailID = dataList.get(position).getId();
			startActivity(QuestionDetailActivity.newIntent(getActivity(), detailID));
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATA_LIST:
				
				break;

			default:
				break;
			}
		}
	};
	
	ParseHttpListener detailListen = new ParseHttpListener<Boolean>() {

		@Override
		public void requestCallBack() {
			super.requestCallBack();
			// Cleared here so the scroll listener may ask for the next page again.
			isLoading = false;
		}

		@Override
		protected Boolean parseDateTask(String jsonData) {
			ExamListModel resultDate = DataParse.parseObjectJson(ExamListModel.class, jsonData);
			List<QuestionTitleModel> list;
			try {
				// A null parse result makes getList throw; that is caught and returned as false,
				// the same as a missing list.
				list = resultDate.getList();
			} catch (Exception e) {
				return false;
			}
			
			if(list == null) {
				return false;
			}else {
				listModel = resultDate; 
				if (dataList != null) {
					// Appended so each page adds to the rows already shown.
					dataList.addAll(list);
				}else {
					dataList = list;
				}
				
			}
			
			return true;
		}

		@Override
		protected void afterParseData(Boolean object) {
			if (object) {
				// Skipped on a false result, so a failed page leaves the shown rows as they were.
				mAdapter.setDataList(dataList);
			}
		}
		
	};
	
	/**
	 * 获取Fragment对象
	 * @param id
	 * @return
	 */
	public static FragmentDetailList newInstance(String id, String name, boolean isSearch, int resId, int month){
		FragmentDetailList fragment = new FragmentDetailList();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("name", name);
		bundle.putBoolean("isSearch",isSearch);
		bundle.putInt("resId",resId);
		bundle.putInt("month",month);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataList = new ArrayList<QuestionTitleModel>();
		if(this.getArguments()!=null){
			// Absent keys fall back to "0" for strings, false for the flag and 0 for ints.
			detailID = this.getArguments().getString("id","0");
			titleName = this.getArguments().getString("name","0");
			isFromSearch = this.getArguments().getBoolean("isSearch",false);
			titleIconResId = this.getArguments().getInt("resId",0); 
			month = this.getArguments().getInt("month",0);
			if(isFromSearch){
				// SearchActivity passes an empty id, so search mode sends nothing here and waits
				// for updataSearch.
				if(!TextUtils.isEmpty(detailID)){
					ExpertEngine.searchExamList(getActivity(), detailListen, detailID);
				}
			}else{
				// Sent with 0 and 0, where the scroll listener later sends 1 and the last minId.
				ExpertEngine.getExamList(getActivity(), detailListen, detailID, 0, 0, month);
			}
			
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detailtypelist, null);
		lv = (ListView) view.findViewById(R.id.lv_lecture);
		lv.setOnItemClickListener(itemListenr);
		// Built over the dataList that onCreate created, so this needs onCreate to have run first.
		mAdapter = new TypeDetailAdapter(getActivity(), dataList);
		lv.setAdapter(mAdapter);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// A stop with the last row shown asks for the next page with 1 and the last minId,
				// but only in list mode, after a first page has parsed and while no page is loading.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 首页数据加载成功后才能加载更多
					if(!isFromSearch && listModel != null && !isLoading && view.getLastVisiblePosition() == view.getCount() - 1){
						isLoading = true;
						ExpertEngine.getExamList(getActivity(), detailListen, detailID, 1, listModel.getMinId(), month);
					}
					
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		return view;
	}
	
	
	
	public void updataSearch(String key){
		if(isFromSearch && !TextUtils.isEmpty(key)){
			// Cleared before the new search because parsed results are appended to dataList rather
			// than replacing it. The list is told at once, as the adapter shares dataList.
			dataList.clear();
			mAdapter.notifyDataSetChanged();
			ExpertEngine.searchExamList(getActivity(), detailListen, key);
		}
	}

	
}
