/*
 * Overrides both startScroll overloads, so every scroll runs for mDuration ms (250 by default)
 * whichever overload the caller, such as a ViewPager, uses.
 */
package com.dorrora.member.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * A Scroller whose scrolls all take the same time, whatever duration the caller asks for. Put
 * into a ViewPager, it sets the speed of page changes.
 */
public class FixedSpeedScroller extends Scroller {

	private int mDuration = 250;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	/**
	 * @param duration length of every following scroll, in ms
	 */
	public void setDuration(int duration) {
		// Takes effect from the next startScroll; a scroll already running keeps its duration.
		mDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration is ignored.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
