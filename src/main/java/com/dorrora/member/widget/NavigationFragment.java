/*
 * Builds its tab bar in code: a HorizontalScrollView holding a LinearLayout with one TextView per
 * model name. mNavs and mSelectIndex belong to the fragment and outlive its views, so setNavs and
 * setSelectIndex can run before onCreateView or after onDestroyView. In that case buildTabs and
 * updateTabs return early, and the stored state is applied when the view is next created. A tap
 * goes through setSelectIndex first and then to the listener.
 */
package com.dorrora.member.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrora.member.bean.SimpleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal, scrollable bar of tabs, one per SimpleModel name. One tab is highlighted; a tap
 * highlights the tapped tab and reports it to the listener.
 */
public class NavigationFragment extends Fragment {

	public interface onSelectorNavigationListener {
		void selector(SimpleModel navigation, int position);
	}

	private static final int COLOR_SELECTED = Color.rgb(0xFF, 0x88, 0x00);

	/**
	 * Starts empty, so no tabs are built before setNavs. setNavs stores the caller's list itself,
	 * and a tap reads that list at the moment of the tap.
	 */
	private List<SimpleModel> mNavs = new ArrayList<SimpleModel>();
	/**
	 * An index outside 0 to count-1 highlights no tab and skips the scroll.
	 */
	private int mSelectIndex;
	private onSelectorNavigationListener mListener;
	private HorizontalScrollView mScrollView;
	private LinearLayout mTabs;

	public NavigationFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mScrollView = new HorizontalScrollView(inflater.getContext());
		mScrollView.setHorizontalScrollBarEnabled(false);
		mTabs = new LinearLayout(inflater.getContext());
		mScrollView.addView(mTabs, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		buildTabs();
		return mScrollView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing these references lets the null guards in buildTabs, updateTabs and the posted
		// scroll skip work once the view is gone.
		mScrollView = null;
		mTabs = null;
	}

	/**
	 * Shows one tab per entry and highlights the first.
	 */
	public void setNavs(List<SimpleModel> navs) {
		mNavs = navs;
		// A new list always resets the highlight to the first tab.
		mSelectIndex = 0;
		buildTabs();
	}

	/**
	 * Highlights the tab at index and scrolls it into view, without calling the listener.
	 */
	public void setSelectIndex(int index) {
		mSelectIndex = index;
		updateTabs();
	}

	public void setOnSelectorNavigationListener(onSelectorNavigationListener listener) {
		mListener = listener;
	}

	private void buildTabs() {
		if (mTabs == null) {
			return;
		}
		mTabs.removeAllViews();
		// 12 dp of side padding, rounded: 18 px at density 1.5.
		int padding = Math.round(12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mNavs.size(); i++) {
			// Copied into a final local so each click listener keeps its own index.
			final int position = i;
			TextView tab = new TextView(mTabs.getContext());
			tab.setText(mNavs.get(i).getName());
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Highlights the tab before reporting it, so the listener already sees the new
					// selection.
					setSelectIndex(position);
					if (mListener != null) {
						mListener.selector(mNavs.get(position), position);
					}
				}
			});
			mTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		updateTabs();
	}

	private void updateTabs() {
		if (mTabs == null) {
			return;
		}
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			TextView tab = (TextView) mTabs.getChildAt(i);
			// Both the selected state and the text colour are set on every tab, so only one tab
			// stays highlighted.
			tab.setSelected(i == mSelectIndex);
			tab.setTextColor(i == mSelectIndex ? COLOR_SELECTED : Color.DKGRAY);
		}
		// getChildAt returns null for an index out of range, and then no scroll is posted.
		final View selected = mTabs.getChildAt(mSelectIndex);
		if (selected != null) {
			// after layout, centre the highlighted tab as far as the bar can scroll
			mScrollView.post(new Runnable() {
				@Override
				public void run() {
					// The view may be destroyed before the posted runnable executes.
					if (mScrollView != null) {
						// Example: a tab at left 500 and 100 wide, in a bar 300 wide, scrolls to
						// 500 - 100 = 400, so the tab shows at 100 to 200. smoothScrollTo clamps
						// targets that lie past either end.
						mScrollView.smoothScrollTo(selected.getLeft() - (mScrollView.getWidth() - selected.getWidth()) / 2, 0);
					}
				}
			});
		}
	}
}
