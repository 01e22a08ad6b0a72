/*
 * Exercises the principal's mailbox, which has three tabs; each tab is a NetWorkFragment over a
 * pull-to-refresh list filled from the backend's mail store for org o1. Setup writes the org and
 * person ids, starts the activity, and waits for every tab's first load. Helpers read row titles
 * through the unwrapped adapter, tap rows shifted past the list header, open a mail's detail
 * screen and wait for its thread, and look into the backend store to prove that a write or a
 * delete happened. Results from the detail screen reach the mailbox through receiveResult.
 */
package com.rallevik.schoolmaster.commun;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.EmptyAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.mybase.NetWorkFragment;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The principal's mailbox against the stand-in's seed: m4 户外活动 (小一班) and m2 饮食建议
 * (大一班) wait for a reply; m3 接送时间 (中一班) and m1 午睡时间 (大一班) have one.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterMailboxActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private MasterMailboxActivity mailbox;

	@Before
	public void openMailbox() throws Exception {
		// Set before the activity starts, both in the static constants and in the saved cache, so
		// its first requests go out for org o1 and person p1.
		GlobalConstant.ORGID = "o1";
		GlobalConstant.PERSON_ID = "p1";
		PersonInfoCache cache = new PersonInfoCache(org.robolectric.RuntimeEnvironment.getApplication());
		cache.OrgId = "o1";
		cache.save();
		mailbox = Robolectric.setupActivity(MasterMailboxActivity.class);
		// Every tab's first list, so that none lands after what a test asks for.
		waitForTitles(mailbox.allFragment, "户外活动", "饮食建议", "接送时间", "午睡时间");
		waitForTitles(mailbox.replyFragment, "接送时间", "午睡时间");
		waitForTitles(mailbox.noReplyFragment, "户外活动", "饮食建议");
	}

	private static ListView list(NetWorkFragment tab) {
		// The pull-to-refresh view wraps a real ListView; the adapter and the click listeners live
		// on getRefreshableView.
		return ((PullToRefreshListView) tab.getView().findViewById(R.id.pull_lv)).getRefreshableView();
	}

	/** The titles of a tab's rows, without the brackets; none while it shows the empty page. */
	private static List<String> titles(NetWorkFragment tab) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list(tab).getAdapter();
		// A header row makes ListView wrap the adapter; unwrapping gives positions that count data
		// rows only.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// EmptyAdapter backs the empty page, so its rows are never read as titles.
		if (adapter != null && !(adapter instanceof EmptyAdapter)) {
			for (int i = 0; i < adapter.getCount(); i++) {
				String theme = ((TextView) adapter.getView(i, null, list(tab)).findViewById(R.id.tv_mailbox_theme))
						.getText().toString();
				// Drops the first and last character, so a theme of n characters yields the
				// characters at indexes 1 to n-2.
				titles.add(theme.substring(1, theme.length() - 1));
			}
		}
		return titles;
	}

	private static void waitForTitles(final NetWorkFragment tab, final String... expected) throws Exception {
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// List equality also compares order, so each wait pins the tab's sort order as
				// well as its contents.
				return titles(tab).equals(Arrays.asList(expected));
			}
		});
	}

	/** The list's positions count the pull-to-refresh header first, as on the device. */
	private static void tapRow(NetWorkFragment tab, int row) {
		// The header takes position 0, so data row 0 is list position 1; the id is passed the same
		// way.
		list(tab).performItemClick(null, row + 1, row + 1);
	}

	private static void pullDown(NetWorkFragment tab) {
		PullToRefreshListView pull = (PullToRefreshListView) tab.getView().findViewById(R.id.pull_lv);
		// Down and up share one downTime; the up comes 100 ms later and 790 px lower, a drag the
		// tests rely on to start a refresh.
		long now = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 800, 0));
	}

	private MasterMailBoxDetailActivity openDetailOfRow(NetWorkFragment tab, int row, int threadRows) throws Exception {
		tapRow(tab, row);
		// Tapping only records the detail intent, so it is launched here and its thread is awaited
		// before it is returned.
		Intent started = shadowOf(mailbox).getNextStartedActivity();
		final MasterMailBoxDetailActivity detail = Robolectric.buildActivity(MasterMailBoxDetailActivity.class, started)
				.setup().get();
		waitForThread(detail, threadRows);
		return detail;
	}

	private static void waitForThread(final MasterMailBoxDetailActivity detail, final int rows) throws Exception {
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView thread = (ListView) detail.findViewById(R.id.CDListview);
				return thread.getAdapter() != null && thread.getAdapter().getCount() == rows;
			}
		});
	}

	private static String threadText(MasterMailBoxDetailActivity detail, int row, int id) {
		ListView thread = (ListView) detail.findViewById(R.id.CDListview);
		return ((TextView) thread.getAdapter().getView(row, null, thread).findViewById(id)).getText().toString();
	}

	/**
	 * Reads the backend's store directly; the delete tests expect null once the row is gone.
	 */
	private Map<String, String> stored(String table, String field, String value) {
		return backend.server.store.find(table, field, value);
	}

	@Test
	public void tabsSplitRepliedFromNotReplied() throws Exception {
		assertEquals("园长信箱", ((TextView) mailbox.findViewById(R.id.title_tv_title)).getText().toString());
		assertEquals(Arrays.asList("接送时间", "午睡时间"), titles(mailbox.replyFragment));
		assertEquals(Arrays.asList("户外活动", "饮食建议"), titles(mailbox.noReplyFragment));
		TextView count = (TextView) list(mailbox.allFragment).getAdapter().getView(3, null, null)
				.findViewById(R.id.mailbox_reply_count);
		assertEquals("1", count.getText().toString());
	}

	@Test
	public void classMenuReloadsEveryTabForThatClass() throws Exception {
		mailbox.findViewById(R.id.right_layout).performClick();
		final ListView classes = (ListView) mailbox.findViewById(R.id.lv_class_menu);
		// The class menu fills from the backend; the wait ends when it holds three classes.
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return classes != null && classes.getAdapter() != null && classes.getAdapter().getCount() == 3;
			}
		});
		assertEquals(android.view.View.VISIBLE, mailbox.getSlidingMenu().getVisibility());

		classes.performItemClick(null, 0, 0); // 大一班
		assertEquals(android.view.View.GONE, mailbox.getSlidingMenu().getVisibility());
		// Each tab refetches for the chosen class alone: two of the four mails are in that class,
		// one replied and one not.
		waitForTitles(mailbox.allFragment, "饮食建议", "午睡时间");
		waitForTitles(mailbox.replyFragment, "午睡时间");
		waitForTitles(mailbox.noReplyFragment, "饮食建议");
	}

	@Test
	public void replyIsStoredShownAndMovesTheMailToReplied() throws Exception {
		// Row 1 of the not-replied tab is m2, which has no reply yet, so its thread holds one row.
		MasterMailBoxDetailActivity detail = openDetailOfRow(mailbox.noReplyFragment, 1, 1);
		assertEquals("【饮食建议】", ((TextView) detail.findViewById(R.id.tv_content_title)).getText().toString());
		assertEquals("陈家长", threadText(detail, 0, R.id.tv_cd_name));

		((EditText) detail.findViewById(R.id.replyContext)).setText("下周起早餐加水果。");
		detail.findViewById(R.id.btn_reply_mail).performClick();
		waitForThread(detail, 2);
		assertEquals("下周起早餐加水果。", threadText(detail, 1, R.id.tv_cd_content));
		assertEquals("李华", threadText(detail, 1, R.id.tv_cd_name));
		// A reply that went through also empties the input.
		assertEquals("", ((EditText) detail.findViewById(R.id.replyContext)).getText().toString());
		// Looking the reply up by its content proves it was saved against m2.
		assertEquals("m2", stored("MailReply", "Content", "下周起早餐加水果。").get("MailId"));

		// The other tabs do not reload by themselves, so each is pulled down; m2 then moves to
		// replied and sorts first.
		pullDown(mailbox.replyFragment);
		pullDown(mailbox.noReplyFragment);
		waitForTitles(mailbox.replyFragment, "饮食建议", "接送时间", "午睡时间");
		waitForTitles(mailbox.noReplyFragment, "户外活动");
	}

	@Test
	public void emptyReplyIsRefused() throws Exception {
		// Row 3 of the all tab is m1, which already has one reply, so its thread has two rows.
		MasterMailBoxDetailActivity detail = openDetailOfRow(mailbox.allFragment, 3, 2);
		((EditText) detail.findViewById(R.id.replyContext)).setText("   ");
		detail.findViewById(R.id.btn_reply_mail).performClick();
		assertEquals("请输入要回复的内容！", ShadowToast.getTextOfLatestToast());
		// A reply of only spaces is refused like an empty one, so m1 keeps just its seeded reply.
		assertEquals(1, backend.server.store.where("MailReply", "MailId", "m1").size());
	}

	@Test
	public void mailDeletedInItsThreadLeavesEveryTab() throws Exception {
		MasterMailBoxDetailActivity detail = openDetailOfRow(mailbox.allFragment, 3, 2);
		detail.findViewById(R.id.right_layout).performClick();
		// The delete confirmation is a custom dialog, confirmed through btn_select_confirm rather
		// than a standard button.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_confirm).performClick();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertNull(stored("Mail", "MailId", "m1"));
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		// Handing the detail screen's result back makes the mailbox reload, and m1 drops from both
		// the all tab and the replied tab.
		shadowOf(mailbox).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		waitForTitles(mailbox.allFragment, "户外活动", "饮食建议", "接送时间");
		waitForTitles(mailbox.replyFragment, "接送时间");
	}

	@Test
	public void longPressDeletesFromNotRepliedAndAll() throws Exception {
		mailbox.findViewById(R.id.rb_tab_not_reply).performClick();
		ListView rows = list(mailbox.noReplyFragment);
		// The long-click listener is called directly with position 1, the first data row after the
		// header, which is m4.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_confirm).performClick();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "删除成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The row leaves this tab once the toast shows, with no reload needed.
		assertEquals(Arrays.asList("饮食建议"), titles(mailbox.noReplyFragment));
		assertNull(stored("Mail", "MailId", "m4"));

		mailbox.findViewById(R.id.rb_tab_all).performClick();
		// Switching tabs shows m4 gone from the all tab as well, without a pull.
		assertEquals(Arrays.asList("饮食建议", "接送时间", "午睡时间"), titles(mailbox.allFragment));
	}
}
