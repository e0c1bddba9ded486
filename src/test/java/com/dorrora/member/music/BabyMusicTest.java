/*
 * Drives the music courses and the course player through Robolectric: a logged-in member reaches
 * BabyMusicActivity from a home or menu tile, the test waits for its static course list to fill,
 * then clicks a course row to start PlayMusicActivity and follows the app's single shared
 * MediaPlayer through its shadow. Static state in BabyMusicActivity and PlayMusicActivity outlives
 * every activity, so each test resets it first and tears the last player down afterwards. What is
 * heard is judged only by comparing the player's data source with a track's mp3 URL, and what is
 * shown only through the playlist icons.
 */
package com.dorrora.member.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.dorrora.member.AppTestBase;
import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.BabyMusic;
import com.dorrora.member.bean.CourseModel;
import com.dorrora.member.ui.BabyMusicActivity;
import com.dorrora.member.ui.MainActivity;
import com.dorrora.member.ui.music.PlayMusicActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/** J27: the music courses for the member's month age, and the player with its playlist. */
public class BabyMusicTest extends AppTestBase {

	/**
	 * Controller of the most recently opened player, kept so leavePlayer can end it; openPlayer
	 * overwrites it, so only the latest player is torn down.
	 */
	private ActivityController<PlayMusicActivity> player;
	/**
	 * Set only by musicCourses; tests that open the course screen themselves use a local of the
	 * same name, which hides this field.
	 */
	private BabyMusicActivity courses;

	@Before
	public void freshProcess() {
		// A new process starts with no courses loaded and no track selected.
		BabyMusicActivity.mCourseList.clear();
		// -1 in both indexes means nothing was chosen; a value left by an earlier test would make
		// the course screen reopen the player at once, as the last steps of
		// homeTilePlaysACourseTrackByTrack expect when a track was left on.
		PlayMusicActivity.mCourseIndex = -1;
		PlayMusicActivity.mPlayListIndex = -1;
	}

	@After
	public void leavePlayer() {
		// Paused fragments leave the shared event bus, so later tests don't reach them.
		if (player != null) {
			// The lifecycle runs in its usual order, so the player's pause and stop handling
			// happens before destroy.
			player.pause().stop().destroy();
		}
	}

