/*
 * Ties the activity's lifecycle to a SlidingMenu. onCreate creates the menu, and subclasses fill
 * it through setContentView and setBehindContentView. onPostCreate then moves the inflated content
 * into the menu and puts the menu in its place. The interface methods forward to the menu. Calling
 * setBehindContentView or any forwarding method before super.onCreate meets a null menu.
 */
package com.dorrora.member.widget.sliding;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

/**
 * A FragmentActivity with a {@link SlidingMenu}. The layout set by setContentView becomes the
 * menu's content ("above") once onCreate has run, and the layout set by setBehindContentView its
 * menu ("behind"). findViewById also finds the views of the menu, so fragments can be put into
 * it from onCreate on.
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;
	private boolean mSlidingActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Until this line runs, mSlidingMenu is null.
		mSlidingMenu = new SlidingMenu(this);
	}

	/**
	 * Moves the content into the sliding menu: only the content frame, or with
	 * setSlidingActionBarEnabled(true) the whole window content including the title or action
	 * bar.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		ViewGroup parent = mSlidingActionBar ? (ViewGroup) getWindow().getDecorView()
				: (ViewGroup) super.findViewById(android.R.id.content);
		// Only the first child moves. For the content frame, that is the layout from
		// setContentView; for the decor view, it is the view that holds the title or action bar
		// together with the content. With no child, the menu is added with empty content.
		View above = parent.getChildAt(0);
		if (above != null) {
			parent.removeView(above);
			mSlidingMenu.setContent(above);
		}
		// Index 0 puts the menu first in the parent, in the place of the moved view.
		parent.addView(mSlidingMenu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		// Before onPostCreate the menu is not yet attached to the window, so its views are found
		// only through this fallback.
		if (v == null && mSlidingMenu != null) {
			v = mSlidingMenu.findViewById(id);
		}
		return v;
	}

	@Override
	public void setBehindContentView(View view) {
		setBehindContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View view, LayoutParams layoutParams) {
		// These params replace any the view had; the one-argument overload passes MATCH_PARENT, so
		// the menu fills the behind frame.
		view.setLayoutParams(layoutParams);
		mSlidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(int resId) {
		// Inflated with no parent, so the root's own layout_ attributes are dropped and the view
		// fills the frame through MATCH_PARENT.
		setBehindContentView(getLayoutInflater().inflate(resId, null));
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/**
	 * There is only one menu, so this shows it.
	 */
	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showMenu();
	}

	/**
	 * @param b true to let the title or action bar slide with the content; takes effect only when
	 *            called in onCreate
	 */
	@Override
	public void setSlidingActionBarEnabled(boolean b) {
		mSlidingActionBar = b;
	}
}
