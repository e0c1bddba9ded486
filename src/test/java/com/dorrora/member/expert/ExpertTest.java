/*
 * Checks the knowledge base and infant guide screens against the test server. Expected values are
 * not written into the tests. data() fetches them from the same server with the app's own session
 * cookies, so each test compares what a screen shows with what the server returns. Screens are
 * reached by tapping the baby tab's grid and building each started activity with follow. Small
 * helpers do frame-driven work the looper does not do by itself, such as reporting scroll stops
 * and laying a list out again. The guide tests also cover recreation and stopping while the lesson
 * list is still on its way.
 */
package com.dorrora.member.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrora.member.AppTestBase;
import com.dorrora.member.R;
import com.dorrora.member.bean.QuestionTitleModel;
import com.dorrora.member.net.ZhouClient;
import com.dorrora.member.ui.InfantGuideActivity;
import com.dorrora.member.ui.KnowledgeActivity;
import com.dorrora.member.ui.MainActivity;
import com.dorrora.member.ui.expert.KnowledgeDetailActivity;
import com.dorrora.member.ui.expert.QuestionDetailActivity;
import com.dorrora.member.ui.expert.SearchActivity;
import com.dorrora.member.widget.sliding.SlidingMenu;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The knowledge base (J25) and the infant guide (J26), from the baby tab. */
public class ExpertTest extends AppTestBase {

	/**
	 * Fetches one API call and returns its data object; params is appended after a question mark
	 * as given, so it must already be encoded.
	 */
	private static JSONObject data(String api, String params) throws Exception {
		URLConnection c = new URL(server.baseUrl() + api + "?" + params).openConnection();
		// Copies every cookie from ZhouClient's cookie store so the server sees the logged-in
		// member, as it does for the app's own requests.
		for (Cookie cookie : ZhouClient.getPcs().getCookies())
			c.addRequestProperty("Cookie", cookie.getName() + "=" + cookie.getValue());
		InputStream in = c.getInputStream();
		try {
			// The body is read as UTF-8 and must be a JSON object holding a data object, otherwise
			// this throws; the stream is closed either way.
			return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data");
		} finally {
			in.close();
		}
	}