	@Test
	public void homeTilePlaysACourseTrackByTrack() {
		login("13800000000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_music).performClick();
		// openCourses fails if the tile started any other screen, and returns only once the course
		// list has arrived.
		BabyMusicActivity courses = openCourses(shadowOf(main).getNextStartedActivity());
		// 15 months old: the courses for 6–24, 12–36 and 0–36 months.
		assertEquals(3, BabyMusicActivity.mCourseList.size());
		assertEquals("认知儿歌", BabyMusicActivity.mCourseList.get(0).getName());
		List<BabyMusic> tracks = BabyMusicActivity.mCourseList.get(0).getMusics();
		// Clicks row 0 of the course list and builds the player from the intent that click
		// started.
		PlayMusicActivity activity = openPlayer(courses, 0);
		waitFor(() -> playing(tracks, 0));

		// playList first opens the playlist through the title bar button, so the row click reaches
		// a shown list.
		shadowOf(playList(activity)).performItemClick(1);
		waitFor(() -> playing(tracks, 1));
		assertTrue(activity.findViewById(R.id.bt_next).isShown());
		assertSelected(activity, 1);

		// From track 1, previous goes back to 0 and next forward to 1 again; every assertSelected
		// opens the playlist and leaves it with back.
		activity.findViewById(R.id.bt_pre).performClick();
		waitFor(() -> playing(tracks, 0));
		assertSelected(activity, 0);
		activity.findViewById(R.id.bt_next).performClick();
		waitFor(() -> playing(tracks, 1));
		assertSelected(activity, 1);

		// Leaving the player keeps the music on; the music tile then leads back to the player.
		activity.findViewById(R.id.btn_back).performClick();
		// Finishing the course screen lets the tile start a new one, which shows what a fresh
		// visit does while music plays.
		courses.finish();
		main.findViewById(R.id.rl_music).performClick();
		BabyMusicActivity again = Robolectric.buildActivity(BabyMusicActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The new course screen starts the player on its own, with no row clicked.
		Intent reopened = shadowOf(again).getNextStartedActivity();
		assertEquals(PlayMusicActivity.class.getName(), reopened.getComponent().getClassName());
		// The extra holds the course index, 0 here, though track 1 of that course was the one
		// playing.
		assertEquals(0, reopened.getIntExtra("current_postion", -1));
	}

	@Test
	public void nextAndPreviousStopAtTheEndsOfTheList() {
		login("13800000000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_3).performClick();
		// The grid lives in the tab's fragment, so findViewById gives null until that fragment is
		// attached.
		waitFor(() -> main.findViewById(R.id.gv_function) != null);
		GridView grid = (GridView) main.findViewById(R.id.gv_function);
		// Item 4 of the function grid is the entry that leads to the music courses.
		shadowOf(grid).performItemClick(4);
		BabyMusicActivity courses = openCourses(shadowOf(main).getNextStartedActivity());
		List<BabyMusic> tracks = BabyMusicActivity.mCourseList.get(0).getMusics();
		PlayMusicActivity activity = openPlayer(courses, 0);
		waitFor(() -> playing(tracks, 0));
		ShadowMediaPlayer shadow = shadowOf(App.getInstance().getMediaPlay());

		activity.findViewById(R.id.bt_pre).performClick();
		// A condition that is already true turns waitFor into a step that only lets queued work
		// run before the checks.
		waitFor(() -> true);
		assertTrue(playing(tracks, 0));
		// Previous on the first track leaves both the sound and the index at 0.
		assertEquals(0, PlayMusicActivity.mPlayListIndex);

		// A finished track moves on to the next one.
		shadow.invokeCompletionListener();
		waitFor(() -> playing(tracks, 1));
		assertSelected(activity, 1);

		// Track 1 is the last one here, so next keeps both the track and the index at 1.
		activity.findViewById(R.id.bt_next).performClick();
		waitFor(() -> true);
		assertTrue(playing(tracks, 1));
		assertEquals(1, PlayMusicActivity.mPlayListIndex);

		// The last track finishing leaves the player silent on it.
		shadow.invokeCompletionListener();
		waitFor(() -> true);
		// After the last track ends nothing plays, yet row 1 stays marked.
		assertFalse(App.getInstance().getMediaPlay().isPlaying());
		assertSelected(activity, 1);
	}

	@Test
	public void eachTrackLoadsTheSharedPlayerOnce() {
		List<DataSource> loads = new ArrayList<DataSource>();
		// Records every data source the shared player loads and reports a 60-second track; add
		// always returns true, so the provider never returns null.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> loads.add(source) ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null);
		// Loads run at once, so a second load of a track shows in the count.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		List<BabyMusic> tracks = musicCourses().get(0).getMusics();
		PlayMusicActivity activity = openPlayer(courses, 0);
		// A pause and resume straight after opening must not load the track a second time, so the
		// count stays 1.
		player.pause().resume();
		waitFor(() -> playing(tracks, 0));
		assertEquals(1, loads.size());

		shadowOf(App.getInstance().getMediaPlay()).invokeCompletionListener();
		waitFor(() -> playing(tracks, 1));
		// Each change of track costs exactly one load: completion gives 2, previous gives 3.
		assertEquals(2, loads.size());
		activity.findViewById(R.id.bt_pre).performClick();
		waitFor(() -> playing(tracks, 0));
		assertEquals(3, loads.size());
	}

	@Test
	public void aTrackThatFailsToLoadLoadsAgainOnPlay() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		List<BabyMusic> tracks = musicCourses().get(0).getMusics();
		// The shadow matches exceptions by data source, so the key is built from the same URL the
		// player is given.
		DataSource first = DataSource.toDataSource(tracks.get(0).getMp3Url());
		// The first load fails as if offline; a press of play then loads the track again.
		ShadowMediaPlayer.addException(first, new IOException("offline"));
		PlayMusicActivity activity = openPlayer(courses, 0);
		// Lets the failed load settle before the exception is cleared.
		waitFor(() -> true);
		// The cast picks the IOException overload; null removes the failure so the next load
		// succeeds.
		ShadowMediaPlayer.addException(first, (IOException) null);
		activity.findViewById(R.id.bt_play).performClick();
		waitFor(() -> playing(tracks, 0));
	}

	@Test
	public void anotherCourseStartsAtItsFirstTrack() {
		List<CourseModel> list = musicCourses();
		PlayMusicActivity activity = openPlayer(courses, 0);
		waitFor(() -> playing(list.get(0).getMusics(), 0));
		activity.findViewById(R.id.bt_next).performClick();
		waitFor(() -> playing(list.get(0).getMusics(), 1));
		// Leaving keeps the music on; then the member opens another course.
		player.pause().stop().destroy();
		openPlayer(courses, 1);
		waitFor(() -> playing(list.get(1).getMusics(), 0));
	}

	/**
	 * Shared setup: logs in, opens the course screen through the home tile, stores it in courses
	 * and returns the static course list itself.
	 */
	private List<CourseModel> musicCourses() {
		login("13800000000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_music).performClick();
		courses = openCourses(shadowOf(main).getNextStartedActivity());
		return BabyMusicActivity.mCourseList;
	}

	private static BabyMusicActivity openCourses(Intent intent) {
		assertEquals(BabyMusicActivity.class.getName(), intent.getComponent().getClassName());
		BabyMusicActivity activity = Robolectric.buildActivity(BabyMusicActivity.class, intent).setup().get();
		// The list is filled by a reply that arrives later, so an empty list means not loaded yet.
		waitFor(() -> !BabyMusicActivity.mCourseList.isEmpty());
		return activity;
	}

	private PlayMusicActivity openPlayer(BabyMusicActivity courses, int course) {
		// The row position is the course index.
		shadowOf((ListView) courses.findViewById(R.id.lv_music)).performItemClick(course);
		player = Robolectric.buildActivity(PlayMusicActivity.class, shadowOf(courses).getNextStartedActivity()).setup();
		return player.get();
	}

	/**
	 * Both tests are needed: isPlaying alone would also hold while an earlier track still plays.
	 */
	private static boolean playing(List<BabyMusic> tracks, int index) {
		ShadowMediaPlayer shadow = shadowOf(App.getInstance().getMediaPlay());
		return App.getInstance().getMediaPlay().isPlaying()
				&& DataSource.toDataSource(tracks.get(index).getMp3Url()).equals(shadow.getDataSource());
	}

	/** Shows the playlist (the title bar's "more" button) and returns its list view. */
	private static ListView playList(Activity activity) {
		// A hidden title bar button is taken to mean the playlist is already open, so the list is
		// returned as it is.
		if (!activity.findViewById(R.id.btn_right).isShown()) {
			return (ListView) activity.findViewById(R.id.lv_musicitem);
		}
		activity.findViewById(R.id.btn_right).performClick();
		waitFor(() -> shown(activity.findViewById(R.id.lv_musicitem)));
		return (ListView) activity.findViewById(R.id.lv_musicitem);
	}

	/** The playlist marks exactly the given row as playing. */
	private static void assertSelected(Activity activity, int row) {
		ListView list = playList(activity);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each row's icon is told apart by the resource id its background was created from.
			int icon = shadowOf(list.getChildAt(i).findViewById(R.id.iv_play_statu).getBackground()).getCreatedFromResId();
			assertEquals("row " + i, i == row ? R.drawable.ic_list_play : R.drawable.ic_list_pause, icon);
		}
		// Without this check an empty or short list would let the loop pass without testing the
		// row.
		assertTrue(list.getChildCount() > row);
		// Back leaves the playlist, so every call opens it and closes it once.
		activity.onBackPressed();
	}
}
