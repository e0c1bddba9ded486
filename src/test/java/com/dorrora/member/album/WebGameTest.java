/*
 * Drives the service tab's web tiles end to end under Robolectric. openTile logs a member in,
 * waits for the app config, taps a tile in the function grid and builds the WebViewActivity that
 * tap started; webView then waits until that page's WebView has loaded an expected URL. The tests
 * check the loaded URL and title, the share flow a page triggers through its JavaScript interface,
 * and that a page start does not wait for the album id.
 */
package com.dorrora.member.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.dorrora.member.AppTestBase;
import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.ui.MainActivity;
import com.dorrora.member.ui.WebViewActivity;
import com.dorrora.member.ui.fragment.WebViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebGameTest extends AppTestBase {

	/** Taps the service tab's tile at position and opens the page it starts. */
	private static WebViewActivity openTile(int position) {
		login("13800000000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab is opened only once the app config has loaded, as after a normal start.
		waitFor(() -> App.getInstance().getAppConfigBean() != null);
		main.findViewById(R.id.tab_2).performClick();
		waitFor(() -> main.findViewById(R.id.gv_function) != null);
		GridView tiles = (GridView) main.findViewById(R.id.gv_function);
		// The row id passed is the position itself, so the grid's listener sees the same value for
		// both.
		tiles.performItemClick(null, position, position);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static WebView webView(WebViewActivity page, String url) {
		WebView web = (WebView) page.findViewById(R.id.shop_webview);
		// Polls the shadow's last loaded URL, which must equal url exactly, query string included.
		waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
		return web;
	}

	@Test
	public void gameTileOpensTheGamePageWithTheMemberId() {
		WebViewActivity page = openTile(5);
		webView(page, server.baseUrl() + "page/game.html?memberId=1001");
		assertEquals(page.getString(R.string.title_game), page.getTitle().toString());
	}

	@Test
	public void heightGamePageSharesThroughTheShareSheetWithTheMemberId() {
		WebViewActivity page = openTile(6);
		WebView web = webView(page, server.baseUrl() + "page/height.html");
		// The share button starts hidden and appears after the page hands over its share
		// parameters.
		assertTrue(!shown(page.findViewById(R.id.btn_right)));

		// as the page's share() does
		((WebViewFragment.JsObject) shadowOf(web).getJavascriptInterface("shareParams")).params("身高预测",
				server.baseUrl() + "showShare?s=1-null-0", server.baseUrl() + "static/img/service_height.png", "宝宝成年身高预测：175 cm");
		waitFor(() -> shown(page.findViewById(R.id.btn_right)));
		page.findViewById(R.id.btn_right).performClick();

		// The share tap starts a chooser whose wrapped EXTRA_INTENT is the actual send intent; the
		// link in its text must carry the member id where the page passed null.
		Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("身高预测", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(server.baseUrl() + "showShare?s=1-1001-0"));
		// The share tap starts exactly one activity.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void gamePageReadsItsAlbumIdWithoutBlockingThePageStart() {
		WebViewActivity page = openTile(5);
		String url = server.baseUrl() + "page/game.html?memberId=1001";
		WebView web = webView(page, url);
		WebViewFragment fragment = (WebViewFragment) page.getSupportFragmentManager().findFragmentById(R.id.content_layout);
		assertNull(fragment.getAblumId());
		// Fires the page start by hand on the client the fragment installed, with the URL the page
		// already loaded.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		// the start returns before the page's header is fetched
		assertNull(fragment.getAblumId());
		// The id only turns up later, once the fetch has answered on the main looper.
		waitFor(() -> fragment.getAblumId() != null);
	}
}
