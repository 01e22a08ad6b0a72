/*
 * Tests the class attendance screen with marks from last month. The day view is opened for last
 * month's final day and must show class totals and each pupil's latest state; then the filter
 * picker is driven to its month tab so the screen reloads for the whole month. The picker is a
 * separate activity started for a result, and chooseMonth builds it, clicks the row and hands its
 * result back. Finally a tap on a pupil's row must open that pupil's detail with the class and the
 * principal's org.
 */
package com.rallevik.schoolmaster.commun;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.commun.calendar.activity.AttendanceTimeSelectActivity;
import com.rallevik.schoolmaster.newbeans.Person;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassAttendanceActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private ClassAttendanceActivity activity;

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Checks the date, the class label, then the due, present and absent counts in that order.
	 */
	private void assertHeader(String date, String... counts) {
		View screen = activity.findViewById(android.R.id.content);
		assertEquals(date, text(screen, R.id.CAData));
		assertEquals("大一班应到：", text(screen, R.id.CAclassname));
		int[] ids = { R.id.CAclassnum, R.id.CAActual, R.id.CAnon_arrival };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(counts[i], text(screen, ids[i]));
		}
	}

	private View row(int row) {
		ListView list = (ListView) activity.findViewById(R.id.CAlistView);
		return list.getAdapter().getView(row, null, list);
	}

	/** The filter button, then the month tab's row. */
	private void chooseMonth(int row) {
		// The picker is built from the very intent the filter started for a result, so its result
		// can be returned to that request.
		activity.findViewById(R.id.CAFilter).performClick();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		AttendanceTimeSelectActivity picker = Robolectric.buildActivity(AttendanceTimeSelectActivity.class, request.intent)
				.setup().get();
		picker.findViewById(R.id.rb_month).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup tabs = (ViewGroup) picker.findViewById(R.id.id_content);
		// After the tab switch only the month list is visible; the hidden children are the other
		// tabs.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
				ListView list = (ListView) tabs.getChildAt(i);
				list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
			}
		}
		// Clicking a row must finish the picker, otherwise there is no result to pass back.
		assertTrue(picker.isFinishing());
		shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void dayThenMonthChosenInThePickerShowFiguresFromTheMarks() throws Exception {
		// The last two days of last month: 小明 came both days, 小红 was sick, then missing.
		Calendar lastDay = Calendar.getInstance();
		int dayOfMonth = lastDay.get(Calendar.DAY_OF_MONTH);
		// Subtracting the day of month from today gives last month's final day; on the 9th, marks
		// 9 days ago fall on it and marks 10 days ago on the day before.
		lastDay.add(Calendar.DATE, -dayOfMonth);
		String last = String.valueOf(dayOfMonth);
		String before = String.valueOf(dayOfMonth + 1);
		// The mark for s2 dated today lies in this month and must not count in either of last
		// month's figures.
		AttendanceMarks.store(backend.server, new String[] { "s1", last, "08:00", "1" },
				new String[] { "s1", last, "17:00", "3" }, new String[] { "s2", last, "08:10", "2" },
				new String[] { "s1", before, "08:05", "1" }, new String[] { "s2", "0", "08:00", "1" });
		Person principal = new Person();
		principal.setOrgId("o1");
		// The principal's org is set here because the detail intent opened at the end carries it
		// as orgId.
		GlobleApplication.getInstance().person = principal;

		Intent intent = new Intent().putExtra("Classname", "大一班").putExtra("ClassId", "c1").putExtra("DataType", "D")
				.putExtra("DateStart", new SimpleDateFormat("yyyyMMdd").format(lastDay.getTime())).putExtra("DateEnd", "");
		activity = Robolectric.buildActivity(ClassAttendanceActivity.class, intent).setup().get();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.<ListView>findViewById(R.id.CAlistView).getAdapter().getCount() == 2;
			}
		});
		// Two pupils are due on that day; s1 arrived and s2 was on sick leave, giving 2, 1 and 1.
		// Row 0's state is s1's latest mark, the 17:00 departure.
		assertHeader(new SimpleDateFormat("yyyy 年 MM 月 dd 日 ").format(lastDay.getTime()), "2人", "1人", "1人");
		assertEquals("小明", text(row(0), R.id.CA_day_name));
		assertEquals("出园", text(row(0), R.id.CA_day_state));
		assertEquals("病假", text(row(1), R.id.CA_day_state));

		// Row 1 must yield last month, as the awaited header shows.
		chooseMonth(1);
		final String month = new SimpleDateFormat("yyyy 年 MM 月 ").format(lastDay.getTime());
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(activity.findViewById(android.R.id.content), R.id.CAData).equals(month);
			}
		});
		// Over two days s1 was present both times and s2 not at all, giving 4 due, 2 present and 2
		// absent.
		assertHeader(month, "4人", "2人", "2人");
		int[] ids = { R.id.CA_week_name, R.id.CA_week_due, R.id.CA_week_Actual, R.id.CAnon_week_arrival };
		String[][] rows = { { "小明", "2人", "2人", "0人" }, { "小红", "2人", "0人", "2人" } };
		for (int row = 0; row < rows.length; row++) {
			for (int i = 0; i < ids.length; i++) {
				assertEquals(rows[row][i], text(row(row), ids[i]));
			}
		}

		ListView list = (ListView) activity.findViewById(R.id.CAlistView);
		// The tapped row is s2's, so the detail opens for s2 with class c1 and org o1.
		list.performItemClick(row(1), 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AttendanceManagerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("s2", next.getStringExtra("studentId"));
		assertEquals("c1", next.getStringExtra("classId"));
		assertEquals("o1", next.getStringExtra("orgId"));
	}
}
