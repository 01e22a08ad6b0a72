/*
 * Tests renaming a group chat. Before each test p1 logs in to the chat manager, creates a public
 * group with two teachers and gets a history row for it in ChatDBManager, so a rename can be
 * checked in both places. The activity is opened with the two extras the group settings screen
 * passes. save types a name and taps the title bar's right button; a valid name finishes the
 * screen with RESULT_OK and the new name, while an over-long one only shows a tip.
 */
package com.rallevik.schoolmaster.commun;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.ChatDBManager;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangeGroupNameActivityTest {

	private EMGroup group;
	private ChangeGroupNameActivity rename;

	@Before
	public void groupOfThePrincipal() throws Exception {
		// PERSON_ID must equal the owner id of the history row, p1, because rows are looked up by
		// owner and target.
		GlobalConstant.PERSON_ID = "p1";
		Chats.login("p1");
		group = EMGroupManager.getInstance().createPublicGroup("张老师,王老师", "这是我创建的第一个群信息",
				new String[] { "t1", "t2" }, true, 300);
		// Adding the row up front lets the test check that a rename rewrites its ToName, not just
		// the group.
		new ChatDBManager(RuntimeEnvironment.getApplication()).add(group.getGroupId(), "p1", group.getGroupId(), "",
				group.getGroupName(), "", "", true, new Date(), "", "0", "0", "0", "3",
				String.valueOf(System.currentTimeMillis()), "1", false, "", "");
		// As the group settings screen opens it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeGroupNameActivity.class);
		intent.putExtra("grounp_Id", group.getGroupId());
		intent.putExtra("grounp_name", group.getGroupName());
		rename = Robolectric.buildActivity(ChangeGroupNameActivity.class, intent).setup().get();
	}

	private void save(String name) {
		((EditText) rename.findViewById(R.id.et_group_name)).setText(name);
		rename.findViewById(R.id.right_layout).performClick();
	}

	@Test
	public void renamedGroupReturnsItsNewName() throws Exception {
		save("大一班老师群");
		// The rename completes asynchronously; the screen finishing is the sign that every update
		// has been made.
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rename.isFinishing();
			}
		});

		assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
		assertEquals("大一班老师群", shadowOf(rename).getResultIntent().getStringExtra("name"));
		assertEquals("大一班老师群", EMGroupManager.getInstance().getGroup(group.getGroupId()).getGroupName());
		assertEquals("大一班老师群", new ChatDBManager(rename).queryHistoryById("p1", group.getGroupId()).ToName);
	}

	@Test
	public void moreThanTenChineseCharactersAreRefused() {
		// Eleven characters, one over the ten the tip allows, so the screen stays open and the
		// group keeps its first name.
		save("一二三四五六七八九十一");

		assertEquals("只能输入10个汉字",
				((TextView) rename.findViewById(R.id.tv_group_name_change_tip)).getText().toString());
		assertFalse(rename.isFinishing());
		assertEquals("张老师,王老师", EMGroupManager.getInstance().getGroup(group.getGroupId()).getGroupName());
	}
}
