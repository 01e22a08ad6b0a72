/*
 * Each of the 12 rows is one Monday-to-Sunday week, counted back from the current week. The row
 * text joins the two dates with 至.
 */
package com.rallevik.schoolmaster.commun.calendar.activity;

import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 按周选择: this week (Monday to Sunday) and the 11 before it. startDate and endDate are its
 * Monday and Sunday as yyyy年MM月dd日, selectWeekTime the row text.
 */
public class AttendanceTimeTab02 extends TimeListTab {

	@Override
	int resultCode() {
		return 2;
	}

	@Override
	int count() {
		return 12;
	}

	@Override
	String[] period(int i) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (d+5)%7 is the number of days since
		// Monday: Monday 2 gives 0, Wednesday 4 gives 2, Sunday 1 gives 6. A Sunday therefore
		// belongs to the week that began six days earlier.
		Calendar day = Calendar.getInstance();
		// Back to this week's Monday, then i weeks further.
		day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7) - 7 * i);
		String monday = format.format(day.getTime());
		// Adding six days to the Monday gives that week's Sunday.
		day.add(Calendar.DATE, 6);
		String sunday = format.format(day.getTime());
		return new String[] { monday + "至" + sunday, monday, sunday };
	}

	@Override
	Intent result(String[] period) {
		// The week result carries the base startDate and endDate plus the row text.
		return super.result(period).putExtra("selectWeekTime", period[0]);
	}
}
