/*
 * Checks the teacher activity ranking screen for the org o1. It opens today's overall ranking and
 * switches to the per-type tab. It follows a teacher row to her counts per type, and picks a past
 * week or month with TimePicking. Each step waits for the list of the visible tab page to reach an
 * expected row count, because the data arrives asynchronously. Rows are read through the adapter
 * with a null convertView, except where reuse of a row is itself tested.
 */
package com.rallevik.schoolmaster.parkdynamic;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActiveRankingActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private ActiveRankingActivity activity;

	@Before
	public void openTodaysRanking() throws Exception {
		// The org id is set before the activity is created, so its first request uses o1.
		GlobalConstant.ORGID = "o1";
		activity = Robolectric.setupActivity(ActiveRankingActivity.class);
		// Today's overall ranking has three rows, and every test starts from that point.
		waitForRows(3);
	}

	/** The page of the tab shown. */
	private View page() {
		ViewGroup pages = (ViewGroup) activity.findViewById(R.id.fragment_view);
		for (int i = 0; i < pages.getChildCount(); i++) {
			// The first visible child is taken; if none is visible this returns null and list()
			// throws.
			if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
				return pages.getChildAt(i);
			}
		}
		return null;
	}

	private ListView list() {
		return (ListView) page().findViewById(R.id.lv_activity);
	}

	private void waitForRows(final int rows) throws Exception {
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter can still be null before the first reply, so it is checked first.
				return list().getAdapter() != null && list().getAdapter().getCount() == rows;
			}
		});
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Name and count of each ranking row in the view, first to last. */
	private static void assertRanking(ViewGroup rows, String... nameThenCount) {
		// The names and counts come in pairs, so six strings mean three rows; an odd trailing
		// string is ignored by the halving.
		assertEquals(nameThenCount.length / 2, rows.getChildCount());
		for (int i = 0; i < rows.getChildCount(); i++) {
			assertEquals(nameThenCount[2 * i], text(rows.getChildAt(i), R.id.tv_name));
			assertEquals(nameThenCount[2 * i + 1], text(rows.getChildAt(i), R.id.tv_number));
		}
	}

	private ViewGroup rowsOfList() {
		// A detached LinearLayout collects fresh rows from the adapter, so assertRanking can read
		// them as a ViewGroup.
		ViewGroup rows = new LinearLayout(activity);
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			rows.addView(list().getAdapter().getView(i, null, list()));
		}
		return rows;
	}

	@Test
	public void todaysOverallAndPerTypeRankings() throws Exception {
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(page(), R.id.tv_time));
		assertRanking(rowsOfList(), "王强", "5 条", "张丽", "4 条", "赵敏", "1 条");
		View reused = list().getAdapter().getView(0, null, list());
		((TextView) reused.findViewById(R.id.tv_sort)).setText("4"); // as a row drawn for place 4 leaves it
		// Reusing that row for the first place must clear tv_sort, otherwise a recycled row would
		// keep another place's number.
		assertEquals("", text(list().getAdapter().getView(0, reused, list()), R.id.tv_sort));

		activity.findViewById(R.id.rb_partial_ranking).performClick();
		// The per-type tab has one row for each of six message types, each with its own ranking
		// inside ll_partial_ranking.
		waitForRows(6);
		String[] groups = { "班级圈", "通知公告", "家园联系", "教学计划", "大事记", "家园沟通" };
		for (int i = 0; i < groups.length; i++) {
			assertEquals(groups[i], text(list().getAdapter().getView(i, null, list()), R.id.tv_group));
		}
		assertRanking((ViewGroup) list().getAdapter().getView(0, null, list()).findViewById(R.id.ll_partial_ranking),
				"张丽", "3 条", "王强", "1 条");
	}

	@Test
	public void teacherRowOpensHerCountsPerType() throws Exception {
		// There is no header here, so position 1 is the second row of today's ranking, the teacher
		// with 4 messages.
		list().performItemClick(null, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		// The started intent is built into the detail activity by hand, because Robolectric only
		// records it.
		final TeacherSendDetailActivity detail = Robolectric.buildActivity(TeacherSendDetailActivity.class, next).setup()
				.get();
		final ListView types = (ListView) detail.findViewById(R.id.lv_teancher_send_detail);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return types.getAdapter() != null;
			}
		});

		assertEquals("张丽", text(detail.findViewById(android.R.id.content), R.id.tv_name));
		// The pairs are type then count, in the same type order as the per-type tab; the counts
		// add up to the teacher's 4 for today.
		String[] rows = { "班级圈", "3 条", "通知公告", "1 条", "家园联系", "0 条", "教学计划", "0 条", "大事记", "0 条", "家园沟通", "0 条" };
		assertEquals(6, types.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			View row = types.getAdapter().getView(i, null, types);
			assertEquals(rows[2 * i], text(row, R.id.tv_category));
			assertEquals(rows[2 * i + 1], text(row, R.id.tv_category_number));
		}
	}

	@Test
	public void chosenWeekRanksWhatWasSentThatWeek() throws Exception {
		TimePicking.choose(activity, R.id.rb_week, 1);
		waitForRows(2);

		// The time line must show the same week text that TimePicking.lastWeek() gives.
		assertEquals(TimePicking.lastWeek(), text(page(), R.id.tv_time));
		assertRanking(rowsOfList(), "张丽", "3 条", "赵敏", "2 条");
	}

	private void waitForNoDataTip() throws Exception {
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page().findViewById(R.id.tv_no_data_tip).getVisibility() == View.VISIBLE;
			}
		});
		// The empty list is hidden as well as the tip being shown.
		assertEquals(View.GONE, list().getVisibility());
	}

	@Test
	public void monthWithoutRecordsShowsNoDataOnBothTabs() throws Exception {
		TimePicking.choose(activity, R.id.rb_month, 11);
		waitForNoDataTip();
		// The empty choice carries over to the per-type tab, which shows the same tip.
		activity.findViewById(R.id.rb_partial_ranking).performClick();
		waitForNoDataTip();
	}
}
