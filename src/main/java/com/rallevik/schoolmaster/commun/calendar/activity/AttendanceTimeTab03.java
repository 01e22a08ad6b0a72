/*
 * Each of the 12 rows is one calendar month, counted back from the current month.
 */
package com.rallevik.schoolmaster.commun.calendar.activity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 按月选择: this month and the 11 before it. startDate is the month as yyyy年MM月, endDate its
 * last day as yyyy年MM月dd日.
 */
public class AttendanceTimeTab03 extends TimeListTab {

	@Override
	int resultCode() {
		return 3;
	}

	@Override
	int count() {
		return 12;
	}

	@Override
	String[] period(int i) {
		Calendar day = Calendar.getInstance();
		// The day is pinned to the 1st before stepping back i months, so the month shown and the
		// month whose length is taken are the same.
		day.set(Calendar.DAY_OF_MONTH, 1);
		day.add(Calendar.MONTH, -i);
		String month = new SimpleDateFormat("yyyy年MM月").format(day.getTime());
		// getActualMaximum gives the month's real length, for example 29 for a leap-year February
		// and 30 for April.
		day.set(Calendar.DAY_OF_MONTH, day.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new String[] { month, month, new SimpleDateFormat("yyyy年MM月dd日").format(day.getTime()) };
	}
}
