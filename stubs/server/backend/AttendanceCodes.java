/*
 * Part of the backend stand-in: a class's and a pupil's attendance, counted from the pupils'
 * Attendance marks (see ParkCodes). Only days on which the kindergarten took any mark count; a
 * pupil is present on such a day with a 入园/出园 mark, else on sick or personal leave with such
 * a mark, else absent.
 */
package backend;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class AttendanceCodes {

	static void register(final BackendServer server) {
		final Store store = server.store;

		// KJ11011: a class over a day (D, DateStart yyyyMMdd), a week (W, DateStart to DateEnd)
		// or a month (M, DateStart yyyyMM): per pupil the days due, present and not present, and
		// the state of the pupil's last mark.
		server.on("KJ11011", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> clazz = store.find("Class", "ClassId", request.get("ClassId"));
				if (clazz == null) {
					throw new BackendServer.Failure("班级不存在");
				}
				LocalDate first;
				LocalDate last;
				try {
					if ("M".equals(request.get("DataType"))) {
						first = LocalDate.parse(request.get("DateStart") + "01", ParkCodes.DAY);
						last = first.plusMonths(1).minusDays(1);
					} else if ("W".equals(request.get("DataType"))) {
						first = LocalDate.parse(request.get("DateStart"), ParkCodes.DAY);
						last = LocalDate.parse(request.get("DateEnd"), ParkCodes.DAY);
					} else if ("D".equals(request.get("DataType"))) {
						first = last = LocalDate.parse(request.get("DateStart"), ParkCodes.DAY);
					} else {
						throw new BackendServer.Failure("日期类型不正确");
					}
				} catch (DateTimeParseException e) {
					throw new BackendServer.Failure("日期格式不正确");
				}
				int total = 0;
				int present = 0;
				reply.open("StudentList");
				for (Map<String, String> pupil : store.where("Pupil", "ClassId", clazz.get("ClassId"))) {
					int due = 0;
					int came = 0;
					String state = "4";
					for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
						if (!ParkCodes.marked(store, clazz.get("OrgId"), day)) {
							continue;
						}
						due++;
						List<Map<String, String>> marks = sorted(ParkCodes.marks(store, pupil.get("StuId"), day));
						if (flags(marks).matches(".*[13].*")) {
							came++;
						}
						if (!marks.isEmpty()) {
							state = marks.get(marks.size() - 1).get("AttenceFlag");
						}
					}
					total += due;
					present += came;
					reply.open("Student").fields(pupil, "StuId", "StuName", "HeadImg").field("StuState", state)
							.field("StuTotal", due).field("StuAttendanceTotal", came)
							.field("StuAbsenceTotal", due - came).close("Student");
				}
				reply.close("StudentList").field("Total", total).field("AttendanceTotal", present)
						.field("AbsenceTotal", total - present);
			}
		});

		// KJ11005: a pupil's marks in a month (DataMonth yyyyMM), the latest day first, a day's
		// marks by time, a page at a time. A month 00 (asked for before January) has none.
		server.on("KJ11005", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> pupil = pupil(store, request.get("StuId"));
				if (!request.get("ClassId").isEmpty() && !request.get("ClassId").equals(pupil.get("ClassId"))) {
					throw new BackendServer.Failure("学生不在该班级");
				}
				String month = request.get("DataMonth");
				if (!month.matches("\\d{6}")) {
					throw new BackendServer.Failure("日期格式不正确");
				}
				List<Map<String, String>> marks = new ArrayList<Map<String, String>>();
				if (!month.endsWith("00")) {
					LocalDate first = month(month);
					for (LocalDate day = first.plusMonths(1).minusDays(1); !day.isBefore(first); day = day.minusDays(1)) {
						marks.addAll(sorted(ParkCodes.marks(store, pupil.get("StuId"), day)));
					}
				}
				int size = Math.max(1, SystemCodes.number(request.get("PageSize")));
				int page = Math.max(1, SystemCodes.number(request.get("CurrentPage")));
				reply.field("Total", marks.size()).field("PageCount", (marks.size() + size - 1) / size)
						.field("PageSize", size).field("CurrentPage", page);
				for (int i = (page - 1) * size; i < Math.min(marks.size(), page * size); i++) {
					Map<String, String> mark = marks.get(i);
					reply.open("Attendances").field("Id", store.table("Attendance").indexOf(mark))
							.field("DataDay", ParkCodes.day(mark).toString()).fields(mark, "DataTime", "AttenceFlag", "Remark")
							.close("Attendances");
				}
			}
		});

		// KJ11012: a pupil, the parent and, over the month DateDay (yyyyMM), the days present, on
		// personal leave and on sick leave.
		server.on("KJ11012", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> pupil = pupil(store, request.get("StuId"));
				Map<String, String> clazz = store.find("Class", "ClassId", pupil.get("ClassId"));
				LocalDate first = month(request.get("DateDay"));
				int present = 0;
				int thing = 0;
				int sick = 0;
				for (LocalDate day = first; day.getMonth() == first.getMonth(); day = day.plusDays(1)) {
					if (!ParkCodes.marked(store, clazz.get("OrgId"), day)) {
						continue;
					}
					String flags = flags(ParkCodes.marks(store, pupil.get("StuId"), day));
					if (flags.matches(".*[13].*")) {
						present++;
					} else if (flags.contains("2")) {
						sick++;
					} else if (flags.contains("5")) {
						thing++;
					}
				}
				Map<String, String> parent = store.find("Person", "PersonId", pupil.get("ParentId"));
				reply.fields(pupil, "HeadImg", "StuName").field("AttendanceTotal", present)
						.field("ThingAbsenceTotal", thing).field("SickAbsenceTotal", sick)
						.field("ParentName", parent == null ? "" : parent.get("Name"))
						.field("Phone", parent == null ? "" : parent.get("Tel"));
			}
		});
	}

	static Map<String, String> pupil(Store store, String stuId) throws BackendServer.Failure {
		Map<String, String> pupil = store.find("Pupil", "StuId", stuId);
		if (pupil == null) {
			throw new BackendServer.Failure("学生不存在");
		}
		return pupil;
	}

	static LocalDate month(String month) throws BackendServer.Failure {
		try {
			return LocalDate.parse(month + "01", ParkCodes.DAY);
		} catch (DateTimeParseException e) {
			throw new BackendServer.Failure("日期格式不正确");
		}
	}

	static String flags(List<Map<String, String>> marks) {
		String flags = "";
		for (Map<String, String> mark : marks) {
			flags += mark.get("AttenceFlag");
		}
		return flags;
	}

	/** The marks by their time of day. */
	static List<Map<String, String>> sorted(List<Map<String, String>> marks) {
		Collections.sort(marks, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				return a.get("DataTime").compareTo(b.get("DataTime"));
			}
		});
		return marks;
	}
}
