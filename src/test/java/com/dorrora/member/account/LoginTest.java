/*
 * Tests logging in, the forced re-login after the session is lost, and registering with an SMS
 * code. Screens are built from the intents their callers start, clicks send requests that answer
 * on other threads, and waitFor holds each test until a toast, a finishing screen or App's member
 * shows the outcome. requestCode reads the code out of the toast that the registration screen
 * shows.
 */
package com.dorrora.member.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrora.member.AppTestBase;
import com.dorrora.member.R;
import com.dorrora.member.app.App;
import com.dorrora.member.net.ZhouClient;
import com.dorrora.member.ui.FeedbackActivity;
import com.dorrora.member.ui.LoginActivity;
import com.dorrora.member.ui.MainActivity;
import com.dorrora.member.ui.RegistActivity;
import com.dorrora.member.utils.BBPreferenceManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in (J1), the forced re-login, and register (J2). */
public class LoginTest extends AppTestBase {

	/** The login screen as the home's title button opens it. */
	private static LoginActivity openLogin() {
		// Nobody is logged in here, so the home's right title button starts the login screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getRightButton().performClick();
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static void submit(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void loginShowsMemberAndWeatherOnHome() {
		LoginActivity login = openLogin();
		submit(login, "13800000000", "123456");
		// The screen finishes only after the server answered and the member was stored.
		waitFor(() -> login.isFinishing());
		assertEquals("1001", App.getInstance().getLoginBean().getId());
		// The phone number is remembered for the next login.
		assertEquals("13800000000", BBPreferenceManager.getStringValue("key_login_name"));
		// The default passed is false, so only a stored true passes.
		assertTrue(prefs().getBoolean("key_auto_login", false));
		// The member id 1001 is stored as the push alias.
		assertEquals("1001", App.getInstance().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE)
				.getString("alias", null));

		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		assertEquals("小宝", text(main, R.id.tv_name));
		// The age text is derived from the member's birthday on the server.
		assertEquals("1岁3个月啦", text(main, R.id.tv_birthday));
		assertTrue(text(main, R.id.tv_duration_day).startsWith("距离下次游泳还有"));
		// Weather arrives by its own request after the home is built, so its text is awaited.
		waitFor(() -> text(main, R.id.tv_weather).contains("℃~"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		LoginActivity login = openLogin();
		submit(login, "13800000000", "");
		// An empty password is refused on the screen before any request.
		assertEquals("请输入手机号码和密码", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog()); // no loading dialog: nothing was sent

		submit(login, "13800000000", "654321");
		// The wrong password is rejected by the server, so its toast is awaited.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A failed login leaves no member and keeps the login screen open.
		assertNull(App.getInstance().getLoginBean());
		assertFalse(login.isFinishing());
	}

	@Test
	public void expiredSessionOpensLoginAndLoginReturnsHome() {
		login("13800000000", "123456");
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		ZhouClient.getPcs().clear(); // the server no longer knows this session
		((EditText) feedback.findViewById(R.id.et_feeback)).setText("你好");
		feedback.getRightButton().performClick();
		// The feedback request fails for lack of a session; the screen then closes and the member
		// is dropped.
		waitFor(() -> feedback.isFinishing());
		assertNull(App.getInstance().getLoginBean());

		// The re-login screen is started from the application context, not from the feedback
		// screen.
		Intent relogin = shadowOf(App.getInstance()).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
		submit(login, "13800000000", "123456");
		waitFor(() -> login.isFinishing());
		// A login started this way returns to the home when it succeeds.
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerWithSmsCodeThenLogIn() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.tv_regist).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
		String code = requestCode(regist, "13600000001");
		((EditText) regist.findViewById(R.id.et_yanzhegnma)).setText(code);
		((EditText) regist.findViewById(R.id.et_password)).setText("abc123");
		regist.findViewById(R.id.btn_login).performClick();
		waitFor(() -> regist.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// 999 is the result code the registration screen sets on success.
		assertEquals(999, shadowOf(regist).getResultCode());

		// The login screen handles that code by asking the user to log in.
		shadowOf(login).receiveResult(intent, 999, null);
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
		submit(login, "13600000001", "abc123");
		waitFor(() -> login.isFinishing());
		// A freshly registered member has an empty name.
		assertEquals("", App.getInstance().getLoginBean().getName());
	}

	@Test
	public void registerRefusesEmptyFieldsAndWrongCode() {
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// With the phone empty, asking for a code sends nothing, and neither does registering with
		// empty fields.
		regist.findViewById(R.id.btn_daojishi).performClick();
		regist.findViewById(R.id.btn_login).performClick();
		assertNull(ShadowDialog.getLatestDialog()); // nothing was sent

		String code = requestCode(regist, "13600000002");
		// Adding 1 modulo 1000000 and padding to six digits always gives a different six-digit
		// code: 000123 becomes 000124, 999999 becomes 000000.
		String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
		((EditText) regist.findViewById(R.id.et_yanzhegnma)).setText(wrong);
		((EditText) regist.findViewById(R.id.et_password)).setText("abc123");
		regist.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code keeps the registration screen open.
		assertFalse(regist.isFinishing());
	}

	/** Asks for the SMS code; the stand-in's "SMS" is the message the screen shows. */
	private static String requestCode(RegistActivity regist, String phone) {
		((EditText) regist.findViewById(R.id.et_phone)).setText(phone);
		Button button = (Button) regist.findViewById(R.id.btn_daojishi);
		button.performClick();
		// String.valueOf turns a missing toast into the text "null", so the check fails instead of
		// throwing.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送"));
		assertFalse(button.isEnabled());
		// The button is disabled and counts down from 59 seconds right after the code is sent.
		assertEquals("59秒后重发", button.getText().toString());
		// The code is the first run of six digits in the toast.
		Matcher m = Pattern.compile("\\d{6}").matcher(ShadowToast.getTextOfLatestToast());
		assertTrue(m.find());
		return m.group();
	}

	private static android.content.SharedPreferences prefs() {
		return App.getInstance().getSharedPreferences("com.daltatra.m", Context.MODE_PRIVATE);
	}
}
