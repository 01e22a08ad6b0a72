/*
 * Part of the backend stand-in: teaching plans (教学计划). A Program record is one plan: Stype 1
 * year, 2/3 month, 4 week; State 1 published, 2 waiting for review, 4 passed, 5 rejected. Its
 * goals are ProgramContent records (in order), its week items ProgramItem records, its pictures
 * ProgramAttach records and its reviews CheckHistory records, all by ProgramId.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

class ProgramCodes {

	static void register(final BackendServer server) {
		final Store store = server.store;
		// The weekly cookbook, the other job of the teaching area.
		RecipeCodes.register(server);

		// KJ07001: the person's own plans, newest first, a page at a time.
		server.on("KJ07001", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				person(store, request.get("PersonId"));
				List<Map<String, String>> plans = filtered(store.where("Program", "PersonId", request.get("PersonId")), request);
				reply.open("ProgramList");
				for (Map<String, String> plan : page(plans, request)) {
					reply.open("Program").fields(plan, "ProgramId", "Title", "Stype", "State", "StartDate").close("Program");
				}
				reply.close("ProgramList");
			}
		});

		// KJ07002: the plans of the kindergarten's teachers, newest first, a page at a time.
		server.on("KJ07002", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				List<Map<String, String>> plans = new ArrayList<Map<String, String>>();
				for (Map<String, String> clazz : store.where("Class", "OrgId", org(store, request.get("OrgId")))) {
					plans.addAll(store.where("Program", "ClassId", clazz.get("ClassId")));
				}
				reply.open("ProgramList");
				for (Map<String, String> plan : page(filtered(plans, request), request)) {
					reply.open("Program").fields(plan, "ProgramId", "Title", "Stype", "State", "StartDate")
							.field("TeacherName", store.find("Person", "PersonId", plan.get("PersonId")).get("Name"))
							.field("ClassName", store.find("Class", "ClassId", plan.get("ClassId")).get("Name"))
							.close("Program");
				}
				reply.close("ProgramList");
			}
		});

		// KJ07004: a new plan. ReviewState 1 publishes it, 2 leaves it waiting for review.
		server.on("KJ07004", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				person(store, request.get("PersonId"));
				if (request.get("Title").isEmpty()) {
					throw new BackendServer.Failure("标题不能为空");
				}
				if (!request.get("Stype").matches("[1-4]")) {
					throw new BackendServer.Failure("计划类型不正确");
				}
				if (!request.get("ReviewState").matches("[12]")) {
					throw new BackendServer.Failure("审核状态不正确");
				}
				Map<String, String> plan = new LinkedHashMap<String, String>();
				int number = 1;
				while (store.find("Program", "ProgramId", "g" + number) != null) {
					number++;
				}
				plan.put("ProgramId", "g" + number);
				plan.put("PersonId", request.get("PersonId"));
				plan.put("Stype", request.get("Stype"));
				plan.put("Title", request.get("Title"));
				plan.put("StartDate", request.get("StartDate"));
				plan.put("State", request.get("ReviewState"));
				plan.put("ReviewReason", request.get("ReviewReason"));
				plan.put("BelongType", request.get("BelongType"));
				plan.put("CreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				store.table("Program").add(plan);
				saveParts(store, plan.get("ProgramId"), request);
				reply.field("ProgramId", plan.get("ProgramId"));
			}
		});

		// KJ07005: changes the title, goals and pictures of one's own plan.
		server.on("KJ07005", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> plan = own(store, request);
				if (!request.get("Title").isEmpty()) {
					plan.put("Title", request.get("Title"));
				}
				removeParts(store, plan.get("ProgramId"), "ProgramContent", "ProgramAttach");
				saveParts(store, plan.get("ProgramId"), request);
				reply.field("ProgramId", plan.get("ProgramId"));
			}
		});

		// KJ07006: one plan with its goals, week items, pictures and reviews.
		server.on("KJ07006", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> plan = plan(store, request.get("ProgramId"));
				Map<String, String> clazz = store.find("Class", "ClassId", String.valueOf(plan.get("ClassId")));
				reply.fields(plan, "ProgramId", "Title", "Stype", "State").field("CreateDate", plan.get("CreateDate").substring(0, 10))
						.field("CreatePerson", store.find("Person", "PersonId", plan.get("PersonId")).get("Name"))
						.field("ClassName", clazz == null ? "" : clazz.get("Name"));
				String id = plan.get("ProgramId");
				reply.open("ContentList");
				for (Map<String, String> content : store.where("ProgramContent", "ProgramId", id)) {
					reply.field("Content", content.get("Text"));
				}
				reply.close("ContentList").open("ProgramItemList");
				for (Map<String, String> item : store.where("ProgramItem", "ProgramId", id)) {
					reply.open("ProgramItem").fields(item, "ItemName", "ItemContent", "ExecuteDate", "BeginTime", "EndTime", "AmPm")
							.close("ProgramItem");
				}
				reply.close("ProgramItemList").open("AttachList");
				for (Map<String, String> attach : store.where("ProgramAttach", "ProgramId", id)) {
					reply.open("Attach").fields(attach, "AttachName", "AttachPath").close("Attach");
				}
				reply.close("AttachList").open("CheckHistoryList");
				for (Map<String, String> check : store.where("CheckHistory", "ProgramId", id)) {
					reply.open("CheckHistory").fields(check, "CheckState", "CheckPerson", "CheckRemark", "CheckDate")
							.close("CheckHistory");
				}
				reply.close("CheckHistoryList");
			}
		});

		// KJ07007: the principal passes (CheckState 1) or rejects (2) a plan waiting for review.
		server.on("KJ07007", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> plan = plan(store, request.get("ProgramId"));
				Map<String, String> auditor = person(store, request.get("PersonId"));
				if (!"1".equals(auditor.get("Stype"))) {
					throw new BackendServer.Failure("只有园长可以审核计划");
				}
				if (!"2".equals(plan.get("State"))) {
					throw new BackendServer.Failure("该计划不在待审核状态");
				}
				String state = request.get("CheckState");
				if (!state.matches("[12]")) {
					throw new BackendServer.Failure("审核结果不正确");
				}
				plan.put("State", "1".equals(state) ? "4" : "5");
				Map<String, String> check = new LinkedHashMap<String, String>();
				check.put("ProgramId", plan.get("ProgramId"));
				check.put("CheckState", state);
				check.put("CheckPerson", auditor.get("Name"));
				check.put("CheckRemark", request.get("CheckRemark"));
				check.put("CheckDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				store.table("CheckHistory").add(check);
			}
		});

		// KJ07009: deletes one's own plan with all its parts.
		server.on("KJ07009", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> plan = own(store, request);
				store.table("Program").remove(plan);
				removeParts(store, plan.get("ProgramId"), "ProgramContent", "ProgramItem", "ProgramAttach", "CheckHistory");
				reply.field("ProgramId", plan.get("ProgramId"));
			}
		});
	}

	private static Map<String, String> person(Store store, String personId) throws BackendServer.Failure {
		Map<String, String> person = store.find("Person", "PersonId", personId);
		if (person == null) {
			throw new BackendServer.Failure("用户不存在");
		}
		return person;
	}

	private static String org(Store store, String orgId) throws BackendServer.Failure {
		if (store.find("Org", "OrgId", orgId) == null) {
			throw new BackendServer.Failure("幼儿园不存在");
		}
		return orgId;
	}

	private static Map<String, String> plan(Store store, String programId) throws BackendServer.Failure {
		Map<String, String> plan = store.find("Program", "ProgramId", programId);
		if (plan == null) {
			throw new BackendServer.Failure("计划不存在");
		}
		return plan;
	}

	/** The plan of the request's ProgramId, when it belongs to its PersonId. */
	private static Map<String, String> own(Store store, Request request) throws BackendServer.Failure {
		Map<String, String> plan = plan(store, request.get("ProgramId"));
		if (!plan.get("PersonId").equals(request.get("PersonId"))) {
			throw new BackendServer.Failure("只能操作自己的计划");
		}
		return plan;
	}

	/** The plans of the Stype, Title, BeginDate and EndDate asked for (empty: any), newest first. */
	private static List<Map<String, String>> filtered(List<Map<String, String>> plans, Request request) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> plan : plans) {
			String stype = request.get("Stype");
			String begin = request.get("BeginDate");
			String end = request.get("EndDate");
			if ((stype.isEmpty() || stype.equals(plan.get("Stype"))) && plan.get("Title").contains(request.get("Title"))
					&& (begin.isEmpty() || plan.get("StartDate").compareTo(begin) >= 0)
					&& (end.isEmpty() || plan.get("StartDate").compareTo(end) <= 0)) {
				found.add(plan);
			}
		}
		Collections.sort(found, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				return b.get("CreateDate").compareTo(a.get("CreateDate"));
			}
		});
		return found;
	}

	private static List<Map<String, String>> page(List<Map<String, String>> rows, Request request) {
		int size = Math.max(1, SystemCodes.number(request.get("PageSize")));
		int page = Math.max(1, SystemCodes.number(request.get("CurrentPage")));
		return rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size));
	}

	/** Stores the request's goals (Content) and pictures (Attach) under the plan. */
	private static void saveParts(Store store, String programId, Request request) {
		for (Element content : request.all("Content")) {
			if (!content.getTextContent().trim().isEmpty()) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("ProgramId", programId);
				row.put("Text", content.getTextContent().trim());
				store.table("ProgramContent").add(row);
			}
		}
		for (Element attach : request.all("Attach")) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("ProgramId", programId);
			row.put("AttachName", text(attach, "AttachName"));
			row.put("AttachPath", text(attach, "AttachPath"));
			store.table("ProgramAttach").add(row);
		}
	}

	private static String text(Element parent, String name) {
		return parent.getElementsByTagName(name).getLength() == 0 ? ""
				: parent.getElementsByTagName(name).item(0).getTextContent().trim();
	}

	private static void removeParts(Store store, String programId, String... tables) {
		for (String table : tables) {
			for (Iterator<Map<String, String>> rows = store.table(table).iterator(); rows.hasNext();) {
				if (programId.equals(rows.next().get("ProgramId"))) {
					rows.remove();
				}
			}
		}
	}
}
