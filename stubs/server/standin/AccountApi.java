/*
 * Stand-in for the app's server (see StandInServer): accounts. Log in and out, SMS code (the
 * stand-in sends no SMS, so the code is in the message that the app shows, and in the data as
 * "code"), register, complete the profile (with an avatar upload) and change the password.
 */
package standin;

import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.util.Map;

final class AccountApi {

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Duration CODE_LIFE = Duration.ofMinutes(10);

	static void register(Map<String, Req.Handler> r) {
		r.put("login", AccountApi::login);
		r.put("identifyingCode", AccountApi::identifyingCode);
		r.put("register", AccountApi::signUp);
		r.put("perfectInfor", AccountApi::perfectInfor);
		r.put("modifyPassword", AccountApi::modifyPassword);
		r.put("logout", AccountApi::logout);
	}

	private static Object login(Req r) {
		State.Member m = r.st.byPhone(r.p("username"));
		if (m == null || !m.password.equals(r.p("password")))
			throw Req.fail("用户名或密码错误");
		r.login(m);
		return r.st.memberJson(m, r.base);
	}

	private static Object identifyingCode(Req r) {
		String phone = r.p("mobilePhone");
		if (!phone.matches("1\\d{10}"))
			throw Req.fail("手机号码格式不正确");
		if (r.st.byPhone(phone) != null)
			throw Req.fail("该手机号已注册");
		String code = String.format("%06d", RANDOM.nextInt(1_000_000));
		r.st.codes.put(phone, new State.Code(code, Instant.now().plus(CODE_LIFE)));
		return Req.o("message", "验证码已发送: " + code, "code", code);
	}

	private static Object signUp(Req r) {
		String phone = r.p("mobilePhone");
		if (r.st.byPhone(phone) != null)
			throw Req.fail("该手机号已注册");
		State.Code code = r.st.codes.get(phone);
		if (code == null || !code.code.equals(r.p("smsCode")))
			throw Req.fail("验证码错误");
		if (code.expires.isBefore(Instant.now()))
			throw Req.fail("验证码已过期，请重新获取");
		if (r.p("password").isEmpty())
			throw Req.fail("请输入密码");
		r.st.codes.remove(phone);
		State.Member m = r.st.addMember(phone, r.p("password"));
		r.login(m);
		Map<String, Object> data = answer(r, m);
		data.put("message", "注册成功");
		return data;
	}

	private static Object perfectInfor(Req r) {
		State.Member m = r.member();
		if (r.has("memberId") && !r.p("memberId").equals(m.id))
			throw Req.fail("会员信息不符，请重新登录");
		if (r.p("name").isEmpty())
			throw Req.fail("请输入宝宝昵称");
		LocalDate birth = State.parseBirth(r.p("birthday"));
		if (birth == null || birth.isAfter(LocalDate.now()))
			throw Req.fail("请选择正确的生日");
		m.name = r.p("name");
		if (r.has("sex"))
			m.sex = r.p("sex");
		m.birthday = State.BIRTH.format(birth);
		byte[] avatar = r.files.get("file0");
		if (avatar != null && avatar.length > 0)
			m.avatar = r.st.saveAvatar(m, avatar);
		return answer(r, m);
	}

	/**
	 * RegBean: the member object with "result":"0". The profile screen keeps it as the new login, so
	 * "message" stays the unread count there; registration shows its text in "message".
	 */
	private static Map<String, Object> answer(Req r, State.Member m) {
		Map<String, Object> data = r.st.memberJson(m, r.base);
		data.put("result", "0");
		return data;
	}

	private static Object modifyPassword(Req r) {
		State.Member m = r.member();
		if (!m.password.equals(r.p("old")))
			throw Req.fail("原密码错误");
		if (r.p("new").isEmpty())
			throw Req.fail("请输入新密码");
		m.password = r.p("new");
		return Req.msg("修改成功");
	}

	private static Object logout(Req r) {
		r.logout();
		return "";
	}
}
