package com.dorrora.member.widget;

import android.support.v4.view.ViewPager;

/**
 * Implementations are page change listeners themselves, so they receive the ViewPager's scroll and
 * selection callbacks; setOnPageChangeListener takes another listener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	  /**
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     */
    public void setCurrentItem(int item);

    /**
     * Set a page change listener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the data set has changed.
     */
    public void notifyDataSetChanged();
}
