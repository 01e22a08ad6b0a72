package com.rallevik.schoolmaster.setting;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.PowderedSugarRecordAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.utils.SpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SweetHouseActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/** Opens the sweet house as the person center does before its totals have come. */
	private SweetHouseActivity open(String personId) {
		GlobalConstant.PERSON_ID = personId;
		return Robolectric.setupActivity(SweetHouseActivity.class);
	}

	private static PowderedSugarRecordAdapter records(SweetHouseActivity activity) {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_lv)).getRefreshableView();
		return (PowderedSugarRecordAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String row(SweetHouseActivity activity, int position, int... ids) {
		View row = records(activity).getView(position, null, null);
		StringBuilder texts = new StringBuilder();
		for (int id : ids) {
			texts.append(((TextView) row.findViewById(id)).getText()).append('|');
		}
		return texts.toString();
	}

	private static String text(SweetHouseActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void waitForRows(final SweetHouseActivity activity, final int rows) throws Exception {
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return records(activity).list.size() == rows;
			}
		});
	}

	/** A drag on the list, down at its top (pull to refresh) or up at its end (pull for more). */
	private static void pull(SweetHouseActivity activity, boolean down) {
		PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(R.id.pull_lv);
		ListView list = view.getRefreshableView();
		// Scrolled back to the list's pull header, which takes no selection.
		for (int i = 0; down && i < list.getCount() && list.canScrollVertically(-1); i++) {
			list.scrollListBy(-list.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!down) {
			list.setSelection(list.getCount() - 1);
		}
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, down ? 100 : 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, down ? 400 : 100, 0));
	}

	@Test
	public void totalsAndRewardRecordsNewestFirstPagedToTheEnd() throws Exception {
		final SweetHouseActivity activity = open("p1");
		assertEquals("糖粉总数: 0", text(activity, R.id.tv_powdered_sugar_total_number));
		waitForRows(activity, 10);
		int[] ids = { R.id.tv_person_name, R.id.tv_class_name, R.id.tv_sugar_source, R.id.tv_powdered_sugar_number };
		assertEquals("小明|大一班|在班级圈奖励您糖粉|+2|", row(activity, 0, ids));
		assertEquals("小红|大一班|在糖果屋奖励您糖粉|+1|", row(activity, 1, ids));
		assertTrue(row(activity, 0, R.id.tv_send_time).matches("\\d{4}-\\d{2}-\\d{2} 09:30:00\\|"));

		pull(activity, false);
		waitForRows(activity, 12);
		assertEquals("小丽|小一班|在班级圈奖励您糖粉|+2|", row(activity, 11, ids));
		pull(activity, false);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "已加载全部".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(12, records(activity).list.size());

		pull(activity, true);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(activity, R.id.tv_powdered_sugar_total_number).equals("糖粉总数: 20");
			}
		});
		assertEquals("今日获得: 3", text(activity, R.id.tv_today_receive_number));
		waitForRows(activity, 10);
	}

	@Test
	public void personWithoutRecordsSeesTheTipAndNoRulesIcon() throws Exception {
		final SweetHouseActivity activity = open("t1");
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) records(activity).getView(0, null, null).findViewById(R.id.tv_no_data_tip)).getVisibility() == View.VISIBLE;
			}
		});

		assertEquals(activity.getString(R.string.powdered_sugar_record_no_data), row(activity, 0, R.id.tv_no_data_tip).replace("|", ""));
		assertEquals(View.GONE, activity.findViewById(R.id.title_iv_rigth).getVisibility());
	}

	@Test
	public void rulesIconOpensTheStoredRulesPage() throws Exception {
		String rules = backend.server.url() + "pages/candy-house-rule.html";
		SpUtils.setParam(RuntimeEnvironment.getApplication(), "URL_CandyHouseRule", rules);
		SweetHouseActivity activity = open("p1");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.title_iv_rigth).getVisibility());
		activity.findViewById(R.id.right_layout).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		SweetHouseRuleActivity page = Robolectric.buildActivity(SweetHouseRuleActivity.class, started).setup().get();
		String loaded = shadowOf((WebView) page.findViewById(R.id.web_wv)).getLastLoadedUrl();
		assertEquals(rules + "?role=1&isIpad=false", loaded);
		assertTrue(html(loaded).contains("<h1>糖果屋规则</h1>"));
	}

	static String html(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return page;
	}
}
