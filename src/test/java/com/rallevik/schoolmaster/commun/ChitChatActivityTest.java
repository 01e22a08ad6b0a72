/*
 * Tests the chat screen for p1. Each test logs in, clears the conversation with t1 and reads
 * history through ChatDBManager, so every test starts with no messages and no row. Sending a text
 * must both list it and write the history row with the last text, partner name and session time;
 * blank text must do neither. It also checks a new group's chat, resending after a logout, closing
 * on a broadcast and opening settings from the title icon.
 */
package com.rallevik.schoolmaster.commun;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.ChatDBManager;
import com.easemob.chatuidemo.domain.ChatHistoryEntity;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChitChatActivityTest {

	private ChatDBManager history;

	@Before
	public void loggedInPrincipal() {
		GlobalConstant.PERSON_ID = "p1";
		Chats.login("p1");
		EMChatManager.getInstance().clearConversation("t1");
		history = new ChatDBManager(RuntimeEnvironment.getApplication());
	}

	@Test
	public void textSentInSingleChatIsListedAndIsTheHistoryRowsLastText() {
		ChitChatActivity chat = Chats.openSingle("p1", "t1", "张丽");
		Chats.send(chat, "明天开家长会");

		ListView list = (ListView) chat.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("明天开家长会", Chats.rowText(list, 0, R.id.tv_chatcontent));
		ChatHistoryEntity row = history.queryHistoryById("p1", "t1");
		assertEquals("明天开家长会", row.LastText);
		assertEquals("张丽", row.ToName);
		// sessionTime is stored as the last message's time in decimal string form.
		assertEquals(String.valueOf(EMChatManager.getInstance().getConversation("t1").getLastMessage().getMsgTime()),
				row.sessionTime);
	}

	@Test
	public void emptyMessageIsNotSent() {
		ChitChatActivity chat = Chats.openSingle("p1", "t1", "张丽");
		// Text of spaces only: nothing is listed and no history row appears, so the lookup gives
		// null.
		Chats.send(chat, "   ");

		assertEquals(0, ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount());
		assertNull(history.queryHistoryById("p1", "t1"));
	}

	@Test
	public void textSentInNewGroupIsStoredInTheGroupsHistoryRow() throws Exception {
		EMGroup group = EMGroupManager.getInstance().createPublicGroup("张老师,王老师", "这是我创建的第一个群信息",
				new String[] { "t1", "t2" }, true, 300);
		// As the contacts list opens a new group's chat.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChitChatActivity.class);
		// chatType 3 with isGroup true is how the contacts list opens a new group; the group's row
		// is made by the first send and flagged IsGroup.
		intent.putExtra("chatType", 3);
		intent.putExtra("isGroup", true);
		intent.putExtra("toId", group.getGroupId());
		intent.putExtra("_toUserName", group.getGroupName());
		intent.putExtra("fromId", "p1");
		ChitChatActivity chat = Robolectric.buildActivity(ChitChatActivity.class, intent).setup().get();
		Chats.send(chat, "大家好");

		assertEquals("大家好", Chats.rowText((ListView) chat.findViewById(R.id.list), 0, R.id.tv_chatcontent));
		ChatHistoryEntity row = history.queryHistoryById("p1", group.getGroupId());
		assertTrue(row.IsGroup);
		assertEquals("大家好", row.LastText);
	}

	@Test
	public void failedSendLogsInAgainWithTheStoredPassword() {
		// Logging out makes the send fail; the screen then logs in again with the password stored
		// under "password", so the current user is p1 again while the toast reports the failure.
		EMChatManager.getInstance().logout();
		SpUtils.setParam(RuntimeEnvironment.getApplication(), "password", "123456");
		ChitChatActivity chat = Chats.openSingle("p1", "t1", "张丽");
		Chats.send(chat, "在吗");

		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		assertEquals("p1", EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void loginElsewhereClosesTheOpenChat() {
		ChitChatActivity chat = Chats.openSingle("p1", "t1", "张丽");
		// isChatting is set while the chat is open.
		assertTrue(GlobleApplication.getInstance().isChatting);
		// As the communication tab announces a conflict.
		Intent destroy = new Intent("com.rallevik.schoolmaster.chat.action.groupdestroy");
		destroy.putExtra("destroy", true);
		// A broadcast on this action with destroy true makes the open chat finish; idling the main
		// looper delivers it.
		chat.sendBroadcast(destroy);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(chat.isFinishing());
	}

	@Test
	public void titleIconOpensTheSingleChatSettings() {
		ChitChatActivity chat = Chats.openSingle("p1", "t1", "张丽");
		chat.findViewById(R.id.right_layout).performClick();

		Intent next = shadowOf(chat).getNextStartedActivity();
		assertEquals(ChatSettingActivity.class.getName(), next.getComponent().getClassName());
		// The settings screen gets the partner's id under _toUserID.
		assertEquals("t1", next.getStringExtra("_toUserID"));
	}
}
