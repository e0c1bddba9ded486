/*
 * Robolectric tests that drive the app's video screens from the home screen through category grids
 * to a lecture list, checking what the lists show, that scrolling loads a second page, that
 * tapping a video sends a view intent for its file on the test server, and that the play count
 * rises when the list opens again. next() builds whatever screen the previous one started, tap()
 * finds a cell by its text and clicks it, and label() reads a cell's text. Lists fill
 * asynchronously, so every check waits with waitFor before reading counts or labels. The last test
 * checks that ImageManager keeps a cached image in a reused cell when an older image arrives late.
 */
package com.dorrora.member.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrora.member.AppTestBase;
import com.dorrora.member.R;
import com.dorrora.member.ui.LectureListActivity;
import com.dorrora.member.ui.MainActivity;
import com.dorrora.member.utils.ImageManager;
import com.dorrora.member.utils.Md5Utils;
import com.lidroid.xutils.HttpUtils;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class VideoTest extends AppTestBase {

	/** Starts the screen that the activity started last. */
	private static Activity next(Activity from) {
		// Robolectric removes the intent from its queue, so each started screen can be fetched
		// only once; if nothing was started the intent is null and the next line fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The same intent is passed on so the new screen gets its extras, and setup() runs it
			// through create, start and resume before the test reads its views.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			// A started class that cannot be loaded fails the test.
			throw new AssertionError(e);
		}
	}

	/** Waits for the grid or list of the screen and taps the cell that shows the text. */
	private static void tap(Activity activity, int listId, int textId, String text) {
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
		// The adapter fills after a network load, so an empty grid is awaited rather than treated
		// as a missing cell.
		waitFor(() -> list.getCount() > 0);
		// Cells are scanned in order, so if two cells show the same text the first one is clicked.
		for (int i = 0; i < list.getCount(); i++) {
			if (text.equals(label(list, i, textId))) {
				// A fresh view is built for the clicked row, and its position is passed as both
				// position and id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// Reaching this point means no cell showed the text.
		throw new AssertionError("no cell " + text);
	}

	private static String label(AdapterView<?> list, int i, int textId) {
		// Builds a new cell view each time, so the text is what the adapter would show now, not a
		// stale on-screen row.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString();
	}

	/** Taps the first video of a list; the play counted shows when the list opens again. */
	private static void playFirstAndSeeItCounted(Activity list, Intent reopen, String url) {
		ListView videos = (ListView) list.findViewById(R.id.lv_video);
		String before = label(videos, 0, R.id.tv_video_playtimes);
		videos.performItemClick(videos.getAdapter().getView(0, null, videos), 0, 0);
		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertEquals(server.baseUrl() + url, play.getDataString());

		// The suffix is removed and the number incremented; for example "12次播放" gives 12, and the
		// expected label becomes "13次播放". Any other text in the label makes parseInt throw.
		String after = (Integer.parseInt(before.replace("次播放", "")) + 1) + "次播放";
		waitFor(() -> {
			// The list is rebuilt on every poll with the same intent, because the count is read
			// from the server only when the list opens and the play is recorded asynchronously.
			ListView again = (ListView) Robolectric.buildActivity(LectureListActivity.class, reopen).setup().get()
					.findViewById(R.id.lv_video);
			waitFor(() -> again.getCount() > 0);
			return after.equals(label(again, 0, R.id.tv_video_playtimes));
		});
	}

	@Test
	public void lecturesFromTheHomeTileThroughSubCategoriesPageAndCountThePlay() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_jiangtan).performClick();
		Activity professor = next(main);
		tap(professor, R.id.gridView, R.id.gallery_title, "早期教育");
		Activity category = next(professor);
		tap(category, R.id.gridView, R.id.gallery_title, "0-1岁早教");
		Intent open = shadowOf(category).getNextStartedActivity();
		Activity lectures = Robolectric.buildActivity(LectureListActivity.class, open).setup().get();
		ListView list = (ListView) lectures.findViewById(R.id.lv_video);
		// The first page holds 10 lectures.
		waitFor(() -> list.getCount() == 10);
		assertEquals("安全感的建立", label(list, 0, R.id.tv_video_title));

		// Selecting the last row of the first page triggers the next page; a total of 12 means it
		// brought 2 more.
		list.setSelection(9);
		waitFor(() -> list.getCount() == 12);
		assertEquals("新生儿的护理", label(list, 11, R.id.tv_video_title));
		playFirstAndSeeItCounted(lectures, open, "static/video/lecture_12.mp4");
	}

	@Test
	public void homeFeaturedLeafOpensItsLectureList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// In the featured grid the label is read from the view with id tv_video_scannum.
		tap(main, R.id.gv_main_ablum, R.id.tv_video_scannum, "营养健康");
		Activity lectures = next(main);
		ListView list = (ListView) lectures.findViewById(R.id.lv_video);
		waitFor(() -> list.getCount() == 2);
		assertEquals("宝宝营养均衡", label(list, 1, R.id.tv_video_title));
	}

	@Test
	public void childSongsFromTheHomeTileReachAFilmListAndCountThePlay() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_knowledge).performClick();
		Activity songs = next(main);
		GridView grid = (GridView) songs.findViewById(R.id.gridView);
		waitFor(() -> grid.getCount() > 0);
		// The count is kept to compare with the count after the grid is rebuilt.
		int cells = grid.getCount();
		// the grid made again loads again, and shows each category once
		FragmentManager fragments = ((FragmentActivity) songs).getSupportFragmentManager();
		Fragment categories = fragments.findFragmentById(R.id.content_layout);
		// Detaching and then attaching the fragment destroys and rebuilds its view;
		// executePendingTransactions makes each step happen now rather than on a later loop.
		fragments.beginTransaction().detach(categories).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(categories).commit();
		fragments.executePendingTransactions();
		// Reads the static pool that HttpUtils sends requests on, so the test can wait until the
		// reload request has finished.
		ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(HttpUtils.class, "EXECUTOR");
		long sent = pool.getTaskCount();
		// Waits until every task submitted so far has completed.
		waitFor(() -> pool.getCompletedTaskCount() >= sent);
		// The grid is looked up again because its view was rebuilt; an equal count shows the
		// reload replaced the cells instead of adding to them.
		assertEquals(cells, ((GridView) songs.findViewById(R.id.gridView)).getCount());
		tap(songs, R.id.gridView, R.id.gallery_title, "儿歌");
		Activity category = next(songs);
		tap(category, R.id.gridView, R.id.gallery_title, "经典儿歌");
		Intent open = shadowOf(category).getNextStartedActivity();
		Activity films = Robolectric.buildActivity(LectureListActivity.class, open).setup().get();
		ListView list = (ListView) films.findViewById(R.id.lv_video);
		waitFor(() -> list.getCount() == 3);
		assertEquals("世上只有妈妈好", label(list, 0, R.id.tv_video_title));
		playFirstAndSeeItCounted(films, open, "static/video/film_103.mp4");
	}

	@Test
	public void babyVideosFromTheServiceTabPlayOnTap() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_2).performClick();
		// The tab's content is added after the click, so the grid is awaited.
		waitFor(() -> main.findViewById(R.id.gv_function) != null);
		AdapterView<?> service = (AdapterView<?>) main.findViewById(R.id.gv_function);
		// No view is passed; the item at position 4 opens the baby video list, as the checks below
		// show.
		service.performItemClick(null, 4, 4);
		Activity videos = next(main);
		ListView list = (ListView) videos.findViewById(R.id.lv_video);
		waitFor(() -> list.getCount() == 3);
		assertEquals("宝宝游泳第一课", label(list, 0, R.id.tv_video_title));
		list.performItemClick(null, 1, 1);
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		// Position 1 is the second video, whose file is baby_2.mp4.
		assertEquals(server.baseUrl() + "static/video/baby_2.mp4", play.getDataString());
	}

	/** A grid cell reused for an image already in memory keeps it when its earlier image arrives late. */
	@Test
	public void aReusedCellKeepsItsCachedImage() throws Exception {
		ImageManager images = ImageManager.getInstance();
		ImageView cell = new ImageView(RuntimeEnvironment.getApplication());
		String cached = server.baseUrl() + "static/img/cached.png", late = server.baseUrl() + "static/img/late.png";
		// The first load puts the cached image in memory and on the cell; the wait makes sure it
		// has arrived.
		images.loadBitmap(cached, cell, (Bitmap) null);
		waitFor(() -> cell.getDrawable() != null);
		// Starts a download for another URL into the same cell, then at once asks for the cached
		// one again, as a reused grid cell would.
		images.loadBitmap(late, cell, (Bitmap) null);
		images.loadBitmap(cached, cell, (Bitmap) null);
		// The drawable is read right after the call, so the cached image must already be set by
		// then.
		Bitmap shown = ((BitmapDrawable) cell.getDrawable()).getBitmap();
		// The late image is saved in ImageManager's disk folder under the MD5 of its URL; once
		// that file exists, its download is done.
		File lateFile = new File((File) ReflectionHelpers.getField(images, "mDiskSaveDir"), Md5Utils.MD5(late));
		waitFor(lateFile::exists);
		// The pause and idle() let any display posted to the main thread run, so a late image
		// would replace the cached one before the check.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// The very same bitmap object must still be shown.
		assertSame(shown, ((BitmapDrawable) cell.getDrawable()).getBitmap());
	}
}
