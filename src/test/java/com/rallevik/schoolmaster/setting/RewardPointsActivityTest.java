/*
 * Opens RewardPointsActivity with the LATEST_ACTIVITY_URL extra, as its callers do. It reads the
 * URL the WebView last loaded through the Robolectric shadow, which records loadUrl calls but does
 * not fetch or render pages. The page content itself is fetched separately with
 * SweetHouseActivityTest.html.
 */
package com.rallevik.schoolmaster.setting;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardPointsActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/** Opens the screen as the person center and the activity dialog do, with the activity's URL. */
	private static RewardPointsActivity open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardPointsActivity.class);
		intent.putExtra("LATEST_ACTIVITY_URL", url);
		return Robolectric.buildActivity(RewardPointsActivity.class, intent).setup().get();
	}

	private static String loaded(RewardPointsActivity activity) {
		// Null when the activity never called loadUrl on the view.
		return shadowOf((WebView) activity.findViewById(R.id.web_wv)).getLastLoadedUrl();
	}

	@Test
	public void activityPageIsShown() throws Exception {
		String url = backend.server.url() + "pages/reward-points-activity.html";
		RewardPointsActivity activity = open(url);

		assertEquals("奖励积分活动", ((TextView) activity.findViewById(R.id.title_tv_title)).getText().toString());
		assertEquals(url, loaded(activity));
		// Confirms that the served page, not only the URL, is the activity page.
		assertTrue(SweetHouseActivityTest.html(url).contains("<h1>奖励积分活动</h1>"));
	}

	@Test
	public void missingOrEmptyUrlLoadsNothing() {
		// Both a missing extra and an empty string must leave the WebView without any load.
		assertNull(loaded(open(null)));
		assertNull(loaded(open("")));
	}
}
