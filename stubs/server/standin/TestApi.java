/*
 * Stand-in for the app's server (see StandInServer): the monthly evaluation (测评). The question
 * bank has questions per ability (身体运动, 探索与操作, 语言, 社会适应) and month-age range, each
 * choice with a score. A submitted test keeps the chosen choice ids for the member and month age;
 * reports, statistics and the analysis are computed from the stored tests.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class TestApi {

	static void register(Map<String, Req.Handler> r) {
		r.put("testQuestionList", TestApi::questions);
		r.put("submitQuestionAnswer", TestApi::submit);
		r.put("getTestStat", TestApi::stat);
		r.put("testMonthList", TestApi::months);
		r.put("getTestReport", TestApi::report);
		r.put("getQuestionAnalysis", TestApi::analysis);
		r.put("getKeyAbility", TestApi::keyAbility);
	}

	private static int testAge(State.Member m) {
		int age = State.monthAge(m);
		if (age < 0 || age > 36)
			throw Req.fail("暂无适合宝宝月龄的测评");
		return age;
	}

	private static Object questions(Req r) {
		int age = testAge(r.profiled());
		List<State.Question> bank = r.st.questions(age);
		List<Object> types = new ArrayList<>();
		for (State.Ability a : r.st.abilities)
			types.add(Req.o("id", a.id, "name", a.name, "questions", bank.stream().filter(q -> q.ability == a.id)
					.map(q -> Req.o("id", q.id, "title", q.title, "choices",
							q.choices.stream().map(c -> Req.o("id", c.id, "name", c.name)).collect(Collectors.toList())))
					.collect(Collectors.toList())));
		return Req.o("abilityTypes", types);
	}

	/** "answer": a JSON array of choice ids, at most one per question of the month's set. */
	private static Object submit(Req r) {
		State.Member m = r.profiled();
		int age = testAge(m);
		List<State.Question> bank = r.st.questions(age);
		Map<Integer, Integer> picks = new HashMap<>();
		try {
			for (JsonElement e : JsonParser.parseString(r.p("answer")).getAsJsonArray()) {
				State.Choice c = r.st.choices.get(e.getAsInt());
				if (c == null || !bank.contains(c.question))
					throw Req.fail("答案与题目不符");
				if (picks.put(c.question.id, c.id) != null)
					throw Req.fail("每道题只能选一个答案");
			}
		} catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
			throw Req.fail("答案格式错误");
		}
		if (picks.isEmpty())
			throw Req.fail("请先答题");
		r.st.tests.removeIf(t -> t.member.equals(m.id) && t.monthAge == age);
		State.Test t = new State.Test();
		t.member = m.id;
		t.monthAge = age;
		t.choices = new ArrayList<>(picks.values());
		t.at = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
		r.st.tests.add(t);
		return "";
	}

	/** All tests, all testers, and per ability the share of the same month age's other testers that the member's latest test beats. */
	private static Object stat(Req r) {
		State.Member m = r.member();
		State.Test mine = r.st.latestTest(m.id);
		List<Object> types = new ArrayList<>();
		for (State.Ability a : r.st.abilities) {
			int beat = 0;
			if (mine != null) {
				int score = r.st.score(mine)[a.id - 1];
				List<State.Test> others = r.st.testsAt(mine.monthAge).stream().filter(t -> !t.member.equals(m.id))
						.collect(Collectors.toList());
				if (!others.isEmpty())
					beat = (int) (100 * others.stream().filter(t -> r.st.score(t)[a.id - 1] < score).count() / others.size());
			}
			types.add(Req.o("id", a.id, "name", a.name, "beatPercent", beat));
		}
		return Req.o("stats", Req.o("testCount", r.st.tests.size(),
				"testPerson", r.st.tests.stream().map(t -> t.member).distinct().count(), "abilityTypes", types));
	}

	private static Object months(Req r) {
		State.Member m = r.member();
		return Req.o("monthList", r.st.tests.stream().filter(t -> t.member.equals(m.id))
				.sorted(Comparator.comparing((State.Test t) -> t.at).reversed())
				.map(t -> Req.o("monthAge", t.monthAge, "createTime", t.at.format(State.SECOND)))
				.collect(Collectors.toList()));
	}

	/** The member's test at "monthAge", or the latest one when it is empty or has none (e.g. "0"). */
	private static State.Test chosen(Req r, State.Member m) {
		State.Test t = r.has("monthAge") ? r.st.test(m.id, r.i("monthAge", -1)) : null;
		return t != null || asked(r) ? t : r.st.latestTest(m.id);
	}

	private static boolean asked(Req r) {
		return r.has("monthAge") && !"0".equals(r.p("monthAge"));
	}

	/** The month age of the chosen test, else the one asked for, else the baby's. */
	private static int age(Req r, State.Member m, State.Test t) {
		return t != null ? t.monthAge : asked(r) ? r.i("monthAge", 0) : Math.max(0, State.monthAge(m));
	}

	/** Per ability an estimated developmental month age: monthAge - 2 + round(4 × score / max). */
	private static Object report(Req r) {
		State.Member m = r.member();
		State.Test t = chosen(r, m);
		if (t == null)
			return Req.o("report", Req.o("monthAge", age(r, m, null), "testResult", new ArrayList<>()));
		int[] score = r.st.score(t), max = r.st.maxScore(t.monthAge);
		List<Object> results = new ArrayList<>();
		for (State.Ability a : r.st.abilities) {
			int s = score[a.id - 1], x = Math.max(1, max[a.id - 1]);
			results.add(Req.o("name", a.name, "abilityMonthAge", Math.max(0, t.monthAge - 2 + Math.round(4f * s / x)),
					"direction", 2 * s >= x ? a.good : a.weak));
		}
		return Req.o("report", Req.o("monthAge", t.monthAge, "testResult", results));
	}

	private static Object analysis(Req r) {
		State.Member m = r.member();
		State.Test mine = chosen(r, m);
		int age = age(r, m, mine);
		List<State.Test> testers = r.st.testsAt(age);
		List<Object> questions = new ArrayList<>();
		for (State.Question q : r.st.questions(age)) {
			State.Ability a = r.st.abilities.get(q.ability - 1);
			int pick = mine == null ? 0 : q.choices.stream().filter(c -> mine.choices.contains(c.id)).mapToInt(c -> c.id).findFirst().orElse(0);
			questions.add(Req.o("id", q.id, "title", q.title, "direction", q.direction,
					"abilityType", Req.o("id", a.id, "name", a.name), "questionChoice", Req.o("id", pick),
					"questionChoices", q.choices.stream().map(c -> Req.o("id", c.id, "name", c.name,
							"selectUserCount", testers.stream().filter(t -> t.choices.contains(c.id)).count()))
							.collect(Collectors.toList())));
		}
		return Req.o("questionAnalysis", Req.o("monthAge", age, "totalCount", testers.size(), "questions", questions));
	}

	/** Per ability, the skills the bank checks at that month age (0..36), with their tips. */
	private static Object keyAbility(Req r) {
		State.Member m = r.member();
		int age = Math.min(36, Math.max(0, r.i("monthAge", State.monthAge(m))));
		List<State.Question> bank = r.st.questions(age);
		List<Object> list = new ArrayList<>();
		for (State.Ability a : r.st.abilities)
			list.add(Req.o("monthAge", age, "name", a.name, "abilities", bank.stream().filter(q -> q.ability == a.id)
					.map(q -> Req.o("ability", q.skill, "tip", q.direction)).collect(Collectors.toList())));
		return Req.o("keyAbility", list);
	}
}
