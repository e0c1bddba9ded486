/*
 * Stand-in for the app's server (see StandInServer): the growth chart. Reference curves for
 * 0-36 months come from the seed; the member's points are the height or weight measured at their
 * swim sessions, by the baby's month age on that day (the last one of a month counts).
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class GrowthApi {

	static void register(Map<String, Req.Handler> r) {
		r.put("growth", GrowthApi::growth);
	}

	/** "type": "0" weight (kg), "1" height (cm). */
	private static Object growth(Req r) {
		State.Member m = r.member();
		boolean height = "1".equals(r.p("type"));
		String kind = height ? "height" : "weight";
		TreeMap<Integer, String> user = new TreeMap<>();
		r.st.swims.stream().filter(w -> w.member.equals(m.id)).sorted(Comparator.comparing(w -> w.at)).forEach(w -> {
			String v = height ? w.height : w.weight;
			int month = State.monthAge(m, w.at.toLocalDate());
			if (!v.isEmpty() && month >= 0)
				user.put(month, v);
		});
		List<Object> points = new ArrayList<>();
		user.forEach((x, y) -> points.add(Req.o("x", String.valueOf(x), "y", y)));
		return Req.o("min", curve(r.st.growth.get(kind + "Min")), "max", curve(r.st.growth.get(kind + "Max")),
				"user", points);
	}

	private static List<Object> curve(double[] values) {
		List<Object> points = new ArrayList<>();
		for (int x = 0; x < values.length; x++)
			points.add(Req.o("x", String.valueOf(x), "y", String.valueOf(values[x])));
		return points;
	}
}
