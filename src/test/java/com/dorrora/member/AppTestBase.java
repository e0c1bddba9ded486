/*
 * Shared base for the Robolectric tests: one server runs per test class and its URL reaches App
 * through a system property. Before each test the client's cookie store is emptied and media
 * sources get a fixed length. Tests drive screens on the main looper and use waitFor to let
 * network answers arrive, with login as the common first step.
 */
package com.dorrora.member;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dorrora.member.app.App;
import com.dorrora.member.net.ZhouClient;
import com.dorrora.member.ui.LoginActivity;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/**
 * Runs each test class against its own stand-in server on loopback, which App finds through its
 * base-url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start(0);
		// Set before any test builds an activity, so every screen of the class talks to this
		// class's server.
		System.setProperty(App.KEY_BASE_URL, server.baseUrl());
	}

	@AfterClass
	public static void stopServer() {
		// Cleared before the next class starts its own server, so no class sees a URL left from an
		// earlier one.
		System.clearProperty(App.KEY_BASE_URL);
		server.stop();
	}

	@Before
	public void resetSession() {
		// Emptying the cookies drops any session, so each test starts logged out on the client
		// side.
		ZhouClient.getPcs().clear();
		// Robolectric's MediaPlayer plays any source for a minute.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	protected static void waitFor(Callable<Boolean> condition) {
		// Deadline of 15 seconds from now, checked on every round of the loop.
		long end = System.nanoTime() + 15_000_000_000L;
		try {
			while (!condition.call()) {
				if (System.nanoTime() > end) {
					throw new AssertionError("timed out waiting");
				}
				// Running the main looper delivers results that other threads posted back, which
				// is what usually makes the condition come true.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			// One more idle after success runs work the last answer posted, so asserts see its
			// effects.
			shadowOf(Looper.getMainLooper()).idle();
		} catch (AssertionError e) {
			// Rethrown as is, so a timeout is not wrapped again by the generic catch below.
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Logs in through the login screen and waits until App holds the member. The MainActivity that
	 * the login starts is taken off the started list; build it where a test needs it.
	 */
	protected static void login(String phone, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
		((EditText) activity.findViewById(R.id.et_password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		// The click only sends the request; this waits until the answer has set the member.
		waitFor(() -> App.getInstance().getLoginBean() != null);
		shadowOf(activity).getNextStartedActivity();
	}

	protected static boolean shown(View view) {
		// A missing view counts as not shown.
		return view != null && view.isShown();
	}
}
