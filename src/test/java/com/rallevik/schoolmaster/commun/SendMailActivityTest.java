/*
 * Checks that the parent's mail form counts the typed content, sends it and then clears the form.
 * The test puts a login holding one pupil into the application-wide user before the activity is
 * created. It types a title and content, presses send, and waits for the success toast. It then
 * reads the stored mail back from the backend rule's store, looking it up by its title.
 */
package com.rallevik.schoolmaster.commun;

import android.widget.EditText;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.LoginResponse;
import com.rallevik.schoolmaster.bean.Student;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The parent's mail form of another version: nothing starts it, it opens and sends. */
@RunWith(RobolectricTestRunner.class)
public class SendMailActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void mailIsSentAboutThePupilsClass() throws Exception {
		Student pupil = new Student();
		pupil.setOrgId("o1");
		pupil.setStuPersonId("s2");
		LoginResponse login = new LoginResponse();
		// StudentList is written by reflection, and setAccessible lets that work whatever the
		// field's access is; renaming the field makes getDeclaredField throw NoSuchFieldException.
		Field students = LoginResponse.class.getDeclaredField("StudentList");
		students.setAccessible(true);
		students.set(login, Arrays.asList(pupil));
		// This is set before setupActivity, which runs the whole start-up lifecycle, so anything
		// the activity reads from the user at creation already sees this pupil.
		GlobleApplication.getInstance().user = login;

		final SendMailActivity activity = Robolectric.setupActivity(SendMailActivity.class);
		((EditText) activity.findViewById(R.id.sendtitle)).setText("家长会");
		((EditText) activity.findViewById(R.id.sendcontent)).setText("希望家长会改到周末。");
		// The counter shows the content's length over the 200 limit: the ten characters typed into
		// sendcontent give 10/200, and the three-character title is not counted.
		assertEquals("10/200", ((android.widget.TextView) activity.findViewById(R.id.send_number)).getText().toString());
		activity.findViewById(R.id.send_button).performClick();
		// The send finishes asynchronously, so the test waits for the success toast before it
		// checks the form or the store.
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "发送成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A cleared title shows that the form resets only after the send succeeds.
		assertEquals("", ((EditText) activity.findViewById(R.id.sendtitle)).getText().toString());
		Map<String, String> mail = backend.server.store.find("Mail", "Title", "家长会");
		// The expected c1 and f2 differ from the org and person ids set on the pupil, so this
		// assertion fails if the activity posts those ids unchanged.
		assertEquals("c1|f2|希望家长会改到周末。", mail.get("ClassId") + "|" + mail.get("PersonId") + "|" + mail.get("Content"));
	}
}
