/*
 * Covers the profile screen and its name, sex and birthday editors. It checks three copies of the
 * data: the profile's text views, PersonInfoCache and the Person row in the backend store.
 * openEditor builds each editor from the intent the profile recorded. returnResult waits for the
 * editor to finish and hands its result back with receiveResult, since Robolectric delivers no
 * results on its own. GlobalConstant.PERSON_ID chooses the row to edit, and "nobody" has no row,
 * so the server refuses.
 */
package com.rallevik.schoolmaster.setting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void principal() {
		// The id is static, and two tests change it to "nobody", so every test starts again from
		// "p1".
		GlobalConstant.PERSON_ID = "p1";
	}

	private Map<String, String> storedPrincipal() {
		return backend.server.store.find("Person", "PersonId", "p1");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void waitFor(final Activity activity, final int id, final String text) throws Exception {
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}

	/** Taps a row of the profile and opens the editor with the intent the profile started. */
	private static <T extends Activity> T openEditor(PersonalInfoActivity info, int row, Class<T> editor) {
		info.findViewById(row).performClick();
		Intent started = shadowOf(info).getNextStartedActivity();
		assertEquals(editor.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(editor, started).setup().get();
	}

	/** Waits until the editor closes with its result and hands that result to the profile. */
	private static void returnResult(PersonalInfoActivity info, final Activity editor) throws Exception {
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return editor.isFinishing();
			}
		});
		// The editor's own intent stands in for the request the profile sent, together with the
		// editor's recorded result code and data.
		shadowOf(info).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	private static void pickDate(Activity birthday, int year, int month, int day) {
		birthday.findViewById(R.id.et_birthday).performClick();
		// The newest dialog is the date picker opened by the tap. updateDate takes a month counted
		// from zero, so Calendar.MAY (4) shows as 05.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the positive button's date reach the field before the save button in
		// right_layout is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		birthday.findViewById(R.id.right_layout).performClick();
	}

	@Test
	public void editedNameSexAndBirthdayShowOnReturnAndComeBackFromTheServer() throws Exception {
		PersonalInfoActivity info = Robolectric.setupActivity(PersonalInfoActivity.class);
		waitFor(info, R.id.tv_name, "李华");
		assertEquals("女", text(info, R.id.tv_sex));
		assertEquals("1980年03月12日", text(info, R.id.tv_birthday));

		ChangeNameActivity name = openEditor(info, R.id.rl_name, ChangeNameActivity.class);
		assertEquals("李华", text(name, R.id.et_change_name));
		((EditText) name.findViewById(R.id.et_change_name)).setText(" 李校长 ");
		name.findViewById(R.id.right_layout).performClick();
		returnResult(info, name);
		assertEquals("修改姓名成功", ShadowToast.getTextOfLatestToast());

		SexActivity sex = openEditor(info, R.id.rl_sex, SexActivity.class);
		sex.findViewById(R.id.ret_nan).performClick();
		returnResult(info, sex);

		BirthdayActivity birthday = openEditor(info, R.id.rl_birthday, BirthdayActivity.class);
		pickDate(birthday, 1981, Calendar.MAY, 3);
		returnResult(info, birthday);

		assertEquals("李校长", text(info, R.id.tv_name));
		assertEquals("男", text(info, R.id.tv_sex));
		assertEquals("1981年05月03日", text(info, R.id.tv_birthday));
		PersonInfoCache cache = new PersonInfoCache(info);
		// The cache keeps sex as the displayed word and the birth date as yyyyMMdd, while the
		// store row keeps sex as the code "1".
		assertEquals("李校长|男|19810503", cache.Name + "|" + cache.Sex + "|" + cache.Birth);
		Map<String, String> stored = storedPrincipal();
		assertEquals("李校长|1|19810503", stored.get("Name") + "|" + stored.get("Sex") + "|" + stored.get("Birth"));

		// Clearing the cache makes the reopened profile fill itself from the server. This proves
		// all three edits reached the store, not just the local cache.
		cache.clear();
		PersonalInfoActivity again = Robolectric.setupActivity(PersonalInfoActivity.class);
		waitFor(again, R.id.tv_name, "李校长");
		assertEquals("男", text(again, R.id.tv_sex));
		assertEquals("1981年05月03日", text(again, R.id.tv_birthday));
	}

	/** Idles a while, so that a request sent by mistake would have been answered. */
	private static void settle() throws InterruptedException {
		// Ten rounds of a 30 ms sleep followed by draining the main looper, about 300 ms in all.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void emptyNameAndFutureBirthdayAreRefusedWithoutSending() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeNameActivity.class).putExtra("name", "李华");
		ChangeNameActivity name = Robolectric.buildActivity(ChangeNameActivity.class, intent).setup().get();
		((EditText) name.findViewById(R.id.et_change_name)).setText("   ");
		name.findViewById(R.id.right_layout).performClick();

		intent = new Intent(RuntimeEnvironment.getApplication(), BirthdayActivity.class).putExtra("birthday", "1980年03月12日");
		BirthdayActivity birthday = Robolectric.buildActivity(BirthdayActivity.class, intent).setup().get();
		// One day past today is the smallest date that is in the future, so the birthday check
		// must refuse it.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(birthday, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		settle();

		// Exactly two toasts means the two refusals and no success message. The store check below
		// shows nothing was sent.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("姓名不能为空"));
		assertTrue(ShadowToast.showedToast("设置的出生年月不能大于当前日期"));
		assertFalse(name.isFinishing() || birthday.isFinishing());
		assertEquals("李华|19800312", storedPrincipal().get("Name") + "|" + storedPrincipal().get("Birth"));
	}

	@Test
	public void refusedChangeShowsServerMessageAndKeepsCache() throws Exception {
		GlobalConstant.PERSON_ID = "nobody";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SexActivity.class).putExtra("sex", "女");
		SexActivity sex = Robolectric.buildActivity(SexActivity.class, intent).setup().get();
		sex.findViewById(R.id.ret_nan).performClick();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});

		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(sex.isFinishing());
		// The cache was never filled in this test, so an empty Sex shows the refusal wrote nothing
		// to it.
		assertEquals("", new PersonInfoCache(sex).Sex);
	}

	@Test
	public void nameRefusedOnceIsSavedWhenConfirmedAgainUnchanged() throws Exception {
		GlobalConstant.PERSON_ID = "nobody";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeNameActivity.class).putExtra("name", "李华");
		final ChangeNameActivity name = Robolectric.buildActivity(ChangeNameActivity.class, intent).setup().get();
		((EditText) name.findViewById(R.id.et_change_name)).setText("李校长");
		name.findViewById(R.id.right_layout).performClick();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "用户不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// Switching to an existing person after the refusal and confirming the same unchanged text
		// must send again. A refusal must not leave the editor treating the name as already saved.
		GlobalConstant.PERSON_ID = "p1";
		name.findViewById(R.id.right_layout).performClick();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return name.isFinishing();
			}
		});
		// Settling after the finish lets any further reply arrive, so the last toast and the store
		// are checked once nothing more is pending.
		settle();

		assertEquals("修改姓名成功", ShadowToast.getTextOfLatestToast());
		assertEquals("李校长", storedPrincipal().get("Name"));
		assertEquals("李校长", new PersonInfoCache(name).Name);
	}
}
