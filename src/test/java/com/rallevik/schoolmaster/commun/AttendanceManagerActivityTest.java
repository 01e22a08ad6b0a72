package com.rallevik.schoolmaster.commun;

import android.content.Intent;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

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
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getExpandableListAdapter() != null && text(R.id.person_name).length() > 0;
			}
		});

		assertEquals("小明", text(R.id.person_name));
		assertEquals("1次  ", text(R.id.attendance_info));
		assertEquals("0次  ", text(R.id.attendance_shijia));
		assertEquals("0次  ", text(R.id.attendance_bingjia));
		assertEquals("王家长", text(R.id.attendance_parent_info));
		assertEquals("13900000001", text(R.id.attendance_pone));
		ExpandableListAdapter days = list.getExpandableListAdapter();
		assertEquals(1, days.getGroupCount());
		TextView day = (TextView) days.getGroupView(0, true, null, list);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), day.getText().toString());
		String[][] marks = { { "08:01", "入园" }, { "17:00", "出园" } };
		for (int i = 0; i < marks.length; i++) {
			TextView time = (TextView) days.getChildView(0, i, false, null, list).findViewById(R.id.two_status_time);
			TextView state = (TextView) days.getChildView(0, i, false, null, list).findViewById(R.id.two_status_state);
			assertEquals(marks[i][0], time.getText().toString());
			assertEquals(marks[i][1], state.getText().toString());
		}
	}
}
