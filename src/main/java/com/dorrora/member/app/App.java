/*
 * Holds process-wide state, reached through the static getInstance. getInstance is set in
 * onCreate, so it returns null before onCreate runs. onCreate may point BabyUrl at another base
 * URL from a system property, sets the grid line width from screen density and loads the font. It
 * also registers lifecycle callbacks that keep the open activities in creation order. The shared
 * MediaPlayer is created lazily by initMediaPlay and released by exitMediaPlay, and the clear
 * methods finish activities taken from that list.
 */
package com.dorrora.member.app;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.dorrora.member.bean.AppConfigBean;
import com.dorrora.member.bean.LoginBean;
import com.dorrora.member.net.BabyUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the logged-in member, the app config, the MediaPlayer shared by the
 * story and music players, and the open activities.
 */
public class App extends Application {

	/** System property that points the app at another server, e.g. a stand-in on this machine. */
	public static final String KEY_BASE_URL = "member.base_url";

	private static App instance;

	/** Stroke width of the growth chart's grid, in pixels. */
	public static float mGridLineWidth = 1;

	public Typeface helveticaNeueface;
	public int mTabIndex;
	/**
	 * Flags for what the shared player is playing; exitMediaPlay resets both.
	 */
	public boolean isMusicPlay;
	public boolean isFMPlay;

	private LoginBean loginBean;
	private AppConfigBean appConfigBean;
	private MediaPlayer mediaPlayer;
	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		String baseUrl = System.getProperty(KEY_BASE_URL);
		// An unset or empty property leaves BabyUrl as it is.
		if (baseUrl != null && baseUrl.length() > 0) {
			BabyUrl.setBaseUrl(baseUrl);
		}
		// density is pixels per dp, so on a screen with density 2.0 the line is 2 px wide, i.e.
		// one dp.
		mGridLineWidth = getResources().getDisplayMetrics().density;
		helveticaNeueface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Added on creation and removed on destruction, so a finished activity stays
				// listed until it is actually destroyed.
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	public static App getInstance() {
		return instance;
	}

	public LoginBean getLoginBean() {
		return loginBean;
	}

	public void setLoginBean(LoginBean loginBean) {
		this.loginBean = loginBean;
	}

	public AppConfigBean getAppConfigBean() {
		return appConfigBean;
	}

	public void setAppConfigBean(AppConfigBean appConfigBean) {
		this.appConfigBean = appConfigBean;
	}

	public void initMediaPlay() {
		if (mediaPlayer == null) {
			// Calling it again while a player exists keeps the same player.
			mediaPlayer = new MediaPlayer();
		}
	}

	/**
	 * Null before initMediaPlay and after exitMediaPlay.
	 */
	public MediaPlayer getMediaPlay() {
		return mediaPlayer;
	}

	public void exitMediaPlay() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			// A released player cannot be reused, so the field is cleared and the next
			// initMediaPlay builds a new one.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isMusicPlay = false;
		isFMPlay = false;
	}

	/** Finishes every open activity. */
	public void clearActivities() {
		// Iterates over a copy, so the list can change during the loop without breaking it.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}

	/** Finishes the activities opened above the first one, which stays. */
	public void clearLastestActivities() {
		// Goes from the newest down to index 1: with three activities it finishes indexes 2 and 1
		// and keeps 0; with one or none, nothing happens.
		for (int i = activities.size() - 1; i > 0; i--) {
			activities.get(i).finish();
		}
	}

	/** Leaves the app: every activity is closed and the member is logged out. */
	public void exitApp() {
		clearActivities();
		// Clears only the member; the app config and the media player stay as they are.
		loginBean = null;
	}
}
