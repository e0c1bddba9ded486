/*
 * Pages through a list of guides, one GuideDetailFragment per GuideBean, inside a ViewPager.
 * onViewCreated finds the pager and calls showGuide, which stores the list and builds a fresh
 * adapter sized to it. The fragment is registered on the Otto bus only between onResume and
 * onPause, so PageChangeEvent posts move the pager only while the fragment is resumed.
 */
package com.dorrora.member.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorrora.member.R;
import com.dorrora.member.bean.GuideBean;
import com.dorrora.member.eventbus.BusProvider;
import com.dorrora.member.eventbus.PageChangeEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * This takes its guide list through a constructor, so the lint rule against non-default fragment
 * constructors is suppressed. The no-argument one is for the fragment manager when it restores
 * the fragment; it shows no guide until the activity gives it its list again.
 */
@SuppressLint("ValidFragment")
public class GuideFragment extends BaseFragment {
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    /**
     * Starts as an empty list, so the no-argument constructor yields a pager with zero pages.
     */
    private List<GuideBean> mGuides = new ArrayList<GuideBean>();

    public GuideFragment() {
    }

    public GuideFragment(List<GuideBean> guidesList) {
        mGuides = guidesList;
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        showGuide(mGuides);
    }

    /**
     * Builds guide pages on demand from the outer fragment's current list.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        private ViewPager mPager;
        /**
         * The page count is fixed when the adapter is built, while getItem reads mGuides live;
         * showGuide keeps the two in step by building a new adapter for each list.
         */
        private final int mSize;

        public PagerAdapter(FragmentManager fm, ViewPager vp, int size) {
            super(fm);
            mPager = vp;
            // The adapter attaches itself to the pager, and showGuide sets it again right after.
            mPager.setAdapter(this);
            mSize = size;
        }

        // Forces pages to be recreated whenever the data set changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            GuideBean guide = mGuides.get(position);
            return GuideDetailFragment.newInstance(guide);
        }

        @Override
        public int getCount() {
            return mSize;
        }
    }

    /**
     * Needs mViewPager, so it only works after onViewCreated, and the list must not be null
     * because its size is read at once.
     */
    public void showGuide(List<GuideBean> guidesList) {
        mGuides = guidesList;
        mPagerAdapter = new PagerAdapter(getFragmentManager(), mViewPager, mGuides.size());
        mViewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void pageChange(PageChangeEvent event) {
        if (event != null) {
            // The event's index is passed straight to the pager as the page to show.
            mViewPager.setCurrentItem(event.getPostion());
        }
    }
}
