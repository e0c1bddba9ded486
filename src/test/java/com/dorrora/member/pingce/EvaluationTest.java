/*
 * Exercises the monthly evaluation: the summary screen, the question-by-question test in
 * DoCePingActivity, and ReportActivity with its result, analysis and tips tabs, plus BarGraph
 * drawing on its own. Helpers follow started intents into built activities, tick answers until the
 * commit button shows, cut the network, and hand JSON straight to a fragment's private listener
 * through reflection so that a reply can arrive at a chosen moment, even after the fragment has
 * left its screen. Answers are chosen so the report's bars can be told apart: the best choice for
 * one ability type, the worst for the rest.
 */
package com.dorrora.member.pingce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrora.member.AppTestBase;
import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.ui.EvaluationActivity;
import com.dorrora.member.ui.MainActivity;
import com.dorrora.member.ui.pingce.DoCePingActivity;
import com.dorrora.member.ui.pingce.ReportActivity;
import com.dorrora.member.widget.pingce.Bar;
import com.dorrora.member.widget.pingce.BarGraph;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The monthly evaluation (J23, J24), as member 13800000000 (15 months, a test at month 14). */
public class EvaluationTest extends AppTestBase {

	/**
	 * Fails at once if the last started activity is not the expected class, then builds it from
	 * that intent through create, start and resume.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the resource id the ImageView's drawable came from, so a transparent colour and a
	 * check icon can be told apart.
	 */
	private static int mark(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Ticks choice position first for 身体运动 questions and the last one for the others, up to the commit step. */
	private static void answerUpToCommit(DoCePingActivity test) {
		ListView answers = (ListView) test.findViewById(R.id.lv_testing_answer);
		waitFor(() -> answers.getCount() > 0);
		while (true) {
			// The marker is read again on every pass, because each next click shows another
			// question, possibly of another type.
			ImageView bodyMarker = (ImageView) test.findViewById(R.id.iv_select1);
			int position = bodyMarker.getDrawable() != null ? 0 : answers.getCount() - 1;
			// The click gets a real row view from the adapter; the id passed is the position too.
			answers.performItemClick(answers.getAdapter().getView(position, null, answers), position, position);
			// Commit can show right after a tick or only after next, so both places are checked;
			// returning after next leaves the question then shown unticked.
			if (test.findViewById(R.id.bt_test_commit).isShown()) {
				return;
			}
			test.findViewById(R.id.bt_test_next).performClick();
			if (test.findViewById(R.id.bt_test_commit).isShown()) {
				return;
			}
		}
	}

	private static void offline() {
		// No active network makes the app see itself as offline, so no reply from the server can
		// arrive after this point.
		shadowOf((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Hands the fragment's listener the data of a reply, as the server's answer would. */
	private static void reply(Fragment fragment, String listener, String data) {
		// Reads the fragment's private listener field by name and calls onSuccess with the data,
		// then idles the main looper so the posted UI updates run before any check.
		ReflectionHelpers.<ParseHttpListener<?>>getField(fragment, listener).onSuccess(data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void buttonsWaitForTheQuestionsAndALastTypeOfOneQuestionOffersCommit() {
		login("13800000000", "123456");
		offline();
		DoCePingActivity test = Robolectric.buildActivity(DoCePingActivity.class).setup().get();
		// Next and previous are pressed before any question exists; the test passes only if
		// nothing throws.
		test.findViewById(R.id.bt_test_next).performClick();
		test.findViewById(R.id.bt_test_pre).performClick();
		StringBuilder types = new StringBuilder();
		// Builds four ability types of one question with one choice each, e.g. for i = 1:
		// {"name":"t","questions":[{"id":1,"title":"q","choices":[{"id":1,"name":"c"}]}]}.
		for (int i = 1; i <= 4; i++)
			types.append(i > 1 ? "," : "").append("{\"name\":\"t\",\"questions\":[{\"id\":" + i
					+ ",\"title\":\"q\",\"choices\":[{\"id\":" + i + ",\"name\":\"c\"}]}]}");
		reply(test.getSupportFragmentManager().findFragmentById(R.id.content_layout), "questionListener",
				"{\"abilityTypes\":[" + types + "]}");
		answerUpToCommit(test);
		// With one question per type, the last type shows commit in place of next.
		assertFalse(test.findViewById(R.id.bt_test_next).isShown());
	}

	@Test
	public void reportDrawsAShortResultListAndALeftTipsTabIgnoresItsReply() {
		login("13800000000", "123456");
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("reportID", "14"))
				.setup().get();
		// Waits for the first reply, so the reply handed in below replaces a finished load.
		waitFor(() -> text(report, R.id.tv_evlution_content).length() > 0);
		reply(report.getSupportFragmentManager().findFragmentById(R.id.content_frame), "listener",
				"{\"report\":{\"monthAge\":14,\"testResult\":[{\"name\":\"语言\",\"abilityMonthAge\":12,\"direction\":\"多读\"}]}}");
		// One test result gives one bar, and the text is name, colon, direction and a blank line.
		assertEquals(1, ((BarGraph) report.findViewById(R.id.bargraph)).getBars().size());
		assertEquals("语言:多读\n\n", text(report, R.id.tv_evlution_content));

		offline();
		report.findViewById(R.id.icon_educate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The tips fragment is taken before switching back, so the reply below reaches a fragment
		// that has already been replaced.
		Fragment tips = report.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		report.findViewById(R.id.icon_tab_evolution).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		reply(tips, "listen", "{\"keyAbility\":[{\"name\":\"语言\",\"abilities\":[]}]}");
		// The late reply must not throw, and the fragment no longer has an activity.
		assertNull(tips.getActivity());
	}

	@Test
	public void takeTestFromHomeTileAndSeeReportOfTheAnswers() {
		login("13800000000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_test).performClick();
		EvaluationActivity evaluation = follow(main, EvaluationActivity.class);
		// three testers; the seeded month-14 body score (3) beats the other month-14 tester's (2)
		waitFor(() -> text(evaluation, R.id.tv_pingce_people).length() > 0);
		assertEquals("3", text(evaluation, R.id.tv_pingce_people));
		// The seeded month-14 score beats the other month-14 tester, so the share shown is full.
		assertEquals("100%", text(evaluation, R.id.tv_boby_pernum));

		evaluation.findViewById(R.id.bt_pingce_fast).performClick();
		DoCePingActivity test = follow(evaluation, DoCePingActivity.class);
		answerUpToCommit(test);
		ListView answers = (ListView) test.findViewById(R.id.lv_testing_answer);
		// answerUpToCommit leaves the question it stopped on unticked, so its last choice is
		// ticked here before commit.
		answers.performItemClick(answers.getAdapter().getView(answers.getCount() - 1, null, answers), answers.getCount() - 1, 0);
		test.findViewById(R.id.bt_test_commit).performClick();
		// The activity finishes only after the commit is accepted, with a toast confirming it.
		waitFor(test::isFinishing);
		assertEquals("完成测评，提交答案", ShadowToast.getTextOfLatestToast());

		ReportActivity report = follow(test, ReportActivity.class);
		// The server numbers the new report 15, one past the seeded 14, and the report screen gets
		// it as a string extra.
		assertEquals("15", report.getIntent().getStringExtra("reportID"));
		waitFor(() -> text(report, R.id.tv_evlution_content).length() > 0);
		// all 能 for 身体运动 (15 - 2 + 4 = 17 months), all worst for the rest (13 months)
		List<Bar> bars = ((BarGraph) report.findViewById(R.id.bargraph)).getBars();
		// Bar 0 (身体运动, best answers) stands above bar 1, while bars 1 and 3, both from worst
		// answers, are equal.
		assertTrue(bars.get(0).getValue() > bars.get(1).getValue());
		assertEquals(bars.get(1).getValue(), bars.get(3).getValue(), 0);
		String content = text(report, R.id.tv_evlution_content);
		assertTrue(content.contains("身体运动:大动作发展良好"));
		assertTrue(content.contains("语言:建议每天亲子阅读"));
		assertEquals(15, report.getMonthAge());
	}

	@Test
	public void menuListsTestedMonthsAndOpensTheirReportTabs() {
		login("13800000000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView functions = (GridView) main.findViewById(R.id.gv_function);
		// Item 1 of the function grid is the evaluation entry.
		functions.performItemClick(functions.getAdapter().getView(1, null, functions), 1, 1);
		EvaluationActivity evaluation = follow(main, EvaluationActivity.class);

		ListView months = (ListView) evaluation.findViewById(android.R.id.list);
		View history = evaluation.findViewById(R.id.btn_right);
		assertFalse(months.isShown());
		history.performClick();
		assertTrue(months.isShown());
		// The second click hides the month list only after an animation, hence the one-second idle
		// before checking.
		history.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(months.isShown());
		history.performClick();
		// More than one row means at least one month beyond the header has arrived.
		waitFor(() -> months.getCount() > 1);
		// newest first, so the seeded month-14 test is the last row (after the header)
		int last = months.getCount() - 1;
		months.performItemClick(months.getAdapter().getView(last, null, months), last, last);
		ReportActivity report = follow(evaluation, ReportActivity.class);
		assertEquals("14", report.getIntent().getStringExtra("reportID"));
		waitFor(() -> text(report, R.id.tv_evlution_content).length() > 0);
		assertEquals(14, report.getMonthAge());
		// One bar for each of the four ability types.
		assertEquals(4, ((BarGraph) report.findViewById(R.id.bargraph)).getBars().size());

		// The analysis tab's views exist only after the switch, so the wait checks for null before
		// reading text.
		report.findViewById(R.id.icon_analyze).performClick();
		waitFor(() -> report.findViewById(R.id.tv_anly_title) != null && text(report, R.id.tv_anly_title).length() > 0);
		assertEquals("宝宝能独自走几步吗？", text(report, R.id.tv_anly_title));
		assertEquals("偶尔", text(report, R.id.tv_analy_lab2));
		// the member's own pick (choice 2112, 偶尔) is the one marked
		assertEquals(R.color.transparent, mark(report, R.id.view_1));
		assertEquals(R.drawable.ic_answer_check, mark(report, R.id.view_2));
		// Next moves the analysis to the following question of the report.
		report.findViewById(R.id.bt_analyz_next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("宝宝能蹲下捡起玩具再站起来吗？", text(report, R.id.tv_anly_title));

		report.findViewById(R.id.icon_educate).performClick();
		// The tips tab fills its ability texts from a reply, so the wait needs both the view and
		// its text.
		waitFor(() -> report.findViewById(R.id.tv_educate_yd) != null && text(report, R.id.tv_educate_yd).length() > 0);
		assertTrue(text(report, R.id.tv_educate_yd).contains("独走：在安全的地方让宝宝多走路"));
		assertTrue(text(report, R.id.tv_educate_sh).contains("分享"));
	}

	@Test
	public void commitRefusesAnUnansweredQuestion() {
		login("13800000000", "123456");
		EvaluationActivity evaluation = Robolectric.buildActivity(EvaluationActivity.class).setup().get();
		evaluation.findViewById(R.id.bt_pingce_fast).performClick();
		DoCePingActivity test = follow(evaluation, DoCePingActivity.class);
		answerUpToCommit(test);
		// the last question is left unanswered
		test.findViewById(R.id.bt_test_commit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The refusal shows a toast, keeps the test open and starts no report.
		assertEquals("您还未选择答案.", ShadowToast.getTextOfLatestToast());
		assertFalse(test.isFinishing());
		assertNull(shadowOf(test).getNextStartedActivity());
	}

	@Test
	public void barsSetAfterAFirstDrawAreDrawn() {
		BarGraph graph = new BarGraph(RuntimeEnvironment.getApplication());
		// Laying out by hand gives the graph a size without a parent view.
		graph.layout(0, 0, 960, 470);
		Canvas canvas = new Canvas(Bitmap.createBitmap(960, 470, Bitmap.Config.ARGB_8888));
		graph.setBars(new ArrayList<>(Arrays.asList(new Bar())));
		// The first draw happens with one bar; setBars then swaps in a new list.
		graph.draw(canvas);
		Bar later = new Bar();
		graph.setBars(new ArrayList<>(Arrays.asList(later)));
		graph.draw(canvas);
		// A region on the new bar shows the second draw used the new list rather than the first
		// one.
		assertNotNull(later.getRegion());
	}
}
