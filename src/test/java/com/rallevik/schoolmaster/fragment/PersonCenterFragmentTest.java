/*
 * Checks the personal-centre tab hosted in a plain FragmentActivity after a real login: the
 * profile rows, the image cache size and clearing it, and logging out. The tab is first added
 * hidden and then shown, so its refresh runs on the show. The cache test shows it again after
 * writing a file, so the new size is read. The logout test follows the started intent into
 * LoginActivity to check that the saved logout stops an automatic login.
 */
package com.rallevik.schoolmaster.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.LoginActivity;
import com.rallevik.schoolmaster.LoginActivityTest;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;
import com.rallevik.schoolmaster.utils.SpUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterFragmentTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private FragmentActivity host;
	private PersonCenterFragment tab;

	/** Logs in, then hosts the tab as MainActivity does: added hidden, then shown. */
	@Before
	public void openTab() throws Exception {
		LoginActivityTest.logIn(LoginActivityTest.open(null), "13800000001", "123456");
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		tab = new PersonCenterFragment();
		// Commits are asynchronous; executePendingTransactions runs each one at once, so that the
		// add and hide are done before the show.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).hide(tab).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.getSupportFragmentManager().beginTransaction().show(tab).commit();
		host.getSupportFragmentManager().executePendingTransactions();
	}

	private String text(int id) {
		return ((TextView) host.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsShowTheProfilePointsAndSugar() throws Exception {
		// The points and sugar values arrive through backend replies, so the test waits until both
		// rows are non-empty.
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(R.id.rewards_points).length() > 0 && text(R.id.tv_powdered_sugar_number).length() > 0;
			}
		});

		assertEquals("李华", text(R.id.person_name));
		assertEquals("我的积分：120", text(R.id.rewards_points));
		assertEquals("糖粉: 20", text(R.id.tv_powdered_sugar_number));
	}

	@Test
	public void cacheSizeIsShownAndClearingEmptiesTheImageCache() throws Exception {
		File images = new File(StorageUtils.getCacheDirectory(host), "kbtc_other_image");
		images.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(images, "head.jpg"));
		out.write(new byte[2048]);
		out.close();
		// The file is written after the tab was first shown, so hiding and showing again makes the
		// tab measure the cache afresh.
		host.getSupportFragmentManager().beginTransaction().hide(tab).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.getSupportFragmentManager().beginTransaction().show(tab).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// The 2048 bytes written show as 2048 / 1024 = 2.0K.
		assertEquals("2.0K", text(R.id.tv_cache_size));

		host.findViewById(R.id.clear_cache).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.bt_clear_cache).performClick();
		assertEquals("0.0K", text(R.id.tv_cache_size));
		assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
		// The directory itself is kept: list() returns an empty array rather than null.
		assertEquals(0, images.list().length);
	}

	@Test
	public void logoutReturnsToTheLoginScreenWhichWaitsForTheUser() throws Exception {
		host.findViewById(R.id.logout).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_logout).performClick();

		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(host.isFinishing());
		// The isLogout flag and the emptied PersonId are what LoginActivity finds when it opens
		// next.
		assertEquals(true, SpUtils.getParam(host, "isLogout", false));
		assertEquals("", new PersonInfoCache(host).PersonId);
		LoginActivity login = LoginActivityTest.open(next);
		// With the logout flag set, the login screen starts nothing and stays open, waiting for
		// the user.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}
}
