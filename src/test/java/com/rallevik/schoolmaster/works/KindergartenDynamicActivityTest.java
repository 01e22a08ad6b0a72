/*
 * Checks the kindergarten news feed. The feed loads its notices on start. Tapping a row starts
 * BigEventDetailsActivity, whose WebView loads the server's detail page for that item. A pull-down
 * reloads the feed and replaces the rows with whatever the server now holds.
 */
package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static com.rallevik.schoolmaster.works.NoticeScreens.tapRow;
import static com.rallevik.schoolmaster.works.NoticeScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KindergartenDynamicActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void theNewsFeedOpensAnItemsPage() throws Exception {
		// The feed asks for this person's news, so it is set before the activity is built.
		GlobalConstant.PERSON_ID = "p1";
		KindergartenDynamicActivity feed = Robolectric.buildActivity(KindergartenDynamicActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) feed.findViewById(R.id.pull_lv)).getRefreshableView();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles(list).size() == 2;
			}
		});
		assertEquals(Arrays.asList("新教学楼落成", "我园荣获市级示范幼儿园"), titles(list));

		// Row 0 is the first title, whose detail URL carries ItemId d2 and ItemType 2.
		tapRow(list, 0);
		Intent started = shadowOf(feed).getNextStartedActivity();
		assertEquals(BigEventDetailsActivity.class.getName(), started.getComponent().getClassName());
		BigEventDetailsActivity page = Robolectric.buildActivity(BigEventDetailsActivity.class, started).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.big_event_webview)).getLastLoadedUrl();
		// The URL is the backend's base plus the detail action with the item's id and type as
		// query parameters.
		assertEquals(backend.server.url() + "frontApp/nlAction!queryKJDetail.action?model.ItemId=d2&model.ItemType=2", url);
		InputStream in = new URL(url).openStream();
		// The \A delimiter makes next() return the whole stream as one token, so the full page is
		// compared.
		String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(html, html.contains("<h1>新教学楼落成</h1>") && html.contains("共十二间活动室"));
	}

	@Test
	public void aPullDownThatFindsNoNewsEmptiesTheFeed() throws Exception {
		GlobalConstant.PERSON_ID = "p1";
		KindergartenDynamicActivity feed = Robolectric.buildActivity(KindergartenDynamicActivity.class).setup().get();
		final PullToRefreshListView pull = (PullToRefreshListView) feed.findViewById(R.id.pull_lv);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles(pull.getRefreshableView()).size() == 2;
			}
		});
		// With the table cleared, the refresh returns nothing, and the wait below shows the old
		// rows are dropped rather than kept.
		backend.server.store.table("Notice").clear();
		pull.setRefreshing(true);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles(pull.getRefreshableView()).isEmpty();
			}
		});
	}
}
