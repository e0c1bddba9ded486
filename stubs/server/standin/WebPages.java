/*
 * Stand-in for the app's server (see StandInServer): what is not JSON. Plain HTML pages (the album
 * gallery, share pages, the two service games, the ad pages) and static files: generated
 * solid-colour PNG images (colour from the name), uploaded avatars, generated tones as WAV audio
 * (with HTTP Range support) and a tiny placeholder body for videos, which the app only hands to
 * an external player.
 */
package standin;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class WebPages {

	private static final Map<String, byte[]> GENERATED = new ConcurrentHashMap<>();
	/** An "ftyp" box: enough of an MP4 for a content sniffer. */
	private static final byte[] MP4 = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1' };

	static void register(Map<String, Req.Handler> r) {
		r.put("albumIndex", WebPages::albumIndex);
		r.put("showShare", WebPages::share);
		r.put("page/", WebPages::page);
		r.put("static/", WebPages::file);
	}

	// ---- pages

	/** The gallery of "memberId": all photos, or the album of "monthAge". */
	private static Object albumIndex(Req r) throws IOException {
		State.Member m = r.st.member(r.p("memberId"));
		if (m == null)
			return html(r, 200, "相册", "<p>相册不存在</p>");
		StringBuilder body = new StringBuilder();
		AlbumApi.albums(r.st, m).forEach((month, photos) -> {
			if (!r.has("monthAge") || r.p("monthAge").equals(String.valueOf(month))) {
				body.append("<h2>").append(month).append("个月</h2>\n");
				photos.forEach(p -> body.append(img(r.img("photo" + p.id), p.title)));
			}
		});
		return html(r, 200, esc(m.name) + "的相册", body.length() == 0 ? "<p>还没有照片</p>" : body.toString());
	}

	/** A public share page: "1-member-albumId" game, "2-member" albums, "3-member-photoId" photo. */
	private static Object share(Req r) throws IOException {
		String[] s = r.p("s").split("-");
		State.Member m = s.length > 1 ? r.st.member(s[1]) : null;
		if (m != null && (s[0].equals("1") || s[0].equals("3")) && s.length > 2) {
			State.Photo p = photo(r.st, m, s[2]);
			String text = s[0].equals("1") ? "<p>" + esc(m.name) + "在玩亲子游戏，快来一起玩吧！</p>" : "";
			if (p != null || s[0].equals("1"))
				return html(r, 200, s[0].equals("1") ? "亲子游戏" : esc(m.name) + "的照片",
						text + (p == null ? "" : img(r.img("photo" + p.id), p.title)));
		}
		if (m != null && s[0].equals("2"))
			return html(r, 200, esc(m.name) + "的相册", r.st.photos.stream().filter(p -> p.member.equals(m.id))
					.map(p -> img(r.img("photo" + p.id), p.title)).collect(Collectors.joining()));
		return html(r, 200, "分享", "<p>分享内容不存在</p>");
	}

	private static State.Photo photo(State st, State.Member m, String id) {
		return st.photos.stream().filter(p -> p.member.equals(m.id) && String.valueOf(p.id).equals(id)).findFirst().orElse(null);
	}

	/** page/game.html (header "albumId": the member's newest photo, used in the game's share link), page/height.html, ad pages. */
	private static Object page(Req r) throws IOException {
		String name = r.path.substring("page/".length()).replaceAll("\\.html$", "");
		if (name.equals("game")) {
			State.Member m = r.st.member(r.p("memberId"));
			State.Photo p = m == null ? null : r.st.photos.stream().filter(x -> x.member.equals(m.id))
					.max((a, b) -> a.date.compareTo(b.date)).orElse(null);
			// the app matches the header name "albumId" case-sensitively: set() would send "Albumid", while
			// putAll() keeps the name as given on Java 17
			r.ex.getResponseHeaders().putAll(Map.of("albumId", List.of(p == null ? "0" : String.valueOf(p.id))));
			return html(r, 200, "亲子游戏", "<p>和宝宝一起数一数：点一下照片，数字加一。</p>\n"
					+ "<img id=\"p\" width=\"300\" src=\"" + r.img(p == null ? "game" : "photo" + p.id) + "\" onclick=\"c.textContent=+c.textContent+1\">\n"
					+ "<p>已点 <b id=\"c\">0</b> 次</p>");
		}
		if (name.equals("height"))
			return html(r, 200, "身高预测", "<p>爸爸身高 <input id=\"f\" type=\"number\" value=\"175\"> cm</p>\n"
					+ "<p>妈妈身高 <input id=\"m\" type=\"number\" value=\"162\"> cm</p>\n"
					+ "<p><label><input type=\"radio\" name=\"s\" id=\"boy\" checked>男孩</label> <label><input type=\"radio\" name=\"s\">女孩</label></p>\n"
					+ "<button onclick=\"calc()\">预测</button> <button id=\"share\" onclick=\"share()\">分享</button>\n<p id=\"out\"></p>\n"
					+ "<script>\nfunction h(){var f=+document.getElementById('f').value,m=+document.getElementById('m').value;"
					+ "return Math.round((f+m+(document.getElementById('boy').checked?13:-13))/2);}\n"
					+ "function calc(){document.getElementById('out').textContent='预测成年身高约 '+h()+' cm';}\n"
					+ "function share(){calc();if(window.shareParams)window.shareParams.params('身高预测','" + r.base
					+ "showShare?s=1-null-0','" + r.img("service_height") + "','宝宝成年身高预测：'+h()+' cm');}\n</script>");
		for (State.Link ad : r.st.ads)
			if (ad.page.equals(name))
				return html(r, 200, esc(ad.name), img(r.img("ad_" + ad.page), ad.name) + "<p>详情请咨询门店。<a href=\"tel:4000000000\">拨打电话</a></p>");
		return html(r, 404, "页面不存在", "<p>页面不存在</p>");
	}

	private static String img(String src, String title) {
		return "<figure><img src=\"" + src + "\" width=\"400\"><figcaption>" + esc(title) + "</figcaption></figure>\n";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Object html(Req r, int code, String title, String body) throws IOException {
		String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head>\n<body>\n<h1>" + title + "</h1>\n" + body + "\n</body></html>\n";
		r.send(code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
		return Req.RAW;
	}

	// ---- static files

	private static Object file(Req r) throws IOException {
		String[] p = r.path.split("/", 3);
		String name = p.length == 3 ? p[2] : "";
		byte[] avatar;
		if (p.length < 3 || name.isEmpty())
			r.send(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		else if (p[1].equals("img") && name.endsWith(".png"))
			r.send(200, "image/png", GENERATED.computeIfAbsent("img/" + name, k -> png(name.substring(0, name.length() - 4))));
		else if (p[1].equals("avatar") && (avatar = r.st.avatars.get(name)) != null)
			r.send(200, name.endsWith(".png") ? "image/png" : "image/jpeg", avatar);
		else if (p[1].equals("audio") && name.endsWith(".mp3"))
			ranged(r, "audio/wav", GENERATED.computeIfAbsent("audio/" + name, k -> wav(r.st, name.substring(0, name.length() - 4))));
		else if (p[1].equals("video") && name.endsWith(".mp4"))
			r.send(200, "video/mp4", MP4);
		else
			r.send(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		return Req.RAW;
	}

	private static byte[] png(String name) {
		boolean small = name.endsWith("_s");
		BufferedImage img = new BufferedImage(small ? 120 : 400, small ? 120 : 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor(Math.floorMod(name.hashCode(), 360) / 360f, 0.45f, 0.9f));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** A tone of the track's seeded duration (3 s when unknown): 8 kHz, 8-bit mono PCM. */
	private static byte[] wav(State st, String file) {
		int millis = Stream.concat(st.courses.stream().flatMap(c -> c.musics.stream()), st.stories.stream())
				.filter(a -> a.file.equals(file)).mapToInt(a -> a.duration).findFirst().orElse(3000);
		int rate = 8000, n = (int) ((long) rate * millis / 1000);
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
				.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1)
				.putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
		double hz = 262 + Math.floorMod(file.hashCode(), 262);
		for (int i = 0; i < n; i++)
			b.put((byte) (128 + 40 * Math.sin(2 * Math.PI * hz * i / rate)));
		return b.array();
	}

	/** Answers "Range: bytes=a-b", "a-" or "-n" with 206 and Content-Range, else the whole body. */
	private static void ranged(Req r, String type, byte[] body) throws IOException {
		r.ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = r.ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=")) {
			r.send(200, type, body);
			return;
		}
		String spec = range.substring(6).split(",")[0].trim();
		int dash = spec.indexOf('-'), len = body.length;
		long start, end;
		try {
			if (dash == 0) {
				start = Math.max(0, len - Long.parseLong(spec.substring(1)));
				end = len - 1;
			} else {
				start = Long.parseLong(spec.substring(0, dash));
				end = dash == spec.length() - 1 ? len - 1 : Math.min(len - 1, Long.parseLong(spec.substring(dash + 1)));
			}
		} catch (NumberFormatException | IndexOutOfBoundsException e) {
			r.send(200, type, body);
			return;
		}
		if (start >= len || start > end) {
			r.ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
			r.send(416, type, new byte[0]);
			return;
		}
		r.ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
		r.send(206, type, Arrays.copyOfRange(body, (int) start, (int) end + 1));
	}
}
