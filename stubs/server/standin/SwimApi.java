/*
 * Stand-in for the app's server (see StandInServer): the member's attended swim sessions and their
 * satisfaction rating (1..4). A session is open for rating ("flag":true) until it is rated once.
 */
package standin;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class SwimApi {

	static void register(Map<String, Req.Handler> r) {
		r.put("swimList", SwimApi::list);
		r.put("swimSatisfaction", SwimApi::rate);
	}

	/** Newest first, 10 a page; "next" is the id of the last one shown ("0": first page). */
	private static Object list(Req r) {
		State.Member m = r.withStore();
		int next = r.i("next", 0);
		List<Object> list = r.st.swims.stream().filter(w -> w.member.equals(m.id) && (next <= 0 || w.id < next))
				.sorted(Comparator.comparingInt((State.Swim w) -> w.id).reversed()).limit(10).map(w -> {
					State.Teacher t = r.st.teacher(w.teacher);
					return Req.o("id", String.valueOf(w.id), "teacherName", t.name, "img", r.img("teacher_" + t.id),
							"swimTime", w.at.format(State.MINUTE),
							"satisfaction", String.valueOf(w.satisfaction > 0 ? w.satisfaction : 4),
							"flag", w.satisfaction == 0, "type", "0".equals(w.babyType) ? "婴儿游泳" : "儿童游泳",
							"height", w.height, "weight", w.weight, "sms", w.sms);
				}).collect(Collectors.toList());
		return Req.o("list", list);
	}

	private static Object rate(Req r) {
		State.Member m = r.withStore();
		int id = r.i("id", 0);
		State.Swim w = r.st.swims.stream().filter(s -> s.id == id && s.member.equals(m.id)).findFirst()
				.orElseThrow(() -> Req.fail("游泳记录不存在"));
		if (w.satisfaction > 0)
			throw Req.fail("该课程已经评价过了");
		int s = r.i("satisfaction", 0);
		if (s < 1 || s > 4)
			throw Req.fail("请选择满意度");
		w.satisfaction = s;
		return "";
	}
}
