/*
 * Stand-in for the app's server (see StandInServer): the member's messages with read flags, the
 * unread count the app polls, and feedback.
 */
package standin;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class MessageApi {

	static void register(Map<String, Req.Handler> r) {
		r.put("messageList", MessageApi::list);
		r.put("messageRead", MessageApi::read);
		r.put("messageRemind", MessageApi::remind);
		r.put("feedback", MessageApi::feedback);
	}

	/**
	 * Newest first, 10 a page. "next": 0 for the first page, else the messages older than that id;
	 * "last": the newest page if anything is newer than that id, else none.
	 */
	private static Object list(Req r) {
		State.Member m = r.member();
		List<State.Message> mine = r.st.messages.stream().filter(g -> g.member.equals(m.id))
				.sorted(Comparator.comparingInt((State.Message g) -> g.id).reversed()).collect(Collectors.toList());
		int next = r.i("next", 0), last = r.i("last", 0);
		List<Object> list = mine.stream()
				.filter(g -> r.has("last") ? mine.get(0).id > last : next <= 0 || g.id < next).limit(10)
				.map(g -> Req.o("id", String.valueOf(g.id), "title", g.title, "content", g.content,
						"createTime", g.at.format(State.MINUTE), "read", g.read ? 1 : 0, "isRead", g.read ? 1 : 0))
				.collect(Collectors.toList());
		return Req.o("list", list);
	}

	private static Object read(Req r) {
		State.Member m = r.member();
		int id = r.i("id", 0);
		r.st.messages.stream().filter(g -> g.id == id && g.member.equals(m.id)).findFirst()
				.orElseThrow(() -> Req.fail("消息不存在")).read = true;
		return "";
	}

	/** Never "请登录": the app polls this without a login too. */
	private static Object remind(Req r) {
		State.Member m = r.memberOrNull();
		return Req.o("count", m == null ? 0 : r.st.unread(m));
	}

	private static Object feedback(Req r) {
		State.Member m = r.member();
		if (r.p("content").isEmpty())
			throw Req.fail("请输入反馈内容");
		r.st.feedback.add(new String[] { m.id, LocalDateTime.now().format(State.SECOND), r.p("content") });
		return Req.msg("提交成功，谢谢");
	}
}
