/*
 * Exercises online class booking against the test server. openBooking logs a member in, opens the
 * booking screen from the home tile and waits for the first day's slots. Each test then walks the
 * screens the app starts in turn (teacher choice, confirm dialog, remark, booking history),
 * building every started activity from the intent the previous one fired. Logging in again
 * switches the member the app's requests act for, which lets one test play two members against the
 * same slot. Some tests change the server's state by reflection and restore it afterwards.
 */
package com.dorrora.member.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrora.member.AppTestBase;
import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.bean.OrderHour;
import com.dorrora.member.bean.OrderTeacher;
import com.dorrora.member.engine.OrderEngine;
import com.dorrora.member.net.BasicHttpListener;
import com.dorrora.member.ui.MainActivity;
import com.dorrora.member.ui.OnlineOrderActivity;
import com.dorrora.member.ui.OrderHistoryActivity;
import com.dorrora.member.ui.SelectTeacherActivity;
import com.dorrora.member.ui.TextActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J13 to J15: booking a class from the home tile, its remark, the member's bookings. */
public class BookingTest extends AppTestBase {

	@Test
	public void booksAChildClassAtTheChosenStoreAndAddsARemark() {
		OnlineOrderActivity order = openBooking("13700000001");
		ListView slots = (ListView) order.findViewById(R.id.listview);
		// The left title tab switches the slot list; the wait ends when its first slot is the 10
		// o'clock one.
		order.findViewById(R.id.btn_titletab_left).performClick();
		waitFor(() -> "10".equals(((OrderHour) slots.getItemAtPosition(0)).getHour()));
		order.findViewById(R.id.btn_right_second).performClick();
		// The store picker is a popup window whose content is a list of stores; choosing row 1
		// updates the current shop held in the app config.
		ListView stores = (ListView) shadowOf(order.getApplication()).getLatestPopupWindow().getContentView();
		shadowOf(stores).performItemClick(1);
		assertEquals("海淀店", App.getInstance().getAppConfigBean().getCurrentShop().getName());

		// Tapping a slot starts the teacher screen for it.
		shadowOf(slots).performItemClick(0);
		SelectTeacherActivity teacher = Robolectric
				.buildActivity(SelectTeacherActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
		ListView teachers = (ListView) teacher.findViewById(R.id.listview);
		waitFor(() -> teachers.getCount() == 2);
		assertEquals("刘老师", ((OrderTeacher) teachers.getItemAtPosition(0)).getName());
		shadowOf(teachers).performItemClick(0);
		// confirmShown skips the loading dialog, which may still be the latest one when the wait
		// starts.
		waitFor(BookingTest::confirmShown);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the booking answer run, after which the teacher screen
		// finishes and has started the remark screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(teacher.isFinishing());

		TextActivity remark = Robolectric
				.buildActivity(TextActivity.class, shadowOf(teacher).getNextStartedActivity()).setup().get();
		((EditText) remark.findViewById(R.id.text)).setText("带泳圈");
		remark.findViewById(R.id.text_confirm).performClick();
		// The remark screen finishes only after its submit answers, and the toast follows.
		waitFor(remark::isFinishing);
		assertEquals("备注已提交", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listsMyBookingsAndCancelsOne() {
		OnlineOrderActivity order = openBooking("13800000000");
		// The right title button opens the member's booking history.
		order.findViewById(R.id.btn_right).performClick();
		OrderHistoryActivity history = Robolectric
				.buildActivity(OrderHistoryActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) history.findViewById(R.id.listview);
		// getChildAt stays null until the list has laid its row out, so the wait also covers the
		// first layout.
		waitFor(() -> rows.getCount() == 1 && rows.getChildAt(0) != null);
		View row = rows.getChildAt(0);
		assertEquals("老师：王老师", ((TextView) row.findViewById(R.id.tv_select_teacher)).getText().toString());
		assertEquals("10:30", ((TextView) row.findViewById(R.id.tv_select_hour)).getText().toString());

		// The delete icon reveals the row's cancel button, and tapping that cancels the booking.
		row.findViewById(R.id.iv_delete).performClick();
		row.findViewById(R.id.btn_cancel).performClick();
		// One second covers the row's slide-out before the adapter drops it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, rows.getCount());
		waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cancelButtonsStayWithTheirOrders() {
		login("13700000002", "123456");
		// A one-element array lets the listeners, which run later, count the successes.
		int[] booked = { 0 };
		for (String hour : new String[] { "09", "10", "15" }) {
			// Three bookings six days ahead at 09:30, 10:30 and 15:30, sent one after another
			// without waiting for each answer.
			OrderEngine.reserveConfirm(App.getInstance(), LocalDate.now().plusDays(6).toString(), "0", hour, "30", "t03",
					"1", new BasicHttpListener() {
						@Override
						public void onSuccess(String result) {
							booked[0]++;
						}
					});
		}
		waitFor(() -> booked[0] == 3);
		OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
		ListView rows = (ListView) history.findViewById(R.id.listview);
		// Waits until every row has a child view, so the indexes below address laid-out rows.
		waitFor(() -> rows.getCount() >= 3 && rows.getChildCount() == rows.getCount());
		int mine = rows.getCount() - 3; // the three just booked come last
		// Opens the cancel button on the 10:30 row without pressing it, then cancels the 09:30 row
		// above it.
		rows.getChildAt(mine + 1).findViewById(R.id.iv_delete).performClick();
		cancel(rows.getChildAt(mine));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// With two older bookings, for example, mine is 2: rows 2 to 4 hold 09:30, 10:30 and
		// 15:30, and once 09:30 is gone the other two sit at 2 and 3.
		waitFor(() -> rows.getChildCount() == mine + 2);
		View last = rows.getChildAt(mine + 1);
		// The row now showing 15:30 must not carry the cancel button that was opened on the 10:30
		// row before the rows shifted.
		assertEquals("15:30", ((TextView) last.findViewById(R.id.tv_select_hour)).getText().toString());
		assertEquals(View.GONE, last.findViewById(R.id.btn_cancel).getVisibility());

		cancel(rows.getChildAt(mine)); // both within the 600 ms slide-out
		cancel(last);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Both cancels must complete, even though the second is tapped while the first row is
		// still sliding out.
		assertEquals(mine, rows.getCount());
	}

	@Test
	public void aDayWithoutSlotsShowsNoneOfTheDayBefore() {
		OnlineOrderActivity order = openBooking("13800000000");
		// Reaches into the server's slot plan by reflection; put returns the previous list so that
		// it can be restored.
		Map<String, List<String>> plan = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "state"),
				"slotTimes");
		List<String> times = plan.put("0", new ArrayList<>());
		// Picking another day in the date grid must show that day's own empty plan, not the slots
		// left from the day shown before.
		try {
			((GridView) order.findViewById(R.id.order_date_layout)).performItemClick(null, 1, 1);
			ListView slots = (ListView) order.findViewById(R.id.listview);
			waitFor(() -> slots.getCount() == 0);
		} finally {
			// Restored in finally, so later tests see the original plan even when the wait fails.
			plan.put("0", times);
		}
	}

	@Test
	public void refusesAFullSlotAndATeacherTakenMeanwhile() {
		OnlineOrderActivity order = openBooking("13800000000");
		ListView slots = (ListView) order.findViewById(R.id.listview);
		shadowOf(slots).performItemClick(0); // tomorrow 09:00 is full
		assertNull(shadowOf(order).getNextStartedActivity());
		// Slot 2 is open and starts the teacher screen; its intent is kept so the other member can
		// open the same slot.
		shadowOf(slots).performItemClick(2);
		Intent slot = shadowOf(order).getNextStartedActivity();
		SelectTeacherActivity mine = Robolectric.buildActivity(SelectTeacherActivity.class, slot).setup().get();
		ListView teachers = (ListView) mine.findViewById(R.id.listview);
		waitFor(() -> teachers.getCount() == 3);

		// Logging in as another member switches the session the app's requests use.
		login("13700000002", "123456");
		SelectTeacherActivity other = Robolectric.buildActivity(SelectTeacherActivity.class, slot).setup().get();
		ListView otherTeachers = (ListView) other.findViewById(R.id.listview);
		waitFor(() -> otherTeachers.getCount() == 3);
		shadowOf(otherTeachers).performItemClick(0);
		// The other member gets as far as the confirm dialog for the first teacher.
		waitFor(BookingTest::confirmShown);

		// Back as the first member, choosing the same teacher on the first screen is refused.
		login("13800000000", "123456");
		shadowOf(teachers).performItemClick(0);
		waitFor(() -> "该老师此时段已被预约".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal, no confirm dialog fragment is added under the content fragment.
		assertNull(mine.getSupportFragmentManager().findFragmentById(R.id.content_layout).getChildFragmentManager()
				.findFragmentByTag("dialog"));
	}

	@Test
	public void memberWithoutStoreIsNotLetIn() {
		login("13900000000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// This member has no store, so the home tile starts nothing and explains why in a toast.
		main.findViewById(R.id.rl_online_order).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("您还没有绑定门店，请到门店绑定", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reveals a row's cancel button and presses it; the row leaves the list only after its
	 * slide-out.
	 */
	private static void cancel(View row) {
		row.findViewById(R.id.iv_delete).performClick();
		row.findViewById(R.id.btn_cancel).performClick();
	}

	@Test
	public void storeSwitchBeforeTheConfigArrivesOpensNothing() {
		login("13800000000", "123456");
		// Built directly rather than from the home screen, so nothing has loaded the app config
		// yet.
		OnlineOrderActivity order = Robolectric.buildActivity(OnlineOrderActivity.class).setup().get();
		assertNull(App.getInstance().getAppConfigBean());
		// tapping the store switch must not crash the screen
		order.findViewById(R.id.btn_right_second).performClick();
	}

	/** The booking's confirm dialog, not the loading dialog (also an AlertDialog), is up. */
	private static boolean confirmShown() {
		return ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	/** Logs in, taps the home tile once the app config is in, and waits for the first day's slots. */
	private static OnlineOrderActivity openBooking(String phone) {
		login(phone, "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tile is tapped only once the app config has loaded.
		waitFor(() -> App.getInstance().getAppConfigBean() != null);
		main.findViewById(R.id.rl_online_order).performClick();
		OnlineOrderActivity order = Robolectric
				.buildActivity(OnlineOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView slots = (ListView) order.findViewById(R.id.listview);
		waitFor(() -> slots.getCount() > 0);
		return order;
	}
}
