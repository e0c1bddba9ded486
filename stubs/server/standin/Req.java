/*
 * Stand-in for the app's server (see StandInServer): one request. It merges the query string and
 * the body (url-encoded, even on GET, or multipart/form-data with text and file parts), looks up
 * the session cookie, and writes the JSON envelope {"result","message","data"} or raw bytes.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {

	/** One endpoint: returns the envelope's data, a {@link Msg}, or {@link #RAW} when it wrote the answer itself. */
	interface Handler {
		Object handle(Req r) throws IOException;
	}

	/** A refusal: answered as {"result":result,"message":message,"data":""}. */
	static final class Fail extends RuntimeException {
		final int result;

		Fail(int result, String message) {
			super(message);
			this.result = result;
		}
	}

	/** A whole envelope, for action answers whose message is the user's feedback. */
	static final class Msg {
		final int result;
		final String message;
		final Object data;

		Msg(int result, String message, Object data) {
			this.result = result;
			this.message = message;
			this.data = data;
		}
	}

	static final Object RAW = new Object();
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String COOKIE = "SESSIONID";
	private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

	final HttpExchange ex;
	final State st;
	final String path; // after "/s/"
	final String base; // "http://<host>/s/", from the Host header
	final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, List<String>> params = new HashMap<>();

	Req(HttpExchange ex, State st, String path) throws IOException {
		this.ex = ex;
		this.st = st;
		this.path = path;
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null || host.isEmpty())
			host = "127.0.0.1:" + ex.getLocalAddress().getPort();
		base = "http://" + host + "/s/";
		parseForm(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data"))
			parseMultipart(body, type);
		else if (body.length > 0)
			parseForm(new String(body, StandardCharsets.UTF_8));
	}

	static Fail fail(String message) {
		return new Fail(2, message);
	}

	static Msg msg(String message) {
		return new Msg(0, message, "");
	}

	/** An ordered JSON object from key, value pairs. */
	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	// ---- parameters

	/** The first value of a parameter, trimmed; "" when absent. */
	String p(String key) {
		List<String> v = params.get(key);
		return v == null ? "" : v.get(0).trim();
	}

	List<String> all(String key) {
		return params.getOrDefault(key, Collections.emptyList());
	}

	boolean has(String key) {
		return !p(key).isEmpty();
	}

	int i(String key, int def) {
		try {
			return Integer.parseInt(p(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private void add(String key, String value) {
		params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}

	private void parseForm(String s) {
		if (s == null)
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			add(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private void parseMultipart(byte[] body, String type) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (!b.find())
			return;
		byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = { '\r', '\n', '\r', '\n' };
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int head = indexOf(body, blank, start);
			if (head > 0 && head < next) {
				int end = next >= 2 && body[next - 2] == '\r' ? next - 2 : next;
				String headers = new String(body, start, head - start, StandardCharsets.ISO_8859_1);
				byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, end));
				Matcher name = NAME.matcher(headers);
				if (name.find()) {
					if (FILENAME.matcher(headers).find())
						files.put(name.group(1), content);
					else
						add(name.group(1), text(content));
				}
			}
			pos = next;
		}
	}

	/** Text parts come as UTF-8 or as ISO-8859-1 (or US-ASCII) bytes. */
	private static String text(byte[] b) {
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
		} catch (CharacterCodingException e) {
			return new String(b, StandardCharsets.ISO_8859_1);
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- session

	private String cookie() {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList()))
			for (String c : header.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(COOKIE))
					return kv[1];
			}
		return null;
	}

	State.Member memberOrNull() {
		String token = cookie();
		return token == null ? null : st.member(st.sessions.get(token));
	}

	/** The session's member, else the "请登录" refusal that sends the app to its login screen. */
	State.Member member() {
		State.Member m = memberOrNull();
		if (m == null)
			throw new Fail(1, "请登录");
		return m;
	}

	/** The member with a completed baby profile, else the refusal that opens the profile screen. */
	State.Member profiled() {
		State.Member m = member();
		if (m.name.isEmpty())
			throw new Fail(3, "请完善个人信息");
		return m;
	}

	State.Member withStore() {
		State.Member m = profiled();
		if ("0".equals(m.haveStore))
			throw fail("您还没有绑定门店，请先到门店办理");
		return m;
	}

	void login(State.Member m) {
		String token = UUID.randomUUID().toString().replace("-", "");
		st.sessions.put(token, m.id);
		ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/; Max-Age=31536000");
	}

	void logout() {
		String token = cookie();
		if (token != null)
			st.sessions.remove(token);
		ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
	}

	// ---- absolute URLs on this server

	String img(String name) {
		return base + "static/img/" + name + ".png";
	}

	String audio(String name) {
		return base + "static/audio/" + name + ".mp3";
	}

	String video(String name) {
		return base + "static/video/" + name + ".mp4";
	}

	String page(String name) {
		return base + "page/" + name + ".html";
	}

	// ---- answers

	void json(Object out) throws IOException {
		Msg m = out instanceof Msg ? (Msg) out : new Msg(0, "", out);
		Object env = o("result", m.result, "message", m.message, "data", m.data == null ? "" : m.data);
		send(200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
	}

	void send(int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0)
			ex.getResponseBody().write(body);
	}
}
