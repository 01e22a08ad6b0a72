/*
 * Tests the contact picker that starts chats. Before each test p1 logs in and the address book for
 * o1 is fetched through OperatorService, then passed to the screen as the communication tab's "+"
 * menu does. The list is sorted with parents under their pupil's name and can be narrowed by
 * search. One ticked contact opens a single chat at once; two or more create a group
 * asynchronously, after which the screen closes, starts the group's chat and leaves a history row
 * flagged as a group.
 */
package com.rallevik.schoolmaster.commun;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.ChatDBManager;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.newbeans.Operator2;
import com.rallevik.schoolmaster.newbeans.Stus;
import com.rallevik.schoolmaster.service.OperatorService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsListActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private ContactsListActivity contacts;
	private ListView list;

	@Before
	public void addressBookOfTheKindergarten() {
		GlobalConstant.PERSON_ID = "p1";
		Chats.login("p1");
		// The address book is fetched before the screen opens and passed in as an extra, not
		// loaded by the screen.
		open(OperatorService.getOperator("o1", "0", "").getOperatorList());
	}

	/** As the communication tab's "+" menu opens it with the cached address book. */
	private void open(ArrayList<Operator2> operators) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsListActivity.class);
		intent.putExtra("operatorList", operators);
		intent.putExtra("stype", "communication");
		intent.putExtra("type", "teacher");
		contacts = Robolectric.buildActivity(ContactsListActivity.class, intent).setup().get();
		list = (ListView) contacts.findViewById(R.id.list);
	}

	private String name(int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_name)).getText()
				.toString();
	}

	/** Ticks the row's box as the user does. */
	private void pick(int position) {
		View row = list.getAdapter().getView(position, null, list);
		row.findViewById(R.id.cb_item).performClick();
	}

	/** Taps the start button and waits until the screen closes on the group it made. */
	private void startChatAndWaitForClose() throws Exception {
		contacts.findViewById(R.id.btn_start_to_chat_tip).performClick();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return contacts.isFinishing();
			}
		});
	}

	@Test
	public void searchNarrowsTheSortedList() {
		// The unfiltered list shows seven rows.
		assertEquals(7, list.getAdapter().getCount());
		// Parents are listed under their pupil: 小明 (X) comes after 王强 (W).
		assertEquals("王强", name(0));
		assertEquals("小明", name(1));

		((EditText) contacts.findViewById(R.id.edit_search)).setText("王");
		// Since parents show under their pupil's name, only one row contains the search character.
		contacts.findViewById(R.id.img_search).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("王强", name(0));
	}

	@Test
	public void onePickOpensASingleChat() {
		pick(0);
		// A single pick opens the chat at once without creating a group, so there is nothing to
		// wait for.
		contacts.findViewById(R.id.btn_start_to_chat_tip).performClick();

		Intent chat = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ChitChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(1, chat.getIntExtra("chatType", 0));
	}

	@Test
	public void severalPicksCreateAGroupAndOpenItsChat() throws Exception {
		pick(0);
		pick(1);
		startChatAndWaitForClose();

		assertEquals("创建群聊成功", ShadowToast.getTextOfLatestToast());
		Intent chat = shadowOf(contacts).getNextStartedActivity();
		assertEquals(3, chat.getIntExtra("chatType", 0));
		EMGroup group = EMGroupManager.getInstance().getGroup(chat.getStringExtra("toId"));
		// Three members: the two picked contacts plus p1, who created the group.
		assertEquals(3, group.getMembers().size());
		assertTrue(new ChatDBManager(contacts).queryHistoryById("p1", group.getGroupId()).IsGroup);
	}

	@Test
	public void aParentPickedFirstAndAContactWithAnEmptyPupilListCreateAGroupNamedForThePupil() throws Exception {
		ArrayList<Operator2> operators = OperatorService.getOperator("o1", "0", "").getOperatorList();
		// Every null pupil list is replaced by an empty one, so this test covers a contact whose
		// list is empty rather than missing.
		for (Operator2 operator : operators) {
			if (operator.getStusList() == null) {
				operator.setStusList(new ArrayList<Stus>());
			}
		}
		open(operators);
		// The parent at row 1 is picked before row 0, so the group takes its name from that
		// parent's pupil.
		pick(1);
		pick(0);
		startChatAndWaitForClose();

		assertEquals("创建群聊成功", ShadowToast.getTextOfLatestToast());
		EMGroup group = EMGroupManager.getInstance().getGroup(shadowOf(contacts).getNextStartedActivity().getStringExtra("toId"));
		assertEquals("小明", group.getGroupName());
		assertEquals(3, group.getMembers().size());
	}
}
