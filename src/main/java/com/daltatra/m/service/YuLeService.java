/*
 * Background service that polls the server for message reminders. onCreate registers a repeating
 * alarm that restarts this service with login=false. Each accepted start replaces the running
 * PollTask with a new one. On a worker thread the task calls PollService.poll, saves an OK result
 * into shared preferences and broadcasts a widget refresh. Back on the main thread, a positive
 * count raises a notification and is copied onto the current login. The notification object and
 * mPollTask are shared across all starts.
 */
package com.daltatra.m.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.daltatra.m.R;
import com.daltatra.m.activity.YuLeActivity;
import com.daltatra.m.activity.fragment.MessageFragment;
import com.daltatra.m.application.App;
import com.daltatra.m.model.Poll;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Response;
import com.daltatra.m.util.AsyncTask;

public class YuLeService extends Service {
	private static final String TAG = "YLBaby";
	/**
	 * 1000 * 60 * 60 = 3,600,000 ms, so the alarm repeats once an hour.
	 */
	private int repeatTime = 1000 * 60 * 60;
	/**
	 * Lets a start with login=true trigger a poll only once per service instance.
	 */
	private boolean first = true;
	private NotificationManager mManager;
	private Notification mNotification;
	private PollTask mPollTask;

	@Override
	public void onCreate() {
		super.onCreate();
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(this, YuLeService.class);
		i.putExtra("login", false);
		// Request code 1000 identifies this alarm's PendingIntent. Because the trigger time is 0,
		// which is already in the past, the first alarm fires at once and then every repeatTime
		// ms. RTC alarms do not wake a sleeping device.
		PendingIntent pi = PendingIntent.getService(this, 1000, i, 0);
		am.setRepeating(AlarmManager.RTC, 0, repeatTime, pi);

		mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Built once and reused by notifyMessage. DEFAULT_ALL adds the default sound, vibration
		// and lights, and AUTO_CANCEL removes the notification when it is tapped.
		mNotification = new Notification();
		mNotification.icon = R.drawable.app_icon;
		mNotification.defaults |= Notification.DEFAULT_ALL;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

		// Created up front so that onHandleIntent and onDestroy can cancel it without a null
		// check.
		mPollTask = new PollTask(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean login = false;
		if (intent != null) {
			login = intent.getBooleanExtra("login", false);
		}

		// Trace: the first start with login=true polls, later starts with login=true are ignored,
		// and starts with login=false or a null intent always poll.
		if (first && login) {
			onHandleIntent(intent);
		} else if (!login) {
			onHandleIntent(intent);
		}
		first = false;

		return super.onStartCommand(intent, flags, startId);
	}

	protected void onHandleIntent(Intent intent) {
		// Cancels any poll still in flight before creating the new task, so at most one task from
		// this service is active.
		mPollTask.cancel(true);
		mPollTask = new PollTask(this);
		mPollTask.execute();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null because the service is only started, never bound.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a pending poll so that it does not notify after the service is gone.
		mPollTask.cancel(true);
	}

	private void notifyMessage(int count) {
		mNotification.when = System.currentTimeMillis();
		// A tap opens YuLeActivity on the message fragment with login=true. FLAG_ACTIVITY_NEW_TASK
		// is required because the activity is started from a service context.
		Intent i = new Intent(this, YuLeActivity.class);
		i.putExtra("home", MessageFragment.INDEX);
		i.putExtra("login", true);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);
		mNotification.setLatestEventInfo(this,
				getString(R.string.message_notify_title),
				getString(R.string.message_notify_content, count), pi);
		// Id 1 is fixed, so each new count replaces the previous notification instead of stacking.
		mManager.notify(1, mNotification);
	}

	class PollTask extends AsyncTask<Void, Void, ModelData<Poll>> {
		private YuLeService service;

		public PollTask(YuLeService service) {
			this.service = service;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ModelData<Poll> doInBackground(Void... params) {
			ModelData<Poll> data = PollService.poll(service);

			if (data != null) {
				// Only an OK result is saved. Other result codes are returned untouched.
				switch (data.getResultCode()) {
				case Response.OK:
					savePollInfo(data.getInfo());
					break;
				}
			}

			return data;
		}

		@Override
		protected void onPostExecute(ModelData<Poll> result) {
			if (result == null) {
				Log.d(TAG, "onPostExecute result == null");
			} else {
				switch (result.getResultCode()) {
				case Response.OK:
					String countStr = result.getInfo().getCount();
					try {
						// Example: count "3" raises the notification and sets the login's count to
						// 3, while "0" does nothing. A null or non-numeric string throws, is
						// logged, and shows nothing.
						int count = Integer.valueOf(countStr);
						if (count > 0) {
							service.notifyMessage(count);
							if (App.getInstance().getLogin() != null) {
								App.getInstance().getLogin()
										.setMessageCount(count);
							}
						}
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}
					break;
				}
			}
		}

		private void savePollInfo(Poll info) {
			// The file name and keys must match what YuLeWidgetProvider.ShowThread reads,
			// including the capital Y in poll_Year.
			SharedPreferences sp = getSharedPreferences("com.daltatra.m", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("poll_count", info.getCount());
			editor.putString("poll_name", info.getName());
			editor.putString("poll_Year", info.getYear());
			editor.putString("poll_month", info.getMonth());
			editor.putString("poll_day", info.getDay());
			editor.putString("poll_weight", info.getWeight());
			editor.putString("poll_height", info.getHeight());
			editor.putString("poll_album", info.getAlbum());
			// commit writes synchronously on this worker thread, so the values are stored before
			// the broadcast makes the widget read them.
			editor.commit();

			// This action is the one YuLeWidgetProvider.onReceive matches to start a redraw.
			Intent intent = new Intent("com.daltatra.m.widget.update");
			service.sendBroadcast(intent);
		}
	}
}
