/*
 * Drives the group settings screen end to end against the backend that BackendRule provides. Each
 * test first logs in and starts MainActivity so the address book is stored. It then creates a
 * group through EMGroupManager, records that group in ChatDBManager's history table, opens the
 * group chat, and taps its title bar to reach settings. Backend work finishes after the click that
 * starts it, so every check after an action polls with waitFor until an adapter count, toast,
 * history row or finishing flag settles. Results of child screens are handed back by hand with
 * receiveResult.
 */
package com.rallevik.schoolmaster.commun;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.ChatDBManager;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.LoginActivityTest;
import com.rallevik.schoolmaster.MainActivity;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.fragment.CommunicationFragmentTest;
import com.rallevik.schoolmaster.utils.TitlePopup;
import com.rallevik.schoolmaster.widget.SwitchButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group settings, opened from a group's chat after the principal logs in. */
@RunWith(RobolectricTestRunner.class)
public class GrounpChatActivityTest {

	/**
	 * JUnit builds a new test instance, and so a new rule, for every test method; the polling
	 * helper used throughout also comes from BackendRule.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Set by openSettings and replaced in the reopen test; grid, text and waitForMembers read
	 * views from whichever instance it holds, so openSettings must run before any of them.
	 */
	private GrounpChatActivity settings;

	/** Logs in and lets MainActivity store the address book, as the app starts. */
	@Before
	public void principalWithTheAddressBook() throws Exception {
		// The intent the login helper hands back is passed to MainActivity, so it starts with the
		// same extras as after a real login.
		Intent main = LoginActivityTest.logIn(LoginActivityTest.open(null), "13800000001", "123456");
		Robolectric.buildActivity(MainActivity.class, main).setup();
		// Setup returns before the start-up work is done; waiting here keeps the member grid from
		// being built before the address book is stored.
		CommunicationFragmentTest.waitForStartUp();
	}

