/*
 * Drives the park dynamic tab that MainActivity shows after MainActivityTest.logInAndOpen. It
 * checks the attendance ring and its counts, the activity pie chart, pull-down refresh after the
 * store has been edited, and the broadcast dialog. openTab keeps the host activity in a shared
 * field that text() and pie() read, so it must run first in every test. Tests change
 * backend.server.store directly and then pull down so the tab asks the server again.
 */
package com.rallevik.schoolmaster.parkdynamic;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.MainActivityTest;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.customeview.NomalDialog;
import com.rallevik.schoolmaster.view.RoundProgressBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParkDynamicEntranceFragmentTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private FragmentActivity host;

	/** Logs in, which opens MainActivity on this tab, and waits for both replies. */
	private void openTab() throws Exception {
		host = MainActivityTest.logInAndOpen();
		waitForPieAndText(R.id.all_num);
	}

	private void waitForPieAndText(final int id) throws Exception {
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The null check comes first so the condition stays false, rather than throwing,
				// while the view cannot be found yet. Both the count text and the pie data must be
				// present because they are filled separately.
				return host.findViewById(id) != null && text(id).length() > 0 && pie().getData() != null;
			}
		});
	}

	private String text(int id) {
		return ((TextView) host.findViewById(id)).getText().toString();
	}

	private PieChart pie() {
		return (PieChart) host.findViewById(R.id.pie_chart);
	}

	private void assertSlices(float... shares) {
		// Slices are read in the data set's order. Each float share is compared with a tolerance
		// of 0.01.
		List<Entry> slices = pie().getData().getDataSet().getYVals();
		assertEquals(shares.length, slices.size());
		for (int i = 0; i < shares.length; i++) {
			assertEquals(shares[i], slices.get(i).getVal(), 0.01);
		}
	}

	@Test
	public void todaysAttendanceShowsInRingAndCountsAndRingOpensStatistics() throws Exception {
		openTab();

		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(R.id.circle_data_time));
		// 2 present out of 4 due gives 50.00%, and the ring's integer progress is 50.
		assertEquals("50.00%", text(R.id.chu_qin_percent));
		assertEquals(50, ((RoundProgressBar) host.findViewById(R.id.roundProgressBar)).getProgress());
		assertEquals("4", text(R.id.all_num));
		assertEquals("2", text(R.id.real_num));
		assertEquals("1", text(R.id.leave_num));
		assertEquals("1", text(R.id.absence_num));
		// Robolectric records the started activity instead of launching it, so the click is
		// checked by reading the next started intent.
		host.findViewById(R.id.roundProgressBar).performClick();
		assertEquals(ParkAttendanceActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void activityPieShowsShareOfEachTypeAndOpensRankings() throws Exception {
		openTab();

		// 班级圈 4, 通知公告 1, 家园联系 2, 大事记 1, 教学计划 1, 家园沟通 1 of 10, in the tab's slice order
		assertSlices(40, 10, 20, 10, 10, 10);
		// While there is data the centre text is empty. It only shows the no-data wording once
		// today's records are gone.
		assertEquals("", pie().getCenterText());
		pie().performClick();
		assertEquals(ActiveRankingActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pullDownOnADayWithoutRecordsShowsNoData() throws Exception {
		openTab();
		List<Map<String, String>> today = new ArrayList<Map<String, String>>();
		// Removes today's rows (DaysAgo "0") from both tables. Only the attendance rows are kept
		// aside to be restored, so the pie stays empty after the later refresh.
		for (String table : new String[] { "Attendance", "TeacherActivity" }) {
			Iterator<Map<String, String>> records = backend.server.store.table(table).iterator();
			while (records.hasNext()) {
				Map<String, String> record = records.next();
				if ("0".equals(record.get("DaysAgo"))) {
					records.remove();
					if (table.equals("Attendance")) {
						today.add(record);
					}
				}
			}
		}
		pullDown();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "暂无数据".equals(pie().getCenterText()) && "0".equals(text(R.id.all_num));
			}
		});

		assertEquals("暂无数据", text(R.id.chu_qin_percent));
		assertEquals(0, ((RoundProgressBar) host.findViewById(R.id.roundProgressBar)).getProgress());
		// With no activity records, the pie still has exactly one slice, of value 0.
		assertSlices(0);

		// Putting back today's attendance and pulling again must bring the count back to 4 and
		// show the percent tip again. This shows the empty state is undone by a refresh.
		backend.server.store.table("Attendance").addAll(today);
		pullDown();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "4".equals(text(R.id.all_num));
			}
		});
		assertEquals(View.VISIBLE, host.findViewById(R.id.chu_qin_percent_tip).getVisibility());
	}

	private void pullDown() {
		View list = host.findViewById(R.id.park_dynamic_auto_sv);
		long now = SystemClock.uptimeMillis();
		// Down at y=100 and up at y=400 is a 300-pixel downward drag on the scroll view, which
		// starts the refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	@Test
	public void broadcastMessageIsShownUntilConfirmed() throws Exception {
		// The broadcast is stored for org "o1" before logging in, so it is already there when the
		// tab first loads.
		Map<String, String> broadcast = new HashMap<String, String>();
		broadcast.put("OrgId", "o1");
		broadcast.put("Text", "明天停水，请家长注意");
		backend.server.store.table("Broadcast").add(broadcast);
		openTab();

		NomalDialog dialog = null;
		// Keeps the last NomalDialog among all shown dialogs, because other dialogs may have been
		// shown during login.
		for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof NomalDialog) {
				dialog = (NomalDialog) shown;
			}
		}
		assertEquals("明天停水，请家长注意", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		// With cancel hidden the dialog has a single button. Confirming must dismiss it.
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
		TextView confirm = (TextView) dialog.findViewById(R.id.btn_confirm);
		assertEquals("知道了", confirm.getText().toString());
		confirm.performClick();
		assertFalse(dialog.isShowing());
	}
}
