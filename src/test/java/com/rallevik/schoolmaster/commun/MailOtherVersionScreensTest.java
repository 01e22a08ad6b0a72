/*
 * Opens the mail thread screen directly with a mail id, a title and a count, then polls until the
 * thread list holds two rows. It checks that the title shows exactly as given and that row 1 holds
 * the reply text, which puts the original message first and its reply second.
 */
package com.rallevik.schoolmaster.commun;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** A mail screen of another version that nothing starts: it opens and shows the thread. */
@RunWith(RobolectricTestRunner.class)
public class MailOtherVersionScreensTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void contentDevelopmentShowsMailThenReply() throws Exception {
		// All three extras are strings, the count included.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentDevelopmentActivity.class)
				.putExtra("mailId", "m3").putExtra("title", "接送时间").putExtra("count", "1");
		ContentDevelopmentActivity activity = Robolectric.buildActivity(ContentDevelopmentActivity.class, intent).setup()
				.get();
		final ListView thread = (ListView) activity.findViewById(R.id.CDListview);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter stays null until the backend answers, hence the null check before
				// counting.
				return thread.getAdapter() != null && thread.getAdapter().getCount() == 2;
			}
		});
		assertEquals("接送时间", ((TextView) activity.findViewById(R.id.tv_content_title)).getText().toString());
		assertEquals("可以，请提前告知班主任。", ((TextView) thread.getAdapter().getView(1, null, thread)
				.findViewById(R.id.tv_cd_content)).getText().toString());
	}
}
