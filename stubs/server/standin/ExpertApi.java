/*
 * Stand-in for the app's server (see StandInServer): the knowledge base (expert Q&A by type, with
 * read counts, search and the member's own questions) and the infant guide lessons.
 */
package standin;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class ExpertApi {

	static void register(Map<String, Req.Handler> r) {
		r.put("collegeExamTypeList", q -> Req.o("list", q.st.examTypes.stream()
				.map(t -> Req.o("id", t.id, "name", t.name, "title", t.name)).collect(Collectors.toList())));
		r.put("collegeExamList", ExpertApi::list);
		r.put("collegeExamSearch", ExpertApi::search);
		r.put("collegeExamDetail", ExpertApi::detail);
		r.put("collegeUserExamList", ExpertApi::mine);
		r.put("guide", ExpertApi::guide);
	}

	/** Answered questions of "typeId" (and of month age "month" when > 0); "type"=1 pages below the cursor "id". */
	private static Object list(Req r) {
		int type = r.i("typeId", 0), month = r.i("month", 0), cursor = r.i("id", 0);
		boolean older = "1".equals(r.p("type"));
		return page(r, e -> !e.reply.isEmpty() && e.type == type && (month <= 0 || e.from <= month && month <= e.to)
				&& (!older || e.id < cursor), cursor);
	}

	private static Object search(Req r) {
		String key = r.p("keyword").toLowerCase();
		if (key.isEmpty())
			throw Req.fail("请输入关键字");
		return page(r, e -> !e.reply.isEmpty() && (e.title + "\n" + e.question).toLowerCase().contains(key), 0);
	}

	private static Object detail(Req r) {
		int id = r.i("id", 0);
		State.Exam e = r.st.exams.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> Req.fail("问题不存在"));
		e.readCount++;
		return Req.o("id", String.valueOf(e.id), "title", e.title, "question", e.question, "reply", e.reply,
				"readCount", e.readCount);
	}

	/** The member's own questions, answered or not; with "id", "type" 0 pages to older ones, 1 to newer ones. */
	private static Object mine(Req r) {
		State.Member m = r.member();
		int cursor = r.i("id", 0);
		boolean paged = r.has("id") && cursor > 0, newer = "1".equals(r.p("type"));
		return page(r, e -> m.id.equals(e.member) && (!paged || (newer ? e.id > cursor : e.id < cursor)), cursor);
	}

	/** Newest first, at most 10, with "minId" the smallest id shown (the cursor when none). */
	private static Object page(Req r, Predicate<State.Exam> which, int cursor) {
		List<State.Exam> page = r.st.exams.stream().filter(which)
				.sorted(Comparator.comparingInt((State.Exam e) -> e.id).reversed()).limit(10).collect(Collectors.toList());
		return Req.o("list", page.stream().map(e -> Req.o("id", String.valueOf(e.id), "name", e.title, "title", e.title,
				"readCount", e.readCount)).collect(Collectors.toList()),
				"minId", page.isEmpty() ? cursor : page.get(page.size() - 1).id);
	}

	private static Object guide(Req r) {
		r.member();
		return Req.o("list", r.st.guides.stream().map(g -> Req.o("id", g.id, "title", g.title, "content", g.content,
				"img", r.img("guide_" + g.id))).collect(Collectors.toList()));
	}
}
