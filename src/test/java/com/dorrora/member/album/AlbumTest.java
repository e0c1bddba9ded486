/*
 * Tests the photo albums: the home tile needs a login, the gallery grid and the album list both
 * come from the server, an album opens as a web page, and a photo's detail screen saves the
 * full-size file and shares a link. Screens are built from started intents and their server-loaded
 * contents are awaited with waitFor.
 */
package com.dorrora.member.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrora.member.AppTestBase;
import com.dorrora.member.R;
import com.dorrora.member.bean.AlbumBean;
import com.dorrora.member.ui.GalleryActivity;
import com.dorrora.member.ui.GalleryDetailActivity;
import com.dorrora.member.ui.LoginActivity;
import com.dorrora.member.ui.MainActivity;
import com.dorrora.member.ui.WebViewActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * All tests that reach the gallery log in as member 1001 first.
 */
public class AlbumTest extends AppTestBase {

	/** Opens the albums from the home tile rl_ablums. */
	private static GalleryActivity openGallery() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_ablums).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
	}

	private static GridView photoGrid(GalleryActivity gallery) {
		GridView grid = (GridView) gallery.findViewById(R.id.gv_gallery);
		// Photos load over the network, so the grid fills after setup.
		waitFor(() -> grid.getCount() > 0);
		return grid;
	}

	@Test
	public void albumsNeedALogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_ablums).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gridShowsThePhotosAndTheListOpensAnAlbumPage() {
		login("13800000000", "123456");
		GalleryActivity gallery = openGallery();
		// The member has eight photos in all.
		assertEquals(8, photoGrid(gallery).getCount());

		gallery.findViewById(R.id.btn_right).performClick();
		// The list appears only after the right button switches the view, so it is looked up once
		// it exists.
		waitFor(() -> gallery.findViewById(R.id.lv_gallery) != null);
		ListView covers = (ListView) gallery.findViewById(R.id.lv_gallery);
		waitFor(() -> covers.getCount() > 0);
		AlbumBean cover = (AlbumBean) covers.getAdapter().getItem(0);
		int photos = 0;
		for (int i = 0; i < covers.getCount(); i++) {
			photos += ((AlbumBean) covers.getAdapter().getItem(i)).getCount();
		}
		// The per-album counts add up to the eight photos of the grid.
		assertEquals(8, photos);

		covers.performItemClick(null, 0, 0);
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// The page URL is built from the first album's month age and the member id.
		String url = server.baseUrl() + "albumIndex?monthAge=" + cover.getMonthAge() + "&memberId=1001";
		waitFor(() -> url.equals(shadowOf((WebView) page.findViewById(R.id.shop_webview)).getLastLoadedUrl()));
		assertEquals(cover.getTitle(), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void photoDetailSavesTheOriginalAndSharesItsLink() throws Exception {
		login("13800000000", "123456");
		GalleryActivity gallery = openGallery();
		GridView grid = photoGrid(gallery);
		grid.performItemClick(null, 2, 2);
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		assertEquals(GalleryDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The detail screen gets the whole photo list; index 2 matches the clicked position.
		AlbumBean photo = ((ArrayList<AlbumBean>) intent.getSerializableExtra("datas")).get(2);
		GalleryDetailActivity detail = Robolectric.buildActivity(GalleryDetailActivity.class, intent).setup().get();

		// Marking storage as mounted lets the save reach external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File saved = new File(Environment.getExternalStorageDirectory(), "daltatra/image/daltatra_" + photo.getId() + ".jpg");
		detail.findViewById(R.id.iv_download).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(detail.getString(R.string.gallery_save_path), ShadowToast.getTextOfLatestToast());
		InputStream original = new URL(photo.getBig()).openStream();
		// Comparing bytes with the file at getBig() shows the saved file is that full-size file,
		// unchanged.
		assertArrayEquals(original.readAllBytes(), Files.readAllBytes(saved.toPath()));
		original.close();

		detail.findViewById(R.id.iv_share).performClick();
		// Sharing starts its activity asynchronously, so the test waits for it to be started.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		// The started intent is a chooser; the actual send intent sits in its EXTRA_INTENT.
		Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared link carries the member id 1001 and the photo's id.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("showShare?s=3-1001-" + photo.getId()));
	}
}
