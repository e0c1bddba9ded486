/*
 * Shows answer statistics for one report's questions as a three-slice pie chart with labels,
 * grouped by ability type into tabs on the hosting ReportActivity's navigation widget. onCreate
 * requests the analysis by report id, and the parse listener fills typeMap and navsList before
 * posting MSG_FILLDATA to mHandler, which wires the navigation and draws the first question.
 * typeIndex and questionIndex are a shared cursor that the navigation callback and the
 * previous/next buttons move, with each move redrawn through updateQuestionView.
 */
package com.dorrora.member.ui.pingce;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrora.member.R;
import com.dorrora.member.bean.SimpleModel;
import com.dorrora.member.engine.PingCeEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.ui.fragment.BaseFragment;
import com.dorrora.member.widget.NavigationFragment;
import com.dorrora.member.widget.pingce.PieGraph;
import com.dorrora.member.widget.pingce.PieSlice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnalyzFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Message codes for mHandler: MSG_UPDATE_QUESTION redraws the question at the current cursor,
	 * and MSG_FILLDATA sets up navigation once data has arrived.
	 */
	protected static final int MSG_UPDATE_QUESTION = 70;

	protected static final int MSG_FILLDATA = 90;

	TextView tvTitle;
	TextView tvContent;
	PieGraph pgView;
	TextView tvLab1;
	TextView tvLab2;
	TextView tvLab3;
	ImageView ivLab1;
	ImageView ivLab2;
	ImageView ivLab3;
	ReportActivity reportActivity;
	NavigationFragment analyNav;
	/**
	 * Navigation entries in the order each ability type first appears in the response, so a tab
	 * position is also an index into this list, which lets typeIndex be passed straight to the
	 * navigation widget.
	 */
	List<SimpleModel> navsList;
	/**
	 * Maps an ability type id to its questions in response order; each key has exactly one
	 * matching entry in navsList.
	 */
	HashMap<Integer,List<AnalyQuestion>> typeMap;
	
	
	String monthAge;
	
	/**
	 * Stores the report id under "id", the key onCreate reads back, with "0" used when it is
	 * absent.
	 */
	public static AnalyzFragment newInstance(String reportId){
		AnalyzFragment analyFragment = new AnalyzFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", reportId);
		analyFragment.setArguments(bundle);
		return analyFragment;
	}
	@Override
	public int setContentLayoutId() {
		return 0;
	}

	/**
	 * Parses the JSON into a QuestionAnalysis through DataParse and hands it to afterParseData; a
	 * null result leaves both collections empty and nothing is drawn.
	 */
	ParseHttpListener analyListen = new ParseHttpListener<QuestionAnalysis>() {

		@Override
		protected QuestionAnalysis parseDateTask(String jsonData) {
			return DataParse.parseObjectJson(
					QuestionAnalysis.class, jsonData);
		}

		@Override
		protected void afterParseData(QuestionAnalysis qasBean) {
			if (qasBean != null) {
				QuestionAnalysis.QuestionAnaly  qaBeans = qasBean.getQuestionAnalysis();
				
				List<AnalyQuestion> qListAll = qaBeans.getQuestions();
				System.out.println("QuestionAnalysis question list size:"+qListAll.size());
				// group questions by ability type, one navigation entry per type
				for (AnalyQuestion aQuestion : qListAll) {
					int typeId = aQuestion.getAbilityType().getId();
					if(typeMap.containsKey(typeId)){
						typeMap.get(typeId).add(aQuestion);
					}else{
						List<AnalyQuestion> qList = new ArrayList<AnalyQuestion>();
						navsList.add(new SimpleModel(typeId, aQuestion.getAbilityType().getName()));
						qList.add(aQuestion);
						typeMap.put(typeId, qList);
					}
				}
				// An empty question list only shows a short toast, so navsList stays empty and
				// onClick keeps ignoring button presses.
				if(qListAll.size()>0){
					mHandler.sendEmptyMessage(MSG_FILLDATA);
				}else{
					Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires a ReportActivity host, since the shared navigation widget and its
		// hasInitNav1 flag belong to that activity.
		reportActivity = (ReportActivity) getActivity();
		analyNav = reportActivity.getAnalyNav();
		navsList = new ArrayList<SimpleModel>();
		typeMap = new HashMap<Integer, List<AnalyQuestion>>();
		
		if(this.getArguments()!=null){
			// The request is sent once per fragment creation, and its result comes back through
			// analyListen.
			PingCeEngine.getQuestionAnaly(getActivity(), analyListen, this.getArguments().getString("id", "0"));
			
		}
		
	}

	/**
	 * Made with the no-argument constructor, the handler is bound to the looper of the thread that
	 * constructs the fragment, and every redraw goes through it.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_QUESTION:
					updateQuestionView(questionIndex);
				
				break;
			case MSG_FILLDATA:
				// The activity-level flag means the tab entries are set only once for the
				// activity, and later fills only move the selection back to the first tab.
				if(!reportActivity.hasInitNav1){
					analyNav.setNavs(navsList);
					reportActivity.hasInitNav1 = true;
				}else{
					analyNav.setSelectIndex(0);

				}
				
				analyNav.setOnSelectorNavigationListener(new NavigationFragment.onSelectorNavigationListener() {
					
					@Override
					public void selector(SimpleModel navigation,int position) {
						System.out.println("Selector nav id:"+navigation.getId()+" name :"+navigation.getName());
						// Choosing a tab always restarts at that type's first question.
						questionIndex=0;
						typeIndex=position;
						mHandler.sendEmptyMessage(MSG_UPDATE_QUESTION);
					}
				});
				// Draws right away from the current cursor, which is type 0, question 0 on a new
				// fragment.
				updateQuestionView(questionIndex);
				
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Cursor shared by the handler, the navigation listener and onClick: typeIndex indexes
	 * navsList, and questionIndex indexes that type's list in typeMap.
	 */
	int typeIndex = 0;
	int questionIndex = 0;

	/**
	 * Requires the current type to hold a question at index and that question to have at least
	 * three choices; only the first three feed the pie slices and labels, each slice valued by
	 * that choice's select user count.
	 */
	private void updateQuestionView(int index) {
		AnalyQuestion questionT = typeMap.get(navsList.get(typeIndex).getId()).get(index);
		AnalyQuestion.QuestionChoice qChoice = questionT.getQuestionChoice();
		List<Choice> choices = questionT.getQuestionChoices();
		ArrayList<PieSlice> pieList = new ArrayList<PieSlice>();
		PieSlice pSlice = new PieSlice();
		pSlice.setColor(Color.parseColor("#99CC00"));
		pSlice.setTitle(choices.get(0).getName());;
		tvLab1.setText(choices.get(0).getName());
		pSlice.setValue(choices.get(0).getSelectUserCount());
		pieList.add(pSlice);
		PieSlice pSliceb = new PieSlice();
		pSliceb.setColor(Color.parseColor("#FFBB33"));
		pSliceb.setTitle(choices.get(1).getName());
		tvLab2.setText(choices.get(1).getName());
		pSliceb.setValue(choices.get(1).getSelectUserCount());
		pieList.add(pSliceb);
		PieSlice pSlicec = new PieSlice();
		pSlicec.setColor(Color.parseColor("#AA66CC"));
		pSlicec.setValue(choices.get(2).getSelectUserCount());
		pSlicec.setTitle(choices.get(2).getName());
		tvLab3.setText(choices.get(2).getName());
		pieList.add(pSlicec);
		pgView.setSlices(pieList);
		
		tvTitle.setText(questionT.getTitle());
		tvContent.setText(questionT.getDirection());
		// The id of the question's own choice decides which of the three rows gets the check mark.
		setCheckAnswer(qChoice.getId(),choices);
	}
	
	/**
	 * Clears all three marks first because the same views are reused for every question, then
	 * marks only the first row whose choice id matches, or none if nothing matches.
	 */
	private void setCheckAnswer(int choicId,List<Choice> choices){
		ivLab1.setImageResource(R.color.transparent);
		ivLab2.setImageResource(R.color.transparent);
		ivLab3.setImageResource(R.color.transparent);
		
		if(choices.get(0).getId() == choicId){
			ivLab1.setImageResource(R.drawable.ic_answer_check);
		}else if(choices.get(1).getId() == choicId){
			ivLab2.setImageResource(R.drawable.ic_answer_check);
		}else if(choices.get(2).getId() == choicId){
			ivLab3.setImageResource(R.drawable.ic_answer_check);
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_analyz, null);
		tvTitle = (TextView) view.findViewById(R.id.tv_anly_title);
		tvContent = (TextView) view.findViewById(R.id.tv_ananlyz_content);
		view.findViewById(R.id.bt_analyz_pre).setOnClickListener(this);
		view.findViewById(R.id.bt_analyz_next).setOnClickListener(this);
		pgView = (PieGraph) view.findViewById(R.id.piegraph);
		tvLab1 = (TextView) view.findViewById(R.id.tv_analy_lab1);
		tvLab2 = (TextView) view.findViewById(R.id.tv_analy_lab2);
		tvLab3 = (TextView) view.findViewById(R.id.tv_analy_lab3);
		ivLab1 = (ImageView) view.findViewById(R.id.view_1);
		ivLab2 = (ImageView) view.findViewById(R.id.view_2);
		ivLab3 = (ImageView) view.findViewById(R.id.view_3);
		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		// no questions loaded yet
		if(navsList.isEmpty()){
			return;
		}
		int id = v.getId();
		int typeId = navsList.get(typeIndex).getId();
		switch (id) {
		case R.id.bt_analyz_next:
			// Moves forward within the type while questions remain, and at the type's last
			// question moves to the first question of the next type and syncs the tab. With types
			// of sizes 2 and 3, the cursor goes from (0,1) to (1,0); at the last question of the
			// last type nothing happens.
			if(typeMap.get(typeId).size()-1 > questionIndex){
				questionIndex++;
				mHandler.sendEmptyMessage(MSG_UPDATE_QUESTION);
			}else if(typeMap.get(typeId).size()-1 <= questionIndex && typeIndex <navsList.size()-1){
				questionIndex=0;
				typeIndex++;
				analyNav.setSelectIndex(typeIndex);
				mHandler.sendEmptyMessage(MSG_UPDATE_QUESTION);
			}
			
			break;
		case R.id.bt_analyz_pre:
			// Previous does nothing at the first question of the first type.
			if(!(questionIndex == 0 && typeIndex == 0)){
				// step back into the last question of the previous type
				if(questionIndex == 0 && typeIndex > 0){
					typeIndex--;
					typeId = navsList.get(typeIndex).getId();
					// A previous type with 4 questions, for example, puts the cursor at index 3.
					questionIndex = typeMap.get(typeId).size()-1;
					analyNav.setSelectIndex(typeIndex);
					mHandler.sendEmptyMessage(MSG_UPDATE_QUESTION);
				}else{
					questionIndex--;
					mHandler.sendEmptyMessage(MSG_UPDATE_QUESTION);
				}
			}
			
			break;
		default:
			break;
		}
	}
}
