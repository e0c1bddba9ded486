/*
 * The adapter is built in onViewCreated around typeList itself, and the request starts in
 * onActivityCreated, so a reply always finds the adapter in place. A tap reads the same typeList
 * by position and passes the type's id, label, icon and the member's month age to
 * KnowledgeDetailActivity.newIntent.
 */
package com.dorrora.member.ui.expert;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.LoginBean;
import com.dorrora.member.bean.SimpleModel;
import com.dorrora.member.engine.ExpertEngine;
import com.dorrora.member.net.DataParse;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.ui.fragment.BaseFragment;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识库: the question types under a search entry. A type opens its questions, filtered by the
 * logged-in member's month age; the search entry opens SearchActivity.
 */
public class FragmentKnowledge extends BaseFragment {

	@ViewInject(R.id.lv_knowledge)
	private ListView lvKnowledge;
	private List<SimpleModel> typeList = new ArrayList<SimpleModel>();
	private KnowledgeAdapter mAdapter;

	@Override
	public int setContentLayoutId() {
		return R.layout.fragment_knowledge;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAdapter = new KnowledgeAdapter(getActivity(), typeList);
		lvKnowledge.setAdapter(mAdapter);
		lvKnowledge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SimpleModel type = typeList.get(position);
				// The same label the adapter shows: the name, or else the title.
				String title = TextUtils.isEmpty(type.getName()) ? type.getTitle() : type.getName();
				LoginBean user = App.getInstance().getLoginBean();
				// With no logged-in member the month is 0; otherwise the string month age is
				// parsed, so "6" gives 6.
				int month = user != null ? Integer.parseInt(user.getMonthAge()) : 0;
				// The id is turned into a string by appending ""; the icon comes from the adapter
				// for the same position, so it matches the row tapped.
				startActivity(KnowledgeDetailActivity.newIntent(getActivity(), type.getId() + "",
						title, false, mAdapter.getTypeIconRes(position), month));
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ExpertEngine.getExamTypeList(getActivity(), typeListener);
	}

	/**
	 * Bound by BaseFragment's ViewUtils.inject, not by a listener set in this class.
	 */
	@OnClick(R.id.tv_knowledge_search)
	public void onSearchClick(View v) {
		startActivity(new Intent(getActivity(), SearchActivity.class));
	}

	/**
	 * A field, created before onActivityCreated sends the request that uses it.
	 */
	ParseHttpListener<List<SimpleModel>> typeListener = new ParseHttpListener<List<SimpleModel>>() {
		@Override
		protected List<SimpleModel> parseDateTask(String jsonData) {
			return DataParse.parseArrayJson(SimpleModel.class, jsonData, "list");
		}

		@Override
		protected void afterParseData(List<SimpleModel> object) {
			// Only a non-empty reply replaces the list, and it does so in place, because the
			// adapter holds this same list object; an empty or null reply keeps what is shown.
			if (object != null && object.size() > 0) {
				typeList.clear();
				typeList.addAll(object);
				mAdapter.notifyDataSetChanged();
			}
		}
	};
}
