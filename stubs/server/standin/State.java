/*
 * Stand-in for the app's server (see StandInServer): its whole state in memory, read from
 * /standin/seed.json at start. Dates in the seed are relative to today (daysAgo, day,
 * birthdayMonthsAgo) so that the data stays current; the member's age is derived from the birthday.
 */
package standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class State {

	static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("y-M-d");
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static final class Member {
		String id, phone, password, name = "", sex = "", birthday = "", babyType = "0", haveStore = "0";
		String city = "", community = "", avatar; // avatar: a path under /s/, or null for the generated one
		Integer birthdayMonthsAgo;
		int point, remainTimes;
	}

	static final class Store {
		int id;
		String name;
	}

	static final class Teacher {
		String id, name;
		int store, served;
	}

	static final class Booking {
		int id, store, day;
		String member, time, babyType, teacher, remark = "";
		transient LocalDate date;

		LocalDateTime at() {
			return LocalDateTime.of(date, LocalTime.parse(time));
		}
	}

	static final class Swim {
		int id, daysAgo, satisfaction; // satisfaction 0: not rated yet
		String member, teacher, time, babyType = "0", height = "", weight = "", sms = "";
		transient LocalDateTime at;
	}

	static final class Message {
		int id, daysAgo;
		String member, title, content;
		boolean read;
		transient LocalDateTime at;
	}

	static final class Photo {
		int id, daysAgo;
		String member, title;
		transient LocalDate date;
	}

	static final class Ability {
		int id;
		String name, good, weak;
	}

	static final class Question {
		int id, ability, from, to;
		String skill, title, direction;
		List<Choice> choices;
	}

	static final class Choice {
		int id, score;
		String name;
		transient Question question;
	}

	static final class Test {
		String member;
		int monthAge, daysAgo;
		List<Integer> choices;
		transient LocalDateTime at;
	}

	static final class Course {
		String courseId, name;
		int from, to, description;
		List<Audio> musics;
	}

	static final class Audio {
		String name, file;
		int duration;
	}

	static final class Category {
		int id, parent;
		String name, title;
	}

	static final class Item {
		int id, type, playTimes;
		String name, title;
	}

	/** A category tree (lectures, films) and its items. */
	static final class Media {
		List<Category> types;
		List<Item> items;

		Category type(int id) {
			return types.stream().filter(c -> c.id == id).findFirst().orElse(null);
		}

		boolean hasSubs(Category c) {
			return types.stream().anyMatch(t -> t.parent == c.id);
		}

		Item item(int id) {
			return items.stream().filter(i -> i.id == id).findFirst().orElse(null);
		}
	}

	static final class Exam {
		int id, type, readCount, from = 0, to = 36;
		String title, question, reply = "", member;
	}

	static final class Guide {
		int id;
		String title, content;
	}

	static final class Link {
		String name, page;
	}

	static final class Version {
		String version, url, description;
		int versionCode;
	}

	static final class Code {
		final String code;
		final Instant expires;

		Code(String code, Instant expires) {
			this.code = code;
			this.expires = expires;
		}
	}

	// ---- from the seed
	List<Member> members;
	List<Store> stores;
	List<Teacher> teachers;
	Map<String, List<String>> slotTimes; // babyType -> "HH:mm" of each day
	int capacity;
	List<Booking> bookings;
	List<Swim> swims;
	Map<String, double[]> growth; // weightMin, weightMax, heightMin, heightMax: month 0..36
	List<Message> messages;
	List<Photo> photos;
	List<Ability> abilities;
	List<Choice> defaultChoices;
	List<Question> questions;
	List<Test> tests;
	List<Course> courses;
	List<Audio> stories;
	Media lectures, films;
	List<Item> videos;
	List<Category> examTypes;
	List<Exam> exams;
	List<Guide> guides;
	List<Link> ads, services;
	List<String> weathers;
	Map<String, int[]> cities; // city -> yearly mean {low, high} in ℃
	Version version;

	// ---- made while running
	final transient Map<String, String> sessions = new HashMap<>();
	final transient Map<String, Code> codes = new HashMap<>();
	final transient Map<String, byte[]> avatars = new HashMap<>();
	final transient Map<Integer, Choice> choices = new HashMap<>();
	final transient List<String[]> feedback = new ArrayList<>(); // {memberId, time, content}
	transient int nextBooking, nextMember;

	static State load() throws IOException {
		try (Reader in = new InputStreamReader(State.class.getResourceAsStream("/standin/seed.json"), StandardCharsets.UTF_8)) {
			State s = Req.GSON.fromJson(in, State.class);
			s.init();
			return s;
		}
	}

	private void init() {
		LocalDate today = LocalDate.now();
		LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
		for (Member m : members) {
			if (m.birthdayMonthsAgo != null)
				m.birthday = BIRTH.format(today.minusMonths(m.birthdayMonthsAgo));
			nextMember = Math.max(nextMember, Integer.parseInt(m.id) + 1);
		}
		nextBooking = 5001;
		for (Booking b : bookings) {
			b.id = nextBooking++;
			b.date = today.plusDays(b.day);
		}
		for (Swim w : swims)
			w.at = LocalDateTime.of(today.minusDays(w.daysAgo), LocalTime.parse(w.time));
		for (Message g : messages)
			g.at = now.minusDays(g.daysAgo).minusHours(1);
		for (Photo p : photos)
			p.date = today.minusDays(p.daysAgo);
		for (Test t : tests)
			t.at = now.minusDays(t.daysAgo).minusHours(2);
		for (Question q : questions) {
			if (q.choices == null)
				q.choices = defaultChoices.stream().map(d -> {
					Choice c = new Choice();
					c.name = d.name;
					c.score = d.score;
					return c;
				}).collect(Collectors.toList());
			for (int i = 0; i < q.choices.size(); i++) {
				Choice c = q.choices.get(i);
				c.id = q.id * 10 + i + 1; // globally unique: question ids are
				c.question = q;
				choices.put(c.id, c);
			}
		}
	}

	// ---- members

	Member member(String id) {
		return id == null ? null : members.stream().filter(m -> m.id.equals(id)).findFirst().orElse(null);
	}

	Member byPhone(String phone) {
		return members.stream().filter(m -> m.phone.equals(phone)).findFirst().orElse(null);
	}

	Member addMember(String phone, String password) {
		Member m = new Member();
		m.id = String.valueOf(nextMember++);
		m.phone = phone;
		m.password = password;
		members.add(m);
		return m;
	}

	static LocalDate parseBirth(String s) {
		try {
			return LocalDate.parse(s, BIRTH);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	/** Whole months from the birthday to the day; -1 without a birthday or before it. */
	static int monthAge(Member m, LocalDate day) {
		LocalDate birth = parseBirth(m.birthday);
		return birth == null || day.isBefore(birth) ? -1 : (int) Period.between(birth, day).toTotalMonths();
	}

	static int monthAge(Member m) {
		return monthAge(m, LocalDate.now());
	}

	int unread(Member m) {
		return (int) messages.stream().filter(g -> g.member.equals(m.id) && !g.read).count();
	}

	/** The member object (the app's LoginBean): every value a string. */
	Map<String, Object> memberJson(Member m, String base) {
		int months = monthAge(m);
		String age = months < 0 ? "" : months < 12 ? months + "个月"
				: months / 12 + "岁" + (months % 12 == 0 ? "" : months % 12 + "个月");
		return Req.o("id", m.id, "name", m.name, "sex", m.sex, "birthday", m.birthday, "age", age,
				"year", String.valueOf(Math.max(0, months / 12)), "monthAge", String.valueOf(Math.max(0, months)),
				"babyType", m.babyType, "haveStore", m.haveStore, "city", m.city, "community", m.community,
				"albumUrl", base + (m.avatar != null ? m.avatar : "static/img/avatar" + m.id + ".png"),
				"point", String.valueOf(m.point), "remainTimes", String.valueOf(m.remainTimes),
				"message", String.valueOf(unread(m)), "swimTip", swimTip(m));
	}

	private String swimTip(Member m) {
		LocalDateTime now = LocalDateTime.now();
		return bookings.stream().filter(b -> b.member.equals(m.id) && b.at().isAfter(now))
				.min(Comparator.comparing(Booking::at)).map(b -> {
					long days = ChronoUnit.DAYS.between(now.toLocalDate(), b.date);
					return days == 0 ? "今天有游泳课" : "距离下次游泳还有" + days + "天";
				}).orElse("暂无游泳预约");
	}

	String saveAvatar(Member m, byte[] bytes) {
		boolean png = bytes.length > 4 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
		String name = m.id + "-" + (avatars.size() + 1) + (png ? ".png" : ".jpg");
		avatars.put(name, bytes);
		return "static/avatar/" + name;
	}

	// ---- stores, teachers, bookings

	Store store(int id) {
		return stores.stream().filter(s -> s.id == id).findFirst().orElse(null);
	}

	Teacher teacher(String id) {
		return teachers.stream().filter(t -> t.id.equals(id)).findFirst().orElse(null);
	}

	/** Reservations open for the next 7 days, from tomorrow. */
	List<LocalDate> reserveDays() {
		List<LocalDate> days = new ArrayList<>();
		for (int i = 1; i <= 7; i++)
			days.add(LocalDate.now().plusDays(i));
		return days;
	}

	List<Booking> bookingsAt(int store, LocalDate date, String time) {
		return bookings.stream().filter(b -> b.store == store && b.date.equals(date) && b.time.equals(time))
				.collect(Collectors.toList());
	}

	List<Teacher> freeTeachers(int store, LocalDate date, String time) {
		List<Booking> busy = bookingsAt(store, date, time);
		return teachers.stream().filter(t -> t.store == store && busy.stream().noneMatch(b -> b.teacher.equals(t.id)))
				.collect(Collectors.toList());
	}

	/** The teacher of most of the member's swim sessions, or null. */
	String usualTeacher(Member m) {
		return swims.stream().filter(w -> w.member.equals(m.id))
				.collect(Collectors.groupingBy(w -> w.teacher, Collectors.counting())).entrySet().stream()
				.max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null);
	}

	int servedCount(Teacher t) {
		return t.served + (int) swims.stream().filter(w -> w.teacher.equals(t.id)).count();
	}

	// ---- evaluation

	/** The question set for a month age, in ability order. */
	List<Question> questions(int monthAge) {
		return questions.stream().filter(q -> q.from <= monthAge && monthAge <= q.to)
				.sorted(Comparator.comparingInt((Question q) -> q.ability).thenComparingInt(q -> q.id))
				.collect(Collectors.toList());
	}

	/** Score per ability (index = ability id - 1). */
	int[] score(Test t) {
		int[] s = new int[abilities.size()];
		for (int id : t.choices) {
			Choice c = choices.get(id);
			s[c.question.ability - 1] += c.score;
		}
		return s;
	}

	int[] maxScore(int monthAge) {
		int[] s = new int[abilities.size()];
		for (Question q : questions(monthAge))
			s[q.ability - 1] += q.choices.stream().mapToInt(c -> c.score).max().orElse(0);
		return s;
	}

	Test test(String member, int monthAge) {
		return tests.stream().filter(t -> t.member.equals(member) && t.monthAge == monthAge).findFirst().orElse(null);
	}

	Test latestTest(String member) {
		return tests.stream().filter(t -> t.member.equals(member)).max(Comparator.comparing(t -> t.at)).orElse(null);
	}

	List<Test> testsAt(int monthAge) {
		return tests.stream().filter(t -> t.monthAge == monthAge).collect(Collectors.toList());
	}
}
