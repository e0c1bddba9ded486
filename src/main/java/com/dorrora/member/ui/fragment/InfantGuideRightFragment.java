/*
 * The titles are read from mGuides in onActivityCreated in list order, so a title's row position
 * is the page index it posts. After a restore, the no-argument constructor leaves mGuides empty
 * and the menu then shows no titles.
 */
package com.dorrora.member.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorrora.member.R;
import com.dorrora.member.bean.GuideBean;
import com.dorrora.member.eventbus.BusProvider;
import com.dorrora.member.eventbus.PageChangeEvent;
import com.dorrora.member.widget.sliding.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The infant guide's sliding menu: the lesson titles. A tap posts a PageChangeEvent for
 * GuideFragment's pager and closes the menu. Like GuideFragment it takes its guide list through
 * a constructor, and has a no-argument one for the fragment manager to restore it.
 */
@SuppressLint("ValidFragment")
public class InfantGuideRightFragment extends ListFragment {

	private List<GuideBean> mGuides = new ArrayList<GuideBean>();

	public InfantGuideRightFragment() {
	}

	public InfantGuideRightFragment(List<GuideBean> guidesList) {
		// Keeps the caller's list itself, not a copy, and reads it when the activity is created.
		mGuides = guidesList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root layout parameters in menu_list are not applied.
		return inflater.inflate(R.layout.menu_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		List<String> titles = new ArrayList<String>();
		for (GuideBean guide : mGuides) {
			titles.add(guide.getTitle());
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_guide_menu, titles));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Posted on the shared bus, so every registered subscriber, GuideFragment's pager among
		// them, receives the position.
		BusProvider.getInstance().post(new PageChangeEvent(position));
		// The menu only closes when the host is a SlidingFragmentActivity; elsewhere the event is
		// still posted.
		if (getActivity() instanceof SlidingFragmentActivity) {
			((SlidingFragmentActivity) getActivity()).toggle();
		}
	}
}