	/**
	 * Delegates to BackendRule.waitFor, which polls the condition.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		BackendRule.waitFor(condition);
	}

	/**
	 * The group's chat, as the contacts list opens it, and its settings from the title bar, showing
	 * the members found in the address book, the owner left out.
	 */
	private void openSettings(EMGroup group, int shown) throws Exception {
		// The history row is keyed by user "p1" and the group id, the same pair that the mute,
		// clear and leave tests later query with queryHistoryById.
		new ChatDBManager(RuntimeEnvironment.getApplication()).add(group.getGroupId(), "p1", group.getGroupId(), "",
				group.getGroupName(), "", "", true, new Date(), "", "0", "0", "0", "3",
				String.valueOf(System.currentTimeMillis()), "1", false, "", "");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChitChatActivity.class);
		intent.putExtra("chatType", 3);
		intent.putExtra("isGroup", true);
		intent.putExtra("toId", group.getGroupId());
		intent.putExtra("_toUserName", group.getGroupName());
		intent.putExtra("fromId", "p1");
		ChitChatActivity chat = Robolectric.buildActivity(ChitChatActivity.class, intent).setup().get();
		// Robolectric only records the intent that the right title button starts, so it is taken
		// with getNextStartedActivity and launched by hand.
		chat.findViewById(R.id.right_layout).performClick();
		settings = Robolectric.buildActivity(GrounpChatActivity.class, shadowOf(chat).getNextStartedActivity())
				.setup().get();
		// With p1 as owner and t1 and t2 as members, the owner is left out and the grid settles at
		// 2.
		waitForMembers(shown);
	}

	private GridView grid() {
		return (GridView) settings.findViewById(R.id.gv_group);
	}

	private void waitForMembers(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter is null until members arrive, so it is checked first; exact equality
				// lets the removal test wait for the count to drop.
				return grid().getAdapter() != null && grid().getAdapter().getCount() == count;
			}
		});
	}

	private String text(int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	private EMGroup principalsGroup() throws Exception {
		// Called while p1 is logged in, so p1 owns the group; with t1 and t2 added, the server
		// lists three members while the grid shows two.
		return EMGroupManager.getInstance().createPublicGroup("张老师,王老师", "这是我创建的第一个群信息",
				new String[] { "t1", "t2" }, true, 300);
	}

	private static void confirmLatestAlert() {
		// Takes the most recent AlertDialog Robolectric recorded, so it must follow straight after
		// the click that opens the dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void membersShowAndARenameGoesBackToTheChat() throws Exception {
		EMGroup group = principalsGroup();
		openSettings(group, 2);
		assertEquals("张老师,王老师", text(R.id.tv_group_name));
		// The button label depends on ownership: the owner gets this one, and a plain member gets
		// the leave label in the last test.
		assertEquals("解散群组", text(R.id.btn_dissolution_group));

		settings.findViewById(R.id.rl_group_name).performClick();
		// Kept so that receiveResult can match the result to the same request.
		Intent renameIntent = shadowOf(settings).getNextStartedActivity();
		final ChangeGroupNameActivity rename = Robolectric.buildActivity(ChangeGroupNameActivity.class, renameIntent)
				.setup().get();
		((EditText) rename.findViewById(R.id.et_group_name)).setText("大一班老师群");
		rename.findViewById(R.id.right_layout).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Saving finishes later; once the rename screen is finishing, its result code and
				// intent are read.
				return rename.isFinishing();
			}
		});
		// Only this hand-off of the rename screen's result updates the name label checked next.
		shadowOf(settings).receiveResult(renameIntent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
		assertEquals("大一班老师群", text(R.id.tv_group_name));

		// Back finishes settings with RESULT_OK and the new name under "groupName"; the last check
		// reads the group manager's copy, not just the screens.
		settings.findViewById(R.id.left_layout).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertEquals("大一班老师群", shadowOf(settings).getResultIntent().getStringExtra("groupName"));
		assertEquals("大一班老师群", EMGroupManager.getInstance().getGroup(group.getGroupId()).getGroupName());
	}

	@Test
	public void membersAreRemovedAndAdded() throws Exception {
		final EMGroup group = principalsGroup();
		openSettings(group, 2);

		// Clicking a member only opens a confirm dialog; the removal runs after its positive
		// button.
		grid().performItemClick(null, 0, 0);
		confirmLatestAlert();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "删除群成员成功！！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(1, grid().getAdapter().getCount());
		// The grid drops from 2 to 1, while the server list drops from 3 to 2 because it still
		// counts the owner.
		assertEquals(2, EMGroupManager.getInstance().getGroupFromServer(group.getGroupId()).getMembers().size());

		// "+" → 全园教师: the teachers not in the group, picked in the contacts list.
		settings.findViewById(R.id.right_layout).performClick();
		// TitlePopup is a PopupWindow, so the latest one the application shadow recorded is the
		// menu just opened.
		TitlePopup popup = (TitlePopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView();
		items.performItemClick(null, 1, 1);
		Intent pickIntent = shadowOf(settings).getNextStartedActivity();
		assertEquals("stype|teacher", pickIntent.getStringExtra("stype") + "|" + pickIntent.getStringExtra("type"));
		final ContactsListActivity pick = Robolectric.buildActivity(ContactsListActivity.class, pickIntent).setup().get();
		ListView list = (ListView) pick.findViewById(R.id.list);
		// The address book holds three teachers and one is still in the group, which leaves two
		// rows to pick from.
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.cb_item).performClick();
		pick.findViewById(R.id.right_layout).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pick.isFinishing();
			}
		});
		shadowOf(settings).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		waitForMembers(2);
		// After adding one teacher, the grid returns to 2 and the server list returns to 3.
		assertEquals(3, EMGroupManager.getInstance().getGroupFromServer(group.getGroupId()).getMembers().size());
	}

	@Test
	public void muteAndClearingAreStored() throws Exception {
		EMGroup group = principalsGroup();
		openSettings(group, 2);

		// The wait reads the row through the "_toUserID" extra that settings was started with; the
		// next test reads the same row by the group id.
		settings.findViewById(R.id.sb_message_free).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(new ChatDBManager(settings).queryHistoryById("p1", settings.getIntent().getStringExtra("_toUserID")).isBlock);
			}
		});

		// Gives the row some last text, so clearing has something to empty.
		new ChatDBManager(settings).updateContentById("p1", group.getGroupId(), "大家好");
		settings.findViewById(R.id.rl_chat_log_clear).performClick();
		// The clear button starts a confirm screen, not a dialog; the clearing runs only when that
		// screen returns RESULT_OK.
		Intent confirm = shadowOf(settings).getNextStartedActivity();
		assertEquals("确定清空此人的聊天记录吗？", confirm.getStringExtra("msg"));
		shadowOf(settings).receiveResult(confirm, Activity.RESULT_OK, new Intent());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "清空聊天记录成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Clearing keeps the history row and sets its LastText to "".
		assertEquals("", new ChatDBManager(settings).queryHistoryById("p1", group.getGroupId()).LastText);
	}

	@Test
	public void aMutedGroupStaysMutedWhenItsSettingsOpenAgain() throws Exception {
		final EMGroup group = principalsGroup();
		openSettings(group, 2);
		settings.findViewById(R.id.sb_message_free).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(new ChatDBManager(settings).queryHistoryById("p1", group.getGroupId()).isBlock);
			}
		});

		// A fresh instance from the same intent holds nothing from the first one, so the switch
		// can only be on if it is read back from storage.
		settings = Robolectric.buildActivity(GrounpChatActivity.class, settings.getIntent()).setup().get();
		waitForMembers(2);
		assertTrue(((SwitchButton) settings.findViewById(R.id.sb_message_free)).isSwitchOpen());
		assertEquals("1", new ChatDBManager(settings).queryHistoryById("p1", group.getGroupId()).isBlock);
		assertTrue(EMGroupManager.getInstance().getGroup(group.getGroupId()).isMsgBlocked());
	}

	@Test
	public void ownerDissolvesTheGroupBackToTheCommunicationTab() throws Exception {
		EMGroup group = principalsGroup();
		openSettings(group, 2);

		settings.findViewById(R.id.btn_dissolution_group).performClick();
		confirmLatestAlert();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return settings.isFinishing();
			}
		});

		// Dissolving starts MainActivity with "exitAndDeleteGroup" set; afterwards both the
		// history row and the group manager's entry are gone.
		Intent main = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("exitAndDeleteGroup", false));
		assertNull(new ChatDBManager(settings).queryHistoryById("p1", group.getGroupId()));
		assertNull(EMGroupManager.getInstance().getGroup(group.getGroupId()));
	}

	@Test
	public void memberLeavesAGroupOthersMadeBackToTheCommunicationTab() throws Exception {
		// Chats.login switches the chat user, so t1 creates and owns this group, and p1 is only a
		// member when settings opens.
		Chats.login("t1");
		EMGroup group = EMGroupManager.getInstance().createPublicGroup("张老师的群", "这是我创建的第一个群信息",
				new String[] { "p1", "t2" }, true, 300);
		Chats.login("p1");
		// Expects one member row here, where the owner's tests expect two.
		openSettings(group, 1);
		assertEquals("退出群组", text(R.id.btn_dissolution_group));

		settings.findViewById(R.id.btn_dissolution_group).performClick();
		confirmLatestAlert();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return settings.isFinishing();
			}
		});

		assertEquals(MainActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertNull(new ChatDBManager(settings).queryHistoryById("p1", group.getGroupId()));
		// Membership is read from t1's session, because p1 is no longer in the group.
		Chats.login("t1");
		assertFalse(EMGroupManager.getInstance().getGroupFromServer(group.getGroupId()).getMembers().contains("p1"));
	}
}
