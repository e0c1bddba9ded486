/*
 * Shows one question's title, reply and question text, looked up by id. onCreate reads the id
 * argument and asks ExpertEngine for the detail. examDetailListen parses the JSON into an
 * ExamDetail and writes its fields into the three text views that onCreateView finds. Those views
 * must therefore exist by the time the reply arrives.
 */
package com.dorrora.member.ui.expert;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.bean.ExamDetail;
import com.dorrora.member.engine.ExpertEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;

/**
 * 问题详情 fragment
 * 
 *
 */
public class FragmentQuestion extends Fragment {
	public static final String TAG = "FragmentQuestion";
	
	protected static final int MSG_UPDATA_CONTENT = 567;
	
	String detailID;

	TextView tvTitle;
	TextView tvReplay;
	TextView tvQuestion;
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATA_CONTENT:
				
				break;

			default:
				break;
			}
		}
	};
	
	ParseHttpListener examDetailListen = new ParseHttpListener<ExamDetail>() {

		@Override
		protected ExamDetail parseDateTask(String jsonData) {
			// Returns whatever DataParse gives back, which afterParseData treats as possibly null.
			return DataParse.parseObjectJson(ExamDetail.class, jsonData);
		}
		@Override
		protected void afterParseData(ExamDetail data) {
			// A null detail leaves the views as they were inflated.
			if(data!=null){
				tvTitle.setText(data.getTitle());
				tvReplay.setText(data.getReply());
				tvQuestion.setText(data.getQuestion());
			}
		}	
	};
	
	/**
	 * 获取Fragment对象
	 * @param id
	 * @return
	 */
	public static FragmentQuestion newInstance(String id){
		// Only the id is stored, and onCreate reads it back under the same key.
		FragmentQuestion fragment = new FragmentQuestion();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(this.getArguments()!=null){
			// A missing id falls back to "0" and is still requested; without arguments no request
			// is sent.
			detailID = this.getArguments().getString("id","0");
			ExpertEngine.getExamDetail(getActivity(), examDetailListen, detailID);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_question, null);
		
		tvTitle = (TextView) view.findViewById(R.id.tv_question_title);
		tvReplay = (TextView) view.findViewById(R.id.tv_question_replay);
		tvQuestion = (TextView) view.findViewById(R.id.tv_question);
		
		return view;
	}

}
