/*
 * Stand-in for the app's server (see StandInServer): the app configuration (stores, ads, the two
 * web services), the weather of the member's city and the version check (no newer version).
 */
package standin;

import java.time.LocalDate;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

final class ConfigApi {

	static void register(Map<String, Req.Handler> r) {
		r.put("appConfig", ConfigApi::appConfig);
		r.put("weatherInfo", ConfigApi::weather);
		r.put("version", q -> q.st.version);
	}

	private static Object appConfig(Req r) {
		return Req.o("stores", r.st.stores.stream().map(s -> Req.o("id", s.id, "name", s.name)).collect(Collectors.toList()),
				"ad", r.st.ads.stream().map(a -> Req.o("name", a.name, "imgUrl", r.img("ad_" + a.page), "pageUrl", r.page(a.page)))
						.collect(Collectors.toList()),
				"service", r.st.services.stream().map(s -> Req.o("name", s.name, "icon", r.img("service_" + s.page),
						"url", r.page(s.page))).collect(Collectors.toList()));
	}

	/**
	 * Today's weather of "cityName" (with or without "市"): the city's yearly mean low and high,
	 * moved by the season and by a per-day variation, and a sky that changes by day. Unknown: "".
	 */
	private static Object weather(Req r) {
		String city = r.p("cityName").replaceAll("市$", "");
		int[] mean = r.st.cities.get(city);
		if (mean == null)
			return "";
		LocalDate day = LocalDate.now();
		int hash = Objects.hash(city, day.toEpochDay());
		double season = -Math.cos(2 * Math.PI * (day.getDayOfYear() - 15) / 365.25); // -1 in mid January
		int low = mean[0] + (int) Math.round(12 * season) + Math.floorMod(hash, 5) - 2;
		int high = Math.max(low + 4, mean[1] + (int) Math.round(11 * season) + Math.floorMod(hash >> 4, 5) - 2);
		int sky = Math.floorMod(hash >> 8, r.st.weathers.size());
		String name = r.st.weathers.get(sky);
		return Req.o("weathString", name + " " + low + "℃~" + high + "℃", "weather", name, "city", city,
				"temp1", high + "℃", "temp2", low + "℃", "img1", r.img("weather_" + sky), "img2", r.img("weather_" + sky));
	}
}
