/*
 * Opens communication screens directly with the extras they read, then checks what they show and
 * what they send to the backend that BackendRule starts. The group tests first log in through the
 * login screen and create a public group with teachers t1 and t2 in the chat SDK. The screens load
 * members or the address book on worker threads, so each test polls BackendRule.waitFor before
 * asserting. Handlers set with backend.server.on replace the backend's answer for one business
 * code, so a test can count requests or hold them.
 */
package com.rallevik.schoolmaster.commun;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.LoginActivityTest;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.commun.db.MemberDBManager;
import com.rallevik.schoolmaster.newbeans.GroupMember;
import com.rallevik.schoolmaster.service.OperatorService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Reply;
import backend.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Communication screens of another version that nothing starts: they open with their extras. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreensTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void screensOpenAndShowWhatTheyAreGiven() {
		GroupMember member = new GroupMember();
		member.setName("王强");
		member.setPhone("13800000003");
		GroupMemberInfoActivity info = Robolectric
				.buildActivity(GroupMemberInfoActivity.class, new Intent().putExtra("groupMember", member)).setup().get();
		assertEquals("王强", ((TextView) info.findViewById(R.id.tv_role)).getText().toString());
		assertEquals("手机：13800000003", ((TextView) info.findViewById(R.id.mobile)).getText().toString());
		// No landline was set on the member, so the label shows only its prefix.
		assertEquals("电话：", ((TextView) info.findViewById(R.id.tel)).getText().toString());
		// The class label stays in the layout but is hidden for a member given only a name and
		// phone.
		assertEquals(View.INVISIBLE, info.findViewById(R.id.tv_class).getVisibility());
		info.findViewById(R.id.mobileLayout).performClick();
		// The mobile row starts a dial intent with the number as a tel: URI; it does not place the
		// call.
		Intent dial = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000003", dial.getDataString());

		assertFalse(Robolectric.setupActivity(EmptyActivity.class).isFinishing());
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The principal's group with two teachers, as the contacts list makes it. */
	private static EMGroup groupOfTheTeachers() throws Exception {
		// The login comes first, so the group is created under the account that is signed in.
		LoginActivityTest.logIn(LoginActivityTest.open(null), "13800000001", "123456");
		return EMGroupManager.getInstance().createPublicGroup("张老师,王老师", "这是我创建的第一个群信息",
				new String[] { "t1", "t2" }, true, 300);
	}

	@Test
	public void contactsLeftWhileTeachersLoadAskForNoParents() throws Exception {
		// The list is thread-safe because the handler adds to it on the server's thread while the
		// test reads it on its own.
		final List<String> asked = new CopyOnWriteArrayList<String>();
		// The latch holds the first reply back until the screen has been destroyed.
		final CountDownLatch left = new CountDownLatch(1);
		backend.server.on("KJ10011", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				// Stype tells the loads apart; the assertion below expects a single request with
				// Stype 2.
				asked.add(request.get("Stype"));
				try {
					// The wait is bounded, so the handler still returns after five seconds if the
					// latch is never released and does not hold up the executor shutdown in
					// BackendRule.after.
					left.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		});
		ActivityController<ContactsMainActivity> contacts = Robolectric.buildActivity(ContactsMainActivity.class).setup();
		contacts.get().finish();
		// Driving the lifecycle through to destroy acts out the user leaving while the first
		// request is still held.
		contacts.pause().stop().destroy();
		// Releasing the latch only after destroy makes the reply reach a screen that no longer
		// exists.
		left.countDown();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !asked.isEmpty() && BackendRule.workersIdle();
			}
		});
		// The teachers' reply is delivered; no parents' request follows it.
		shadowOf(Looper.getMainLooper()).idle();
		// The pause gives a follow-up request time to reach the handler, which would add a second
		// entry.
		Thread.sleep(300);
		assertEquals(Arrays.asList("2"), asked);
	}

	@Test
	public void groupScreensShowTheOrgsMembersAndRenameTheGroup() throws Exception {
		EMGroup group = groupOfTheTeachers();
		Intent intent = new Intent().putExtra("_toUserID", group.getGroupId()).putExtra("_toUserName", group.getGroupName())
				.putExtra("_fromUserID", "p1");
		ChatGroupSettingActivity settings = Robolectric.buildActivity(ChatGroupSettingActivity.class, intent).setup().get();
		final GridView members = (GridView) settings.findViewById(R.id.gridview);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The member grid fills only after the reply arrives on the main looper.
				return members.getAdapter().getCount() > 0;
			}
		});
		// KJ10025: every member of the kindergarten, whatever the group.
		assertEquals(8, members.getAdapter().getCount());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_switch_unblock_msg).getVisibility());

		final EditTextActivity edit = Robolectric.buildActivity(EditTextActivity.class,
				new Intent().putExtra("grounp_Id", group.getGroupId()).putExtra("grounp_name", group.getGroupName()))
				.setup().get();
		// The editor starts out holding the current group name from the extra.
		assertEquals("张老师,王老师", ((EditText) edit.findViewById(R.id.edit_activity_edt)).getText().toString());
		((EditText) edit.findViewById(R.id.edit_activity_edt)).setText("老师群");
		// Saving renames the group off the main thread and finishes the screen once it is done,
		// which the wait polls for.
		edit.findViewById(R.id.name_save_grounp).performClick();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		assertEquals("修改群名称成功！", ShadowToast.getTextOfLatestToast());
		// The new name must reach both the group in the chat SDK and the result intent that goes
		// back to the caller.
		assertEquals("老师群", EMGroupManager.getInstance().getGroup(group.getGroupId()).getGroupName());
		assertEquals("老师群", shadowOf(edit).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void contactScreensCountTheAddressBookAndListWhoCanBeAdded() throws Exception {
		EMGroup group = groupOfTheTeachers();
		final ContactsMainActivity contacts = Robolectric.setupActivity(ContactsMainActivity.class);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The parents' title gets its bracketed count only once the address-book reply is
				// applied, so the bracket shows that the load is done.
				return text(contacts, R.id.tv_title1).contains("(");
			}
		});
		// Three teachers and four parents: the counts come from the address-book reply.
		assertEquals("全园教师(3)", text(contacts, R.id.tv_title));
		assertEquals("学生家长(4)", text(contacts, R.id.tv_title1));
		contacts.findViewById(R.id.teacherLayout).performClick();
		Intent teachers = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ContactsListActivity.class.getName(), teachers.getComponent().getClassName());
		assertEquals("发起对话", text(Robolectric.buildActivity(ContactsListActivity.class, teachers).setup().get(),
				R.id.title_tv_title));

		// The member table the app keeps from the address book (KJ10011), less the group's members.
		new MemberDBManager(RuntimeEnvironment.getApplication())
				.addList(OperatorService.getOperator("o1", "2", "").getOperatorList());
		// The screen lists the stored members who are not in groupList; with t1 and t2 excluded,
		// one row is left.
		GroupListActivity add = Robolectric.buildActivity(GroupListActivity.class,
				new Intent().putExtra("groupId", group.getGroupId())
						.putStringArrayListExtra("groupList", new ArrayList<String>(Arrays.asList("t1", "t2"))))
				.setup().get();
		ListView list = (ListView) add.findViewById(R.id.group_listview_Add);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("赵敏", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText()
				.toString());
		list.getAdapter().getView(0, null, list).findViewById(R.id.cb_item).performClick();
		// Confirming adds the checked member to the group and finishes the screen once the call is
		// done.
		add.findViewById(R.id.tong_click).performClick();
		final GroupListActivity adding = add;
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return adding.isFinishing();
			}
		});
		// Reading the group back from the server shows that t3 was added in the chat SDK, not only
		// on the screen.
		assertTrue(EMGroupManager.getInstance().getGroupFromServer(group.getGroupId()).getMembers().contains("t3"));
	}
}
