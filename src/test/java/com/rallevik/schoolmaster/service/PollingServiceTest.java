/*
 * Checks one run of PollingService. It sets a person id, saves an org id in PersonInfoCache and
 * adds a mailbox chat row whose time is long past. Then it starts the service once and expects one
 * notification that opens MasterMailboxActivity. It also expects the row's session time to move
 * forward to the newest mail. The cache and the chat row must both exist before the service is
 * created, because the service reads them while it runs.
 */
package com.rallevik.schoolmaster.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.easemob.chatuidemo.db.ChatDBManager;
import com.easemob.chatuidemo.domain.ChatHistoryEntity;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.commun.MasterMailboxActivity;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;
import com.rallevik.schoolmaster.utils.DateFormateUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PollingServiceTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void newerMailPostsNotificationThatOpensMailbox() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		GlobalConstant.PERSON_ID = "p1";
		PersonInfoCache cache = new PersonInfoCache(app);
		cache.OrgId = "o1";
		// save writes the cached fields; filling OrgId alone does not make them available to the
		// service.
		cache.save();
		// The mailbox row of the chat list, as last seen: a mail of long ago.
		ChatDBManager chats = new ChatDBManager(app);
		chats.add("item_mailbox", "p1", "item_mailbox", "", "园长信箱", "", "", false, new Date(), "", "0", "0", "0", "1",
				String.valueOf(DateFormateUtil.dateFormatFromStringToLong("2016-03-15 10:20:00")), "0", false, "", "");

		// Creates the service and calls onStartCommand once, with flags 0 and start id 1.
		Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
		final ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait is for exactly one notification. A second one for the same mail would
				// keep the condition false and fail the wait.
				return notifications.size() == 1;
			}
		});
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("温馨提示：亲，互动宝宝有新信件了。", shadowOf(notification).getContentText().toString());
		assertEquals(MasterMailboxActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// The row now remembers the newest mail (m4, today 08:30), so the same mail is not told twice.
		ChatHistoryEntity row = chats.queryByFromUsrIdNoMenu("p1").get(0);
		// sessionTime is kept as a millisecond string. Turning it back into a date string must
		// give exactly the stored CreateDate text, so nothing may be rounded or shifted by a time
		// zone.
		assertEquals(DateFormateUtil.dateFormatFromMs(Long.parseLong(row.sessionTime)),
				backend.server.store.find("Mail", "MailId", "m4").get("CreateDate"));
	}
}
