/*
 * Stand-in for the app's server (see StandInServer): booking swim classes. Each store has the same
 * day plan per baby type (seed "slotTimes"), each slot a capacity, and each booking holds one of
 * the store's teachers at that time. A booking uses one of the member's remaining times; a cancel
 * gives it back.
 */
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class OrderApi {

	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	static void register(Map<String, Req.Handler> r) {
		r.put("reserveDays", OrderApi::days);
		r.put("reserveHours", OrderApi::hours);
		r.put("reserveTeachers", OrderApi::teachers);
		r.put("reserve", OrderApi::reserve);
		r.put("reserveRemark", OrderApi::remark);
		r.put("reserveList", OrderApi::list);
		r.put("reserveCancel", OrderApi::cancel);
	}

	private static Object days(Req r) {
		r.withStore();
		List<Object> days = new ArrayList<>();
		for (LocalDate d : r.st.reserveDays())
			days.add(Req.o("date", d.toString(), "week", WEEK[d.getDayOfWeek().getValue() - 1]));
		return days;
	}

	private static Object hours(Req r) {
		State.Member m = r.withStore();
		State.Store store = store(r);
		String babyType = babyType(r, m);
		LocalDate date = date(r);
		List<Object> list = new ArrayList<>();
		for (String time : r.st.slotTimes.getOrDefault(babyType, Collections.emptyList())) {
			List<State.Booking> in = slot(r.st.bookingsAt(store.id, date, time), babyType);
			int left = r.st.capacity - in.size();
			boolean flag = left > 0 && !r.st.freeTeachers(store.id, date, time).isEmpty();
			boolean has = in.stream().anyMatch(b -> b.member.equals(m.id));
			list.add(Req.o("hour", time.substring(0, 2), "minute", time.substring(3), "flag", flag, "has", has,
					"info", has ? "已预约" : flag ? "剩余" + left + "个名额" : "已约满"));
		}
		return Req.o("list", list);
	}

	private static Object teachers(Req r) {
		State.Member m = r.withStore();
		State.Store store = store(r);
		LocalDate date = date(r);
		String time = time(r, babyType(r, m));
		String usual = r.st.usualTeacher(m);
		List<Object> list = new ArrayList<>();
		for (State.Teacher t : r.st.freeTeachers(store.id, date, time))
			list.add(Req.o("id", t.id, "name", t.name, "img", r.img("teacher_" + t.id), "num", r.st.servedCount(t),
					"status", t.id.equals(usual) ? "1" : "0"));
		return Req.o("list", list);
	}

	private static Object reserve(Req r) {
		State.Member m = r.withStore();
		State.Store store = store(r);
		String babyType = babyType(r, m);
		LocalDate date = date(r);
		String time = time(r, babyType);
		if (r.st.bookings.stream().anyMatch(b -> b.member.equals(m.id) && b.date.equals(date) && b.time.equals(time)))
			throw Req.fail("您在该时段已有预约");
		if (slot(r.st.bookingsAt(store.id, date, time), babyType).size() >= r.st.capacity)
			throw Req.fail("该时段已约满，请选择其他时段");
		State.Teacher t = r.st.teacher(r.p("teacher"));
		if (t == null || t.store != store.id)
			throw Req.fail("请选择本门店的老师");
		if (!r.st.freeTeachers(store.id, date, time).contains(t))
			throw Req.fail("该老师此时段已被预约");
		if (m.remainTimes <= 0)
			throw Req.fail("您的剩余次数不足，请先续卡");
		State.Booking b = new State.Booking();
		b.id = r.st.nextBooking++;
		b.member = m.id;
		b.store = store.id;
		b.date = date;
		b.time = time;
		b.babyType = babyType;
		b.teacher = t.id;
		r.st.bookings.add(b);
		m.remainTimes--;
		return Req.o("id", String.valueOf(b.id));
	}

	private static Object remark(Req r) {
		own(r, r.withStore()).remark = r.p("remark");
		return Req.msg("备注已提交");
	}

	private static Object list(Req r) {
		State.Member m = r.withStore();
		LocalDateTime now = LocalDateTime.now();
		List<Object> list = r.st.bookings.stream().filter(b -> b.member.equals(m.id) && b.at().isAfter(now))
				.sorted(Comparator.comparing(State.Booking::at))
				.map(b -> Req.o("id", String.valueOf(b.id), "date", b.date.toString(), "hour", b.time.substring(0, 2),
						"minute", b.time.substring(3), "teacherName", r.st.teacher(b.teacher).name,
						"storeName", r.st.store(b.store).name, "remark", b.remark))
				.collect(Collectors.toList());
		return Req.o("list", list);
	}

	private static Object cancel(Req r) {
		State.Member m = r.withStore();
		State.Booking b = own(r, m);
		if (!b.at().isAfter(LocalDateTime.now()))
			throw Req.fail("课程已开始，无法取消");
		r.st.bookings.remove(b);
		m.remainTimes++;
		return Req.msg("取消成功");
	}

	// ---- request parts

	private static State.Booking own(Req r, State.Member m) {
		int id = r.i("id", 0);
		return r.st.bookings.stream().filter(b -> b.id == id && b.member.equals(m.id)).findFirst()
				.orElseThrow(() -> Req.fail("预约不存在"));
	}

	private static List<State.Booking> slot(List<State.Booking> atTime, String babyType) {
		return atTime.stream().filter(b -> b.babyType.equals(babyType)).collect(Collectors.toList());
	}

	/** "storeId", else the first store (as the app's default shop). */
	private static State.Store store(Req r) {
		State.Store s = r.has("storeId") ? r.st.store(r.i("storeId", -1)) : r.st.stores.get(0);
		if (s == null)
			throw Req.fail("门店不存在");
		return s;
	}

	/** "babyType"; empty means the member's own type, "1" when that is empty too. */
	private static String babyType(Req r, State.Member m) {
		String t = r.has("babyType") ? r.p("babyType") : m.babyType.isEmpty() ? "1" : m.babyType;
		if (!r.st.slotTimes.containsKey(t))
			throw Req.fail("宝宝类型错误");
		return t;
	}

	private static LocalDate date(Req r) {
		try {
			LocalDate d = LocalDate.parse(r.p("date"));
			if (r.st.reserveDays().contains(d))
				return d;
		} catch (DateTimeParseException e) {
			// refused below
		}
		throw Req.fail("该日期不可预约");
	}

	/** "hour" and "minute" as the slot list gave them, made "HH:mm". */
	private static String time(Req r, String babyType) {
		try {
			String t = String.format("%02d:%02d", Integer.parseInt(r.p("hour")), Integer.parseInt(r.p("minute")));
			if (r.st.slotTimes.get(babyType).contains(t))
				return t;
		} catch (NumberFormatException e) {
			// refused below
		}
		throw Req.fail("该时段不存在");
	}
}
