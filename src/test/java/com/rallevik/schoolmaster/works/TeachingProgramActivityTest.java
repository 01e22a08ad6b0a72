/*
 * Robolectric tests of TeachingProgramActivity's two tabs, myFragment and teacherFragment, against
 * the fake backend of BackendRule. The tests cover: my plans listed newest first, switching to the
 * teachers' tab, opening a plan from its row, retrying a failed load-more page, and deleting a
 * plan by swiping its row. The static helpers list, waitForRows, row and texts are package-visible
 * and are used again by TeacherProgramDetailActivityTest. Rows are found by their title among the
 * list's laid-out children, so a row must be on screen before a test can use it.
 */
package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.mybase.NetWorkFragment;
import com.rallevik.schoolmaster.works.views.SwipeLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import backend.Reply;
import backend.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeachingProgramActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private TeachingProgramActivity hub;

	@Before
	public void signIn() {
		GlobalConstant.PERSON_ID = "p1";
		GlobalConstant.ORGID = "o1";
	}

	/** Opens the hub as the master-works screen does, and waits for the first rows of my plans. */
	private void openHub() throws Exception {
		hub = Robolectric.buildActivity(TeachingProgramActivity.class).setup().get();
		// With 10 rows asked for, this waits until the adapter count is exactly 11.
		waitForRows(hub.myFragment, 10);
	}

	/**
	 * The tab's view must already exist: getView() is dereferenced without a check here, and
	 * waitForRows tests it for null first.
	 */
	static ListView list(NetWorkFragment fragment) {
		return ((PullToRefreshListView) fragment.getView().findViewById(R.id.pull_lv)).getRefreshableView();
	}

	static void waitForRows(final NetWorkFragment fragment, final int rows) throws Exception {
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The checks run in this order so that a fragment with no view yet, or a list with
				// no adapter yet, fails the poll instead of throwing. The count must equal rows +
				// 1 exactly, so waitForRows(fragment, 5) only passes at a count of 6.
				return fragment.getView() != null && list(fragment).getAdapter() != null
						&& list(fragment).getAdapter().getCount() == rows + 1;
			}
		});
	}

	/** The laid-out row that shows the title, or null. */
	static View row(NetWorkFragment fragment, String title) {
		// Pending main-looper work, such as layout after an adapter change, is run first so the
		// children read below are current.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = list(fragment);
		// Only laid-out children are searched, so a plan scrolled out of view gives null, as does
		// one that was deleted.
		for (int i = 0; i < list.getChildCount(); i++) {
			// Children without a tv_plan_title view are skipped instead of failing the cast.
			TextView titleView = (TextView) list.getChildAt(i).findViewById(R.id.tv_plan_title);
			if (titleView != null && title.equals(titleView.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Each text is followed by '|', so views showing "a" and "b" give "a|b|". An id missing from
	 * the row makes findViewById return null and throws.
	 */
	static String texts(View row, int... ids) {
		StringBuilder texts = new StringBuilder();
		for (int id : ids) {
			texts.append(((TextView) row.findViewById(id)).getText()).append('|');
		}
		return texts.toString();
	}

	@Test
	public void myPlansNewestFirstAndTeachersPlansOnTheOtherTab() throws Exception {
		openHub();
		// "newest" is the row with this title; the row of a plan listed further down need not be
		// laid out at all.
		View newest = row(hub.myFragment, "十一月家长开放日");
		assertEquals("月|十一月家长开放日|2016-11-01|", texts(newest, R.id.tv_plan_type, R.id.tv_plan_title, R.id.tv_plan_time));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_plan_sign).getVisibility());
		// title_iv_rigth is checked on both tabs: VISIBLE while my plans show, GONE once the
		// teachers' tab is picked.
		assertEquals(View.VISIBLE, hub.findViewById(R.id.title_iv_rigth).getVisibility());

		hub.findViewById(R.id.rb_teacher_program).performClick();
		waitForRows(hub.teacherFragment, 5);
		assertEquals(View.GONE, hub.findViewById(R.id.title_iv_rigth).getVisibility());
		View week = row(hub.teacherFragment, "中一班第45周周计划");
		assertEquals("周|王强|中一班|", texts(week, R.id.tv_plan_type, R.id.tv_plan_teacher_name, R.id.tv_plan_class_name));
		// After the switch, my plans' fragment view is hidden (GONE), not removed, since getView()
		// still returns it.
		assertEquals(View.GONE, hub.myFragment.getView().getVisibility());
	}

	@Test
	public void aRowOpensThePlanWithItsGoals() throws Exception {
		openHub();
		ListView list = list(hub.myFragment);
		View yearRow = row(hub.myFragment, "十一月家长开放日");
		list.performItemClick(yearRow, list.getPositionForView(yearRow), 0);

		Intent started = shadowOf(hub).getNextStartedActivity();
		// The started intent must carry this plan's id, g10, in its ProgramId extra; the detail
		// screen is built from that intent.
		assertEquals("g10", started.getStringExtra("ProgramId"));
		final MyProgramDetailActivity detail = Robolectric.buildActivity(MyProgramDetailActivity.class, started).setup().get();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) detail.findViewById(R.id.lv_plan_goal)).getAdapter() != null;
			}
		});
		assertEquals("月|十一月家长开放日|2016-11-01|", texts(detail.getWindow().getDecorView(), R.id.tv_plan_type,
				R.id.tv_plan_title, R.id.tv_plan_time));
		ListView goals = (ListView) detail.findViewById(R.id.lv_plan_goal);
		assertEquals("目标1: 邀请家长参观半日活动|", texts(goals.getAdapter().getView(0, null, goals), R.id.tv_plan_item_goal));
	}

	@Test
	public void aFailedPullUpAsksForTheSamePageAgain() throws Exception {
		openHub();
		final List<String> pages = new CopyOnWriteArrayList<String>();
		// The handler is set after openHub, so the first page already loaded normally and only the
		// pull-up requests reach it. The first call fails and the second answers with an empty
		// ProgramList.
		backend.server.on("KJ07001", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				pages.add(request.get("CurrentPage"));
				if (pages.size() == 1) {
					throw new BackendServer.Failure("网络繁忙");
				}
				reply.open("ProgramList").close("ProgramList");
			}
		});
		pullUp(hub.myFragment, pages, 1);
		pullUp(hub.myFragment, pages, 2);
		// Both requests ask for CurrentPage "2": the failed pull-up must not move on to a later
		// page, so the retry asks for the same page.
		assertEquals(Arrays.asList("2", "2"), pages);
	}

	/** Scrolls the tab's list to its end, pulls up and waits until that many pages were asked for and answered. */
	private static void pullUp(NetWorkFragment fragment, final List<String> pages, final int asked) throws Exception {
		final PullToRefreshListView pull = (PullToRefreshListView) fragment.getView().findViewById(R.id.pull_lv);
		// Selecting the last item scrolls the list to its end, so an upward drag counts as a
		// pull-up for more; the idle applies the scroll before the touches come.
		pull.getRefreshableView().setSelection(pull.getRefreshableView().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		// The drag is sent as a DOWN at y 400 and an UP at y 100, with no MOVE events between
		// them: 300 pixels upward, at the same time stamp.
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100, 0));
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait also needs the refresh to be over, so the next pull-up cannot start
				// while the previous one is still running.
				return pages.size() == asked && !pull.isRefreshing();
			}
		});
	}

	@Test
	public void swipingARowAfterScrollingDeletesThatPlan() throws Exception {
		openHub();
		ListView list = list(hub.myFragment);
		assertNotNull(row(hub.myFragment, "十一月家长开放日"));
		// Scrolling by one list height lays out a row further down the list; the row for this
		// title is then looked up among the new children.
		list.scrollListBy(list.getHeight());
		SwipeLayout swiped = (SwipeLayout) row(hub.myFragment, "2016年度园务工作计划").findViewById(R.id.sl_root_layout);
		long now = SystemClock.uptimeMillis();
		// DOWN at x 250, MOVE to 150, UP at 50, all at y 30: a 200-pixel leftward drag, which must
		// leave the row open.
		swiped.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 30, 0));
		swiped.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150, 30, 0));
		swiped.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 30, 0));
		assertEquals(true, swiped.isOpen());

		swiped.findViewById(R.id.ll_menu).performClick();
		android.app.Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定删除本计划吗？", ((TextView) confirm.findViewById(R.id.tv_select_message)).getText().toString());
		// Confirming starts the delete. The toast is awaited, and then the store must have lost g1
		// but still hold g4, so only the swiped plan was deleted.
		confirm.findViewById(R.id.btn_select_confirm).performClick();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "删除成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(backend.server.store.find("Program", "ProgramId", "g1"));
		assertNotNull(backend.server.store.find("Program", "ProgramId", "g4"));
		// Before the delete, waitForRows(10) left the adapter at 11; one plan fewer gives 10.
		assertEquals(10, list.getAdapter().getCount());
		assertNull(row(hub.myFragment, "2016年度园务工作计划"));
	}
}