	/** Opens the baby tab's cell at position and returns the screen it starts. */
	private static <T extends Activity> T openFromBabyTab(int position, Class<T> screen) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The baby tab's grid exists only after the tab opens, hence the wait.
		main.findViewById(R.id.tab_3).performClick();
		waitFor(() -> main.findViewById(R.id.gv_function) != null);
		GridView grid = (GridView) main.findViewById(R.id.gv_function);
		grid.performItemClick(null, position, position);
		Intent next = shadowOf(main).getNextStartedActivity();
		// Fails at once if the tap starts a different screen from the one expected.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static String pageTitle(ViewPager pager) {
		// instantiateItem hands back the fragment for the current page; that fragment's view must
		// already exist, so this is called only after the pager has shown the page.
		View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
		return ((TextView) page.findViewById(R.id.tv_guide_title)).getText().toString();
	}

	private static void scrollStop(ListView list) {
		// reportScrollStateChange is not public, so it is called by reflection; going through
		// TOUCH_SCROLL first makes the IDLE report a change of state, so every call delivers one
		// stop to the scroll listener.
		ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
				ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL));
		ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
				ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
	}

	/** Lays the list out again, as the next frame does. */
	private static void layout(ListView list) {
		list.requestLayout();
		// Measuring at the list's current size keeps its bounds, so only the rows shown change
		// after a new selection.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	private static String label(ListView list, int position) {
		// Builds a fresh row from the adapter rather than reading a child on screen, so rows
		// outside the visible part can be checked too.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_videoname))
				.getText().toString();
	}

	@Test
	public void typeListsItsQuestionsPageByPageAndAQuestionShowsItsReply() throws Exception {
		KnowledgeActivity knowledge = openFromBabyTab(2, KnowledgeActivity.class);
		ListView types = (ListView) knowledge.findViewById(R.id.lv_knowledge);
		JSONArray typeData = data("collegeExamTypeList", "").getJSONArray("list");
		waitFor(() -> types.getCount() == typeData.length());
		assertEquals(typeData.getJSONObject(0).getString("name"), label(types, 0));

		types.performItemClick(null, 0, 0);
		KnowledgeDetailActivity detail = follow(knowledge, KnowledgeDetailActivity.class);
		ListView questions = (ListView) detail.findViewById(R.id.lv_lecture);
		String typeId = typeData.getJSONObject(0).getString("id");
		// The second page is requested with type 1 and the first page's minId, so paging continues
		// down from the smallest id already seen.
		JSONObject first = data("collegeExamList", "typeId=" + typeId + "&type=0&id=0");
		JSONObject second = data("collegeExamList", "typeId=" + typeId + "&type=1&id=" + first.getInt("minId"));
		// all is what the list must hold after exactly one more page; for example, pages of 10 and
		// 2 give 12.
		int all = first.getJSONArray("list").length() + second.getJSONArray("list").length();
		waitFor(() -> questions.getCount() == first.getJSONArray("list").length());
		// a stop short of the end asks for nothing; two stops at the end ask once
		scrollStop(questions);
		// The sleep and the waitFor after it give any request started by that stop time to answer
		// before the count is checked.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(first.getJSONArray("list").length(), questions.getCount());
		// Selecting the last row and laying out again brings the end of the list into view before
		// the stops are reported.
		questions.setSelection(questions.getCount() - 1);
		layout(questions);
		scrollStop(questions);
		scrollStop(questions);
		waitFor(() -> questions.getCount() == all);
		// A further stop once everything has loaded must not fetch or add rows again.
		scrollStop(questions);
		waitFor(() -> true);
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(all, questions.getCount());
		// The second page's first question sits at all - 2, after every row of the first page.
		assertEquals(second.getJSONArray("list").getJSONObject(0).getString("title"), label(questions, all - 2));

		// Kept before the tap, so its title and listed read count can be compared with the detail.
		QuestionTitleModel last = (QuestionTitleModel) questions.getAdapter().getItem(all - 1);
		questions.performItemClick(null, all - 1, all - 1);
		QuestionDetailActivity question = follow(detail, QuestionDetailActivity.class);
		TextView reply = (TextView) question.findViewById(R.id.tv_question_replay);
		waitFor(() -> reply.getText().length() > 0);
		JSONObject shown = data("collegeExamDetail", "id=" + last.getId());
		assertEquals(shown.getString("reply"), reply.getText().toString());
		assertEquals(last.getTitle(), ((TextView) question.findViewById(R.id.tv_question_title)).getText().toString());
		// After the screen's detail request and the test's own fetch above, the server's count is
		// two past the value the list showed.
		assertEquals(last.getReadCount() + 2, shown.getInt("readCount"));
	}

	@Test
	public void searchFindsQuestionsByATitleWordAndIgnoresAnEmptyKeyword() throws Exception {
		KnowledgeActivity knowledge = openFromBabyTab(2, KnowledgeActivity.class);
		knowledge.findViewById(R.id.tv_knowledge_search).performClick();
		SearchActivity search = follow(knowledge, SearchActivity.class);
		EditText box = (EditText) search.findViewById(R.id.et_search);
		ListView results = (ListView) search.findViewById(R.id.lv_lecture);

		box.setText("辅食");
		// The expected results come from running the same search on the server.
		JSONArray found = data("collegeExamSearch", "keyword=%E8%BE%85%E9%A3%9F").getJSONArray("list");
		waitFor(() -> results.getCount() == found.length());
		assertEquals("宝宝几个月可以添加辅食？", label(results, found.length() - 1));
		assertEquals(found.getJSONObject(0).getString("title"), label(results, 0));
		// An empty box sends no search and keeps the results shown.
		box.setText("");
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(found.length(), results.getCount());
		// a new keyword empties the list at once
		box.setText("睡");
		// Checked without waiting, because the list is cleared as soon as the text changes, before
		// any answer arrives.
		assertEquals(0, results.getCount());
	}

	@Test
	public void guideShowsItsLessonsAndTheMenuTurnsToOne() throws Exception {
		login("13800000000", "123456");
		InfantGuideActivity guide = openFromBabyTab(3, InfantGuideActivity.class);
		JSONArray lessons = data("guide", "").getJSONArray("list");
		// The pager gets its adapter only once the lesson list has arrived.
		waitFor(() -> guide.findViewById(R.id.pager) != null && ((ViewPager) guide.findViewById(R.id.pager)).getAdapter() != null);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		assertEquals(lessons.length(), pager.getAdapter().getCount());
		assertEquals(lessons.getJSONObject(0).getString("title"), pageTitle(pager));

		SlidingMenu menu = guide.getSlidingMenu();
		// The right title button opens the sliding menu that lists the lesson titles.
		guide.findViewById(R.id.btn_right).performClick();
		assertTrue(menu.isMenuShowing());
		ListView titles = (ListView) guide.findViewById(android.R.id.list);
		int last = lessons.length() - 1;
		assertEquals(lessons.length(), titles.getCount());
		// Choosing the last title turns the pager to that lesson and closes the menu.
		titles.performItemClick(null, last, last);
		waitFor(() -> true);
		assertEquals(last, pager.getCurrentItem());
		assertEquals(lessons.getJSONObject(last).getString("title"), pageTitle(pager));
		assertFalse(menu.isMenuShowing());
	}

	/** Waits until the guide's pager pages through all lessons. */
	private static void waitForGuide(ActivityController<InfantGuideActivity> guide, int lessons) {
		// Looks the activity up through the controller on every poll, because recreation replaces
		// the instance.
		waitFor(() -> guide.get().findViewById(R.id.pager) != null
				&& ((ViewPager) guide.get().findViewById(R.id.pager)).getAdapter() != null
				&& ((ViewPager) guide.get().findViewById(R.id.pager)).getAdapter().getCount() == lessons);
	}

	@Test
	public void guideShowsItsLessonsAfterRecreationBeforeAndAfterTheyArrive() throws Exception {
		login("13800000000", "123456");
		int lessons = data("guide", "").getJSONArray("list").length();
		// created without idling the main looper, so the list has not arrived yet
		ActivityController<InfantGuideActivity> guide = Robolectric.buildActivity(InfantGuideActivity.class).create().start().resume();
		// The first recreation happens while the list is still outstanding, the second after it
		// has been shown.
		guide.recreate();
		waitForGuide(guide, lessons);
		guide.recreate();
		waitForGuide(guide, lessons);
	}

	@Test
	public void guideArrivingWhileTheScreenIsAwayShowsOnReturn() throws Exception {
		login("13800000000", "123456");
		int lessons = data("guide", "").getJSONArray("list").length();
		ActivityController<InfantGuideActivity> guide = Robolectric.buildActivity(InfantGuideActivity.class).create().start().resume();
		// Saving state and stopping before the list answers puts the screen in the background
		// while the request is still out.
		guide.pause().saveInstanceState(new Bundle()).stop();
		// Waits, while the screen is stopped, until the content fragment is there.
		waitFor(() -> guide.get().getSupportFragmentManager().findFragmentById(R.id.content_layout) != null);
		// Back in the foreground, the lessons that arrived in the meantime must appear.
		guide.restart().start().resume();
		waitForGuide(guide, lessons);
	}
}
