/*
 * Logs a principal in through the login test's helpers, then opens the settings screen and checks
 * that its name and points fields show that account's values once the backend reply has filled
 * them.
 */
package com.rallevik.schoolmaster.setting;

import android.widget.TextView;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.LoginActivityTest;
import com.rallevik.schoolmaster.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The other version of the person center tab: it opens and shows the logged-in principal. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void opensWithNameAndPoints() throws Exception {
		// The login runs before the screen is created, because the asserted name and points belong
		// to this account.
		LoginActivityTest.logIn(LoginActivityTest.open(null), "13800000001", "123456");
		final SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		// Both fields start empty and are filled only when the reply arrives. The test waits until
		// both have text, since checking just one could race the other.
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) setting.findViewById(R.id.rewards_points)).getText().length() > 0
						&& ((TextView) setting.findViewById(R.id.person_name)).getText().length() > 0;
			}
		});

		assertEquals("李华", ((TextView) setting.findViewById(R.id.person_name)).getText().toString());
		assertEquals("我的积分：120", ((TextView) setting.findViewById(R.id.rewards_points)).getText().toString());
	}
}
