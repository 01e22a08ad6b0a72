/*
 * Part of the backend stand-in: the principal's mailbox. A Mail record is a letter a parent
 * (PersonId) wrote about a pupil's class (ClassId) of a kindergarten (OrgId); State 1 unread,
 * 2 read by the principal. A MailReply record is one answer to a Mail. Seeded records date
 * themselves DaysAgo days before today at Time; new ones carry their CreateDate.
 */
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;

class MailboxCodes {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(final BackendServer server) {
		final Store store = server.store;

		// KJ10012: the mails of a kindergarten, newest first, ten (PageSize) a page; ClassId ""
		// = every class, ReplyState "" = all, 1 = not replied, 2 = replied.
		server.on("KJ10012", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				String classId = request.get("ClassId");
				String replyState = request.get("ReplyState");
				List<Map<String, String>> mails = new ArrayList<Map<String, String>>();
				for (Map<String, String> mail : store.where("Mail", "OrgId", request.get("OrgId"))) {
					boolean replied = !replies(store, mail).isEmpty();
					if ((classId.isEmpty() || classId.equals(mail.get("ClassId")))
							&& (replyState.isEmpty() || replyState.equals(replied ? "2" : "1"))) {
						mails.add(mail);
					}
				}
				Collections.sort(mails, new Comparator<Map<String, String>>() {
					@Override
					public int compare(Map<String, String> a, Map<String, String> b) {
						return createDate(b).compareTo(createDate(a));
					}
				});
				int size = Math.max(1, SystemCodes.number(request.get("PageSize")));
				int page = Math.max(1, SystemCodes.number(request.get("CurrentPage")));
				reply.field("Total", mails.size()).field("PageCount", (mails.size() + size - 1) / size)
						.field("PageSize", size).field("CurrentPage", page).open("MailList");
				for (int i = (page - 1) * size; i < Math.min(mails.size(), page * size); i++) {
					row(store, reply, mails.get(i));
				}
				reply.close("MailList");
			}
		});

		// KJ10013: a mail then its replies, oldest first; the principal (PersonRole 1) reading it
		// marks it read.
		server.on("KJ10013", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> mail = mail(store, request.get("MailId"));
				if ("1".equals(request.get("PersonRole"))) {
					mail.put("State", "2");
				}
				reply.open("MailList");
				row(store, reply, mail);
				for (Map<String, String> answer : replies(store, mail)) {
					reply.open("Mail").field("MailId", answer.get("ReplyId")).field("Title", "")
							.field("Content", answer.get("Content")).field("CreateDate", answer.get("CreateDate"))
							.field("PersonName", name(store, answer.get("PersonId"))).field("ReplyNum", "0")
							.field("State", "2").field("ReplyId", "").close("Mail");
				}
				reply.close("MailList");
			}
		});

		// KJ10014: a parent writes to the principal about the class of the pupil StuId.
		server.on("KJ10014", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> pupil = store.find("Pupil", "StuId", request.get("StuId"));
				if (pupil == null) {
					throw new BackendServer.Failure("学生不存在");
				}
				if (request.get("Title").isEmpty() || request.get("Content").isEmpty()) {
					throw new BackendServer.Failure("标题和内容不能为空");
				}
				Map<String, String> clazz = store.find("Class", "ClassId", pupil.get("ClassId"));
				Map<String, String> mail = new LinkedHashMap<String, String>();
				mail.put("MailId", "m" + System.nanoTime());
				mail.put("OrgId", clazz.get("OrgId"));
				mail.put("ClassId", pupil.get("ClassId"));
				mail.put("PersonId", pupil.get("ParentId"));
				mail.put("Title", request.get("Title"));
				mail.put("Content", request.get("Content"));
				mail.put("Anonymous", request.get("Anonymous"));
				mail.put("State", "1");
				mail.put("CreateDate", LocalDateTime.now().format(TIME));
				store.table("Mail").add(mail);
			}
		});

		// KJ10015: a reply to a mail; an empty one is refused.
		server.on("KJ10015", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> mail = mail(store, request.get("MailId"));
				if (request.get("Content").isEmpty()) {
					throw new BackendServer.Failure("回复内容不能为空");
				}
				if (store.find("Person", "PersonId", request.get("PersonId")) == null) {
					throw new BackendServer.Failure("用户不存在");
				}
				Map<String, String> answer = new LinkedHashMap<String, String>();
				answer.put("ReplyId", "r" + System.nanoTime());
				answer.put("MailId", mail.get("MailId"));
				answer.put("PersonId", request.get("PersonId"));
				answer.put("Content", request.get("Content"));
				answer.put("CreateDate", LocalDateTime.now().format(TIME));
				store.table("MailReply").add(answer);
			}
		});

		// KJ10027: deletes a mail and its replies.
		server.on("KJ10027", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> mail = mail(store, request.get("MailId"));
				store.table("MailReply").removeAll(replies(store, mail));
				store.table("Mail").remove(mail);
			}
		});

		// KJ10035: the classes of the kindergarten, for its principal (OrgLeaderId).
		server.on("KJ10035", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> leader = store.find("Person", "PersonId", request.get("OrgLeaderId"));
				if (leader == null || !"1".equals(leader.get("Stype"))
						|| !request.get("OrgId").equals(leader.get("OrgId"))) {
					throw new BackendServer.Failure("无权查看该园所班级");
				}
				reply.open("ClassList");
				for (Map<String, String> clazz : store.where("Class", "OrgId", request.get("OrgId"))) {
					reply.open("ClassSingle").field("ClassId", clazz.get("ClassId"))
							.field("ClassName", clazz.get("Name")).close("ClassSingle");
				}
				reply.close("ClassList");
			}
		});
	}

	static Map<String, String> mail(Store store, String mailId) throws BackendServer.Failure {
		Map<String, String> mail = store.find("Mail", "MailId", mailId);
		if (mail == null) {
			throw new BackendServer.Failure("信件不存在");
		}
		return mail;
	}

	/** The replies to a mail, oldest first. */
	static List<Map<String, String>> replies(Store store, Map<String, String> mail) {
		List<Map<String, String>> found = store.where("MailReply", "MailId", mail.get("MailId"));
		Collections.sort(found, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				return createDate(a).compareTo(createDate(b));
			}
		});
		return found;
	}

	/** One Mail row: ReplyNum counts its replies and ReplyId names the latest. */
	static void row(Store store, Reply reply, Map<String, String> mail) {
		List<Map<String, String>> answers = replies(store, mail);
		reply.open("Mail").field("MailId", mail.get("MailId")).field("Title", mail.get("Title"))
				.field("Content", mail.get("Content")).field("CreateDate", createDate(mail))
				.field("PersonName", name(store, mail.get("PersonId"))).field("ReplyNum", answers.size())
				.field("State", mail.get("State"))
				.field("ReplyId", answers.isEmpty() ? "" : answers.get(answers.size() - 1).get("ReplyId"))
				.close("Mail");
	}

	static String name(Store store, String personId) {
		Map<String, String> person = store.find("Person", "PersonId", personId);
		return person == null ? "" : person.get("Name");
	}

	/** The record's CreateDate; a seeded one's is DaysAgo days before today at Time. */
	static String createDate(Map<String, String> record) {
		if (record.get("CreateDate") == null) {
			record.put("CreateDate", LocalDate.now().minusDays(SystemCodes.number(record.get("DaysAgo"))) + " "
					+ record.get("Time") + ":00");
		}
		return record.get("CreateDate");
	}
}
