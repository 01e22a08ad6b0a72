/*
 * Part of the backend stand-in: the park dynamic, attendance figures and teacher activity, all
 * counted from the stored records. An Attendance record is one mark of a pupil on a day (DaysAgo
 * days before today): AttenceFlag 1 入园, 2 病假, 3 出园, 4 缺勤, 5 事假. A TeacherActivity
 * record is Count items of one VType (1 班级圈, 2 通知公告, 3 家园联系, 4 教学计划, 5 大事记,
 * 6 家园沟通) a teacher sent on a day.
 */
package backend;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ParkCodes {

	/** Classes per page of KJ11010/KJ11008, small so the kindergarten's classes span pages. */
	static final int PAGE_SIZE = 2;
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

	static void register(final BackendServer server) {
		final Store store = server.store;

		// KJ11006: today's attendance of the kindergarten.
		server.on("KJ11006", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				LocalDate today = LocalDate.now();
				Tally tally = new Tally();
				for (Map<String, String> clazz : classes(store, request.get("OrgId"))) {
					tally.add(attendance(store, clazz, today, today));
				}
				reply.field("DataDay", today.format(DAY));
				tally.write(reply, "");
			}
		});

		// KJ11010: today's attendance, per class ranked by rate; KJ11008: the same over a day (D,
		// DateStart yyyyMMdd), a week (W, DateStart to DateEnd) or a month (M, DateStart yyyyMM).
		BackendServer.Handler perClass = new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				LocalDate first = LocalDate.now();
				LocalDate last = first;
				if ("KJ11008".equals(request.bizCode)) {
					String type = request.get("DataType");
					try {
						if ("M".equals(type)) {
							first = LocalDate.parse(request.get("DateStart") + "01", DAY);
							last = first.plusMonths(1).minusDays(1);
						} else {
							first = LocalDate.parse(request.get("DateStart"), DAY);
							last = "W".equals(type) ? LocalDate.parse(request.get("DateEnd"), DAY) : first;
						}
					} catch (DateTimeParseException e) {
						throw new BackendServer.Failure("日期格式不正确");
					}
				}
				final Map<Map<String, String>, Tally> byClass = new LinkedHashMap<Map<String, String>, Tally>();
				Tally all = new Tally();
				for (Map<String, String> clazz : classes(store, request.get("OrgId"))) {
					Tally tally = attendance(store, clazz, first, last);
					byClass.put(clazz, tally);
					all.add(tally);
				}
				List<Map<String, String>> ranked = new ArrayList<Map<String, String>>(byClass.keySet());
				Collections.sort(ranked, new Comparator<Map<String, String>>() {
					@Override
					public int compare(Map<String, String> a, Map<String, String> b) {
						return Double.compare(byClass.get(b).rate(), byClass.get(a).rate());
					}
				});
				int page = Math.max(1, SystemCodes.number(request.get("CurrentPage")));
				reply.field("DataDay", first.format(DAY));
				all.write(reply, "");
				reply.field("ClassSize", ranked.size()).open("ClasseList");
				for (int i = (page - 1) * PAGE_SIZE; i < Math.min(ranked.size(), page * PAGE_SIZE); i++) {
					Map<String, String> clazz = ranked.get(i);
					reply.open("Classes").field("ClassId", clazz.get("ClassId")).field("ClassName", clazz.get("Name"));
					byClass.get(clazz).write(reply, "Class");
					reply.close("Classes");
				}
				reply.close("ClasseList");
			}
		};
		server.on("KJ11010", perClass);
		server.on("KJ11008", perClass);

		// KJ150001: today's teacher activity, per type.
		server.on("KJ150001", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				LocalDate today = LocalDate.now();
				int all = 0;
				reply.open("TeacherVitalityList");
				for (int type = 1; type <= 6; type++) {
					int count = 0;
					for (Map<String, String> teacher : teachers(store, request.get("orgId"))) {
						count += sent(store, teacher, String.valueOf(type), today, today);
					}
					if (count > 0) {
						reply.open("TeacherVitality").field("VType", type).field("Count", count).close("TeacherVitality");
					}
					all += count;
				}
				reply.close("TeacherVitalityList").field("AllCount", all);
			}
		});

		// KJ150002: teachers ranked by all they sent in the period.
		server.on("KJ150002", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				LocalDate[] period = period(request);
				ranking(reply, store, teachers(store, request.get("orgId")), null, period);
			}
		});

		// KJ150005: per type that anything was sent of in the period, its teachers ranked.
		server.on("KJ150005", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				LocalDate[] period = period(request);
				List<Map<String, String>> teachers = teachers(store, request.get("orgId"));
				reply.open("VTypesList");
				for (int type = 1; type <= 6; type++) {
					int count = 0;
					for (Map<String, String> teacher : teachers) {
						count += sent(store, teacher, String.valueOf(type), period[0], period[1]);
					}
					if (count > 0) {
						reply.open("VTypes").field("VType", type);
						ranking(reply, store, teachers, String.valueOf(type), period);
						reply.close("VTypes");
					}
				}
				reply.close("VTypesList");
			}
		});

		// KJ150003: what one teacher sent in the period, per type.
		server.on("KJ150003", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				LocalDate[] period = period(request);
				Map<String, String> teacher = teacher(store, request);
				reply.open("VTypeVitalityList");
				for (int type = 1; type <= 6; type++) {
					reply.open("VTypeVitality").field("VType", type)
							.field("Count", sent(store, teacher, String.valueOf(type), period[0], period[1]))
							.close("VTypeVitality");
				}
				reply.close("VTypeVitalityList");
			}
		});

		// KJ150004: what one teacher sent of one type in the period, per day.
		server.on("KJ150004", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				LocalDate[] period = period(request);
				Map<String, String> teacher = teacher(store, request);
				reply.open("DateVitalityList");
				for (LocalDate day = period[0]; !day.isAfter(period[1]); day = day.plusDays(1)) {
					int count = sent(store, teacher, request.get("VType"), day, day);
					if (count > 0) {
						reply.open("DateVitality").field("DataDay", day.toString()).field("Count", count)
								.close("DateVitality");
					}
				}
				reply.close("DateVitalityList");
			}
		});
	}

	/** Attendance counts; with a prefix ("Class") they are written under the Classes names. */
	static class Tally {
		int total, present, sick, thing;

		void add(Tally other) {
			total += other.total;
			present += other.present;
			sick += other.sick;
			thing += other.thing;
		}

		double rate() {
			return total == 0 ? 0 : 100.0 * present / total;
		}

		void write(Reply reply, String prefix) {
			reply.field(prefix + "Total", total).field(prefix + "AttendanceTotal", present)
					.field(prefix + "SickAbsenceTotal", sick).field(prefix + "ThingAbsenceTotal", thing)
					.field(prefix + "VacationTotal", sick + thing)
					.field(prefix + "AbsenceTotal", total - present - sick - thing)
					.field(prefix + "AttendanceRate", String.format(Locale.ROOT, "%.2f%%", rate()));
		}
	}

	static void org(Store store, String orgId) throws BackendServer.Failure {
		if (store.find("Org", "OrgId", orgId) == null) {
			throw new BackendServer.Failure("幼儿园不存在");
		}
	}

	static List<Map<String, String>> classes(Store store, String orgId) throws BackendServer.Failure {
		org(store, orgId);
		return store.where("Class", "OrgId", orgId);
	}

	/**
	 * A class's attendance over the days from first to last on which the kindergarten took any
	 * mark. Each pupil counts once a day: present with a 入园/出园 mark, else on sick or personal
	 * leave with such a mark, else absent.
	 */
	static Tally attendance(Store store, Map<String, String> clazz, LocalDate first, LocalDate last) {
		Tally tally = new Tally();
		for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
			if (!marked(store, clazz.get("OrgId"), day)) {
				continue;
			}
			for (Map<String, String> pupil : store.where("Pupil", "ClassId", clazz.get("ClassId"))) {
				String flags = "";
				for (Map<String, String> mark : marks(store, pupil.get("StuId"), day)) {
					flags += mark.get("AttenceFlag");
				}
				tally.total++;
				if (flags.contains("1") || flags.contains("3")) {
					tally.present++;
				} else if (flags.contains("2")) {
					tally.sick++;
				} else if (flags.contains("5")) {
					tally.thing++;
				}
			}
		}
		return tally;
	}

	static boolean marked(Store store, String orgId, LocalDate day) {
		for (Map<String, String> clazz : store.where("Class", "OrgId", orgId)) {
			for (Map<String, String> pupil : store.where("Pupil", "ClassId", clazz.get("ClassId"))) {
				if (!marks(store, pupil.get("StuId"), day).isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	static List<Map<String, String>> marks(Store store, String stuId, LocalDate day) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> mark : store.where("Attendance", "StuId", stuId)) {
			if (day(mark).equals(day)) {
				found.add(mark);
			}
		}
		return found;
	}

	static LocalDate day(Map<String, String> record) {
		return LocalDate.now().minusDays(SystemCodes.number(record.get("DaysAgo")));
	}

	static List<Map<String, String>> teachers(Store store, String orgId) throws BackendServer.Failure {
		org(store, orgId);
		List<Map<String, String>> teachers = new ArrayList<Map<String, String>>();
		for (Map<String, String> person : store.where("Person", "OrgId", orgId)) {
			if ("2".equals(person.get("Stype"))) {
				teachers.add(person);
			}
		}
		return teachers;
	}

	static Map<String, String> teacher(Store store, Request request) throws BackendServer.Failure {
		Map<String, String> teacher = store.find("Person", "PersonId", request.get("PersonId"));
		if (teacher == null || !"2".equals(teacher.get("Stype"))) {
			throw new BackendServer.Failure("老师不存在");
		}
		return teacher;
	}

	/** StartDate to EndDate (yyyy-MM-dd), or the month of StartDate (yyyy-MM) when EndDate is empty. */
	static LocalDate[] period(Request request) throws BackendServer.Failure {
		try {
			String end = request.get("EndDate");
			if (end.isEmpty()) {
				LocalDate first = LocalDate.parse(request.get("StartDate") + "-01");
				return new LocalDate[] { first, first.plusMonths(1).minusDays(1) };
			}
			return new LocalDate[] { LocalDate.parse(request.get("StartDate")), LocalDate.parse(end) };
		} catch (DateTimeParseException e) {
			throw new BackendServer.Failure("日期格式不正确");
		}
	}

	/** The items a teacher sent from first to last, of one type or, for a null type, of all. */
	static int sent(Store store, Map<String, String> teacher, String type, LocalDate first, LocalDate last) {
		int count = 0;
		for (Map<String, String> record : store.where("TeacherActivity", "PersonId", teacher.get("PersonId"))) {
			LocalDate day = day(record);
			if ((type == null || type.equals(record.get("VType"))) && !day.isBefore(first) && !day.isAfter(last)) {
				count += SystemCodes.number(record.get("Count"));
			}
		}
		return count;
	}

	/** The teachers who sent anything (of the type) in the period, most first. */
	static void ranking(Reply reply, final Store store, List<Map<String, String>> teachers, final String type,
			final LocalDate[] period) {
		List<Map<String, String>> ranked = new ArrayList<Map<String, String>>();
		for (Map<String, String> teacher : teachers) {
			if (sent(store, teacher, type, period[0], period[1]) > 0) {
				ranked.add(teacher);
			}
		}
		Collections.sort(ranked, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				return sent(store, b, type, period[0], period[1]) - sent(store, a, type, period[0], period[1]);
			}
		});
		reply.open("TeacherVitalityList");
		for (Map<String, String> teacher : ranked) {
			reply.open("TeacherVitality").field("TeacherPersonId", teacher.get("PersonId"))
					.field("TeacherPicture", teacher.get("Picture")).field("TeacherName", teacher.get("Name"))
					.field("Count", sent(store, teacher, type, period[0], period[1])).close("TeacherVitality");
		}
		reply.close("TeacherVitalityList");
	}
}
