/*
 * Part of the backend stand-in: sugar (糖粉) that pupils' families reward a person with, one
 * Sugar record per reward, dated DaysAgo days before today at Time.
 */
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SugarCodes {

	static void register(final BackendServer server) {
		// TG10011: the person's totals: all sugar rewarded to them, and today's.
		server.on("TG10011", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				int total = 0;
				int today = 0;
				for (Map<String, String> sugar : server.store.where("Sugar", "PersonId", request.get("PersonId"))) {
					int number = SystemCodes.number(sugar.get("RewardNum"));
					total += number;
					today += "0".equals(sugar.get("DaysAgo")) ? number : 0;
				}
				reply.field("SugarNum", total).field("TodaySugar", today);
			}
		});
		// TG10014: the person's rewards, newest first, Count at a time; directon "2" continues
		// below the LastTimeStamp cursor of the last row sent.
		server.on("TG10014", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Map<String, String> sugar : server.store.where("Sugar", "PersonId", request.get("PersonId"))) {
					Map<String, String> pupil = server.store.find("Pupil", "StuId", sugar.get("StuId"));
					Map<String, String> row = new HashMap<String, String>(sugar);
					row.put("StuName", pupil.get("StuName"));
					row.put("ClassName", server.store.find("Class", "ClassId", pupil.get("ClassId")).get("Name"));
					row.put("CreateTime", createTime(sugar));
					row.put("LastTimeStamp", String.valueOf(millis(row.get("CreateTime"))));
					rows.add(row);
				}
				Collections.sort(rows, new Comparator<Map<String, String>>() {
					@Override
					public int compare(Map<String, String> a, Map<String, String> b) {
						return Long.valueOf(b.get("LastTimeStamp")).compareTo(Long.valueOf(a.get("LastTimeStamp")));
					}
				});
				String last = request.get("LastTimeStamp");
				long cursor = "2".equals(request.get("directon")) && last.matches("\\d+") ? Long.parseLong(last) : Long.MAX_VALUE;
				int count = SystemCodes.number(request.get("Count"));
				reply.open("RspList");
				for (Map<String, String> row : rows) {
					if (count > 0 && Long.parseLong(row.get("LastTimeStamp")) < cursor) {
						reply.open("Fans").fields(row, "StuName", "StuPhoto", "ClassName", "RewardNum", "CreateTime",
								"LastTimeStamp", "Type").close("Fans");
						count--;
					}
				}
				reply.close("RspList");
			}
		});
	}

	private static String createTime(Map<String, String> sugar) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -SystemCodes.number(sugar.get("DaysAgo")));
		return new SimpleDateFormat("yyyy-MM-dd ").format(day.getTime()) + sugar.get("Time") + ":00";
	}

	private static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}
}
