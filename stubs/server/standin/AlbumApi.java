/*
 * Stand-in for the app's server (see StandInServer): the member's photos, grouped into one album
 * per month age of the baby on the day the photo was taken. The gallery page itself is served by
 * WebPages ("albumIndex").
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

final class AlbumApi {

	static void register(Map<String, Req.Handler> r) {
		r.put("albumCoverList", AlbumApi::covers);
		r.put("albumList", q -> photos(q, false));
		r.put("latestAlbumList", q -> photos(q, true));
	}

	/** The member's photos, newest first, by month age (newest first). */
	static TreeMap<Integer, List<State.Photo>> albums(State st, State.Member m) {
		TreeMap<Integer, List<State.Photo>> albums = new TreeMap<>(Comparator.reverseOrder());
		st.photos.stream().filter(p -> p.member.equals(m.id)).sorted(Comparator.comparing((State.Photo p) -> p.date).reversed())
				.forEach(p -> albums.computeIfAbsent(Math.max(0, State.monthAge(m, p.date)), k -> new ArrayList<>()).add(p));
		return albums;
	}

	private static Object covers(Req r) {
		List<Object> list = new ArrayList<>();
		albums(r.st, r.member()).forEach((month, photos) -> list.add(Req.o("id", "a" + month, "title", month + "个月",
				"count", photos.size(), "small", r.img("photo" + photos.get(0).id + "_s"),
				"big", r.img("photo" + photos.get(0).id), "monthAge", String.valueOf(month))));
		return list;
	}

	/** All the member's photos, or only the newest month's album. */
	private static Object photos(Req r, boolean latest) {
		TreeMap<Integer, List<State.Photo>> albums = albums(r.st, r.member());
		List<Object> list = new ArrayList<>();
		albums.forEach((month, photos) -> {
			if (!latest || month.equals(albums.firstKey()))
				list.addAll(photos.stream().map(p -> Req.o("id", String.valueOf(p.id), "title", p.title,
						"small", r.img("photo" + p.id + "_s"), "big", r.img("photo" + p.id),
						"monthAge", String.valueOf(month), "count", photos.size())).collect(Collectors.toList()));
		});
		return list;
	}
}
