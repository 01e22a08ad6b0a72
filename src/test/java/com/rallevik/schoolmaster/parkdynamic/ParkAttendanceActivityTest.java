/*
 * Exercises the park attendance screen under Robolectric against the data seeded by BackendRule.
 * Each test opens the activity and hands a view condition to BackendRule.waitFor until the reply
 * shows. It then reads the date and counts in the header and each class row by view id. Every
 * helper reads the shared `activity` field, so setupActivity must run before list(), assertHeader,
 * assertRow or pullUp. Period changes go through TimePicking, which drives the real picker screen
 * and hands its result back.
 */
package com.rallevik.schoolmaster.parkdynamic;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParkAttendanceActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private ParkAttendanceActivity activity;

	@Before
	public void orgOfThePrincipal() {
		// The value is static and outlives a test, so it is set again before every test instead of
		// being left to whatever ran earlier.
		GlobalConstant.ORGID = "o1";
	}

	private ListView list() {
		// The pull-to-refresh widget wraps a ListView, and that inner ListView is the one that
		// holds the adapter the row helpers read.
		return ((PullToRefreshListView) activity.findViewById(R.id.pull_lv)).getRefreshableView();
	}

	/** Rows under the pull indicator and the header, once there are that many. */
	private void waitForRows(final int rows) throws Exception {
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter count also holds the two leading positions, so waiting for 2 rows
				// means waiting for a count of 4. The null check keeps the condition false, and
				// not throwing, before the first reply sets an adapter.
				return list().getAdapter() != null && list().getAdapter().getCount() == rows + 2;
			}
		});
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private void assertHeader(String day, String... counts) {
		assertEquals(day, text(activity, R.id.parkData));
		int[] ids = { R.id.parknum, R.id.parkActual, R.id.park_leave, R.id.park_absence };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(counts[i], text(activity, ids[i]));
		}
	}

	/**
	 * Resolving through android.R.id.content lets the header fields use the same view-based lookup
	 * as the row views.
	 */
	private String text(ParkAttendanceActivity activity, int id) {
		return text(activity.findViewById(android.R.id.content), id);
	}

	/** Class, rate, then 应出, 实出, 事假, 病假, 缺勤. */
	private void assertRow(int row, String... texts) {
		// Builds a fresh view for the adapter position, skipping the two leading positions: row 0
		// is position 2. Passing null as the convert view means no earlier row's texts can leak
		// in.
		View view = list().getAdapter().getView(row + 2, null, list());
		int[] ids = { R.id.park_item_tv_class, R.id.park_item_attendance_rate, R.id.park_item_due, R.id.CA_week_Actual,
				R.id.compassionat_leave_number, R.id.sick_leave_number, R.id.absence_number };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(texts[i], text(view, ids[i]));
		}
	}

	/** Scrolls to the end, then pulls up. */
	private void pullUp() {
		// Selecting the last item puts the list at its end, which a pull from the end needs.
		// Idling the main looper applies that selection before the touch.
		list().setSelection(list().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		View list = activity.findViewById(R.id.pull_lv);
		long now = SystemClock.uptimeMillis();
		// Down at y=400 and up at y=100 with the same timestamp is a 300-pixel upward drag, which
		// the widget takes as a pull from the end.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	@Test
	public void classesAreRankedByRateAndPulledUpPageByPage() throws Exception {
		activity = Robolectric.setupActivity(ParkAttendanceActivity.class);
		waitForRows(2);

		// Header order is total, actual, leave, absence. Today's figures are 4 due, 2 present, 1
		// on leave, 1 absent.
		assertHeader(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), "4", "2", "1", "1");
		// Rows are sorted by rate, highest first: 1 of 1 present gives 100.00%, and 1 of 2 present
		// gives 50.00%.
		assertRow(0, "中一班", "(出勤率: 100.00%)", "1", "1", "0", "0", "0");
		assertRow(1, "大一班", "(出勤率: 50.00%)", "2", "1", "0", "1", "0");
		// The first pull up loads the next page, which adds the 0% class as a third row. The
		// earlier rows keep their places.
		pullUp();
		waitForRows(3);
		assertRow(2, "小一班", "(出勤率: 0.00%)", "1", "0", "0", "0", "1");
		// A further pull finds nothing more. The screen then shows a toast and returns the widget
		// to PULL_FROM_START, so pulling from the end is switched off.
		pullUp();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("已全部加载", ShadowToast.getTextOfLatestToast());
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START,
				((PullToRefreshListView) activity.findViewById(R.id.pull_lv)).getMode());
	}

	@Test
	public void chosenWeekShowsItsStatistics() throws Exception {
		activity = Robolectric.setupActivity(ParkAttendanceActivity.class);
		waitForRows(2);
		// Row 1 of the week tab is the one whose header text equals TimePicking.lastWeek(), which
		// is what the wait below checks.
		TimePicking.choose(activity, R.id.rb_week, 1);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(activity, R.id.parkData).equals(TimePicking.lastWeek());
			}
		});

		// Last week has 3 present out of 4, and both listed classes are at 100%. This shows the
		// header and rows are rebuilt for the chosen period, not kept from today.
		assertHeader(TimePicking.lastWeek(), "4", "3", "1", "0");
		assertRow(0, "中一班", "(出勤率: 100.00%)", "1", "1", "0", "0", "0");
		assertRow(1, "小一班", "(出勤率: 100.00%)", "1", "1", "0", "0", "0");
	}

	@Test
	public void todayOrAChosenDayWithoutRecordsShowsItsNoDataTip() throws Exception {
		// Drops only today's attendance rows (DaysAgo "0") from the store before the screen opens,
		// so its first query finds nothing while other days keep their records.
		Iterator<Map<String, String>> marks = backend.server.store.table("Attendance").iterator();
		while (marks.hasNext()) {
			if ("0".equals(marks.next().get("DaysAgo"))) {
				marks.remove();
			}
		}
		activity = Robolectric.setupActivity(ParkAttendanceActivity.class);
		final TextView tip = (TextView) activity.findViewById(R.id.tv_park_attendance_no_data_tip);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tip.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("今天还没有考勤数据", tip.getText().toString());
		// With no data, the statistics block is hidden and not shown with zeros.
		assertEquals(View.GONE, activity.findViewById(R.id.CA_linearlayout).getVisibility());

		// Row 3 of the day tab is a day with no seeded records. The tip text then changes from the
		// wording for today to the wording for a chosen period.
		TimePicking.choose(activity, R.id.rb_day, 3);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tip.getText().toString().equals("所选时间没有考勤数据");
			}
		});
		assertEquals(View.GONE, activity.findViewById(R.id.CA_linearlayout).getVisibility());
	}
}
