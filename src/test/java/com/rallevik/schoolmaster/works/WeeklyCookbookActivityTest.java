/*
 * Robolectric tests of WeeklyCookbookActivity: the chosen day's menu and a month calendar held in
 * a ViewPager. The menu is the gridlayout LinearLayout. Its children run as a meal title row
 * (titleNameTv) followed by dish rows (tv1, tv2, tv3). The calendar pager is found by the plain id
 * 55. The test takes the calendar page in view to be the one whose left edge matches its current
 * item, and takes page 0 as the month before and page 2 as the month after. Each cell's second
 * child is its mark. Before each test the activity is built and today's seven menu rows are
 * awaited. The tests then tap days, jump back to today, and swipe to other months to check their
 * marks.
 */
package com.rallevik.schoolmaster.works;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeeklyCookbookActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private WeeklyCookbookActivity cookbook;

	@Before
	public void open() throws Exception {
		GlobalConstant.PERSON_ID = "p1";
		GlobalConstant.ORGID = "o1";
		cookbook = Robolectric.buildActivity(WeeklyCookbookActivity.class).setup().get();
		// Today's menu in the fixture fills exactly seven rows; a count that never reaches 7 keeps
		// the wait polling.
		waitForMenuRows(7);
	}

	private void waitForMenuRows(final int rows) throws Exception {
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return menu().getChildCount() == rows;
			}
		});
	}

	private LinearLayout menu() {
		return (LinearLayout) cookbook.findViewById(R.id.gridlayout);
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The month grid of the pager's current page (where its scroll comes to rest). */
	private GridView grid() {
		shadowOf(Looper.getMainLooper()).idle();
		// The pager is looked up by the numeric id 55, not by an R.id constant.
		ViewPager pager = (ViewPager) cookbook.findViewById(55);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The pager also keeps neighbouring pages as children, so the page in view is the one
			// whose left edge is currentItem × width. For example, item 1 at width 480 is the
			// child at left 480.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return (GridView) pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	/** The cell of the day in the month shown. */
	private View cell(int day) {
		GridView grid = grid();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// The day-number view of child i is looked up with id i + 500, so the id follows the
			// cell's index in the grid.
			TextView number = (TextView) grid.getChildAt(i).findViewById(i + 500);
			if (number.getText().toString().equals(String.valueOf(day))) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError("no day " + day);
	}

	private boolean marked(int day) {
		ViewGroup cell = (ViewGroup) cell(day);
		// A cell is marked when its second child is VISIBLE; INVISIBLE or GONE both count as
		// unmarked.
		return cell.getChildAt(1).getVisibility() == View.VISIBLE;
	}

	private void tap(int day) {
		GridView grid = grid();
		View cell = cell(day);
		// The child's index in the grid is passed as the clicked position.
		grid.performItemClick(cell, grid.indexOfChild(cell), 0);
	}

	/** The marks on the month shown once its dates have come. */
	private void waitForMark(final int day, final boolean marked) throws Exception {
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return marked(day) == marked;
			}
		});
	}

	@Test
	public void todaysMenuByMealThenAnotherDayAndBack() throws Exception {
		LocalDate today = LocalDate.now();
		// The month header pads the month to two digits (month 3 gives "03"), while curTimeTv
		// shows month and day unpadded.
		assertEquals(String.format("%d年%02d月", today.getYear(), today.getMonthValue()),
				text(cookbook.getWindow().getDecorView(), R.id.tv_now_month));
		assertEquals(today.getYear() + "年" + today.getMonthValue() + "月" + today.getDayOfMonth() + "日",
				text(cookbook.getWindow().getDecorView(), R.id.curTimeTv));
		assertEquals("早餐", text(menu().getChildAt(0), R.id.titleNameTv));
		assertEquals("牛奶1杯|鸡蛋饼", text(menu().getChildAt(1), R.id.tv1) + "|" + text(menu().getChildAt(1), R.id.tv2));
		assertEquals("午餐", text(menu().getChildAt(2), R.id.titleNameTv));
		assertEquals("米饭|番茄炒蛋|清蒸鱼", text(menu().getChildAt(3), R.id.tv1) + "|" + text(menu().getChildAt(3), R.id.tv2)
				+ "|" + text(menu().getChildAt(3), R.id.tv3));
		assertEquals("紫菜汤1碗", text(menu().getChildAt(4), R.id.tv1));
		// Here the second dish row of the meal holds one dish, and its unused tv2 is INVISIBLE.
		assertEquals(View.INVISIBLE, menu().getChildAt(4).findViewById(R.id.tv2).getVisibility());
		waitForMark(today.getDayOfMonth(), true);

		LocalDate twoDaysAgo = today.minusDays(2);
		// Only checked when two days ago falls in the month shown, since cell searches that
		// month's grid alone.
		if (twoDaysAgo.getMonth() == today.getMonth()) {
			assertEquals(true, marked(twoDaysAgo.getDayOfMonth()));
			tap(twoDaysAgo.getDayOfMonth());
			waitForMenuRows(4);
			assertEquals("早餐|豆浆1杯|午餐|饺子", text(menu().getChildAt(0), R.id.titleNameTv) + "|"
					+ text(menu().getChildAt(1), R.id.tv1) + "|" + text(menu().getChildAt(2), R.id.titleNameTv) + "|"
					+ text(menu().getChildAt(3), R.id.tv1));
			assertEquals(View.VISIBLE, cookbook.findViewById(R.id.go_today).getVisibility());
		}
		// Day 10 is used, or day 11 when today is the 10th, so the unmarked day is never today,
		// which is marked.
		int plain = today.getDayOfMonth() == 10 ? 11 : 10;
		assertEquals(false, marked(plain));
		tap(plain);
		// A day with no menu empties the menu to zero rows and shows a toast; the go_today button
		// stays visible until it is tapped.
		waitForMenuRows(0);
		assertEquals("没有当前日期的数据!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, cookbook.findViewById(R.id.go_today).getVisibility());

		cookbook.findViewById(R.id.go_today).performClick();
		waitForMenuRows(7);
		assertEquals(View.INVISIBLE, cookbook.findViewById(R.id.go_today).getVisibility());
	}

	@Test
	public void swipingShowsOtherMonthsWithTheirMarks() throws Exception {
		// Going back 35 days always lands one or two months earlier, depending on today's day of
		// the month, so the loop swipes back until the header shows that month.
		LocalDate earlier = LocalDate.now().minusDays(35);
		while (!shownMonth().equals(earlier.withDayOfMonth(1))) {
			swipe(0);
		}
		assertEquals(String.format("%d年%02d月", earlier.getYear(), earlier.getMonthValue()),
				text(cookbook.getWindow().getDecorView(), R.id.tv_now_month));
		waitForMark(earlier.getDayOfMonth(), true);

		LocalDate later = LocalDate.now().plusMonths(1);
		// Steps forward until next month shows; every day in it must be unmarked.
		while (!later.withDayOfMonth(1).equals(shownMonth())) {
			swipe(2);
		}
		for (int day = 1; day <= later.lengthOfMonth(); day++) {
			assertEquals(false, marked(day));
		}
	}

	private LocalDate shownMonth() {
		String month = text(cookbook.getWindow().getDecorView(), R.id.tv_now_month);
		// Reads the header's year from characters 0–3 and its month from 5–6, so this relies on
		// the two-digit month seen at 442.
		return LocalDate.of(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(5, 7)), 1);
	}

	/** A swipe to the previous (page 0) or next (page 2) month. */
	private void swipe(int page) throws Exception {
		LocalDate before = shownMonth();
		ViewPager pager = (ViewPager) cookbook.findViewById(55);
		// After the short idle, the header must have moved by page − 1 months: page 0 gives −1,
		// page 2 gives +1. The repeated swipe(0) calls in the loop need the pager to be back on
		// its middle page before each call.
		pager.setCurrentItem(page);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(before.plusMonths(page - 1), shownMonth());
	}
}
