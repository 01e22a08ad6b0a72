/*
 * Tests the settings screen of the single chat between p1 and t2. Each test begins from a chat
 * with one sent text, which creates the history row, and opens settings from the intent the chat's
 * title button starts. Muting writes the row's isBlock field straight away; clearing goes through
 * a confirm activity whose OK result empties the conversation and the row's last text.
 */
package com.rallevik.schoolmaster.commun;

import android.app.Activity;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.db.ChatDBManager;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatSettingActivityTest {

	private ChitChatActivity chat;
	private ChatDBManager history;

	@Before
	public void chatWithATeacher() {
		GlobalConstant.PERSON_ID = "p1";
		Chats.login("p1");
		// Clearing first leaves the sent text as the only message, so an empty conversation
		// afterwards proves the clear worked.
		EMChatManager.getInstance().clearConversation("t2");
		chat = Chats.openSingle("p1", "t2", "王强");
		Chats.send(chat, "下午好");
		history = new ChatDBManager(chat);
	}

	private ChatSettingActivity openSettings() {
		chat.findViewById(R.id.right_layout).performClick();
		return Robolectric.buildActivity(ChatSettingActivity.class, shadowOf(chat).getNextStartedActivity()).setup()
				.get();
	}

	@Test
	public void muteIsStoredInTheHistoryRow() {
		ChatSettingActivity settings = openSettings();
		// Each tap flips the switch and is stored at once: the first writes "1", the second "0",
		// with no waiting.
		settings.findViewById(R.id.sb_message_free).performClick();
		assertEquals("1", history.queryHistoryById("p1", "t2").isBlock);

		settings.findViewById(R.id.sb_message_free).performClick();
		assertEquals("0", history.queryHistoryById("p1", "t2").isBlock);
	}

	@Test
	public void clearingEmptiesTheChatAndTheLastText() throws Exception {
		ChatSettingActivity settings = openSettings();
		settings.findViewById(R.id.rl_chat_log_clear).performClick();
		// The confirm is an activity started for a result; receiveResult then hands back RESULT_OK
		// as if the user confirmed.
		Intent confirm = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(AlertDialog.class.getName(), confirm.getComponent().getClassName());
		shadowOf(settings).receiveResult(confirm, Activity.RESULT_OK, null);
		// Clearing completes asynchronously; its success toast is the sign that it is done.
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "清空聊天记录成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		});


		assertEquals("", history.queryHistoryById("p1", "t2").LastText);
		assertTrue(EMChatManager.getInstance().getConversation("t2").getAllMessages().isEmpty());
	}
}
