/*
 * Drives pull-to-refresh from onTouchEvent through four states: DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING. A pull from the top reveals the header by half the finger
 * travel, using a negative top padding. Once the pull passes the header height, the state switches
 * to release. Lifting the finger then enters REFRESHING, keeps the header open and calls the
 * listener once. No new pull starts until the owner calls onRefreshComplete. Every event still
 * goes on to ListView, so normal scrolling continues.
 */
package com.dorrora.member.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes when it is pulled down from its top. It holds one header view, the
 * pull-to-refresh prompt, so adapter row n sits at list position n + 1. A "loading more" footer
 * is added and removed by addFootView and removeFootView.
 * <p>
 * The list does not watch its own scrolling: the owner's OnScrollListener reports the first
 * visible position through setFirstVisiableItem, and a pull only starts while that is 0.
 */
public class SlideListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh(Context context);
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	/** Finger travel per pixel that the header opens. */
	private static final float PULL_RATIO = 2f;

	/**
	 * Wraps the text so that this container's padding, not the text's own height, hides and
	 * reveals the prompt.
	 */
	private final LinearLayout mHeadView;
	private final TextView mHeadText;
	private final int mHeadHeight;
	private final TextView mFootView;

	private OnRefreshListener mRefreshListener;
	private int mFirstVisiableItem;
	/**
	 * Only changeState writes this, which keeps the header text and padding in step with the
	 * state.
	 */
	private int mState = DONE;
	/** Y where the pull started, or -1 while no pull is possible. */
	private float mStartY = -1;

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50 dp, rounded. It is also the footer's height and the pull distance needed to arm a
		// refresh.
		mHeadHeight = dp(50);
		mHeadText = newTipText(context, "下拉刷新");
		mHeadView = new LinearLayout(context);
		mHeadView.addView(mHeadText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeadHeight));
		mHeadView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		// Starts hidden: the wrap-content height becomes 50 dp of text minus 50 dp of padding,
		// which is zero.
		setHeadPadding(-mHeadHeight);
		// Passing false for isSelectable means taps on the header are not item clicks.
		addHeaderView(mHeadView, null, false);

		mFootView = newTipText(context, "正在加载更多...");
		// Set here so the footer is a fixed 50 dp row whenever it is added.
		mFootView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeadHeight));
	}

	private TextView newTipText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setText(text);
		return tv;
	}

	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}

	/** A padding of -mHeadHeight hides the header, 0 shows it whole. */
	private void setHeadPadding(int top) {
		mHeadView.setPadding(0, top, 0, 0);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	/**
	 * @param firstVisiableItem the first visible list position, as given to onScroll
	 */
	public void setFirstVisiableItem(int firstVisiableItem) {
		mFirstVisiableItem = firstVisiableItem;
	}

	/**
	 * Adds the "loading more" footer; it can't be clicked.
	 */
	public void addFootView() {
		addFooterView(mFootView, null, false);
	}

	public void removeFootView() {
		removeFooterView(mFootView);
	}

	/**
	 * Ends a refresh: the header hides again.
	 */
	public void onRefreshComplete() {
		// Goes through changeState(DONE), whose default branch resets the text and hides the
		// header.
		changeState(DONE);
	}

	private void changeState(int state) {
		mState = state;
		switch (state) {
		case PULL_TO_REFRESH:
			mHeadText.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			mHeadText.setText("松开刷新");
			break;
		case REFRESHING:
			mHeadText.setText("正在刷新...");
			// Padding 0 holds the header fully open during the refresh, whatever the pull distance
			// was.
			setHeadPadding(0);
			break;
		default:
			mHeadText.setText("下拉刷新");
			setHeadPadding(-mHeadHeight);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshListener != null && mState != REFRESHING) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// -1 marks that no pull has started yet.
				mStartY = mFirstVisiableItem == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mStartY < 0 && mFirstVisiableItem == 0) {
					// the list reached its top during this move
					mStartY = ev.getY();
				}
				if (mStartY >= 0) {
					// With PULL_RATIO 2, a 160 px drag opens 80 px. On a 75 px header (50 dp at
					// density 1.5) that passes the height, so the state becomes
					// RELEASE_TO_REFRESH, and padding 80 - 75 = 5 adds space above the text.
					int pull = (int) ((ev.getY() - mStartY) / PULL_RATIO);
					if (pull > 0) {
						setHeadPadding(pull - mHeadHeight);
						changeState(pull >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						// Keeps position 0, the header, at the top while the header grows.
						setSelection(0);
					} else if (mState != DONE) {
						changeState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Releasing past the threshold starts a refresh; releasing short of it just hides
				// the header. The state is REFRESHING before onRefresh is called, so
				// onRefreshComplete may be called from inside onRefresh.
				if (mState == RELEASE_TO_REFRESH) {
					changeState(REFRESHING);
					mRefreshListener.onRefresh(getContext());
				} else if (mState == PULL_TO_REFRESH) {
					changeState(DONE);
				}
				mStartY = -1;
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancel drops any pull without refreshing, even from RELEASE_TO_REFRESH.
				changeState(DONE);
				mStartY = -1;
				break;
			}
		}
		// Every event is passed on, so the ListView still scrolls and handles clicks.
		return super.onTouchEvent(ev);
	}
}
