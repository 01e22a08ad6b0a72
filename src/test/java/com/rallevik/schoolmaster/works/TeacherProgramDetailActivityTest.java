/*
 * Robolectric tests of the teacher-plan detail screen, reached the way a user reaches it: from the
 * teachers' tab of TeachingProgramActivity, against the fake backend of BackendRule. openFromHub
 * opens the hub, taps a plan's row and keeps the for-result request the hub started. It then
 * builds the detail activity from that request's intent and waits for its plan list. The first
 * test reads a week plan and one of its items, then commits once with no audit choice and once
 * with a reject. It checks the stored states, lets the screen finish and returns its result to the
 * hub, whose row must then show the reject icon. The second test checks that an already passed
 * month plan hides the audit controls.
 */
package com.rallevik.schoolmaster.works;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.customeview.NomalDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherProgramDetailActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private TeachingProgramActivity hub;
	/**
	 * Kept so that, after the detail screen finishes, its result can be handed back to the hub
	 * with the same request intent the hub started it with.
	 */
	private ShadowActivity.IntentForResult started;

	@Before
	public void signIn() {
		// These are static fields, so each test sets them before it builds any activity; a value
		// an earlier test left cannot carry over.
		GlobalConstant.PERSON_ID = "p1";
		GlobalConstant.ORGID = "o1";
	}

	/** Opens the teachers' tab of the hub and taps the plan's row; the detail screen that starts. */
	private TeacherProgramDetailActivity openFromHub(String title) throws Exception {
		hub = Robolectric.buildActivity(TeachingProgramActivity.class).setup().get();
		// Switches the hub to its teachers' tab; waitForRows(…, 5) then waits for an adapter count
		// of exactly 6.
		hub.findViewById(R.id.rb_teacher_program).performClick();
		TeachingProgramActivityTest.waitForRows(hub.teacherFragment, 5);
		ListView list = TeachingProgramActivityTest.list(hub.teacherFragment);
		View row = TeachingProgramActivityTest.row(hub.teacherFragment, title);
		// The position comes from getPositionForView, so the item-click listener gets the row's
		// adapter position rather than its index among the laid-out children.
		list.performItemClick(row, list.getPositionForView(row), 0);
		started = shadowOf(hub).getNextStartedActivityForResult();
		// The detail activity is built from the hub's own intent, so it gets exactly the extras
		// the hub put in.
		final TeacherProgramDetailActivity detail = Robolectric
				.buildActivity(TeacherProgramDetailActivity.class, started.intent).setup().get();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) detail.findViewById(R.id.lv_plan_goal)).getAdapter() != null;
			}
		});
		return detail;
	}

	/**
	 * Robolectric's drawable shadow records the resource a background was created from, so state
	 * icons are compared by drawable resource id.
	 */
	private static int resId(ImageView view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void rejectingAWeekPlanReloadsTheListAndItsItemsOpen() throws Exception {
		TeacherProgramDetailActivity detail = openFromHub("中一班第45周周计划");
		// texts puts a '|' after every text, so the six ids here give six separators, the last one
		// at the end.
		assertEquals("周|中一班第45周周计划|王强|中一班|2016-11-04|待审核|", TeachingProgramActivityTest.texts(
				detail.getWindow().getDecorView(), R.id.tv_plan_type, R.id.tv_plan_title, R.id.tv_plan_teacher_name,
				R.id.tv_plan_class_name, R.id.tv_plan_time, R.id.tv_plan_state));
		ListView items = (ListView) detail.findViewById(R.id.lv_plan_goal);
		// getView(0, null, items) inflates a new row for item 0 instead of reading a laid-out
		// child.
		View first = items.getAdapter().getView(0, null, items);
		assertEquals("2016年11月07日|星期一|09:00~09:30|音乐：小星星|", TeachingProgramActivityTest.texts(first,
				R.id.tv_execute_date, R.id.tv_day_of_week, R.id.tv_duration_time, R.id.tv_item_name));

		items.performItemClick(first, 0, 0);
		// The item screen is built from the intent the detail screen started, so it shows the same
		// item that was tapped.
		TeacherProgramDetailOfWeekActivity item = Robolectric.buildActivity(TeacherProgramDetailOfWeekActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("2016年11月07日|星期一|09:00~09:30|音乐：小星星|  学唱歌曲，感受节奏|", TeachingProgramActivityTest.texts(
				item.getWindow().getDecorView(), R.id.tv_execute_date, R.id.tv_day_of_week, R.id.tv_duration_time,
				R.id.tv_item_name, R.id.tv_item_content));

		// This commit comes before any audit choice is picked; the sleep and the main-looper idle
		// give a stray request time to reach the store before the check.
		detail.findViewById(R.id.btn_confirm_commit).performClick();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// State must still read "2" after the bare commit, so a commit with no choice leaves the
		// plan as it was.
		assertEquals("2", backend.server.store.find("Program", "ProgramId", "g12").get("State"));
		detail.findViewById(R.id.rb_audit_reject).performClick();
		detail.findViewById(R.id.btn_confirm_commit).performClick();
		// Waits for the NomalDialog; only after it shows do the stored Program State ("5") and
		// CheckHistory CheckState ("2") get checked.
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof NomalDialog;
			}
		});
		assertEquals("5", backend.server.store.find("Program", "ProgramId", "g12").get("State"));
		assertEquals("2", backend.server.store.find("CheckHistory", "ProgramId", "g12").get("CheckState"));
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()
				.contains("审核完成"));
		// Runs main-looper tasks that are due within the next 3 seconds; the detail screen must
		// have finished itself by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(detail.isFinishing());

		// Stands in for the framework returning to the hub: the detail's result intent is
		// delivered against the hub's original request with RESULT_OK.
		shadowOf(hub).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());

		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The row is looked up again on every poll, because after the hub reloads, the
				// list may lay out new row views.
				View row = TeachingProgramActivityTest.row(hub.teacherFragment, "中一班第45周周计划");
				return resId((ImageView) row.findViewById(R.id.iv_plan_state)) == R.drawable.ic_audit_reject;
			}
		});
	}

	@Test
	public void aPassedMonthPlanShowsItsGoalsWithoutAudit() throws Exception {
		TeacherProgramDetailActivity detail = openFromHub("小一班十月月计划");
		assertEquals("月|审核通过|", TeachingProgramActivityTest.texts(detail.getWindow().getDecorView(), R.id.tv_plan_type,
				R.id.tv_plan_state));
		assertEquals(R.drawable.ic_audit_through, resId((ImageView) detail.findViewById(R.id.iv_plan_state)));
		ListView goals = (ListView) detail.findViewById(R.id.lv_plan_goal);
		assertEquals("目标1: 适应集体生活|", TeachingProgramActivityTest.texts(goals.getAdapter().getView(0, null, goals),
				R.id.tv_plan_item_goal));
		// For a passed plan, both the audit choice group and the commit button are GONE, not just
		// disabled.
		assertEquals(View.GONE, detail.findViewById(R.id.rg_audit).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.btn_confirm_commit).getVisibility());
	}
}
