/*
 * Tests the attendance detail screen of one pupil against marks written into the backend rule's
 * Attendance table. The first test stores this month's arrival and departure plus a leave mark
 * from last month, then checks the header counts, the contact texts and the single day group with
 * its two time rows. The second stores one mark dated mid December of last year and pulls up once
 * per month until that month loads. Both wait through BackendRule.waitFor because the screen fills
 * in from asynchronous replies; the activity field is set before any wait since text() reads from
 * it.
 */
package com.rallevik.schoolmaster.commun;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttendanceManagerActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private AttendanceManagerActivity activity;

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void pupilShowsThisMonthsMarksByDay() throws Exception {
		// Today 小明 came and left; last month he was on personal leave.
		String lastMonth = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		AttendanceMarks.store(backend.server, new String[] { "s1", "0", "17:00", "3" },
				new String[] { "s1", "0", "08:01", "1" }, new String[] { "s1", lastMonth, "08:00", "5" });
		Intent intent = new Intent().putExtra("orgId", "o1").putExtra("studentId", "s1").putExtra("classId", "c1");
		activity = Robolectric.buildActivity(AttendanceManagerActivity.class, intent).setup().get();
		final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandlist);
		// Both conditions are needed because the adapter and the header name can arrive at
		// different moments.
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getExpandableListAdapter() != null && text(R.id.person_name).length() > 0;
			}
		});

		assertEquals("小明", text(R.id.person_name));
		// Only this month's marks count: the single arrival gives 1次, and the leave mark of last
		// month leaves the personal-leave count at zero.
		assertEquals("1次  ", text(R.id.attendance_info));
		assertEquals("0次  ", text(R.id.attendance_shijia));
		assertEquals("0次  ", text(R.id.attendance_bingjia));
		assertEquals("王家长", text(R.id.attendance_parent_info));
		assertEquals("13900000001", text(R.id.attendance_pone));
		ExpandableListAdapter days = list.getExpandableListAdapter();
		assertEquals(1, days.getGroupCount());
		TextView day = (TextView) days.getGroupView(0, true, null, list);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), day.getText().toString());
		// The marks were stored departure first, yet the rows are expected in time order, 08:01
		// before 17:00.
		String[][] marks = { { "08:01", "入园" }, { "17:00", "出园" } };
		for (int i = 0; i < marks.length; i++) {
			TextView time = (TextView) days.getChildView(0, i, false, null, list).findViewById(R.id.two_status_time);
			TextView state = (TextView) days.getChildView(0, i, false, null, list).findViewById(R.id.two_status_state);
			assertEquals(marks[i][0], time.getText().toString());
			assertEquals(marks[i][1], state.getText().toString());
		}
	}

	/**
	 * Counts every load the screen has visibly answered: a toast for each one reported back, plus
	 * the day groups shown. The second test relies on each pull raising this sum by exactly one.
	 */
	private int repliesShown(ExpandableListView list) {
		ExpandableListAdapter days = list.getExpandableListAdapter();
		return ShadowToast.shownToastCount() + (days == null ? 0 : days.getGroupCount());
	}

	@Test
	public void pullingUpPastJanuaryLoadsDecemberOfTheYearBefore() throws Exception {
		LocalDate today = LocalDate.now();
		LocalDate december = LocalDate.of(today.getYear() - 1, 12, 15);
		// The mark's days ago is the distance from mid December of last year to today; in
		// February, for example, that is somewhere around two months of days, and it moves with
		// the current date.
		AttendanceMarks.store(backend.server,
				new String[] { "s1", String.valueOf(ChronoUnit.DAYS.between(december, today)), "08:00", "1" });
		Intent intent = new Intent().putExtra("orgId", "o1").putExtra("studentId", "s1").putExtra("classId", "c1");
		activity = Robolectric.buildActivity(AttendanceManagerActivity.class, intent).setup().get();
		final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandlist);
		View pull = activity.findViewById(R.id.refresh_view);
		// Pull 0 is the initial load of the current month; each later pull reaches one month
		// further back, so getMonthValue pulls end on December. In March: pulls 1, 2 and 3 load
		// February, January and December.
		for (int pulls = 0; pulls <= today.getMonthValue(); pulls++) {
			if (pulls > 0) {
				long now = SystemClock.uptimeMillis();
				// A down at y=400 followed by an up at y=100 is a 300-pixel upward drag on the
				// refresh view, which it takes as pull-up to load more.
				pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
				pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100, 0));
				// Advancing the looper clock by two seconds lets delayed refresh callbacks run
				// before waiting for the reply.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			}
			final int replies = pulls + 1;
			BackendRule.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return repliesShown(list) == replies;
				}
			});
		}

		assertNotNull("no day shown", list.getExpandableListAdapter());
		TextView day = (TextView) list.getExpandableListAdapter().getGroupView(0, true, null, list);
		// Only the December mark exists, so the one group shown must carry that date in
		// LocalDate's yyyy-MM-dd form.
		assertEquals(december.toString(), day.getText().toString());
	}
}
