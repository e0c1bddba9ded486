/*
 * Covers rating classes from the 满意度 list: openList goes from the home tile to
 * SatisfactionActivity and waits for rows, and openClass clicks a row and builds
 * TeacherInfoActivity from the started intent. One test rates a class, sees the server refuse a
 * second rating, then reopens the list to find the label and the stars kept; the other scrolls to
 * the end to load older classes.
 */
package com.dorrora.member.satisfaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorrora.member.AppTestBase;
import com.dorrora.member.R;
import com.dorrora.member.ui.MainActivity;
import com.dorrora.member.ui.SatisfactionActivity;
import com.dorrora.member.ui.TeacherInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SatisfactionTest extends AppTestBase {

	/** Home's 满意度 tile opens the list of the member's classes, newest first. */
	private ListView openList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_appraise).performClick();
		SatisfactionActivity list = Robolectric
				.buildActivity(SatisfactionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_satisfaction);
		waitFor(() -> lv.getCount() > 0);
		return lv;
	}

	/**
	 * The list's context is the SatisfactionActivity that started the teacher screen, so its next
	 * started intent is read there.
	 */
	private TeacherInfoActivity openClass(ListView lv, int position) {
		shadowOf(lv).performItemClick(position);
		return Robolectric.buildActivity(TeacherInfoActivity.class,
				shadowOf((android.app.Activity) lv.getContext()).getNextStartedActivity()).setup().get();
	}

	@Test
	public void ratesAnUnratedClassAndKeepsTheRating() {
		login("13800000000", "123456");
		TeacherInfoActivity teacher = openClass(openList(), 0);
		teacher.findViewById(R.id.btn_evaluate).performClick();
		assertTrue(shown(teacher.findViewById(R.id.layout_dg_evalution)));
		// The second rating view gives two stars, which the list then labels 一般.
		teacher.findViewById(R.id.view_rating_2).performClick();
		waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2f, ((RatingBar) teacher.findViewById(R.id.rating)).getRating(), 0f);

		// The open screen still offers the overlay; the server refuses a second rating.
		teacher.findViewById(R.id.btn_evaluate).performClick();
		// The overlay still opens on this screen, but the server answers the second rating with a
		// refusal.
		teacher.findViewById(R.id.view_rating_4).performClick();
		waitFor(() -> "该课程已经评价过了".equals(ShadowToast.getTextOfLatestToast()));

		// A fresh list reloads from the server, so the label comes from the stored rating.
		ListView lv = openList();
		TextView label = (TextView) lv.getChildAt(0).findViewById(R.id.tv_evaluate);
		assertEquals("一般", label.getText().toString());
		teacher = openClass(lv, 0);
		assertEquals(2f, ((RatingBar) teacher.findViewById(R.id.rating)).getRating(), 0f);
		teacher.findViewById(R.id.btn_evaluate).performClick();
		// Once rated, the evaluate button only shows a toast and the overlay stays hidden.
		assertEquals(teacher.getString(R.string.satisfaction_exceed), ShadowToast.getTextOfLatestToast());
		assertTrue(!shown(teacher.findViewById(R.id.layout_dg_evalution)));
	}

	@Test
	public void loadsOlderClassesWhenScrolledToTheEnd() {
		login("13800000000", "123456");
		ListView lv = openList();
		// The first page holds 10 classes.
		assertEquals(10, lv.getCount());
		lv.setSelection(lv.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The ListView's private scroll listener is called directly with the idle state, as if a
		// scroll had just come to rest on the last row.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(lv, "mOnScrollListener");
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 12 rows means the two older classes were appended after the first 10.
		waitFor(() -> lv.getCount() == 12);
		// The adapter builds row 11 itself, since that row may not be laid out as a child.
		TextView oldest = (TextView) lv.getAdapter().getView(11, null, lv).findViewById(R.id.tv_evaluate);
		assertEquals("非常满意", oldest.getText().toString());
	}
}
