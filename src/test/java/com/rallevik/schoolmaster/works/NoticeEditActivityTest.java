/*
 * Tests writing, validating and re-editing notices. openEditor waits for the editor's private
 * upload token. addPicture goes through the grid's add cell and a faked gallery result, then waits
 * for the new cell. Recipients come from NoticeChooseReleaseObjectActivity, whose result is fed
 * back by hand. Saving closes the editor after a delay, so waitUntilFinished advances the main
 * looper while it polls. The tests check the notice, its files and its classes in the backend
 * store.
 */
package com.rallevik.schoolmaster.works;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.rallevik.schoolmaster.works.NoticeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeEditActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void principal() {
		GlobalConstant.PERSON_ID = "p1";
		GlobalConstant.ORGID = "o1";
	}

	private NoticeEditActivity openEditor(Intent intent) throws Exception {
		final NoticeEditActivity editor = Robolectric.buildActivity(NoticeEditActivity.class, intent).setup().get();
		final Field token = NoticeEditActivity.class.getDeclaredField("token");
		token.setAccessible(true);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Pictures upload with this token, so tests begin only once it has come.
				return token.get(editor) != null;
			}
		});
		return editor;
	}

	/**
	 * Tests use one title, so this returns every stored copy of the test notice, which lets the
	 * edit test show that no duplicate is made.
	 */
	private List<Map<String, String>> notices() {
		return backend.server.store.where("Notice", "Title", "六一活动安排");
	}

	/** Picks a picture in the gallery through the grid's add cell and waits for its upload. */
	private void addPicture(NoticeEditActivity editor, int colour) throws Exception {
		final GridView grid = (GridView) editor.findViewById(R.id.gv_picture);
		final int cells = grid.getAdapter().getCount();
		// The add button sits in the grid's last cell, which is why the grid holds picture count
		// plus one cells.
		grid.getAdapter().getView(cells - 1, null, grid).findViewById(R.id.btn_add).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked" + colour + ".png");
		FileOutputStream out = new FileOutputStream(picture);
		// The last byte follows the colour, so two picks write two different files.
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', (byte) colour });
		out.close();
		shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The upload ends when a new cell appears, and the add cell stays last.
				return grid.getAdapter().getCount() == cells + 1;
			}
		});
	}

	private static void save(NoticeEditActivity editor) {
		editor.findViewById(R.id.btn_save).performClick();
	}

	/** The editor closes a second after the server took the notice. */
	private static void waitUntilFinished(final Activity editor) throws Exception {
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each poll moves the main looper's clock 200 ms, so the delayed close runs
				// instead of waiting in real time.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				return editor.isFinishing();
			}
		});
	}

	private static int status(String url) throws Exception {
		// Returns the HTTP status, used to show that each uploaded URL is served.
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	/** Written with two pictures and two classes, saved as a draft, then edited from its detail. */
	@Test
	public void writeSaveAndEditADraft() throws Exception {
		final NoticeEditActivity editor = openEditor(new Intent());
		((EditText) editor.findViewById(R.id.et_notice_title)).setText("六一活动安排");

		// This btn_add is the recipients button on the editor itself, not the picture grid's add
		// cell.
		editor.findViewById(R.id.btn_add).performClick();
		ShadowActivity.IntentForResult chooserStart = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(NoticeChooseReleaseObjectActivity.class.getName(), chooserStart.intent.getComponent().getClassName());
		final NoticeChooseReleaseObjectActivity chooser = Robolectric
				.buildActivity(NoticeChooseReleaseObjectActivity.class, chooserStart.intent).setup().get();
		final GridView classes = (GridView) chooser.findViewById(R.id.gv_classes);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The class list arrives from the server, and three classes are expected.
				return classes.getAdapter() != null && classes.getAdapter().getCount() == 3;
			}
		});
		classes.performItemClick(null, 0, 0);
		classes.performItemClick(null, 1, 1);
		chooser.findViewById(R.id.right_layout).performClick();
		assertTrue(chooser.isFinishing());
		// The editor receives the chooser's own result code and data, as the system would pass
		// them.
		shadowOf(editor).receiveResult(chooserStart.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		// Picked class names are joined with 、 in pick order.
		assertEquals("大一班、中一班", text(editor, R.id.et_notice_send_to_person));

		addPicture(editor, 1);
		addPicture(editor, 2);
		((EditText) editor.findViewById(R.id.et_content)).setText("六一儿童节上午文艺汇演。");
		// The limit is 1000 characters. The 12-character content leaves 1000 − 12 = 988.
		assertEquals("您还可以输入988个字", text(editor, R.id.tv_content_number_tip));
		save(editor);
		waitUntilFinished(editor);
		assertTrue(shadowOf(editor).getResultIntent().getBooleanExtra("noticeSaved", false));

		String id = notices().get(0).get("Id");
		// This draft is stored with State 1 and RecRole 2.
		assertEquals("1", notices().get(0).get("State"));
		assertEquals("2", notices().get(0).get("RecRole"));
		List<String> urls = new ArrayList<String>();
		for (Map<String, String> file : backend.server.store.where("NoticeFile", "NoticeId", id)) {
			urls.add(file.get("Url"));
			assertTrue(file.get("Url").startsWith(GlobalConstant.IMAGE_URL));
			assertEquals(200, status(file.get("Url")));
		}
		assertEquals(2, urls.size());
		// Each picture gets its own URL.
		assertNotEquals(urls.get(0), urls.get(1));
		assertEquals(2, backend.server.store.where("NoticeClass", "NoticeId", id).size());

		NoticeMainActivity hub = Robolectric.buildActivity(NoticeMainActivity.class).setup().get();
		// Drafts are listed under the not-released tab, marked 未发布.
		hub.findViewById(R.id.rb_not_release).performClick();
		NoticeScreens.waitForTitles(hub, Arrays.asList("六一活动安排 未发布", "家长开放日安排 未发布"));

		// continueEdit tells the detail screen to offer editing of this item.
		Intent open = new Intent().putExtra("ItemId", id).putExtra("ItemType", "1").putExtra("continueEdit", true);
		final NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, open).setup().get();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				android.widget.ListView pictures = (android.widget.ListView) detail.findViewById(R.id.lv_notice_img);
				return pictures.getAdapter() != null && pictures.getAdapter().getCount() == 2;
			}
		});
		detail.findViewById(R.id.rb_edit).performClick();
		NoticeEditActivity edit = openEditor(shadowOf(detail).getNextStartedActivity());
		assertEquals("六一活动安排", text(edit, R.id.et_notice_title));
		assertEquals("大一班、中一班", text(edit, R.id.et_notice_send_to_person));
		// Two stored pictures plus the add cell.
		assertEquals(3, ((GridView) edit.findViewById(R.id.gv_picture)).getAdapter().getCount());
		((EditText) edit.findViewById(R.id.et_content)).setText("六一儿童节上午文艺汇演，下午游园。");
		save(edit);
		waitUntilFinished(edit);
		assertTrue(notices().get(0).get("Content").endsWith("下午游园。"));
		Intent back = shadowOf(edit).getNextStartedActivity();
		assertEquals(NoticeMainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("noticeSaved", false));
		assertEquals(urls.size(), backend.server.store.where("NoticeFile", "NoticeId", id).size());
		// Re-saving updates the same notice and its files rather than adding a copy. Closing then
		// starts NoticeMainActivity with noticeSaved set.
		assertEquals(1, notices().size());
	}

	/** An empty title, then no recipients, then an empty content: each is named and nothing is sent. */
	@Test
	public void emptyFieldsAreRefusedAndNothingIsSent() throws Exception {
		NoticeEditActivity editor = openEditor(new Intent());
		// Counted first, so the final check shows no rejected save added a row.
		int before = backend.server.store.table("Notice").size();
		((EditText) editor.findViewById(R.id.et_content)).setText("内容");
		save(editor);
		assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) editor.findViewById(R.id.et_notice_title)).setText("标题");
		save(editor);
		assertEquals("发布对象不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) editor.findViewById(R.id.et_notice_send_to_person)).setText("大一班");
		((EditText) editor.findViewById(R.id.et_content)).setText("");
		// Release applies the same checks, so an empty content is refused here too.
		editor.findViewById(R.id.btn_release).performClick();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		// Two seconds of looper time let any delayed work run before the store is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(before, backend.server.store.table("Notice").size());
	}
}
