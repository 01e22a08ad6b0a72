/*
 * Replaces the backend server's Attendance table with one record per given array, so a test sees
 * only its own marks; the table is emptied even when no marks are passed.
 */
package com.rallevik.schoolmaster.commun;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** The attendance marks a test stores in the stand-in, in place of the seeded ones. */
class AttendanceMarks {

	/** Each mark: pupil, days ago, time, flag (1 入园, 2 病假, 3 出园, 4 缺勤, 5 事假). */
	static void store(BackendServer server, String[]... marks) {
		List<Map<String, String>> table = server.store.table("Attendance");
		table.clear();
		for (String[] mark : marks) {
			// A LinkedHashMap keeps the four keys in insertion order; DaysAgo stays a string count
			// of days before today, as the caller passed it.
			Map<String, String> record = new LinkedHashMap<String, String>();
			record.put("StuId", mark[0]);
			record.put("DaysAgo", mark[1]);
			record.put("DataTime", mark[2]);
			record.put("AttenceFlag", mark[3]);
			table.add(record);
		}
	}
}
