/*
 * Follows a member's messages from the home screen to the list, the detail and back, and checks
 * the background poll that turns unread messages into a notification. Screens are built with start
 * from the intents the app fires. open routes a row tap through an instrumentation monitor, so the
 * detail receives its intent after a parcel round trip. waitForRequests waits on the xUtils
 * request pool, so read marks and page loads have reached the server before the next check.
 */
package com.dorrora.member.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrora.member.AppTestBase;
import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.net.ParseHttpListener;
import com.dorrora.member.service.YuLeService;
import com.dorrora.member.ui.MainActivity;
import com.dorrora.member.ui.MessageActivity;
import com.dorrora.member.ui.ModelAcitivity;
import com.dorrora.member.ui.message.MessageDetailActivity;
import com.lidroid.xutils.HttpUtils;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

public class MessageTest extends AppTestBase {

	/** Starts the screen that the given one started last. */
	private static ModelAcitivity follow(ModelAcitivity from) {
		return start(shadowOf(from).getNextStartedActivity());
	}

	private static ModelAcitivity start(Intent intent) {
		try {
			// Loads the started screen's class by name, so one helper serves every screen in the
			// flow; each such screen must extend ModelAcitivity.
			@SuppressWarnings("unchecked")
			Class<ModelAcitivity> type = (Class<ModelAcitivity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			// An unknown class fails the test instead of forcing callers to declare the exception.
			throw new AssertionError(e);
		}
	}

	private static ListView list(ModelAcitivity messages) {
		return (ListView) messages.findViewById(R.id.listview);
	}

	/** The message rows, without the list's pull header and loading footer. */
	private static int rows(ListView list) {
		// HeaderViewListAdapter wraps the message adapter while header or footer views are
		// attached, and its own count would include them.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static View row(ListView list, int index) {
		// Builds a fresh row view for the message at index, without the header offset, so any row
		// can be checked whether or not it is on screen.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(index, null, list);
	}

	/**
	 * Taps message row index (the list's pull header sits before it) and opens the detail with the
	 * intent as it was parcelled at startActivity, as the system hands it on.
	 */
	private static ModelAcitivity open(ModelAcitivity messages, int index) {
		Intent[] sent = new Intent[1];
		Instrumentation.ActivityMonitor monitor = new Instrumentation.ActivityMonitor() {
			@Override
			public Instrumentation.ActivityResult onStartActivity(Intent intent) {
				// Writing the intent to a parcel and reading it back yields what a receiving
				// process would get, so extras that do not survive parcelling are lost here too.
				Parcel parcel = Parcel.obtain();
				intent.writeToParcel(parcel, 0);
				parcel.setDataPosition(0);
				sent[0] = Intent.CREATOR.createFromParcel(parcel);
				parcel.recycle();
				// Returning null lets the start go ahead as usual.
				return null;
			}
		};
		Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		instrumentation.addMonitor(monitor);
		ListView list = list(messages);
		// List positions count the header, so the header count is added to the message index.
		list.performItemClick(null, index + list.getHeaderViewsCount(), 0);
		// Removed right after the tap, so later starts are not copied.
		instrumentation.removeMonitor(monitor);
		return start(sent[0]);
	}

	/** Scrolls to the last message, laying the list out twice as a scroll does frame by frame. */
	private static void scrollToEnd(ListView list) {
		// The selection also counts the header, so it is the header count plus the last message
		// index.
		list.setSelection(list.getHeaderViewsCount() + rows(list) - 1);
		for (int i = 0; i < 2; i++) {
			list.requestLayout();
			list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		}
	}

	/** Runs the main looper until every request sent so far has answered. */
	private static void waitForRequests() {
		ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(HttpUtils.class, "EXECUTOR");
		// A snapshot of the tasks handed to the pool so far; requests sent after this point are
		// not waited for.
		long sent = pool.getTaskCount();
		waitFor(() -> pool.getCompletedTaskCount() >= sent);
	}

	@Test
	public void memberPagesThroughMessagesAndReadsOne() {
		login("13800000000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getRightButton().performClick();
		ModelAcitivity account = follow(main);
		// The account screen shows the member's unread count as the server reports it.
		assertEquals("3", account.getMessageCountText().getText().toString());
		account.getRightButton().performClick();
		ModelAcitivity messages = follow(account);
		ListView list = list(messages);
		// Ten rows and a loading footer mean a further page is available.
		waitFor(() -> rows(list) == 10 && list.getFooterViewsCount() == 1);

		scrollToEnd(list);
		// Reaching the end loads the next page, and the footer goes once there is nothing more to
		// load.
		waitFor(() -> list.getFooterViewsCount() == 0);
		waitForRequests();
		// Ten rows plus the second page's two.
		assertEquals(12, rows(list));
		assertEquals("欢迎", ((TextView) row(list, 11).findViewById(R.id.message_title)).getText().toString());

		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_unread).getVisibility());
		// Opening the first message marks it read; its unread mark is gone once the read request
		// has answered.
		ModelAcitivity detail = open(messages, 0);
		assertEquals("您预约的游泳课将在明天上午开始，请准时到店。",
				((TextView) detail.findViewById(R.id.message_content_detail)).getText().toString());
		waitForRequests();
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_unread).getVisibility());

		// The server keeps it read: the list opened again shows it so.
		account.getMessageCountText().performClick();
		ModelAcitivity reopened = follow(account);
		ListView again = list(reopened);
		waitFor(() -> rows(again) == 10 && again.getFooterViewsCount() == 1);
		// Only the opened message changed, so the second row is still unread.
		assertEquals(View.GONE, row(again, 0).findViewById(R.id.iv_unread).getVisibility());
		assertEquals(View.VISIBLE, row(again, 1).findViewById(R.id.iv_unread).getVisibility());

		// A next page answered with no data ends the list.
		ReflectionHelpers.<ParseHttpListener<?>>getField(reopened.getSupportFragmentManager()
				.findFragmentById(R.id.content_layout), "messageListener").onHttpSuccess("{\"result\":0,\"data\":\"\"}");
		// The footer is removed and the rows already shown stay.
		assertEquals(0, again.getFooterViewsCount());
		assertEquals(10, rows(again));
	}

	@Test
	public void pollNotifiesUnreadMessagesHourlyAndNotOnceAllAreRead() {
		login("13900000000", "123456");
		// Logging in starts the poll service with a login flag.
		Intent started = shadowOf(App.getInstance()).getNextStartedService();
		assertEquals(YuLeService.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("login", false));
		// Built from the login intent and started with start id 1.
		ServiceController<YuLeService> service = Robolectric.buildService(YuLeService.class, started).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(manager).size() == 1);
		// Notification id 1 carries the unread count in its text.
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("新消息", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("您有1条新消息", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) App.getInstance()
				.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The poll is rescheduled to repeat every hour.
		assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval);

		// The notification opens the list; reading the message leaves nothing to notify.
		ModelAcitivity messages = start(shadowOf(notification.contentIntent).getSavedIntent());
		assertTrue(messages instanceof MessageActivity);
		// This member has two messages, and the list shows both once it has loaded.
		waitFor(() -> rows(list(messages)) == 2);
		assertTrue(open(messages, 0) instanceof MessageDetailActivity);
		waitForRequests();
		// Clearing the manager first means any notification counted below comes from the next
		// poll.
		manager.cancelAll();
		// Runs the service again with the intent the alarm would deliver, standing for its next
		// hourly poll.
		service.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 2);
		waitForRequests();
		// With every message read, that poll posts nothing.
		assertEquals(0, shadowOf(manager).size());
	}
}
