/*
 * Checks the version update screen in four backend states: a newer release on offer, the installed
 * release already newest, the check refused with a message, and an unreachable server. Each test
 * opens the screen and waits for the status line or a toast written after the asynchronous check.
 * It then taps the version row and searches every dialog shown so far for an update dialog.
 */
package com.rallevik.schoolmaster.setting;

import android.app.Dialog;
import android.widget.TextView;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.customeview.CustomUpdateDialog;
import com.rallevik.schoolmaster.base.GlobalConstant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private TextView status(VersionUpdateActivity activity) {
		return (TextView) activity.findViewById(R.id.update_version);
	}

	private VersionUpdateActivity openAndWaitForStatus() throws Exception {
		// The status text starts empty and is filled only when the version reply arrives, so
		// callers can read it right away after this returns.
		final VersionUpdateActivity activity = Robolectric.setupActivity(VersionUpdateActivity.class);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return status(activity).getText().length() > 0;
			}
		});
		return activity;
	}

	private void assertNoUpdateDialog() {
		// Scans every dialog shown in the test, not only the latest, so an update dialog hidden
		// behind a later one would still fail the check.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof CustomUpdateDialog);
		}
	}

	@Test
	public void newerReleaseIsOfferedAndTapOpensItsDialog() throws Exception {
		VersionUpdateActivity activity = openAndWaitForStatus();

		// The installed version reads 1.0 and the server offers a newer release, so the status
		// invites an update.
		assertEquals("当前版本：1.0", ((TextView) activity.findViewById(R.id.tv_cur_version)).getText().toString());
		assertEquals("发现新版本,点击更新", status(activity).getText().toString());
		activity.findViewById(R.id.rl_version_update).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The row click opens the dialog at once, without another request, so getLatestDialog
		// finds it with no wait.
		assertTrue(dialog instanceof CustomUpdateDialog && dialog.isShowing());
		assertEquals("新增考勤统计与活跃度排名", ((TextView) dialog.findViewById(R.id.update_context)).getText().toString());
	}

	@Test
	public void installedNewestReleaseIsLatestAndTapOpensNothing() throws Exception {
		// Removes the release with Version "2" through the iterator, the way to drop entries while
		// walking the table without a ConcurrentModificationException. After that the check finds
		// nothing newer than the installed version.
		Iterator<Map<String, String>> releases = backend.server.store.table("Release").iterator();
		while (releases.hasNext()) {
			if ("2".equals(releases.next().get("Version"))) {
				releases.remove();
			}
		}
		VersionUpdateActivity activity = openAndWaitForStatus();

		assertEquals("已是最新版本", status(activity).getText().toString());
		activity.findViewById(R.id.rl_version_update).performClick();
		assertNoUpdateDialog();
	}

	@Test
	public void refusedCheckShowsServerMessage() throws Exception {
		// An empty Release table makes the server refuse the check, and its refusal text comes
		// back as a toast.
		backend.server.store.table("Release").clear();
		Robolectric.setupActivity(VersionUpdateActivity.class);
		waitForToast();

		assertEquals("没有该类型的版本", ShadowToast.getTextOfLatestToast());
		assertNoUpdateDialog();
	}

	/**
	 * Waits for any toast at all, so it is meant for tests where the check's reply is the first
	 * toast shown.
	 */
	private void waitForToast() throws Exception {
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
	}

	@Test
	public void unreachableBackendGivesNetworkToastAndNoDialog() throws Exception {
		// After the server stops, BASE_URL is pointed at its address, so the screen's request
		// fails to connect instead of reaching a live backend.
		backend.server.stop();
		GlobalConstant.BASE_URL = backend.server.url();
		VersionUpdateActivity activity = Robolectric.setupActivity(VersionUpdateActivity.class);
		waitForToast();

		assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		// A failed check leaves the status line empty, and the row then opens no dialog.
		assertEquals("", status(activity).getText().toString());
		activity.findViewById(R.id.rl_version_update).performClick();
		assertNoUpdateDialog();
	}
}
