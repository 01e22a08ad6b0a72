/*
 * Drives the chat-history search screen under Robolectric against the backend that BackendRule
 * starts. The screen is reached either through the single-chat settings screen or directly with
 * group extras. Each test signs in as person p1 of org o1 and clears the conversation with t2
 * first. Replies are written to the local history and member tables on worker threads, so each
 * test polls BackendRule.waitFor until the rows it needs are there before asserting.
 */
package com.rallevik.schoolmaster.commun;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.db.ChatDBManager;
import com.easemob.chatuidemo.domain.ChatHistoryEntity;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.commun.db.MemberDBManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import backend.Reply;
import backend.Request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatHistorySearchActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void principal() {
		GlobalConstant.PERSON_ID = "p1";
		GlobalConstant.ORGID = "o1";
		Chats.login("p1");
		// Clearing the conversation keeps messages from an earlier test out of the search, whose
		// expected count of one rests on just the two texts sent below.
		EMChatManager.getInstance().clearConversation("t2");
	}

	@Test
	public void searchFromChatSettingsFindsASentText() throws Exception {
		ChitChatActivity chat = Chats.openSingle("p1", "t2", "王强");
		Chats.send(chat, "下午好");
		Chats.send(chat, "明天见");
		chat.findViewById(R.id.right_layout).performClick();
		ChatSettingActivity settings = Robolectric
				.buildActivity(ChatSettingActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.rl_search_chat_log).performClick();
		ChatHistorySearchActivity search = Robolectric
				.buildActivity(ChatHistorySearchActivity.class, shadowOf(settings).getNextStartedActivity()).setup()
				.get();

		final ChatDBManager history = new ChatDBManager(search);
		// The row's sender name and phone are written from a backend reply on a worker thread, so
		// the search is run only after both have landed.
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ChatHistoryEntity row = history.queryHistoryById("p1", "t2");
				return "李华".equals(row.FromName) && "13800000003".equals(row.tel);
			}
		});
		((EditText) search.findViewById(R.id.et_search)).setText("明天");
		search.findViewById(R.id.img_search).performClick();

		ListView list = (ListView) search.findViewById(R.id.list);
		// Of the two sent texts only the second contains the query, so exactly one row matches.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("明天见", Chats.rowText(list, 0, R.id.tv_chatcontent));
	}

	private static void openGroupSearch() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatHistorySearchActivity.class);
		intent.putExtra("_toUserID", "g1");
		intent.putExtra("_fromUserID", "p1");
		intent.putExtra("isGroup", true);
		Robolectric.buildActivity(ChatHistorySearchActivity.class, intent).setup();
	}

	@Test
	public void groupSearchStoresTheMembersOfTheKindergarten() throws Exception {
		openGroupSearch();

		final MemberDBManager members = new MemberDBManager(RuntimeEnvironment.getApplication());
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waiting for all eight rows, not just a non-empty table, makes sure the whole
				// member load has been stored before one member is looked up.
				return members.queryAllGroupMember().size() == 8;
			}
		});
		assertEquals("王家长", members.queryGroupMemberById("f1").getName());
	}

	@Test
	public void aRefusedMemberLoadIsTriedAgainOnlyThreeTimes() throws Exception {
		final AtomicInteger loads = new AtomicInteger();
		backend.server.on("KJ10025", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				loads.incrementAndGet();
				// Every call is refused, so each load is counted and none ever succeeds.
				throw new BackendServer.Failure("网络繁忙");
			}
		});
		openGroupSearch();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Four loads are the first try plus three retries; requiring idle workers as well
				// keeps a retry that is still in flight from being missed.
				return loads.get() >= 4 && BackendRule.workersIdle();
			}
		});
		// The last refusal is delivered; no fifth load follows it.
		shadowOf(Looper.getMainLooper()).idle();
		// The pause gives any further retry time to reach the handler, which would push the count
		// above four.
		Thread.sleep(300);
		assertEquals(4, loads.get());
	}
}
