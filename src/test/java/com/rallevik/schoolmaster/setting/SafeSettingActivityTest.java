/*
 * Tests the password change screen. The @Before method logs in as the seeded account through
 * LoginActivityTest and opens SafeSettingActivity, and submit fills the three password fields and
 * taps commit. A refused change must toast, start nothing and leave the stored password alone. An
 * accepted one updates the Person row, clears the saved password and opens LoginActivity, where
 * only the new password works.
 */
package com.rallevik.schoolmaster.setting;

import android.content.Intent;
import android.widget.EditText;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.LoginActivity;
import com.rallevik.schoolmaster.LoginActivityTest;
import com.rallevik.schoolmaster.MainActivity;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.utils.SpUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SafeSettingActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private SafeSettingActivity safe;

	@Before
	public void logInAndOpen() throws Exception {
		// Login comes first because the screen fills its account field from the logged-in session,
		// as the first assertion checks.
		LoginActivityTest.logIn(LoginActivityTest.open(null), "13800000001", "123456");
		safe = Robolectric.setupActivity(SafeSettingActivity.class);
	}

	private void submit(String current, String password, String confirm) {
		((EditText) safe.findViewById(R.id.et_current_password)).setText(current);
		((EditText) safe.findViewById(R.id.et_new_password)).setText(password);
		((EditText) safe.findViewById(R.id.et_confirm_password)).setText(confirm);
		safe.findViewById(R.id.btn_confirm_commit).performClick();
	}

	private String storedPassword() {
		return backend.server.store.find("Person", "PersonId", "p1").get("Password");
	}

	@Test
	public void wrongCurrentShortOrUnequalPasswordsAreRefused() throws Exception {
		assertEquals("13800000001", ((EditText) safe.findViewById(R.id.et_current_account)).getText().toString());
		// The checks run in order: wrong current password first, then length ("abc12" has 5
		// characters, under the minimum of 6), then the two new entries differing in their last
		// character.
		submit("111111", "abc1234", "abc1234");
		assertEquals("当前密码不正确", ShadowToast.getTextOfLatestToast());
		submit("123456", "abc12", "abc12");
		assertEquals("只支持输入6-12数字、字母、符号", ShadowToast.getTextOfLatestToast());
		submit("123456", "abc1234", "abc1235");
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

		// No activity started during the three refusals means no change went through.
		assertNull(shadowOf(safe).getNextStartedActivity());
		assertEquals("123456", storedPassword());
	}

	@Test
	public void newPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		submit("123456", "abc1234", "abc1234");
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return safe.isFinishing();
			}
		});
		assertEquals(safe.getString(R.string.modify_pwd_success), ShadowToast.getTextOfLatestToast());
		assertEquals("abc1234", storedPassword());
		// After a successful change the password saved in SpUtils is the empty string, not the old
		// or the new value.
		assertEquals("", SpUtils.getPassword(safe));
		Intent next = shadowOf(safe).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		LoginActivity login = LoginActivityTest.open(next);
		// logIn returns null when the login fails and the next started intent when it succeeds, so
		// the old password gives null and a toast.
		assertNull(LoginActivityTest.logIn(login, "13800000001", "123456"));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		Intent main = LoginActivityTest.logIn(login, "13800000001", "abc1234");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}
}
