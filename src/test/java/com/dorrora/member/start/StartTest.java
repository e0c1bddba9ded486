/*
 * Checks the home screen before any login: the home fragment's lectures, ads and login prompt
 * against the JSON the test server serves, the four tab fragments tagged A to D through tab
 * clicks, pause and recreation, the story player on App's shared MediaPlayer, the shop WebView and
 * ad rotation. data reads the server's JSON directly, so expectations follow its content rather
 * than fixed text. Story tests read PlayStoryFragment's private mStoryList through reflection to
 * wait for the stories before pressing play, and some count every load the shared player makes.
 */
package com.dorrora.member.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.dorrora.member.AppTestBase;
import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.ui.MainActivity;
import com.dorrora.member.ui.fragment.FragmentHome;
import com.dorrora.member.ui.music.PlayStoryFragment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

public class StartTest extends AppTestBase {

	/**
	 * Fetches a path from the test server and returns its "data" member as JSON text; the stream
	 * is closed in finally even when parsing fails.
	 */
	private static String data(String path) throws Exception {
		InputStream in = new URL(server.baseUrl() + path).openStream();
		try {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8")).get("data").toString();
		} finally {
			in.close();
		}
	}

	@Test
	public void homeShowsLoginPromptLecturesAndAdsFromTheServer() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gv_main_ablum);
		ViewPager ads = (ViewPager) main.findViewById(R.id.pager);
		// The grid and the ad pager fill from separate replies, so both are waited for.
		waitFor(() -> grid.getCount() > 0 && ads.getAdapter() != null);

		assertEquals("请登录", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
		JSONArray lectures = new JSONObject(data("collegeLectureTypeIndex")).getJSONArray("indexTypes");
		// The grid shows at most two lectures: 5 lecture types give 2 cells, 1 gives 1.
		assertEquals(Math.min(2, lectures.length()), grid.getCount());
		TextView title = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_videotitle);
		assertEquals(lectures.getJSONObject(0).getString("title"), title.getText().toString());
		// One pager page for each ad in the config.
		assertEquals(new JSONObject(data("appConfig")).getJSONArray("ad").length(), ads.getAdapter().getCount());
	}

	@Test
	public void eachTabShowsOnlyItsFragmentAlsoAfterPauseAndResume() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Tab ids are paired with the tags they show; ending on tab_1 checks A again after the
		// others were shown.
		int[] tabs = { R.id.tab_2, R.id.tab_3, R.id.tab_4, R.id.tab_1 };
		String[] shown = { "B", "C", "D", "A" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			waitFor(() -> true);
			assertOnlyVisible(main, shown[i]);
			// A whole stop and restart cycle between checks catches a fragment shown again on
			// resume, which would make two visible.
			controller.pause().stop().restart().start().resume();
			waitFor(() -> true);
			assertOnlyVisible(main, shown[i]);
		}
	}

	private static void assertOnlyVisible(MainActivity main, String tag) {
		int visible = 0;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Skips null entries and untagged fragments, and counts only the visible tab
			// fragments.
			if (f != null && f.getTag() != null && "ABCD".contains(f.getTag()) && f.isVisible()) {
				visible++;
				assertEquals(tag, f.getTag());
			}
		}
		assertEquals(1, visible);
	}

	@Test
	public void storyPlayerPlaysTheFirstStoryThroughTheSharedPlayer() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		JSONObject first = new JSONArray(data("babystory")).getJSONObject(0);
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("A");
		// The story player is a child fragment of the home fragment, placed in layout_baby_story.
		PlayStoryFragment story = (PlayStoryFragment) home.getChildFragmentManager().findFragmentById(R.id.layout_baby_story);
		Field stories = PlayStoryFragment.class.getDeclaredField("mStoryList");
		stories.setAccessible(true);
		// Play does nothing useful before the story list arrives, so the private list is polled
		// until it has entries.
		waitFor(() -> !((List<?>) stories.get(story)).isEmpty());
		main.findViewById(R.id.btn_main_play).performClick();
		waitFor(() -> App.getInstance().getMediaPlay().isPlaying());

		assertEquals(DataSource.toDataSource(first.getString("url")),
				shadowOf(App.getInstance().getMediaPlay()).getDataSource());
		// The shown title is a fixed prefix followed by the story's name.
		assertEquals("童趣FM—" + first.getString("name"),
				((TextView) main.findViewById(R.id.tv_story_name)).getText().toString());
	}

	@Test
	public void aFinishedStoryLoadsTheNextOnce() throws Exception {
		List<DataSource> loads = new ArrayList<DataSource>();
		// Records every data source the shared player loads; add always returns true, so a
		// 60-second track is always reported.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> loads.add(source) ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null);
		MainActivity main = storiesLoaded(Robolectric.buildActivity(MainActivity.class).setup());
		main.findViewById(R.id.btn_main_play).performClick();
		waitFor(() -> App.getInstance().getMediaPlay().isPlaying());
		shadowOf(App.getInstance().getMediaPlay()).invokeCompletionListener();
		waitFor(() -> true);
		// Exactly two loads: the first story and then the second story's URL, so the completion
		// neither reloads the first nor loads the next twice.
		assertEquals(List.of(loads.get(0), DataSource.toDataSource(new JSONArray(data("babystory")).getJSONObject(1).getString("url"))), loads);
	}

	@Test
	public void aStoryThatFailsToLoadLoadsAgainOnPlay() throws Exception {
		DataSource first = DataSource.toDataSource(new JSONArray(data("babystory")).getJSONObject(0).getString("url"));
		// The first load fails as if offline; a press of play then loads the story again.
		ShadowMediaPlayer.addException(first, new IOException("offline"));
		MainActivity main = storiesLoaded(Robolectric.buildActivity(MainActivity.class).setup());
		main.findViewById(R.id.btn_main_play).performClick();
		// Lets the failed load settle before the exception is cleared and play is pressed again.
		waitFor(() -> true);
		ShadowMediaPlayer.addException(first, (IOException) null);
		main.findViewById(R.id.btn_main_play).performClick();
		waitFor(() -> App.getInstance().getMediaPlay().isPlaying());
	}

	@Test
	public void leavingWhileAStoryLoadsDropsTheLoad() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		storiesLoaded(controller).findViewById(R.id.btn_main_play).performClick();
		// The screen is destroyed right after play; the test passes if the load finishing
		// afterwards throws nothing.
		controller.pause().stop().destroy();
		waitFor(() -> true);
	}

	/** Waits for the story list, then makes loads run at once (their results still come on the main thread). */
	private static MainActivity storiesLoaded(ActivityController<MainActivity> controller) throws Exception {
		Fragment home = controller.get().getSupportFragmentManager().findFragmentByTag("A");
		Field stories = PlayStoryFragment.class.getDeclaredField("mStoryList");
		stories.setAccessible(true);
		waitFor(() -> !((List<?>) stories.get(home.getChildFragmentManager().findFragmentById(R.id.layout_baby_story))).isEmpty());
		// The executor is swapped only after the story list has arrived, so the list request
		// itself ran as usual.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return controller.get();
	}

	@Test
	public void shopTabLoadsTheShopPageAfterTheConfig() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_4).performClick();
		// The shop fragment is attached on the tab click, and its page loads only after the config
		// reply.
		waitFor(() -> main.findViewById(R.id.shop_webview) != null);
		WebView shop = (WebView) main.findViewById(R.id.shop_webview);
		waitFor(() -> shadowOf(shop).getLastLoadedUrl() != null);
		assertEquals("http://mall.example/info.html", shadowOf(shop).getLastLoadedUrl());
	}

	@Test
	public void recreationKeepsOneCopyOfEachShownTab() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.tab_2).performClick();
		// Recreation restores the fragments shown so far: home A and tab B.
		controller.recreate();
		waitFor(() -> true);
		int tabs = 0;
		for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
			if (f != null && f.getTag() != null && "ABCD".contains(f.getTag())) {
				tabs++;
			}
		}
		// Two tab fragments means neither A nor B was added a second time.
		assertEquals(2, tabs);
	}

	@Test
	public void adRotationTurnsToEachAdInTurn() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ViewPager ads = (ViewPager) controller.get().findViewById(R.id.pager);
		waitFor(() -> ads.getAdapter() != null);
		// stops the timer; its task is run by hand below
		controller.pause().stop();
		waitFor(() -> true);
		FragmentHome home = (FragmentHome) controller.get().getSupportFragmentManager().findFragmentByTag("A");
		for (int i = 0; i < 3; i++) {
			// The expected page wraps at the end: with 2 ads, from page 1 the next is 0.
			int next = (ads.getCurrentItem() + 1) % ads.getAdapter().getCount();
			// The fragment's inner timer task is built on home and run by hand, one turn at a
			// time.
			home.new ScrollPageTask().run();
			waitFor(() -> true);
			assertEquals(next, ads.getCurrentItem());
		}
	}
}
