/*
 * Runs a four-group assessment quiz, one question at a time, and submits the chosen answers.
 * onActivityCreated requests the question list, and questionListener stores the parsed
 * AbilityTypes. It then posts MSG_UPDATEVIEW to handler, which sizes the four progress bars and
 * shows the first question. typeIndex and questionIndex form a shared cursor: onClick moves it
 * between types and questions, and lvItem records the picked choice in qaMap under the current
 * question's id. The commit button turns qaMap's values into a JSON list through parseAnswerJson,
 * and answerListen opens ReportActivity once the submission returns.
 */
package com.dorrora.member.ui.pingce;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.engine.BaseModel;
import com.dorrora.member.engine.PingCeEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.utils.PromptManager;
import com.dorrora.member.widget.CircularProgressBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DoCePingFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = "DoCePingFragment";

	/**
	 * Posted once the question list is stored; handler then sets up the progress bars and shows
	 * the question at the cursor.
	 */
	protected static final int MSG_UPDATEVIEW = 500;
	/**
	 * One circular bar per ability type, in index order 0 to 3; each bar's max is that type's
	 * question count.
	 */
	private CircularProgressBar cPbYd;
	private CircularProgressBar cPbTS;
	private CircularProgressBar cPbYY ;
	private CircularProgressBar cPbSH;
	ListView lv;
	Button btPre;
	Button btNext;
	Button btCommit;
	TextView tvQuestionTitle;
	List<Choice> answerList ;
	AbilityTypes abilityTypes;
	AnswerAdapter mAdapter ;
	SharedPreferences preferences ;
	/**
	 * Marker images for the four types; setSelectIndex clears all of them, and then only the
	 * current type's marker is given the arrow drawable.
	 */
	private ImageView ivSelect1;
	private ImageView ivSelect2;
	private ImageView ivSelect3;
	private ImageView ivSelect4;
	/**
	 * Maps question id to the chosen choice id. Picking again for the same question replaces the
	 * entry, and HashMap iteration order is not question order.
	 */
	HashMap<Integer, Integer> qaMap;

	ParseHttpListener questionListener = new ParseHttpListener<AbilityTypes>() {

		@Override
		protected AbilityTypes parseDateTask(String jsonData) {
			AbilityTypes resultDate = DataParse.parseObjectJson(AbilityTypes.class, jsonData);
			List<AbilityTypes.AbilityType> list = resultDate == null ? null : resultDate.getAbilityTypes();
			// A body that does not parse, or one without types, gives null and leaves the screen as it is.
			if (list == null || list.isEmpty()) {
				return null;
			}
			System.out.println("DoCePingFragment question list size:" + list.size());
			System.out.println("DoCePingFragment question get(0).getName():" + list.get(0).getName());
			return resultDate;
		}

		@Override
		protected void afterParseData(AbilityTypes resultDate) {
			if (resultDate != null) {
				abilityTypes = resultDate;
				handler.sendEmptyMessage(MSG_UPDATEVIEW);
			}
		}
	};
	/**
	 * Cursor into abilityTypes: typeIndex picks the type and questionIndex picks the question
	 * within it; both start at the first question.
	 */
	int typeIndex = 0;
	int questionIndex = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The reply is handled by questionListener.
		PingCeEngine.getQuestionList(getActivity(), questionListener);
	}

	/**
	 * Marks the given ability type and shows the progress of its questions.
	 * 
	 * @param typeIndex
	 * @param questionIndex
	 */
	private void updateProgressView(int typeIndex, int questionIndex) {
		int qIndex = questionIndex;
		String s = questionIndex + "";
		setSelectIndex();
		if (typeIndex == 0) {
			ivSelect1.setImageResource(R.drawable.arrow_datebar_order);
			cPbYd.setProgress(qIndex);
			cPbYd.setTitle(qIndex + "/" + cPbYd.getMax());
		} else if (typeIndex == 1) {
			ivSelect2.setImageResource(R.drawable.arrow_datebar_order);
			cPbTS.setProgress(qIndex);
			cPbTS.setTitle(qIndex + "/" + cPbTS.getMax());
		} else if (typeIndex == 2) {
			ivSelect3.setImageResource(R.drawable.arrow_datebar_order);
			cPbYY.setProgress(qIndex);
			cPbYY.setTitle(qIndex + "/" + cPbYY.getMax());
		} else if (typeIndex == 3) {
			ivSelect4.setImageResource(R.drawable.arrow_datebar_order);
			cPbSH.setProgress(qIndex);
			cPbSH.setTitle(qIndex + "/" + cPbSH.getMax());
		}
	}

	/**
	 * Same marker switch as updateProgressView, without touching any progress bar.
	 */
	private void updateSelectIndex(int typeIndex) {
		setSelectIndex();
		if (typeIndex == 0) {
			ivSelect1.setImageResource(R.drawable.arrow_datebar_order);
		} else if (typeIndex == 1) {
			ivSelect2.setImageResource(R.drawable.arrow_datebar_order);
		} else if (typeIndex == 2) {
			ivSelect3.setImageResource(R.drawable.arrow_datebar_order);
		} else if (typeIndex == 3) {
			ivSelect4.setImageResource(R.drawable.arrow_datebar_order);
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATEVIEW:
				// Setup only runs with at least four types; with fewer, no question is shown.
				// Types beyond the fourth get no progress bar.
				if (abilityTypes.getAbilityTypes().size() > 3) {
					int sum = abilityTypes.getAbilityTypes().get(0).getQuestions().size();
					cPbYd.setMax(sum);
					cPbYd.setTitle("0/" + sum);
					sum =  abilityTypes.getAbilityTypes().get(1).getQuestions().size();
					cPbTS.setMax(sum);
					cPbTS.setTitle("0/" + sum);
					sum =  abilityTypes.getAbilityTypes().get(2).getQuestions().size();
					cPbYY.setMax(sum);
					cPbYY.setTitle("0/" + sum);
					sum =  abilityTypes.getAbilityTypes().get(3).getQuestions().size();
					cPbSH.setMax(sum);
					cPbSH.setTitle("0/" + sum);
					// On the first load the cursor is still 0,0, so the first question of the
					// first type is shown.
					updateQuestion(typeIndex, questionIndex);
					updateSelectIndex(typeIndex);
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Shows the question's title and gives its choices to the adapter. If the question already has
	 * an answer in qaMap, it re-marks that choice in AnswerAdapter.isSelected, which is keyed by
	 * choice id. Stored answer ids of 0 or below are not re-marked.
	 */
	protected void updateQuestion(int typeIndex, int questionIndex) {
		Question question = abilityTypes.getAbilityTypes().get(typeIndex).getQuestions().get(questionIndex);
		String questionTitle = question.getTitle();
		tvQuestionTitle.setText(questionTitle);
		answerList = question.getChoices();
		mAdapter.setList(answerList);
		if (qaMap.containsKey(question.getId())) {
			int answerId = qaMap.get(question.getId());
			if (answerId > 0) {
				AnswerAdapter.isSelected.put(answerId, true);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Records the tapped choice both on the question model and in qaMap, then mirrors the row's
	 * checkbox state into AnswerAdapter.isSelected. mAdapter.init() runs before the new pick is
	 * stored.
	 */
	AdapterView.OnItemClickListener lvItem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mAdapter.init();
			int anserId = answerList.get(position).getId();
			abilityTypes.getAbilityTypes().get(typeIndex).getQuestions().get(questionIndex).setAnswerId(anserId);
			qaMap.put(abilityTypes.getAbilityTypes().get(typeIndex).getQuestions().get(questionIndex).getId(), anserId);
			// The row's ViewHolder is read from the view tag, so rows must be built by
			// AnswerAdapter.
			AnswerAdapter.ViewHolder vHollder = (AnswerAdapter.ViewHolder) view.getTag();
			vHollder.cbAnswer.toggle();
			AnswerAdapter.isSelected.put(anserId, vHollder.cbAnswer.isChecked());
			mAdapter.notifyDataSetChanged();
		}

	};

	private void setSelectIndex() {
		ivSelect1.setImageDrawable(null);
		ivSelect2.setImageDrawable(null);
		ivSelect3.setImageDrawable(null);
		ivSelect4.setImageDrawable(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before onCreateView, so the adapter can be attached to the list and qaMap exists
		// before any click arrives.
		answerList = new ArrayList<Choice>();
		mAdapter = new AnswerAdapter(getActivity());
		qaMap = new HashMap<Integer, Integer>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_testing, null);
		// Key ability
		cPbYd = (CircularProgressBar) view.findViewById(R.id.cir_progress_yd);
		cPbTS = (CircularProgressBar) view.findViewById(R.id.cir_progress_ts);
		cPbYY = (CircularProgressBar) view.findViewById(R.id.cir_progress_yy);
		cPbSH = (CircularProgressBar) view.findViewById(R.id.cir_progress_sh);
		lv = (ListView) view.findViewById(R.id.lv_testing_answer);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(lvItem);
		btPre = (Button) view.findViewById(R.id.bt_test_pre);
		btNext = (Button) view.findViewById(R.id.bt_test_next);
		btCommit = (Button) view.findViewById(R.id.bt_test_commit);
		btCommit.setOnClickListener(this);
		btPre.setOnClickListener(this);
		btNext.setOnClickListener(this);
		tvQuestionTitle = (TextView) view.findViewById(R.id.tv_test_title);
		ivSelect1 = (ImageView) view.findViewById(R.id.iv_select1);
		ivSelect2 = (ImageView) view.findViewById(R.id.iv_select2);
		ivSelect3 = (ImageView) view.findViewById(R.id.iv_select3);
		ivSelect4 = (ImageView) view.findViewById(R.id.iv_select4);
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Nothing to move through or commit until the question list has arrived.
		if (abilityTypes == null) {
			return;
		}
		// Index of the last question in the current type.
		int typeQSum = abilityTypes.getAbilityTypes().get(typeIndex).getQuestions().size() - 1;
		switch (id) {
		case R.id.bt_test_pre:
			// Back does nothing at the very first question.
			if (typeIndex == 0 && questionIndex == 0) {
				return;
			}
			// Stepping back from the last question swaps the commit button for next again.
			if (btCommit.getVisibility() == View.VISIBLE) {
				btNext.setVisibility(View.VISIBLE);
				btCommit.setVisibility(View.GONE);
			}
			// At the first question of a later type, that type's bar is reset to 0 before the
			// cursor moves. The cursor then goes to the last question of the previous type; for
			// example, type 2 question 0 becomes type 1 question size-1.
			if (questionIndex == 0 && typeIndex > 0) {
				updateProgressView(typeIndex, questionIndex);
				typeIndex--;
				updateSelectIndex(typeIndex);
				questionIndex = abilityTypes.getAbilityTypes().get(typeIndex).getQuestions().size() - 1;
			} else if (questionIndex > 0) {
				questionIndex--;
				updateProgressView(typeIndex, questionIndex);
			}
			
			updateQuestion(typeIndex, questionIndex);
			break;
		case R.id.bt_test_next:
			// Moving forward requires an answer for the current question; otherwise a toast is
			// shown and the cursor stays.
			int qId = abilityTypes.getAbilityTypes().get(typeIndex).getQuestions().get(questionIndex).getId();
			if (!qaMap.containsKey(qId)) {
				PromptManager.showToast("您还未选择答案.");
				return;
			}
			int aId = qaMap.get(qId);
			System.out.println("AnswerID :" + aId);
			// At the last question of a type that is not the last, the bar is filled before moving
			// on. For example, with 5 questions at index 4, ++questionIndex makes it "5/5", and
			// the cursor then goes to question 0 of the next type.
			if (questionIndex == typeQSum && typeIndex < abilityTypes.getAbilityTypes().size() - 1) {

				updateProgressView(typeIndex, ++questionIndex);
				questionIndex = 0;
				typeIndex++;
				updateSelectIndex(typeIndex);
				// A last type with a single question starts on its last question, so commit is offered.
				if (typeIndex == abilityTypes.getAbilityTypes().size() - 1 && abilityTypes.getAbilityTypes().get(typeIndex).getQuestions().size() == 1) {
					btNext.setVisibility(View.GONE);
					btCommit.setVisibility(View.VISIBLE);
				}
			} else if (questionIndex == typeQSum - 1 && typeIndex == abilityTypes.getAbilityTypes().size() - 1) {
				btNext.setVisibility(View.GONE);
				btCommit.setVisibility(View.VISIBLE);
				questionIndex++;
				updateProgressView(typeIndex, questionIndex);
			} else {
				// Ordinary step: the bar shows how many questions of this type are behind the
				// cursor.
				questionIndex++;
				updateProgressView(typeIndex, questionIndex);
			}
			updateQuestion(typeIndex, questionIndex);
			break;
		case R.id.bt_test_commit:
			// Committing also requires an answer for the current question.
			int qsId = abilityTypes.getAbilityTypes().get(typeIndex).getQuestions().get(questionIndex).getId();
			if (!qaMap.containsKey(qsId)) {
				PromptManager.showToast("您还未选择答案.");
				return;
			}
			parseAnswerJson();
			break;
		default:
			break;
		}
	}

	/**
	 * Parses two '|'-separated id strings into a map, pairing entries by position. For example,
	 * "3|7" with "12|15" gives {3=12, 7=15}. An empty or null input gives an empty map, and a
	 * non-numeric entry makes Integer.parseInt throw NumberFormatException.
	 */
	public HashMap<Integer, Integer> getAnser(String qlist,String alist){
		HashMap<Integer, Integer> qaMap = new HashMap<Integer, Integer>();
		if (TextUtils.isEmpty(qlist) || TextUtils.isEmpty(alist)) {
			return qaMap;
		}
		String[] qArray = qlist.split("\\|");
		String[] aArray = alist.split("\\|");

		for (int i = 0; i < qArray.length; i++) {
			System.out.println("Question id:" + Integer.parseInt(qArray[i]));
			System.out.println("Ansewer id:" + Integer.parseInt(aArray[i]));
			qaMap.put(Integer.parseInt(qArray[i]), Integer.parseInt(aArray[i]));
		}
		return qaMap;
	}
	/**
	 * Writes the question ids and answer ids as two '|'-joined strings built in the same
	 * iteration, so getAnser can pair them back by position. The substring calls drop the trailing
	 * '|', which needs at least one entry in qaMap.
	 */
	public void saveAnswer() {
		StringBuffer answerSB = new StringBuffer();
		StringBuffer questionSB = new StringBuffer();
		Iterator<Map.Entry<Integer, Integer>> iter = qaMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, Integer> entry = iter.next();
			int key = entry.getKey();
			int val = entry.getValue();
			questionSB.append(key);
			questionSB.append("|");
			answerSB.append(val);
			answerSB.append("|");

		}
		String sanswer = answerSB.toString();
		sanswer = sanswer.substring(0, sanswer.length() - 1);
		String sQuestion = questionSB.toString();
		sQuestion = sQuestion.substring(0, sQuestion.length() - 1);
		System.out.println("save Preference answer:" + sanswer);
		System.out.println("save Preference question:" + sQuestion);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("key_answerlist", sanswer);
		editor.putString("key_questionlist", sQuestion);
		editor.commit();
	}

	/**
	 * Submits all chosen answer ids as a JSON list.
	 */
	private void parseAnswerJson() {
		// Only the answer ids are sent, in qaMap's iteration order rather than question order.
		List<Integer> answerList = new ArrayList<Integer>();
		abilityTypes.getAbilityTypes();
		Iterator<Map.Entry<Integer, Integer>> iter = qaMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, Integer> entry = iter.next();
			int answerId = entry.getValue();
			answerList.add(answerId);
		}
		Gson gson = new Gson();
		// The TypeToken carries the generic List<Integer> type to Gson.
		Type type = new TypeToken<List<Integer>>() {
		}.getType();
		String answerListToJson = gson.toJson(answerList, type);
		System.out.println("answerlist json:" + answerListToJson);
		answerListen.setLoadingDialog(getActivity());
		PingCeEngine.submitQuestionAnswer(getActivity(), answerListen, answerListToJson);
	}

	/**
	 * The response body is not parsed. After a reply, the listener shows a toast and opens
	 * ReportActivity with the logged-in user's month age as the "reportID" string, then finishes
	 * the host activity. A failure is ignored, so the quiz stays on screen.
	 */
	ParseHttpListener answerListen = new ParseHttpListener<Object>() {

		@Override
		protected Object parseDateTask(String jsonData) {
			return null;
		}

		@Override
		protected void afterParseData(Object object) {
			PromptManager.showToast("完成测评，提交答案");
			Intent intent = new Intent(getActivity(), ReportActivity.class);
			intent.putExtra("reportID", App.getInstance().getLoginBean().getMonthAge()+"");
			startActivity(intent);
			getActivity().finish();
		}

		@Override
		public void onFailure(BaseModel errorModel) {
		}

	};

}
