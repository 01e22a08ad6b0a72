/*
 * Drives LoginActivity under Robolectric against the rule's BackendServer. The tests type into the
 * real fields, click the button and wait for either a started activity or a toast. open, logIn and
 * waitForNextScreenOrToast are shared with MainActivityTest so that it logs in the same way. The
 * cases are a successful login with every place its data is stored, a refused password, the
 * empty-field checks, and automatic login on a later start.
 */
package com.rallevik.schoolmaster;

import android.content.Intent;
import android.widget.EditText;

import com.easemob.chatuidemo.db.ChatDBManager;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.service.PollingService;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;
import com.rallevik.schoolmaster.utils.SpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/** Opens the login screen with the intent given, or as the launcher does. */
	public static LoginActivity open(Intent intent) {
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/** Types the account and password, taps 登录 and waits for the next screen or a toast. */
	public static Intent logIn(final LoginActivity login, String account, String password) throws Exception {
		// Cleared so that a toast from an earlier attempt does not end the wait at once.
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return waitForNextScreenOrToast(login);
	}

	static Intent waitForNextScreenOrToast(final LoginActivity login) throws Exception {
		// A one-element array lets the anonymous Callable hand the intent back out.
		final Intent[] next = new Intent[1];
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so the intent is kept here
				// the moment it appears.
				next[0] = shadowOf(login).getNextStartedActivity();
				return next[0] != null || ShadowToast.getTextOfLatestToast() != null;
			}
		});
		// Null means the wait ended on a toast, as happens for a refused login.
		return next[0];
	}

	@Test
	public void principalLogsInAndEverythingTheScreensReadIsStored() throws Exception {
		LoginActivity login = open(null);
		Intent next = logIn(login, "13800000001", "123456");

		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		// Fields are joined with "|" so that a single failure shows every value at once.
		assertEquals("p1|o1", GlobalConstant.PERSON_ID + "|" + GlobalConstant.ORGID);
		GlobleApplication application = GlobleApplication.getInstance();
		assertEquals("p1|李华|o1", application.user.getPersonId() + "|" + application.person.getName() + "|"
				+ application.person.getOrgId());
		assertTrue(application.iMLogin);
		PersonInfoCache cache = new PersonInfoCache(login);
		assertEquals("p1|李华|13800000001|o1|阳光幼儿园", cache.PersonId + "|" + cache.Name + "|" + cache.Tel + "|"
				+ cache.OrgId + "|" + cache.OrgName);
		assertEquals("123456", SpUtils.getPassword(login));
		assertEquals(backend.server.url() + "pages/candy-house-rule.html",
				SpUtils.getParam(login, "URL_CandyHouseRule", ""));
		assertEquals(false, SpUtils.getParam(login, "isLogout", true));
		// The mail poll starts, with the chat list's mail row to compare against.
		assertEquals(PollingService.class.getName(), shadowOf(application).getNextStartedService().getComponent()
				.getClassName());
		assertEquals("item_mailbox", new ChatDBManager(login).queryByFromUsrIdNoMenu("p1").get(0).ToId);
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
		LoginActivity login = open(null);
		assertNull(logIn(login, "13800000001", "654321"));

		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// An empty stored password shows that the refused login saved nothing.
		assertEquals("", SpUtils.getPassword(login));
	}

	@Test
	public void emptyAccountOrPasswordIsRefusedBeforeSending() throws Exception {
		LoginActivity login = open(null);
		assertNull(logIn(login, "", "123456"));
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		// Reusing the same screen works because logIn resets the toasts on each call.
		assertNull(logIn(login, "13800000001", ""));
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void launcherLogsInAgainWithTheStoredAccountUnlessLoggedOut() throws Exception {
		logIn(open(null), "13800000001", "123456");

		// Nothing is typed: the second screen logs in on its own with the account the first login
		// stored.
		Intent next = waitForNextScreenOrToast(open(null));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		SpUtils.setParam(RuntimeEnvironment.getApplication(), "isLogout", true);
		LoginActivity afterLogout = open(null);
		assertEquals("13800000001", ((EditText) afterLogout.findViewById(R.id.et_account)).getText().toString());
		// Checked right after setup without waiting, so it shows that setup itself started no next
		// screen.
		assertNull(shadowOf(afterLogout).getNextStartedActivity());
	}
}
