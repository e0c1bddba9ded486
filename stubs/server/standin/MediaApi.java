/*
 * Stand-in for the app's server (see StandInServer): baby music courses and stories (audio served
 * by WebPages), the lecture (高校讲座) and children's film (儿歌/儿童电影) category trees with their
 * videos and play counts, and the baby video list.
 */
package standin;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class MediaApi {

	static void register(Map<String, Req.Handler> r) {
		r.put("music", MediaApi::music);
		r.put("babystory", MediaApi::stories);
		r.put("babyvedio", MediaApi::videos);
		r.put("collegeLectureTypeIndex", q -> Req.o("indexTypes", types(q, q.st.lectures, 0, "lectype_")));
		r.put("collegeLectureTypeListNew", q -> Req.o("list", types(q, q.st.lectures, q.i("id", 0), "lectype_")));
		r.put("collegeLectureListNew", q -> items(q, q.st.lectures, "lecture_"));
		r.put("addLecturePlayTimes", q -> played(q, q.st.lectures));
		r.put("babyFilmTypeList", q -> Req.o("list", types(q, q.st.films, q.i("id", 0), "filmtype_")));
		r.put("babyFilmList", q -> items(q, q.st.films, "film_"));
		r.put("addBabyFilmPlayTimes", q -> played(q, q.st.films));
	}

	/** The courses for "monthAge" (else the member's, else 0), limited to 0..36. */
	private static Object music(Req r) {
		State.Member m = r.memberOrNull();
		int age = r.i("monthAge", m == null ? 0 : State.monthAge(m));
		int a = Math.min(36, Math.max(0, age));
		return Req.o("courses", r.st.courses.stream().filter(c -> c.from <= a && a <= c.to)
				.map(c -> Req.o("courseId", c.courseId, "name", c.name, "totalMusics", c.musics.size(),
						"description", c.description, "imgUri", r.img("course_" + c.courseId),
						"musics", c.musics.stream().map(s -> Req.o("name", s.name, "mp3Url", r.audio(s.file), "duration", s.duration))
								.collect(Collectors.toList())))
				.collect(Collectors.toList()));
	}

	private static Object stories(Req r) {
		return r.st.stories.stream().map(s -> Req.o("name", s.name, "url", r.audio(s.file))).collect(Collectors.toList());
	}

	private static Object videos(Req r) {
		return Req.o("list", r.st.videos.stream().map(v -> Req.o("id", v.id, "title", v.title, "img", r.img("baby_" + v.id),
				"url", r.video("baby_" + v.id), "playTimes", v.playTimes)).collect(Collectors.toList()));
	}

	/** The sub-categories of a parent (0: the top level); "subs" tells whether one has its own. */
	private static List<Object> types(Req r, State.Media media, int parent, String img) {
		return media.types.stream().filter(c -> c.parent == parent)
				.map(c -> Req.o("id", c.id, "name", c.name, "title", c.title, "img", r.img(img + c.id),
						"newImg", r.img(img + c.id), "subs", media.hasSubs(c)))
				.collect(Collectors.toList());
	}

	/**
	 * The items of category "typeId", newest (highest id) first, 10 a page: without "type"=1 the
	 * first page, with it the items below the cursor "id".
	 */
	private static Object items(Req r, State.Media media, String kind) {
		State.Category c = media.type(r.i("typeId", -1));
		if (c == null)
			throw Req.fail("分类不存在");
		boolean older = r.all("type").contains("1");
		int cursor = r.i("id", 0);
		List<State.Item> page = media.items.stream().filter(i -> i.type == c.id && (!older || i.id < cursor))
				.sorted(Comparator.comparingInt((State.Item i) -> i.id).reversed()).limit(10).collect(Collectors.toList());
		return Req.o("list", page.stream().map(i -> Req.o("id", i.id, "name", i.name, "title", i.title,
				"img", r.img(kind + i.id), "url", r.video(kind + i.id), "playTimes", i.playTimes)).collect(Collectors.toList()),
				"minId", page.isEmpty() ? cursor : page.get(page.size() - 1).id);
	}

	private static Object played(Req r, State.Media media) {
		State.Item i = media.item(r.i("id", 0));
		if (i == null)
			throw Req.fail("视频不存在");
		i.playTimes++;
		return "";
	}
}
