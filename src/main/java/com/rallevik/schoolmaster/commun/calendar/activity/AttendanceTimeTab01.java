/*
 * Each of the 31 rows is one day, counted back from today.
 */
package com.rallevik.schoolmaster.commun.calendar.activity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 按日选择: today and the 30 days before it; startDate and endDate are both that day, yyyyMMdd.
 */
public class AttendanceTimeTab01 extends TimeListTab {

	@Override
	int resultCode() {
		return 1;
	}

	@Override
	int count() {
		return 31;
	}

	@Override
	String[] period(int i) {
		Calendar day = Calendar.getInstance();
		// Row 0 is today and row 30 is thirty days earlier. Calendar.add crosses month and year
		// ends by itself.
		day.add(Calendar.DATE, -i);
		String date = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
		// The row text uses the Chinese date pattern, while both returned dates use the compact
		// yyyyMMdd pattern.
		return new String[] { new SimpleDateFormat("yyyy年MM月dd日").format(day.getTime()), date, date };
	}
}
