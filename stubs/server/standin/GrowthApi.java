/*
 * Stand-in for the app's server (see StandInServer): the growth chart. Reference curves for
 * 0-36 months come from the seed; the member's points are the height or weight measured at their
 * swim sessions, by the baby's month age on that day (the last one of a month counts). The app's
 * chart is 13 months wide (BaseRender.mSplitX), so the answer covers the 13 months that end at the
 * last measured month (months 0-12 at least, 24-36 at most).
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class GrowthApi {

	/** Months on the chart's x axis. */
	private static final int WIDTH = 13;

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
		double[] min = r.st.growth.get(kind + "Min"), max = r.st.growth.get(kind + "Max");
		int to = Math.min(max.length - 1, Math.max(WIDTH - 1, user.isEmpty() ? 0 : user.lastKey())), from = to - WIDTH + 1;
		List<Object> points = new ArrayList<>();
		user.subMap(from, true, to, true).forEach((x, y) -> points.add(Req.o("x", String.valueOf(x), "y", y)));
		return Req.o("min", curve(min, from, to), "max", curve(max, from, to), "user", points);
	}

	private static List<Object> curve(double[] values, int from, int to) {
		List<Object> points = new ArrayList<>();
		for (int x = from; x <= to; x++)
			points.add(Req.o("x", String.valueOf(x), "y", String.valueOf(values[x])));
		return points;
	}
}
