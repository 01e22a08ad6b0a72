/*
 * Drives the notice hub, its detail screen and the editor launch under Robolectric against the
 * server that BackendRule provides, with the same principal set before each test. Each test builds
 * the hub and switches its all, published and unpublished tabs by clicking their radio buttons. It
 * then waits through NoticeScreens.waitForTitles until the shown tab lists the expected rows,
 * because lists fill asynchronously. Changes are made straight in the server's store, and then the
 * hub is triggered again by a new intent or by feeding it the detail screen's result, so each test
 * checks that this path reloads the lists.
 */
package com.rallevik.schoolmaster.works;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.rallevik.schoolmaster.works.NoticeScreens.shownList;
import static com.rallevik.schoolmaster.works.NoticeScreens.tapRow;
import static com.rallevik.schoolmaster.works.NoticeScreens.text;
import static com.rallevik.schoolmaster.works.NoticeScreens.waitForTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeMainActivityTest {

	/**
	 * Gives access to backend.server, whose store the tests edit to seed changes and read to check
	 * deletions.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void principal() {
		// The screens under test read these static ids, so every test here loads notices for the
		// same person and organisation.
		GlobalConstant.PERSON_ID = "p1";
		GlobalConstant.ORGID = "o1";
	}

	@Test
	public void tabsListTheNoticesAndTheTitleBarOpensTheEditor() throws Exception {
		NoticeMainActivity hub = Robolectric.buildActivity(NoticeMainActivity.class).setup().get();
		// The all tab holds both published and unpublished notices; titles marks an unpublished
		// row by appending its sign text.
		waitForTitles(hub, Arrays.asList("家长开放日安排 未发布", "大一班春游通知", "春季运动会通知"));

		// Each tab switch must show only that tab's rows: one published notice, then one
		// unpublished one.
		hub.findViewById(R.id.rb_published).performClick();
		waitForTitles(hub, Arrays.asList("春季运动会通知"));
		hub.findViewById(R.id.rb_not_release).performClick();
		waitForTitles(hub, Arrays.asList("家长开放日安排 未发布"));

		// The title bar's right-hand action starts the editor for a result, so it is read from the
		// for-result queue rather than with getNextStartedActivity.
		hub.findViewById(R.id.right_layout).performClick();
		Intent editor = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals(NoticeEditActivity.class.getName(), editor.getComponent().getClassName());
	}

	/** The editor's edit path starts the hub again: the hub on the stack refreshes its tabs. */
	@Test
	public void startedAgainAfterAnEditTheHubRefreshes() throws Exception {
		ActivityController<NoticeMainActivity> controller = Robolectric.buildActivity(NoticeMainActivity.class).setup();
		NoticeMainActivity hub = controller.get();
		hub.findViewById(R.id.rb_not_release).performClick();
		waitForTitles(hub, Arrays.asList("家长开放日安排 未发布"));
		// Renaming the stored row directly means the new title can only appear if the hub fetches
		// again from the server.
		backend.server.store.find("Notice", "Id", "n2").put("Title", "家长开放日改期");
		// newIntent delivers onNewIntent to the hub that already exists, standing in for the
		// editor starting the hub again with noticeSaved set.
		controller.newIntent(new Intent(hub, NoticeMainActivity.class).putExtra("noticeSaved", true));
		waitForTitles(hub, Arrays.asList("家长开放日改期 未发布"));
	}

	/** A notice opens from the all tab with its pictures; deleting it takes it off every tab. */
	@Test
	public void readAndDeleteANotice() throws Exception {
		NoticeMainActivity hub = Robolectric.buildActivity(NoticeMainActivity.class).setup().get();
		// Visiting the published tab and coming back to all makes the tap below land on the all
		// tab's list after a switch.
		hub.findViewById(R.id.rb_published).performClick();
		waitForTitles(hub, Arrays.asList("春季运动会通知"));
		hub.findViewById(R.id.rb_all).performClick();
		waitForTitles(hub, Arrays.asList("家长开放日安排 未发布", "大一班春游通知", "春季运动会通知"));

		// Index 2 is the third row, the published notice; tapRow adds the header count so the pull
		// indicator is skipped.
		tapRow(shownList(hub), 2);
		// Takes the hub's pending for-result start and checks its request code; the same intent is
		// handed back later to receiveResult.
		ShadowActivityResult started = new ShadowActivityResult(hub);
		assertEquals(NoticeDetailActivity.class.getName(), started.intent.getComponent().getClassName());
		// Robolectric only records started intents, so the detail screen is built by hand from the
		// captured one.
		final NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, started.intent).setup().get();
		final ListView pictures = (ListView) detail.findViewById(R.id.lv_notice_img);
		// Pictures load asynchronously; exactly one adapter row means the notice's single file has
		// arrived.
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pictures.getAdapter() != null && pictures.getAdapter().getCount() == 1;
			}
		});
		assertEquals("春季运动会通知", text(detail, R.id.tv_notice_title));
		assertEquals("园", text(detail, R.id.tv_notice_type));
		assertEquals("大一班、中一班", text(detail, R.id.tv_send_to_person));
		// A published notice keeps the unpublished sign hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_not_release_sign).getVisibility());

		// The previewer must receive the picture's full url, built from the server url and the
		// stored file name.
		pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
		Intent preview = shadowOf(detail).getNextStartedActivity();
		assertEquals(PicturePreViewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(Arrays.asList(backend.server.url() + "files/n1-1.png"), preview.getStringArrayListExtra("imageUrlList"));

		// Deleting asks for confirmation in a popup, so the confirm button is looked up in the
		// latest popup's content view.
		detail.findViewById(R.id.rb_delete).performClick();
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		confirm.getContentView().findViewById(R.id.btn_confirm_delete).performClick();
		// The detail finishes only after the delete has run, so finishing is the signal to inspect
		// the store.
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Both the notice row and all of its NoticeFile rows must be gone.
		assertNull(backend.server.store.find("Notice", "Id", "n1"));
		assertTrue(backend.server.store.where("NoticeFile", "NoticeId", "n1").isEmpty());

		// Returns the detail's result code and intent to the hub under the original request
		// intent; the hub must then reload its tabs.
		shadowOf(hub).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitForTitles(hub, Arrays.asList("家长开放日安排 未发布", "大一班春游通知"));
		hub.findViewById(R.id.rb_published).performClick();
		// With n1 deleted the published tab is empty, which shows the deletion reached every tab
		// and not only the one it was opened from.
		waitForTitles(hub, Arrays.<String>asList());
	}

	/** The detail is started for a result through the hub. */
	private static class ShadowActivityResult {
		final Intent intent;

		ShadowActivityResult(Activity hub) {
			org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(hub).getNextStartedActivityForResult();
			assertEquals(2, next.requestCode);
			intent = next.intent;
		}
	}
}
