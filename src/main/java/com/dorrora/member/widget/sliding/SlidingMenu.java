/*
 * Stacks two FrameLayouts in a RelativeLayout. mBehind is sized to the menu width and aligned to
 * one side; mAbove fills the view and lies on top. Opening never moves the menu: mAbove is
 * translated by the menu width towards the other side, which uncovers mBehind, while mBehind's
 * alpha animates up from 1 - mFadeDegree. Touches go through track() from both
 * onInterceptTouchEvent and onTouchEvent, with mTracking and mDownX carrying state across one
 * gesture.
 */
package com.dorrora.member.widget.sliding;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Holds a content view ("above") over a menu view ("behind") that lies along the left or right
 * edge. Showing the menu slides the content aside by the menu width; the menu fades in as it
 * opens. While the menu shows, a touch on the content closes it.
 */
public class SlidingMenu extends RelativeLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	/** The menu opens by a swipe that starts at the menu side's edge. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** The menu opens by a swipe anywhere on the content. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** The menu opens only from code. */
	public static final int TOUCHMODE_NONE = 2;

	private static final int ANIMATION_MS = 250;

	private final FrameLayout mAbove;
	private final FrameLayout mBehind;
	/**
	 * 24 dp: the edge strip where a margin-mode swipe may start.
	 */
	private final int mMarginWidth;
	/**
	 * Minimum finger travel, in px, before a move counts as a swipe.
	 */
	private final int mTouchSlop;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	/**
	 * Defaults to three quarters of the screen width: a 1080 px screen gives 810.
	 */
	private int mBehindWidth;
	private float mFadeDegree;
	/**
	 * Changes as soon as showMenu or showContent starts, not when its animation ends.
	 */
	private boolean mMenuShowing;

	private boolean mTracking;
	/**
	 * X of the gesture's down event, the base for measuring swipe distance.
	 */
	private float mDownX;

	public SlidingMenu(Context context) {
		super(context);
		mMarginWidth = Math.round(24 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBehindWidth = getResources().getDisplayMetrics().widthPixels * 3 / 4;

		mBehind = new FrameLayout(context);
		// Invisible until first shown, so the menu does not draw while closed.
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind, new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT));
		mAbove = new FrameLayout(context);
		// Added second, so it lies over mBehind and covers it while closed.
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setMode(LEFT);
	}

	/**
	 * @param view the content; without layout params it fills the menu's whole area
	 */
	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view);
	}

	/**
	 * @param view the menu; without layout params it fills the menu width
	 */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	/**
	 * @param mode {@link #LEFT} or {@link #RIGHT}: the side the menu lies on
	 */
	public void setMode(int mode) {
		mMode = mode;
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		// addRule with 0 removes the rule, so switching sides clears the old alignment.
		lp.addRule(ALIGN_PARENT_LEFT, mode == LEFT ? TRUE : 0);
		lp.addRule(ALIGN_PARENT_RIGHT, mode == RIGHT ? TRUE : 0);
		mBehind.setLayoutParams(lp);
		if (mMenuShowing) {
			// An open menu jumps straight to the new side's offset, without animation.
			mAbove.setTranslationX(openTranslation());
		}
	}

	/**
	 * @param res dimension resource giving the menu width
	 */
	public void setBehindWidthRes(int res) {
		mBehindWidth = getResources().getDimensionPixelSize(res);
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		lp.width = mBehindWidth;
		mBehind.setLayoutParams(lp);
		if (mMenuShowing) {
			mAbove.setTranslationX(openTranslation());
		}
	}

	/**
	 * @param degree 0 to 1: how faint the menu starts when it opens (0 = no fading)
	 */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/**
	 * @param mode {@link #TOUCHMODE_MARGIN}, {@link #TOUCHMODE_FULLSCREEN} or
	 *            {@link #TOUCHMODE_NONE}
	 */
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		mMenuShowing = true;
		mBehind.setVisibility(View.VISIBLE);
		// The alpha restarts at 1 - fade on every open: a fade of 0.35 animates from 0.65 to 1
		// over 250 ms, and a fade of 0 shows the menu fully at once.
		mBehind.setAlpha(1 - mFadeDegree);
		mBehind.animate().alpha(1).setDuration(ANIMATION_MS);
		// Translates the content by +width for a left menu or -width for a right one, uncovering
		// that side.
		mAbove.animate().translationX(openTranslation()).setDuration(ANIMATION_MS);
	}

	public void showContent() {
		mMenuShowing = false;
		mBehind.animate().alpha(1 - mFadeDegree).setDuration(ANIMATION_MS);
		// The end action hides the menu only if it was not reopened during the 250 ms, so a quick
		// reopen does not leave it invisible.
		mAbove.animate().translationX(0).setDuration(ANIMATION_MS).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (!mMenuShowing) {
					mBehind.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	private float openTranslation() {
		return mMode == RIGHT ? -mBehindWidth : mBehindWidth;
	}

	private boolean inMenu(float x) {
		// Example: with a view 1080 wide and a menu 810 wide, left mode counts x below 810 as on
		// the menu, and right mode counts x from 270.
		return mMode == RIGHT ? x >= getWidth() - mBehindWidth : x < mBehindWidth;
	}

	/**
	 * Follows one gesture: a swipe towards the menu side opens the menu (as the touch mode
	 * allows), a tap on the content while the menu shows closes it.
	 * 
	 * @return true when this view takes the gesture from its children
	 */
	private boolean track(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			if (mMenuShowing) {
				// With the menu open, a down on the uncovered menu goes to its children. A down on
				// the content is taken at once, so the content's children never see it, and the up
				// closes the menu.
				mTracking = !inMenu(x);
				return mTracking;
			}
			boolean atEdge = mMode == RIGHT ? x > getWidth() - mMarginWidth : x < mMarginWidth;
			// A down is never taken while the menu is closed, so taps still reach the content;
			// mTracking only marks the gesture as able to open the menu.
			mTracking = mTouchModeAbove == TOUCHMODE_FULLSCREEN || (mTouchModeAbove == TOUCHMODE_MARGIN && atEdge);
			return false;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves towards the open direction: right for a left menu,
			// left for a right menu.
			float opening = mMode == RIGHT ? mDownX - x : x - mDownX;
			// The menu opens as soon as travel passes the touch slop, then animates fully open
			// rather than following the finger.
			if (mTracking && !mMenuShowing && opening > mTouchSlop) {
				mTracking = false;
				showMenu();
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
			// With the menu open, mTracking is true only when the down was on the content, so this
			// is the tap-to-close case.
			if (mTracking && mMenuShowing) {
				mTracking = false;
				showContent();
				return true;
			}
			mTracking = false;
			return false;
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			return false;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean taken = track(ev);
		// Returning mTracking keeps this view receiving the gesture when a down it did not
		// intercept reaches it directly, such as a touch on content with no child to take it, so a
		// later move can still open the menu.
		return taken || mTracking;
	}
}
