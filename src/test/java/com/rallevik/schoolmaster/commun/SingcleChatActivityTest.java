/*
 * Opens the contact detail page the way a contacts row does, passing the peer and an optional
 * pupil as Intent extras. The test then waits for the page's asynchronously loaded text. For a
 * teacher, the page shows her class and phone number, and its chat button starts a single chat and
 * records it in the local history. For a parent, the pupil's name takes the role line and the
 * parent and relation fill the class line.
 */
package com.rallevik.schoolmaster.commun;

import android.content.Intent;
import android.widget.TextView;

import com.easemob.chatuidemo.db.ChatDBManager;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingcleChatActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void principal() {
		// The static current person id matches the _fromUserID extra and the p1 key used to look
		// up chat history; because it is static, it stays set for later tests in the same process.
		GlobalConstant.PERSON_ID = "p1";
	}

	/** The detail page as a contacts row opens it. */
	private static SingcleChatActivity open(String id, String name, String stuName, String stuId, String relation) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingcleChatActivity.class);
		intent.putExtra("_toUserName", name);
		intent.putExtra("_toUserIcon", "");
		intent.putExtra("_toUserID", id);
		intent.putExtra("_fromUserID", "p1");
		intent.putExtra("_stuName", stuName);
		intent.putExtra("_stuId", stuId);
		intent.putExtra("getRelation", relation);
		// setup() runs create through resume, so the page reads its extras and starts loading
		// before open returns.
		return Robolectric.buildActivity(SingcleChatActivity.class, intent).setup().get();
	}

	private static String text(SingcleChatActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void teacherShowsHerClassAndStartsAChat() throws Exception {
		// A teacher has no pupil, so the three pupil extras are passed as null.
		final SingcleChatActivity page = open("t1", "张丽", null, null, null);
		// The class line is filled only after a backend reply, so its text is polled instead of
		// read at once.
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(page, R.id.tv_class).equals("班级:大一班");
			}
		});
		assertEquals("张丽", text(page, R.id.tv_role));
		assertEquals("13800000002", text(page, R.id.tv_mobile_number));

		page.findViewById(R.id.btn_start_to_chat).performClick();
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(ChitChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("t1", chat.getStringExtra("toId"));
		// The default of 0 would make this fail if the extra were missing, so a value of 1 proves
		// the chat type was actually set.
		assertEquals(1, chat.getIntExtra("chatType", 0));
		// Starting the chat also writes a history row keyed by the current person and the peer,
		// with the peer's display name as ToName.
		assertEquals("张丽", new ChatDBManager(page).queryHistoryById("p1", "t1").ToName);
	}

	@Test
	public void parentIsShownUnderTheirPupil() throws Exception {
		final SingcleChatActivity page = open("f1", "王家长", "小明", "s1", "爸爸");
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(page, R.id.tv_role).equals("小明");
			}
		});
		// The class line is built from the extras as a prefix, the parent's name and the relation
		// in brackets.
		assertEquals("家长:王家长(爸爸)", text(page, R.id.tv_class));
	}
}
