/*
 * Opens the plan editing, submitting and review screens directly with the extras they read,
 * against the backend that BackendRule starts. It checks the plan each screen loads and what
 * happens on submit. Before each test it signs in as person p1 of org o1 and puts a named Person
 * on the application, and the create-confirm screen shows that name as the teacher. Loads and
 * sends run on worker threads, so waitForText and BackendRule.waitFor poll the main looper until
 * the expected text or dialog appears. leaveWhileSending counts the requests for one business code
 * to show that a reply arriving after the screen has finished opens no dialog.
 */
package com.rallevik.schoolmaster.works;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.Attach;
import com.rallevik.schoolmaster.newbeans.Person;
import com.rallevik.schoolmaster.newbeans.ProgramItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import backend.Reply;
import backend.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plan screens of another version open with the extras their callers send. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionProgramScreensTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void signIn() {
		GlobalConstant.PERSON_ID = "p1";
		GlobalConstant.ORGID = "o1";
		Person principal = new Person();
		principal.setName("李华");
		// The confirm screen reads the teacher's name from this person, so it has to be set before
		// any screen opens.
		GlobleApplication.getInstance().person = principal;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void waitForText(final Activity activity, final int id, final String text) throws Exception {
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Comparing with equals keeps waiting while the view holds any other text, such as
				// an empty one.
				return text.equals(text(activity, id));
			}
		});
	}

	private static Intent plan(String programId, String stype) {
		// needCheck is true on every screen built here; the review screens are given a null Stype.
		return new Intent().putExtra("ProgramId", programId).putExtra("Stype", stype).putExtra("needCheck", true);
	}

	@Test
	public void planEditorsLoadThePlan() throws Exception {
		waitForText(Robolectric.buildActivity(MyProgramEditActivity.class, plan("g1", "1")).setup().get(), R.id.titleEt,
				"2016年度园务工作计划");
		MyProgramSubmitActivity submit = Robolectric.buildActivity(MyProgramSubmitActivity.class, plan("g1", "1")).setup().get();
		waitForText(submit, R.id.titleTv, "2016年度园务工作计划");
		// The goals of the loaded plan fill target_layout; this plan has two.
		assertEquals(2, ((android.widget.LinearLayout) submit.findViewById(R.id.target_layout)).getChildCount());

		ArrayList<String> goals = new ArrayList<String>();
		goals.add("建设书香校园");
		Intent create = new Intent().putExtra("Stype", "1").putExtra("Title", "2017年度园务计划")
				.putExtra("StartDate", "2017-01-01").putExtra("ContentList", goals).putExtra("AttachList", new ArrayList<Attach>());
		MyProgramSubmitForCreateActivity confirm = Robolectric.buildActivity(MyProgramSubmitForCreateActivity.class, create)
				.setup().get();
		// The title comes from the Title extra, and the teacher from the person set in signIn.
		assertEquals("2017年度园务计划|李华", text(confirm, R.id.titleTv) + "|" + text(confirm, R.id.teacherTv));
	}

	@Test
	public void thePlanSubmitScreenSubmitsTheLoadedPlan() throws Exception {
		MyProgramSubmitActivity submit = Robolectric.buildActivity(MyProgramSubmitActivity.class, plan("g1", "1")).setup().get();
		waitForText(submit, R.id.titleTv, "2016年度园务工作计划");
		// Confirming sends the loaded plan; the wait passes only when a dialog is showing whose
		// tip text is the success message.
		submit.findViewById(R.id.confirmBtn).performClick();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				android.app.Dialog shown = ShadowDialog.getLatestDialog();
				return shown != null && shown.isShowing() && shown.findViewById(R.id.tipTextView) != null
						&& "修改成功！".equals(((TextView) shown.findViewById(R.id.tipTextView)).getText().toString());
			}
		});
	}

	/** Sends the screen's review or plan, leaves the screen before the reply comes and checks that no dialog shows. */
	private void leaveWhileSending(Activity screen, String bizCode) throws Exception {
		final List<String> asked = new CopyOnWriteArrayList<String>();
		backend.server.on(bizCode, new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				// Recording the business code shows that the confirm click reached the backend.
				asked.add(request.bizCode);
			}
		});
		screen.findViewById(R.id.confirmBtn).performClick();
		// Finishing right after the click makes the reply arrive once the screen is gone.
		screen.finish();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Idle workers mean the reply has been posted to the main thread; idling the
				// looper below then delivers it before the dialog is checked.
				return !asked.isEmpty() && BackendRule.workersIdle();
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void reviewsAndPlansEndingAfterTheScreenIsLeftShowNoDialog() throws Exception {
		TeacherProgramEditForMonthActivity month = Robolectric.buildActivity(TeacherProgramEditForMonthActivity.class,
				plan("g11", null)).setup().get();
		waitForText(month, R.id.titleTv, "大一班十一月月计划");
		// The month and week reviews share KJ07007; the plan submit and the create confirm use
		// KJ07005 and KJ07004.
		leaveWhileSending(month, "KJ07007");

		TeacherProgramEditForWeekActivity week = Robolectric.buildActivity(TeacherProgramEditForWeekActivity.class,
				plan("g12", null)).setup().get();
		waitForText(week, R.id.titleTv, "中一班第45周周计划");
		leaveWhileSending(week, "KJ07007");

		MyProgramSubmitActivity submit = Robolectric.buildActivity(MyProgramSubmitActivity.class, plan("g1", "1")).setup().get();
		waitForText(submit, R.id.titleTv, "2016年度园务工作计划");
		leaveWhileSending(submit, "KJ07005");

		Intent create = new Intent().putExtra("Stype", "1").putExtra("Title", "2017年度园务计划")
				.putExtra("StartDate", "2017-01-01").putExtra("ContentList", new ArrayList<String>())
				.putExtra("AttachList", new ArrayList<Attach>());
		// An empty goal list is enough, since only the send and the leaving are checked.
		leaveWhileSending(Robolectric.buildActivity(MyProgramSubmitForCreateActivity.class, create).setup().get(), "KJ07004");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
	public void reviewScreensLoadTheTeachersPlan() throws Exception {
		TeacherProgramEditForMonthActivity month = Robolectric.buildActivity(TeacherProgramEditForMonthActivity.class,
				plan("g11", null)).setup().get();
		// The month review loads the teacher's plan by its ProgramId, and the teacher's name comes
		// with it.
		waitForText(month, R.id.titleTv, "大一班十一月月计划");
		assertEquals("张丽", text(month, R.id.teacherTv));

		final TeacherProgramEditForWeekActivity week = Robolectric.buildActivity(TeacherProgramEditForWeekActivity.class,
				plan("g12", null)).setup().get();
		waitForText(week, R.id.titleTv, "中一班第45周周计划");
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The week plan's two items can arrive after its title, so the count has its own
				// wait.
				return ((ListView) week.findViewById(R.id.xListView)).getAdapter().getCount() == 2;
			}
		});
		TextView date = (TextView) week.findViewById(R.id.date);
		// Native graphics give real text measurements and layout widths; the date's parent must be
		// wider than the drawn date so that the date is not cut off.
		assertTrue(((View) date.getParent()).getWidth() > date.getPaint().measureText(date.getText().toString()));

		ProgramItem item = new ProgramItem();
		item.setItemName("音乐：小星星");
		item.setAmPm("1");
		ProgramDetailActivity detail = Robolectric.buildActivity(ProgramDetailActivity.class,
				new Intent().putExtra("programItem", item)).setup().get();
		// The detail screen shows the item name from the programItem extra.
		assertEquals("音乐：小星星", text(detail, R.id.TPname));
	}
}
