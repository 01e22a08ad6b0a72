/*
 * Opens three screens directly, with only the global person and the Intent extras they need, and
 * checks what they show from the backend rule's data. The entrance screen shows today's attendance
 * figures and an update dialog. The send-details screen lists, day by day, what one teacher sent
 * of one type over a two-week span. The ring screen shows a fixed progress value.
 */
package com.rallevik.schoolmaster.parkdynamic;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.HuanggangTestActivity;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.beans.TeacherVitality;
import com.rallevik.schoolmaster.customeview.CustomUpdateDialog;
import com.rallevik.schoolmaster.newbeans.Person;
import com.rallevik.schoolmaster.view.RoundProgressBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Screens of another version that nothing starts: they open and show the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreensTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String daysAgo(int days) {
		// Calendar.add rolls across month and year ends, so the result is a real calendar date in
		// yyyy-MM-dd form.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -days);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	@Test
	public void oldEntranceShowsTodayAndOffersNewerVersion() throws Exception {
		Person principal = new Person();
		principal.setOrgId("o1");
		// The screen reads the org from the application-wide person, so it is set before creation.
		GlobleApplication.getInstance().person = principal;
		final ParkDynamicEntrance activity = Robolectric.setupActivity(ParkDynamicEntrance.class);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait covers both the figures and the update dialog, since each arrives
				// separately.
				return text(activity, R.id.all_num).length() > 0 && ShadowDialog.getLatestDialog() instanceof CustomUpdateDialog;
			}
		});

		assertEquals("50.00%", text(activity, R.id.chu_qin_percent));
		// The ring's progress of 50 matches the 50.00% text.
		assertEquals(50, ((RoundProgressBar) activity.findViewById(R.id.roundProgressBar)).getProgress());
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomUpdateDialog);
	}

	@Test
	public void sendDetailsListsTheDaysATeacherSentOfAType() throws Exception {
		Person principal = new Person();
		principal.setOrgId("o1");
		GlobleApplication.getInstance().person = principal;
		TeacherVitality teacher = new TeacherVitality();
		teacher.setTeacherPersonId("t1");
		teacher.setTeacherName("张丽");
		Intent intent = new Intent().putExtra("teacherVitality", teacher).putExtra("vType", "1")
				.putExtra("startDate", daysAgo(14)).putExtra("endData", daysAgo(0));
		final PartialRankingSendDetails activity = Robolectric
				.buildActivity(PartialRankingSendDetails.class, intent).setup().get();
		final ListView days = (ListView) activity.findViewById(R.id.message_details);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return days.getAdapter() != null;
			}
		});

		assertEquals("班级圈发送详情", text(activity, R.id.name));
		assertEquals("张丽", text(activity, R.id.tv_teacher_name));
		// Two days had sends in the range: the first row is dated seven days ago and the second
		// row counts 3 messages.
		assertEquals(2, days.getAdapter().getCount());
		TextView first = (TextView) days.getAdapter().getView(0, null, days).findViewById(R.id.tv_date);
		assertEquals(daysAgo(7), first.getText().toString());
		TextView today = (TextView) days.getAdapter().getView(1, null, days).findViewById(R.id.tv_number);
		assertEquals("3 条", today.getText().toString());
	}

	@Test
	public void ringTestScreenShowsItsProgress() {
		HuanggangTestActivity activity = Robolectric.setupActivity(HuanggangTestActivity.class);

		// The progress is checked right after setup, with no wait for the backend.
		assertEquals(90, ((RoundProgressBar) activity.findViewById(R.id.roundProgressBar)).getProgress());
	}
}
