/*
 * Tests the main screen after a real login made through LoginActivityTest's helpers, against the
 * rule's BackendServer. Each test starts MainActivity with the intent the login produced, then
 * checks the tabs, the start-up sync, the daily activity dialog, recreation, exit on back press,
 * the communication dot and the master-work badge. Work on worker threads is awaited with
 * BackendRule.waitFor, while broadcasts and posted UI work run when the main looper is idled.
 */
package com.rallevik.schoolmaster;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.commun.MasterMailboxActivity;
import com.rallevik.schoolmaster.commun.db.OperatorDBManager;
import com.rallevik.schoolmaster.newbeans.ItemResponse;
import com.rallevik.schoolmaster.newbeans.OperatorResponse2;
import com.rallevik.schoolmaster.setting.RewardPointsActivity;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.SaveObjectUtil;
import com.rallevik.schoolmaster.utils.SpUtils;
import com.rallevik.schoolmaster.works.VideoSurveillanceActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/** Logs the principal in and opens the screen the login opens. */
	public static MainActivity logInAndOpen() throws Exception {
		Intent next = LoginActivityTest.logIn(LoginActivityTest.open(null), "13800000001", "123456");
		// setup runs create, start and resume, so work the screen starts there is already under
		// way when this returns.
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	/** The title of the tab on screen. */
	private static String shown(MainActivity main) {
		// Idled first so that tab switches posted to the main thread have run.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.fl_main_view);
		String titles = "";
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// The titles of all visible children are joined, so the result equals one title only
			// when exactly one tab is visible.
			if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
				titles += ((TextView) tabs.getChildAt(i).findViewById(R.id.title_tv_title)).getText();
			}
		}
		return titles;
	}

	@Test
	public void tabsSwitchAndTheAddressBookIsSynced() throws Exception {
		final MainActivity main = logInAndOpen();
		assertEquals("园所动态", shown(main));
		main.findViewById(R.id.rb_communication_tab).performClick();
		assertEquals("沟通交流", shown(main));
		main.findViewById(R.id.rb_master_work_tab).performClick();
		assertEquals("大师工作", shown(main));
		main.findViewById(R.id.rb_person_center_tab).performClick();
		assertEquals("个人中心", shown(main));
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rb_person_center_tab)).isChecked());

		// The start-up sync keeps the address book in a file and the operator table: 3 teachers, 4 parents.
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polled because the sync finishes on a worker thread after the screen opens.
				return new OperatorDBManager(main).queryAllOperator().size() == 7;
			}
		});
		assertEquals(7, ((OperatorResponse2) SaveObjectUtil.getObject(main, "addressList.dat")).getOperatorList().size());
	}

	@Test
	public void latestActivityDialogShowsOnceADayAndOpensTheActivityPage() throws Exception {
		final MainActivity main = logInAndOpen();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The dialog is recognised by its tv_button view; a dialog without one does not
				// end the wait.
				return ShadowDialog.getLatestDialog() != null
						&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_button) != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_button).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(RewardPointsActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(backend.server.url() + "pages/reward-points-activity.html", page.getStringExtra("LATEST_ACTIVITY_URL"));

		// Clearing the dialogs and the stored action bean, then waiting for the bean to be set
		// again, proves the second fetch has finished before dialogs are checked.
		ShadowDialog.reset();
		GlobleApplication.getInstance().setActionBean(null);
		final MainActivity again = logInAndOpen();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return GlobleApplication.getInstance().getActionBean() != null;
			}
		});
		for (Dialog shownAgain : ShadowDialog.getShownDialogs()) {
			assertNull(shownAgain.findViewById(R.id.tv_button));
		}
		assertFalse(again.isFinishing());
	}

	@Test
	public void aRecreatedMainScreenShowsOneTab() throws Exception {
		Intent next = LoginActivityTest.logIn(LoginActivityTest.open(null), "13800000001", "123456");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		controller.get().findViewById(R.id.rb_communication_tab).performClick();
		// recreate rebuilds the activity from its saved state. The first tab is shown again rather
		// than the one chosen before, and the container holds four children.
		MainActivity main = controller.recreate().get();
		assertEquals("园所动态", shown(main));
		assertEquals(4, ((ViewGroup) main.findViewById(R.id.fl_main_view)).getChildCount());
	}

	@Test
	public void secondBackPressExits() throws Exception {
		MainActivity main = logInAndOpen();
		ShadowToast.reset();
		// The first press only warns; the second, sent straight after, finishes the screen.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void communicationDotFollowsItsBroadcast() throws Exception {
		MainActivity main = logInAndOpen();
		Intent state = new Intent(MainActivity.UpdateIMStateReceiver.UPDATE_IM_STATE_ACTION);
		// One Intent is reused, so the second putExtra overwrites the flag. Idling the main looper
		// delivers the broadcast to the receiver.
		main.sendBroadcast(state.putExtra("communication_red_point_isShow", true));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_new_communication).getVisibility());
		main.sendBroadcast(state.putExtra("communication_red_point_isShow", false));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.iv_new_communication).getVisibility());
	}

	@Test
	public void masterWorksTilesOpenTheirScreensAndTheBadgeFollowsUnreadNewsAndMail() throws Exception {
		Intent next = LoginActivityTest.logIn(LoginActivityTest.open(null), "13800000001", "123456");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		final MainActivity main = controller.get();
		main.findViewById(R.id.rb_master_work_tab).performClick();
		// The badge is first awaited as visible, before any news or mail has been read.
		waitForBadge(main, View.VISIBLE);
		main.findViewById(R.id.tv_master_mail_box_tab).performClick();
		assertEquals(MasterMailboxActivity.class.getName(), nextScreen(main));
		main.findViewById(R.id.tv_video_surveillance_tab).performClick();
		assertEquals(VideoSurveillanceActivity.class.getName(), nextScreen(main));

		// The newest news item read and every mail read: back on the tab, the badge goes.
		ItemResponse news = (ItemResponse) CallPostService.request("KJ06001", new String[] { "PersonId", "PersonType",
				"FilterType", "PageSize", "CurrPage" }, new String[] { "p1", "1", "3", "1", "1" }, 0, ItemResponse.class, null);
		// The stored value is the person id followed by the id of item 0 from a request with a
		// page size of one.
		SpUtils.setParam(main, "TAG_KINDERGARTEN_DYNAMIC_LATESTITEMID", "p1" + news.getItems().get(0).getId());
		// The rows are changed directly in the server's store, so the next query the screen sends
		// sees them.
		for (Map<String, String> mail : backend.server.store.table("Mail")) {
			mail.put("State", "2");
		}
		// Pausing and resuming makes the screen check again, and the badge is then polled until it
		// hides.
		controller.pause().resume();
		waitForBadge(main, View.GONE);
	}

	private static void waitForBadge(final MainActivity main, final int visibility) throws Exception {
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.findViewById(R.id.iv_new_master_work).getVisibility() == visibility;
			}
		});
	}

	private static String nextScreen(MainActivity main) {
		Intent next;
		String name = null;
		// Each call removes the intent it returns, so the loop empties the queue and keeps the
		// last class name, or null when nothing was started.
		while ((next = shadowOf(main).getNextStartedActivity()) != null) {
			name = next.getComponent().getClassName();
		}
		return name;
	}
}
