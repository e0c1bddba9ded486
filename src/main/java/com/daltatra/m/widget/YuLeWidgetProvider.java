/*
 * Home-screen widget that displays the data YuLeService saved to shared preferences. An update, or
 * the update broadcast from YuLeService, starts a ShowThread. That thread reads the saved values,
 * downloads the avatar, builds an HTML age line and pushes new RemoteViews to every instance of
 * this widget. updateAppWidget also sets up a tap that opens LoginActivity.
 */
package com.daltatra.m.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import com.daltatra.m.LoginActivity;
import com.daltatra.m.R;

public class YuLeWidgetProvider extends AppWidgetProvider {

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.d("YLBaby", "YuLeWidgetProvider onEnabled");
		PackageManager pm = context.getPackageManager();
		// The component is enabled when the first widget instance is added. onDisabled disables it
		// when the last one is removed, and DONT_KILL_APP keeps the process running during the
		// change.
		pm.setComponentEnabledSetting(new ComponentName(context,
				YuLeWidgetProvider.class),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);

	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		Log.d("YLBaby", "YuLeWidgetProvider onDeleted");
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Log.d("YLBaby", "YuLeWidgetProvider onDisabled");
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(new ComponentName(context,
				YuLeWidgetProvider.class),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		Log.d("YLBaby", "YuLeWidgetProvider onReceive");
		String action = intent.getAction();
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			// A deletion broadcast carries a single widget id. An invalid id is ignored instead of
			// being forwarded to onDeleted.
			final int appWidgetId = intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[] { appWidgetId });
			}
		} else if (intent.getAction().equals("com.daltatra.m.widget.update")) {
			// Redraws after YuLeService has committed new poll values.
			new ShowThread(context).start();
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Log.d("YLBaby", "YuLeWidgetProvider onUpdate");
		// 循环更新每个 widget
		final int N = appWidgetIds.length;
		// Each id gets its click intent and its own ShowThread, so N ids start N threads, and each
		// thread redraws every instance.
		for (int i = 0; i < N; ++i) {
			int appWidgetId = appWidgetIds[i];
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	// 更新Widget信息
	private void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {
		Log.d("YLBaby", "YuLeWidgetProvider updateAppWidget");
		// Tapping the widget opens LoginActivity. Request code 0 and flags 0 are used for the
		// PendingIntent.
		Intent i = new Intent(context, LoginActivity.class);
		// 创建一个PendingIntent 以启用一个Activity
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i,
				0);
		// 设置AppWidget 点击时默认触发的intent
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.yule_widget);
		views.setOnClickPendingIntent(R.id.yule_widget, pendingIntent);

		// 更新Widget
		appWidgetManager.updateAppWidget(appWidgetId, views);

		// The content is filled in on a separate thread because the avatar download blocks.
		new ShowThread(context).start();
	}

	class ShowThread extends Thread {
		private Context context;

		public ShowThread(Context context) {
			this.context = context;
		}

		/**
		 * When nothing has been saved yet, the name falls back to the app name, the date parts
		 * default to "0" and are hidden, and the empty album skips the download.
		 */
		public void run() {
			RemoteViews updateAppWidgetViews = new RemoteViews(
					context.getPackageName(), R.layout.yule_widget);
			SharedPreferences sp = context.getSharedPreferences(
					"com.daltatra.m", Context.MODE_PRIVATE);
			String name = sp.getString("poll_name",
					context.getString(R.string.app_name));
			String yearStr = sp.getString("poll_Year", "0");
			String monthStr = sp.getString("poll_month", "0");
			String dayStr = sp.getString("poll_day", "0");
			String weight = sp.getString("poll_weight", "0");
			String height = sp.getString("poll_height", "0");
			String album = sp.getString("poll_album", "");
			String oldAlbum = sp.getString("widget_avatar", "null");
			
			// oldAlbum defaults to the string "null", so a missing widget_avatar entry never
			// matches a real album value. isSame passes the result of this comparison to syncTask.
			boolean isSame = album.equals(oldAlbum);
			
			// A blank or whitespace-only album skips the download. A null bitmap also leaves the
			// avatar view as the layout defines it.
			if (!album.trim().equals("")) {
				DownloadTaskService mDownloadTask = new DownloadTaskService(
						context, "icon");
				Bitmap bitmap = mDownloadTask.syncTask(album, isSame);
				if (bitmap != null) {
					updateAppWidgetViews.setImageViewBitmap(
							R.id.widget_baby_avatar, bitmap);
				}
				mDownloadTask.close();
			}

			StringBuffer baby_info = new StringBuffer();
			// Example: year "1", month "3" and day "0" give a white "1", the year label, "3" and
			// the month label, while day is dropped. Trimming means " 0 " also counts as zero, but
			// "00" does not.
			if (!"0".equals(yearStr.trim())) {
				baby_info = baby_info.append("<font color=#ffffff>")
						.append(yearStr).append("</font>");
				baby_info = baby_info.append("<font color=#ffffff>")
						.append(context.getString(R.string.baby_year))
						.append("</font> ");
			}
			if (!"0".equals(monthStr.trim())) {
				baby_info = baby_info.append("<font color=#ffffff>")
						.append(monthStr).append("</font>");
				baby_info = baby_info.append("<font color=#ffffff>")
						.append(context.getString(R.string.baby_month))
						.append("</font> ");
			}
			if (!"0".equals(dayStr.trim())) {
				baby_info = baby_info.append("<font color=#ffffff>")
						.append(dayStr).append("</font>");
				baby_info = baby_info.append("<font color=#ffffff>")
						.append(context.getString(R.string.baby_day))
						.append("</font> ");
			}
			// When all three parts are zero, the info line falls back to the app name. Otherwise
			// the widget_today label is prefixed, and Html.fromHtml keeps the colours as spans.
			if (baby_info.length() > 0) {
				StringBuffer info = new StringBuffer();
				updateAppWidgetViews.setTextViewText(R.id.widget_baby_info, Html
						.fromHtml(info
								.append("<font color=#ffffff>")
								.append(context
										.getString(R.string.widget_today))
								.append("</font> ").append(baby_info)
								.toString()));
			} else {
				updateAppWidgetViews.setTextViewText(R.id.widget_baby_info,
						context.getString(R.string.app_name));
			}
			// Name, weight and height are shown as the raw saved strings, with weight and height
			// defaulting to "0".
			updateAppWidgetViews.setTextViewText(R.id.widget_baby_name, name);
			updateAppWidgetViews.setTextViewText(R.id.widget_baby_weight,
					weight);
			updateAppWidgetViews.setTextViewText(R.id.widget_baby_height, height);

			// 直接更新 Wiget.由于无须遍历所有此 Widget 的 ID
			AppWidgetManager myAWM = AppWidgetManager.getInstance(context);
			// 直接用广播中的 context 构造一个 ComponentName，无须再遍历一次“上下文”
			ComponentName all = new ComponentName(context,
					YuLeWidgetProvider.class);
			// 更新 Widget
			myAWM.updateAppWidget(all, updateAppWidgetViews);
		}
	}

}
