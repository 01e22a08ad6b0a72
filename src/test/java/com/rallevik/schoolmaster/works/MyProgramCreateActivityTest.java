/*
 * Tests the plan creation screen from the teaching program hub. open builds the screen and waits
 * for its private upload token. pick writes a real PNG and returns it as the gallery result for
 * one picture slot. Publishing uploads the pictures, stores the plan with its goals and
 * attachments, and closes the screen; the hub then reloads its list. The tests check these rows
 * directly in the backend store. Tests that move the default time zone rely on restoreZone running
 * after them.
 */
package com.rallevik.schoolmaster.works;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyProgramCreateActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/** The JVM's zone, put back after a test that moves it. */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void signIn() {
		GlobalConstant.PERSON_ID = "p1";
		GlobalConstant.ORGID = "o1";
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Opens the create screen as the hub's pencil does, once its upload token has come. */
	private MyProgramCreateActivity open(Intent intent) throws Exception {
		final MyProgramCreateActivity create = Robolectric.buildActivity(MyProgramCreateActivity.class, intent).setup().get();
		// Advances the main looper by 100 ms, so the tasks posted during setup run before the
		// token is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The token is private, so it is read by reflection. Publishing pictures needs it, so
		// tests start only once it is set.
		final Field token = MyProgramCreateActivity.class.getDeclaredField("token");
		token.setAccessible(true);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return token.get(create) != null;
			}
		});
		return create;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Picks a picture for the slot as the gallery would return it. */
	private static void pick(MyProgramCreateActivity create, int slot, String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// An actual 8×8 PNG is written, so the screen can decode the file the picker hands back.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		create.findViewById(slot).performClick();
		Intent picker = shadowOf(create).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// The result is matched to the picker intent the slot just started, as the gallery would
		// return it.
		shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	private static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		byte[] data = new byte[8192];
		int n = in.read(data);
		in.close();
		// Only one read of up to 8192 bytes is taken. read returns -1 when the body is empty, and
		// max turns that into an empty array.
		return java.util.Arrays.copyOf(data, Math.max(n, 0));
	}

	@Test
	public void yearPlanWithGoalsAndPicturesIsPublishedAndListed() throws Exception {
		TeachingProgramActivity hub = Robolectric.buildActivity(TeachingProgramActivity.class).setup().get();
		// The hub's own list starts with 10 plans, so the new one is counted as the 11th.
		TeachingProgramActivityTest.waitForRows(hub.myFragment, 10);
		hub.findViewById(R.id.right_layout).performClick();
		Intent intent = shadowOf(hub).getNextStartedActivity();
		final MyProgramCreateActivity create = open(intent);

		type(create, R.id.titleEt, "2017年度园务计划");
		type(create, R.id.targetEt1, "建设书香校园");
		create.findViewById(R.id.addtargetBtn).performClick();
		LinearLayout targets = (LinearLayout) create.findViewById(R.id.target_layout);
		// Adding a goal appends a row numbered after the fixed first goal, so the first added row
		// reads 目标2.
		assertEquals("目标2：", ((TextView) targets.getChildAt(0).findViewById(R.id.textnumTv)).getText().toString());
		((EditText) targets.getChildAt(0).findViewById(R.id.targetEt)).setText("开展亲子阅读");
		pick(create, R.id.twoBtn, "reading.png");
		pick(create, R.id.fourBtn, "garden.png");
		// Slots are picked out of order (two, four, one). The attachments below are expected in
		// pick order, not in slot order.
		pick(create, R.id.oneBtn, "class.png");

		create.findViewById(R.id.right_layout).performClick();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return create.isFinishing();
			}
		});
		assertEquals("发布成功！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tipTextView)).getText().toString());

		Map<String, String> plan = backend.server.store.find("Program", "Title", "2017年度园务计划");
		// The screen opens on the year tab, so the plan is stored as Stype 1 and starts on January
		// 1 of the current year.
		assertEquals("1", plan.get("Stype"));
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-01-01", plan.get("StartDate"));
		List<Map<String, String>> goals = backend.server.store.where("ProgramContent", "ProgramId", plan.get("ProgramId"));
		assertEquals("建设书香校园", goals.get(0).get("Text"));
		assertEquals("开展亲子阅读", goals.get(1).get("Text"));
		List<Map<String, String>> pictures = backend.server.store.where("ProgramAttach", "ProgramId", plan.get("ProgramId"));
		assertEquals(3, pictures.size());
		String[] names = { "reading.png", "garden.png", "class.png" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], pictures.get(i).get("AttachName"));
			assertTrue(pictures.get(i).get("AttachPath").startsWith(GlobalConstant.IMAGE_URL));
			assertTrue(fetch(pictures.get(i).get("AttachPath")).length > 0);
		}

		// A cancelled result still makes the hub reload, so the new plan appears without a success
		// code.
		shadowOf(hub).receiveResult(intent, Activity.RESULT_CANCELED, null);
		TeachingProgramActivityTest.waitForRows(hub.myFragment, 11);
		assertEquals("年|2017年度园务计划|", TeachingProgramActivityTest.texts(
				TeachingProgramActivityTest.row(hub.myFragment, "2017年度园务计划"), R.id.tv_plan_type, R.id.tv_plan_title));
	}

	@Test
	public void emptyTitleOrGoalsSendNothing() throws Exception {
		MyProgramCreateActivity create = open(new Intent());
		int plans = backend.server.store.table("Program").size();
		type(create, R.id.targetEt1, "建设书香校园");
		create.findViewById(R.id.right_layout).performClick();
		// The title is checked before the goals, so the title message wins while both could apply.
		assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());

		type(create, R.id.titleEt, "2017年度园务计划");
		type(create, R.id.targetEt1, "");
		create.findViewById(R.id.right_layout).performClick();
		assertEquals("目标不能为空！", ShadowToast.getTextOfLatestToast());
		// Gives any request that slipped through time to reach the store before the count is
		// compared.
		Thread.sleep(200);
		assertEquals(plans, backend.server.store.table("Program").size());
	}

	@Test
	public void publishingAPictureWithoutAnUploadTokenTakesTheProgressAway() throws Exception {
		MyProgramCreateActivity create = open(new Intent());
		type(create, R.id.titleEt, "2017年度园务计划");
		type(create, R.id.targetEt1, "建设书香校园");
		pick(create, R.id.oneBtn, "class.png");
		Field token = MyProgramCreateActivity.class.getDeclaredField("token");
		token.setAccessible(true);
		// Clearing the token after the picture is picked sends publishing down the tokenless
		// upload path.
		token.set(create, null);

		create.findViewById(R.id.right_layout).performClick();
		// Runs the posted work, so the progress dialog exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		final android.app.Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("正在上传文件...", ((TextView) progress.findViewById(R.id.loading_text)).getText().toString());
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !progress.isShowing();
			}
		});
		// A failed upload only hides the progress, and the screen stays open for another try.
		assertTrue(!create.isFinishing());
	}

	@Test
	public void switchingTabsSavesTheMonthPlanAsAMonthPlan() throws Exception {
		// The device's zone is behind GMT+8: there it is 23:30 of the day before GMT+8's.
		Calendar gmt8 = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		int minutes = gmt8.get(Calendar.HOUR_OF_DAY) * 60 + gmt8.get(Calendar.MINUTE);
		// The offset is (480 − 30 − minutes) minutes. At 10:00 in GMT+8, minutes = 600 and the
		// offset is −150 minutes, so the device shows 23:30 of the day before.
		TimeZone.setDefault(new SimpleTimeZone((8 * 60 - 30 - minutes) * 60000, "late"));
		final MyProgramCreateActivity create = open(new Intent());
		create.findViewById(R.id.rb_month_tab).performClick();
		type(create, R.id.titleEt, "十二月教学计划");
		type(create, R.id.targetEt1, "冬季安全教育");
		// Leaving the month tab with a filled form asks whether to save the month plan first.
		create.findViewById(R.id.rb_year_tab).performClick();
		android.app.Dialog save = ShadowDialog.getLatestDialog();
		assertEquals("您是否保存当前月计划？", ((TextView) save.findViewById(R.id.tv_select_message)).getText().toString());
		save.findViewById(R.id.btn_select_confirm).performClick();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both must hold: the plan reached the store, and the form was cleared for the
				// year tab.
				return backend.server.store.find("Program", "Title", "十二月教学计划") != null
						&& ((EditText) create.findViewById(R.id.titleEt)).getText().length() == 0;
			}
		});
		assertEquals("2", backend.server.store.find("Program", "Title", "十二月教学计划").get("Stype"));
		// The start date is the first of GMT+8's month. The device's month only differs from it on
		// a month's first day, and then the assertion shows which zone the screen uses.
		assertEquals(String.format("%tY-%<tm-01", gmt8), backend.server.store.find("Program", "Title", "十二月教学计划").get("StartDate"));
		assertTrue(!create.isFinishing());
		assertTrue(((RadioButton) create.findViewById(R.id.rb_year_tab)).isChecked());
	}

	@Test
	public void theFirstPlanReplacesTheEmptyText() throws Exception {
		// Every plan of p1 is removed, so the hub's own list starts empty.
		backend.server.store.table("Program").removeAll(backend.server.store.where("Program", "PersonId", "p1"));
		final TeachingProgramActivity hub = Robolectric.buildActivity(TeachingProgramActivity.class).setup().get();
		final View empty = hub.myFragment.getView().findViewById(R.id.pull_tv);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return empty.getVisibility() == View.VISIBLE;
			}
		});
		// An empty list hides the list view and shows the pull_tv text in its place.
		assertEquals(View.GONE, hub.myFragment.getView().findViewById(R.id.pull_lv).getVisibility());

		hub.findViewById(R.id.right_layout).performClick();
		Intent intent = shadowOf(hub).getNextStartedActivity();
		final MyProgramCreateActivity create = open(intent);
		create.findViewById(R.id.rb_month_tab).performClick();
		type(create, R.id.titleEt, "十二月教学计划");
		type(create, R.id.targetEt1, "冬季安全教育");
		create.findViewById(R.id.right_layout).performClick();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return create.isFinishing();
			}
		});
		shadowOf(hub).receiveResult(intent, Activity.RESULT_CANCELED, null);
		TeachingProgramActivityTest.waitForRows(hub.myFragment, 1);
		assertEquals(View.GONE, empty.getVisibility());
		// After the reload finds one plan, the text is hidden and the list returns.
		assertEquals(View.VISIBLE, hub.myFragment.getView().findViewById(R.id.pull_lv).getVisibility());
		assertEquals("月|十二月教学计划|", TeachingProgramActivityTest.texts(
				TeachingProgramActivityTest.row(hub.myFragment, "十二月教学计划"), R.id.tv_plan_type, R.id.tv_plan_title));
	}
}
