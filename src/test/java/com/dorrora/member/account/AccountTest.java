/*
 * Tests the account area end to end: each test logs in as a member the server knows by phone
 * number, opens the account screen from the home's title button and moves on through started
 * intents, building every next screen from the intent the previous one started. Results of pickers
 * and the system crop are fed back with receiveResult, and network answers are awaited with
 * waitFor. fillAndSave drives the edit-profile rows and dialogs in a fixed order before saving.
 */
package com.dorrora.member.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrora.member.AppTestBase;
import com.dorrora.member.BuildConfig;
import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.net.ZhouClient;
import com.dorrora.member.ui.AboutUsActivity;
import com.dorrora.member.ui.AccountInfoActivity;
import com.dorrora.member.ui.ChangePasswordActivity;
import com.dorrora.member.ui.FeedbackActivity;
import com.dorrora.member.ui.FixUseraActivity;
import com.dorrora.member.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screen and what it opens: about, edit profile, password, feedback, log out (J3-J8). */
public class AccountTest extends AppTestBase {

	/** Logs in and opens the account screen from the home's title button. */
	private static AccountInfoActivity openAccount(String phone) {
		// All members share the password 123456; the phone number picks which member, and so which
		// data, the test sees.
		login(phone, "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With a member logged in, the home's right title button starts the account screen; its
		// intent is taken from the home's started list.
		main.getRightButton().performClick();
		return Robolectric.buildActivity(AccountInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Clicks a view of the screen and starts the screen it opens. */
	private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checking the target class makes a wrong navigation fail here with a clear message
		// instead of during setup.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void accountShowsMember() {
		AccountInfoActivity account = openAccount("13800000000");
		// endsWith allows text in front of the value in these views.
		assertTrue(text(account, R.id.tv_name).endsWith("小宝"));
		assertTrue(text(account, R.id.tv_gender).endsWith("男"));
		assertTrue(text(account, R.id.tv_birthday).endsWith(App.getInstance().getLoginBean().getBirthday()));
		assertTrue(text(account, R.id.tv_address).endsWith("阳光花园"));
		assertEquals("120", text(account, R.id.tv_score));
		assertEquals("8", text(account, R.id.tv_remainTimes));
		// The message count must be visible and show exactly the member's message value.
		assertTrue(shown(account.getMessageCountText()));
		assertEquals(App.getInstance().getLoginBean().getMessage(), account.getMessageCountText().getText().toString());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		AboutUsActivity about = open(openAccount("13800000000"), R.id.account_aboutus, AboutUsActivity.class);
		// The expected text is built from BuildConfig, so the test follows the build's version
		// name.
		assertEquals("版本 " + BuildConfig.VERSION_NAME, text(about, R.id.tv_version));
	}

	@Test
	public void editProfileWithAvatarShowsNewNameOnHome() throws Exception {
		// The photo goes to the public DCIM folder so the image picker finds it; 1200 px is larger
		// than the 500 px crop written later.
		File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "baby.jpg");
		writeJpeg(photo, 1200);
		FixUseraActivity fix = open(openAccount("13700000002"), R.id.iv_edit, FixUseraActivity.class);

		// avatar: the picker, then the system crop, which the test answers by writing its output
		fix.findViewById(R.id.iv).performClick();
		Intent pick = shadowOf(fix).getNextStartedActivity();
		MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
		// The picker's views are reached by child position: index 1 is the image list, index 0 the
		// view that returns the selection.
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		ListView images = (ListView) root.getChildAt(1);
		// The picker loads images off the main thread, so the list fills later.
		waitFor(() -> images.getCount() > 0);
		images.performItemClick(null, 0, 0);
		root.getChildAt(0).performClick();
		// Robolectric does not pass results between built activities, so the picker's result
		// intent is handed to the edit screen here.
		shadowOf(fix).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		Intent crop = shadowOf(fix).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop request carries the picked file, proving the selection reached the edit screen.
		assertEquals(photo.getPath(), crop.getData().getPath());
		// No crop app runs, so the test writes the file at the output URI itself.
		writeJpeg(new File(((Uri) crop.getParcelableExtra("output")).getPath()), 500);
		// The data intent is null, so the only result of the crop is the file written above.
		shadowOf(fix).receiveResult(crop, Activity.RESULT_OK, null);

		fillAndSave(fix, "豆豆宝");
		// Saving uploads and updates over the network; the screen finishing marks the end.
		waitFor(() -> fix.isFinishing());
		assertTrue(App.getInstance().getLoginBean().getAlbumUrl().contains("/static/avatar/"));
		assertEquals("女", App.getInstance().getLoginBean().getSex());
		assertEquals("2023-5-6", App.getInstance().getLoginBean().getBirthday());
		// After saving, the edit screen starts the home, which is built here to read the new name.
		Intent home = shadowOf(fix).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		assertEquals("豆豆宝", text(main, R.id.tv_name));
	}

	@Test
	public void changePasswordChangesNextLogin() {
		ChangePasswordActivity change = open(openAccount("13900000000"), R.id.account_passwrod, ChangePasswordActivity.class);
		type(change, R.id.et_oldpsw, "123456");
		type(change, R.id.et_newpsw, "new888");
		type(change, R.id.et_renewpsw, "new888");
		change.findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

		// Clearing the member first makes login's wait depend on a fresh answer; with the old
		// member still set it would return at once.
		App.getInstance().setLoginBean(null);
		login("13900000000", "new888");
		// 1002 is the id the server returns for this phone, so the new password logged in the same
		// member.
		assertEquals("1002", App.getInstance().getLoginBean().getId());
	}

	@Test
	public void changePasswordRefusesEmptyMismatchAndWrongOld() {
		ChangePasswordActivity change = open(openAccount("13800000000"), R.id.account_passwrod, ChangePasswordActivity.class);
		Button confirm = (Button) change.findViewById(R.id.btn_confirm);
		confirm.performClick();
		// With all fields empty the old-password check fails first and no request is sent.
		assertEquals("请填写原密码", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_oldpsw, "000000");
		type(change, R.id.et_newpsw, "new888");
		type(change, R.id.et_renewpsw, "new889");
		confirm.performClick();
		// The mismatch is caught before sending, so the toast is already there without waiting.
		assertEquals("2次输入不一致", ShadowToast.getTextOfLatestToast());

		type(change, R.id.et_renewpsw, "new888");
		confirm.performClick();
		// Only the server knows the old password is wrong, so this waits for its answer.
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The button is enabled again after the refusal, so the user can retry.
		assertTrue(confirm.isEnabled());
	}

	@Test
	public void feedbackRefusesEmptyThenSendsAndCloses() {
		FeedbackActivity feedback = open(openAccount("13800000000"), R.id.account_opinon, FeedbackActivity.class);
		feedback.getRightButton().performClick();
		// An empty text is refused on the screen, with no request.
		assertEquals(feedback.getString(R.string.msg_feedback_empty), ShadowToast.getTextOfLatestToast());

		type(feedback, R.id.et_feeback, "课程很好");
		feedback.getRightButton().performClick();
		waitFor(() -> "提交成功，谢谢".equals(ShadowToast.getTextOfLatestToast()));
		// The screen stays open right after the success toast and closes only after a delay.
		assertFalse(feedback.isFinishing());
		// Advancing the looper clock by two seconds runs the delayed close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void logoutShowsPleaseLogInOnHome() {
		AccountInfoActivity account = openAccount("13800000000");
		account.findViewById(R.id.accout_exit).performClick();
		waitFor(() -> account.isFinishing());
		// Logging out clears the member on the client.
		assertNull(App.getInstance().getLoginBean());
		// The default passed is true, so the check fails unless logout wrote false for auto login.
		assertFalse(App.getInstance().getSharedPreferences("com.daltatra.m", Context.MODE_PRIVATE)
				.getBoolean("key_auto_login", true));
		// Every remaining cookie must have an empty value; with no cookies at all the loop passes.
		for (Cookie session : ZhouClient.getPcs().getCookies()) {
			assertEquals("", session.getValue());
		}

		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
		// The home started by logout shows the not-logged-in name.
		assertEquals("请登录", text(main, R.id.tv_name));
	}

	/** Fills nickname, sex (女) and birthday (2023-5-6) and taps save. */
	private static void fillAndSave(FixUseraActivity fix, String nickname) {
		// The rows are used by position: 0 nickname, 2 sex, 3 birthday.
		ListView rows = (ListView) fix.findViewById(R.id.shit);
		rows.performItemClick(null, 0, 0);
		EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name);
		name.setText(nickname);
		// The dialog's button takes the typed nickname.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
		rows.performItemClick(null, 2, 2);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_adapter)).performItemClick(null, 1, 1);
		rows.performItemClick(null, 3, 3);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 4 is May and the saved birthday reads
		// 2023-5-6 without zero padding.
		date.updateDate(2023, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the date callback posted by the dialog's button before saving.
		shadowOf(Looper.getMainLooper()).idle();

		// tv_messagecount is the view that triggers saving on this screen.
		fix.findViewById(R.id.tv_messagecount).performClick();
	}

	@Test
	public void cancelledCropSavesTheProfileWithTheOldAvatar() {
		FixUseraActivity fix = open(openAccount("13700000001"), R.id.iv_edit, FixUseraActivity.class);
		String avatar = App.getInstance().getLoginBean().getAlbumUrl();
		fix.findViewById(R.id.iv).performClick();
		// The picker is skipped: its result is given directly as a select_result list with one
		// path.
		shadowOf(fix).receiveResult(shadowOf(fix).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of("/sdcard/DCIM/baby.jpg"))));
		// A cancelled crop result is delivered for the crop request the screen started next.
		shadowOf(fix).receiveResult(shadowOf(fix).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

		fillAndSave(fix, "乐乐宝");
		waitFor(() -> fix.isFinishing());
		assertEquals("乐乐宝", App.getInstance().getLoginBean().getName());
		// With the crop cancelled the member keeps the avatar URL read before editing.
		assertEquals(avatar, App.getInstance().getLoginBean().getAlbumUrl());
	}

	/**
	 * Writes a square, single-colour JPEG of the given side length, creating parent folders first.
	 */
	private static void writeJpeg(File file, int size) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3399CC);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
