/*
 * Part of the backend stand-in: logging in (KJ10000, the code the README names; the app's
 * own code for it is unknown), changing the password, the latest reward activity and reward
 * points.
 */
package backend;

import java.util.Map;

class StartCodes {

	static void register(final BackendServer server) {
		// KJ10000: logs in with the mobile number (UserCode) and password; the reply holds the
		// person, their pupils, the web addresses and the org's newest broadcast message.
		server.on("KJ10000", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> person = server.store.find("Person", "Tel", request.get("UserCode"));
				if (person == null) {
					throw new BackendServer.Failure("账号不存在");
				}
				if (!person.get("Password").equals(request.get("PassWord"))) {
					throw new BackendServer.Failure("密码错误");
				}
				reply.fields(person, "PersonId", "Name", "Code", "Stype", "State", "Birth", "Sex", "Tel", "Picture",
						"OrgId", "OrgName");
				reply.open("StudentList");
				for (Map<String, String> pupil : server.store.where("Pupil", "ParentId", person.get("PersonId"))) {
					Map<String, String> classOf = server.store.find("Class", "ClassId", pupil.get("ClassId"));
					reply.open("Student").field("StuPersonId", pupil.get("StuId")).field("StuName", pupil.get("StuName"))
							.field("OrgId", classOf.get("OrgId")).field("StuClassId", pupil.get("ClassId"))
							.field("StuClassName", classOf.get("Name")).close("Student");
				}
				reply.close("StudentList");
				Map<String, String> rules = server.store.find("Address", "Name", "URL_CandyHouseRule");
				reply.open("IPPortInfo").field("URL_CandyHouseRule", rules == null ? "" : server.url() + rules.get("Path"))
						.close("IPPortInfo");
				String message = "";
				for (Map<String, String> broadcast : server.store.where("Broadcast", "OrgId", person.get("OrgId"))) {
					message = broadcast.get("Text");
				}
				reply.field("BroadcastMsg", message);
			}
		});

		// KJ10010: changes the password when the old one is right.
		server.on("KJ10010", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> person = server.store.find("Person", "PersonId", request.get("PersonId"));
				if (person == null) {
					throw new BackendServer.Failure("用户不存在");
				}
				if (!person.get("Password").equals(request.get("OldPasssWord"))) {
					throw new BackendServer.Failure("原密码错误");
				}
				if (request.get("NewPasssWord").isEmpty()) {
					throw new BackendServer.Failure("新密码不能为空");
				}
				person.put("Password", request.get("NewPasssWord"));
			}
		});

		// KJ10036: the running reward activities of the Type; the page and picture are those of
		// the activity with Priority 0.
		server.on("KJ10036", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				Map<String, String> shown = null;
				reply.open("ActivityList");
				for (Map<String, String> activity : server.store.where("RewardActivity", "Type", request.get("Type"))) {
					reply.open("Activity").fields(activity, "Title", "Priority").close("Activity");
					if ("0".equals(activity.get("Priority"))) {
						shown = activity;
					}
				}
				reply.close("ActivityList");
				if (shown != null) {
					Map<String, String> page = server.store.find("Page", "Path", shown.get("Page"));
					reply.field("ActivityUrl", page == null ? "" : server.url() + page.get("Path"));
					reply.field("Reserve1", shown.get("Image").isEmpty() ? "" : server.url() + shown.get("Image"));
				}
			}
		});

		// JF10001: the person's reward points, the sum of their Points records.
		server.on("JF10001", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				int points = 0;
				for (Map<String, String> record : server.store.where("Points", "PersonId", request.get("PersonId"))) {
					points += SystemCodes.number(record.get("Num"));
				}
				reply.field("JiFen", points);
			}
		});
	}
}
