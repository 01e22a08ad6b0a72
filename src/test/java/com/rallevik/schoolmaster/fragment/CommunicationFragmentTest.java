/*
 * Drives MainActivity's communication tab after a real login through LoginActivityTest, and checks
 * how chat messages reach the conversation list, the unread marks, the notifications and the chat
 * screen. Each test opens the tab through openTab, which first waits for MainActivity's start-up
 * replies. Messages are injected through EMChatManager and delivered by idling the main looper.
 * Rows are read through the adapter, offset by the pull-to-refresh header. The local chat history
 * is both seeded and checked with ChatDBManager, whose rows are keyed by the owner p1 and the peer
 * id.
 */
package com.rallevik.schoolmaster.fragment;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.db.ChatDBManager;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.LoginActivity;
import com.rallevik.schoolmaster.LoginActivityTest;
import com.rallevik.schoolmaster.MainActivity;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.commun.ChitChatActivity;
import com.rallevik.schoolmaster.commun.ContactsListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The communication tab, hosted by MainActivity after the principal logs in. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationFragmentTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * This is the login's result intent; loginElsewhereAsksToLogInAgain replaces it after a second
	 * login.
	 */
	private Intent mainIntent;
	/**
	 * The controller is kept so that tests can drive MainActivity's lifecycle by hand, for example
	 * to destroy it and receive messages in the background.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	/**
	 * This is the tab's root view, found by openTab; list() and rowText depend on it.
	 */
	private View tab;

	@Before
	public void logIn() throws Exception {
		mainIntent = LoginActivityTest.logIn(LoginActivityTest.open(null), "13800000001", "123456");
	}

	/** Opens MainActivity and its communication tab, once its start-up replies are in. */
	private void openTab() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
		main = controller.get();
		waitForStartUp();
		// Clicking the radio button only schedules the tab switch, so the main looper is idled so
		// that the fragment is shown before its views are searched.
		main.findViewById(R.id.rb_communication_tab).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.fl_main_view);
		// The tab's view is recognised by containing rl_error_item; if several children match, the
		// last one wins, and if none matches, tab keeps its old value and the visibility check
		// fails.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).findViewById(R.id.rl_error_item) != null) {
				tab = tabs.getChildAt(i);
			}
		}
		assertEquals(View.VISIBLE, tab.getVisibility());
	}

	/** MainActivity's start-up sync and latest-activity replies, so none arrives after the test. */
	public static void waitForStartUp() throws Exception {
		// Both conditions must hold: the saved address book file and a non-null action bean.
		// Waiting for only one would let the other reply land after the test.
		final File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "objects/addressList.dat");
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return book.exists() && GlobleApplication.getInstance().getActionBean() != null;
			}
		});
	}

	private ListView list() {
		// The ListView is the first child of the pull-to-refresh container, not the container
		// itself.
		return (ListView) ((ViewGroup) tab.findViewById(R.id.pull_lv)).getChildAt(0);
	}

	/** The text of a conversation's row; the pull indicator's header row comes first. */
	private String rowText(int row, int id) {
		// For example, with one header view, conversation 0 is at adapter position 1.
		int position = row + list().getHeaderViewsCount();
		// Passing a null convertView makes the adapter build a fresh row, so the text reflects the
		// current data rather than a recycled view.
		return ((TextView) list().getAdapter().getView(position, null, list()).findViewById(id)).getText().toString();
	}

	/** A chat with 张丽老师 as the chat screen keeps it. */
	private static void storeChatWithZhang() {
		// This writes one history row owned by p1 for the peer t1, with a display name and the
		// last message, before the tab is opened, so the list loads it at start-up.
		new ChatDBManager(RuntimeEnvironment.getApplication()).add("t1", "p1", "t1", "李华", "张丽老师", "", "", false,
				new Date(), "收到", "0", "0", "0", "3", System.currentTimeMillis() + "", "0", false, "", "");
	}

	@Test
	public void storedConversationShowsAndANewMessageMarksItUnread() throws Exception {
		storeChatWithZhang();
		openTab();
		// The count leaves out the header rows, so exactly one conversation is listed.
		assertEquals(1, list().getAdapter().getCount() - list().getHeaderViewsCount());
		assertEquals("张丽老师", rowText(0, R.id.tv_communi_role));
		assertEquals("收到", rowText(0, R.id.tv_communi_content));
		assertEquals(View.GONE, main.findViewById(R.id.iv_new_communication).getVisibility());

		EMChatManager.getInstance().receiveTextMessage("t1", "p1", EMMessage.ChatType.Chat, "明天开家长会");
		// The received message is handed on through the main looper, so nothing in the list
		// changes until it is idled.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals("明天开家长会", rowText(0, R.id.tv_communi_content));
		assertEquals("1", rowText(0, R.id.unread_msg_number));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_new_communication).getVisibility());
		// The unread count is stored as well as shown, so it survives the list being rebuilt.
		assertEquals("1", new ChatDBManager(main).queryHistoryById("p1", "t1").noread);

		// The pull-to-refresh header is position 0: the first conversation is at 1.
		list().performItemClick(null, 1, 1);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChitChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat opens as type 1 with the peer as toId and the current person as fromId.
		assertEquals("t1|p1|1", chat.getStringExtra("toId") + "|" + chat.getStringExtra("fromId") + "|"
				+ chat.getIntExtra("chatType", 0));
	}

	@Test
	public void firstMessageIsListedUnderTheSendersNameAndItsChatShowsReplies() throws Exception {
		openTab();
		EMChatManager.getInstance().receiveTextMessage("f1", "p1", EMMessage.ChatType.Chat, "老师好");
		// The sender's name comes with the KJ10001 reply.
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The count check comes first, so rowText is not called while only the header
				// exists.
				return list().getAdapter().getCount() > list().getHeaderViewsCount()
						&& "王家长".equals(rowText(0, R.id.tv_communi_role));
			}
		});
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_new_communication).getVisibility());

		list().performItemClick(null, 1, 1);
		ChitChatActivity chat = Robolectric
				.buildActivity(ChitChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("王家长", ((TextView) chat.findViewById(R.id.title_tv_title)).getText().toString());
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing the notifications first means the final check counts only what the second
		// message posts while its chat is open.
		notifications.cancelAll();
		EMChatManager.getInstance().receiveTextMessage("f1", "p1", EMMessage.ChatType.Chat, "收到了吗");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The chat's list holds two messages, the first one received before the chat opened and
		// the one just received.
		assertEquals(2, ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void emptyTabShowsTheTipAndThePlusMenuOpensTheTeachers() throws Exception {
		openTab();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.pull_tv).getVisibility());
		// When there are no conversations, the pull_tv tip is shown.
		assertTrue(((TextView) tab.findViewById(R.id.pull_tv)).getText().toString().startsWith("还没有会话"));

		tab.findViewById(R.id.right_layout).performClick();
		final ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_class);
		// Row 1 of the plus menu is the whole-staff teacher entry; getView is asked for the row as
		// a TextView itself.
		assertEquals("全园教师", ((TextView) menu.getAdapter().getView(1, null, menu)).getText().toString());
		// The menu lists the address book fetched for it (KJ10011).
		final Intent[] next = new Intent[1];
		// Clicking before the address book arrives starts nothing, so the click is repeated inside
		// the wait until an activity is started.
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				menu.performItemClick(null, 1, 1);
				next[0] = shadowOf(main).getNextStartedActivity();
				return next[0] != null;
			}
		});

		assertEquals(ContactsListActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("teacher|communication", next[0].getStringExtra("type") + "|" + next[0].getStringExtra("stype"));
		// The operator list holds the three teachers from the address book reply.
		assertEquals(3, ((java.util.List<?>) next[0].getSerializableExtra("operatorList")).size());
	}

	@Test
	public void messageInTheBackgroundIsNotifiedAndShownUnreadOnReturn() throws Exception {
		openTab();
		// Destroying MainActivity leaves no screen in front to take the message.
		controller.pause().stop().destroy();
		// With no screen to take it, the chat helper keeps the message and posts the notification.
		EMChatManager.getInstance().receiveTextMessage("t2", "p1", EMMessage.ChatType.Chat, "在吗");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("新短消息: 在吗", shadowOf(notification).getContentText());
		// The notification's click intent opens the chat directly, with the sender as toId and the
		// current person as fromId.
		Intent click = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ChitChatActivity.class.getName(), click.getComponent().getClassName());
		assertEquals("t2|p1", click.getStringExtra("toId") + "|" + click.getStringExtra("fromId"));

		// Opening the tab again rebuilds the list from the stored history, so the message and its
		// unread count must have been saved while in the background.
		openTab();
		assertEquals("在吗", rowText(0, R.id.tv_communi_content));
		assertEquals("1", rowText(0, R.id.unread_msg_number));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_new_communication).getVisibility());
		// The row is a chat's: it gets the sender's name and opens the chat.
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The sender's name is filled in only after a backend reply, so it is polled for.
				return "王强老师".equals(rowText(0, R.id.tv_communi_role));
			}
		});
		list().performItemClick(null, 1, 1);
		assertEquals(ChitChatActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static List<String> notificationTexts() {
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> texts = new ArrayList<String>();
		for (Notification notification : shadowOf(notifications).getAllNotifications()) {
			// String.valueOf turns a missing content text into the string null instead of
			// throwing.
			texts.add(String.valueOf(shadowOf(notification).getContentText()));
		}
		return texts;
	}

	@Test
	public void adminTextWithoutItsTypeIsNotifiedAsOtherNewsWhileTheTabIsOpen() throws Exception {
		openTab();
		EMChatManager.getInstance().receiveTextMessage("admin", "p1", EMMessage.ChatType.Chat, "你好");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The list of texts is passed as the failure message, so a failure shows what was actually
		// posted.
		assertTrue(notificationTexts().toString(), notificationTexts().contains("园长发布了其它类型的信息"));
	}

	@Test
	public void adminNewsWithoutAPersonIdIsNotifiedInTheBackgroundAsOtherNews() throws Exception {
		openTab();
		controller.pause().stop().destroy();
		// This admin message carries a BelongType but no person id, and is notified with the same
		// other-news text.
		EMChatManager.getInstance().receiveTextMessage("admin", "p1", EMMessage.ChatType.Chat, "{\"BelongType\":\"4\"}");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Comparing the whole list checks that exactly one notification is posted.
		assertEquals("[新短消息: 园长发布了其它类型的信息]", notificationTexts().toString());
	}

	@Test
	public void aMessageWithoutAPupilIsNotStoredWithThePreviousMessagesPupil() throws Exception {
		openTab();
		EMMessage first = EMChatManager.getInstance().receiveTextMessage("f1", "p1", EMMessage.ChatType.Chat, "老师好");
		// The attributes are set after the call returns but before the looper is idled, which is
		// when the message is handled, so the handler sees the pupil.
		first.setAttribute("stuId", "s1");
		first.setAttribute("stuName", "小明");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		EMChatManager.getInstance().receiveTextMessage("t2", "p1", EMMessage.ChatType.Chat, "在吗");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Both names arrive through backend replies, so the wait covers both rows before their
		// pupil fields are read.
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ChatDBManager history = new ChatDBManager(main);
				return "王家长".equals(history.queryHistoryById("p1", "f1").ToName)
						&& "王强老师".equals(history.queryHistoryById("p1", "t2").ToName);
			}
		});

		ChatDBManager history = new ChatDBManager(main);
		assertEquals("s1|小明", history.queryHistoryById("p1", "f1").stuId + "|" + history.queryHistoryById("p1", "f1").stuName);
		// The second message has no pupil attributes, and its row keeps empty fields instead of
		// inheriting s1 from the message before it.
		assertEquals("|", history.queryHistoryById("p1", "t2").stuId + "|" + history.queryHistoryById("p1", "t2").stuName);
	}

	@Test
	public void loginElsewhereAsksToLogInAgain() throws Exception {
		storeChatWithZhang();
		openTab();
		// Logged out (MainActivity closes) and in again in the same process.
		controller.pause().stop().destroy();
		// A second login in the same process checks that state left over from the first session
		// does not stop the forced logout from working.
		mainIntent = LoginActivityTest.logIn(LoginActivityTest.open(null), "13800000001", "123456");
		openTab();

		// The account logs in elsewhere while a chat is open: the chat closes, and back on the tab
		// the principal is asked to log in again.
		list().performItemClick(null, 1, 1);
		// MainActivity is paused before the chat is set up and stopped after it, in the order a
		// real screen change takes.
		controller.pause();
		ActivityController<ChitChatActivity> chat = Robolectric
				.buildActivity(ChitChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		controller.stop();
		// The disconnect is reported with the code -1014 while the chat is in front.
		EMChatManager.getInstance().reportDisconnected(-1014);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(chat.get().isFinishing());
		chat.pause();
		// The lifecycle is driven in the order of returning to the tab: the chat pauses,
		// MainActivity restarts and resumes, and then the chat stops and is destroyed.
		controller.restart().resume();
		chat.stop().destroy();
		// The two-second idle lets delayed posts run before the dialog is looked up.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("同一帐号已在其他设备登录",
				((TextView) dialog.findViewById(R.id.tv_select_message)).getText().toString());
		dialog.findViewById(R.id.btn_select_confirm).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Confirming the dialog opens the login screen and finishes MainActivity.
		assertTrue(main.isFinishing());
	}
}
