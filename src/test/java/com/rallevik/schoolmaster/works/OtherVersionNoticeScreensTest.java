package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.widget.LinearLayout;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.rallevik.schoolmaster.works.NoticeScreens.text;
import static org.junit.Assert.assertEquals;

/** Screens of another version open with the extras their callers send. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionNoticeScreensTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void principal() {
		GlobalConstant.PERSON_ID = "p1";
		GlobalConstant.ORGID = "o1";
	}

	@Test
	public void informDetailsShowsTheNoticeWithItsPicture() throws Exception {
		Intent intent = new Intent().putExtra("ItemId", "n1").putExtra("ItemType", "1").putExtra("PersonId", "p1")
				.putExtra("PersionType", "4").putExtra("ReaderId", "");
		final InfromDetailsActivity details = Robolectric.buildActivity(InfromDetailsActivity.class, intent).setup().get();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(details, R.id.informdetails_title).length() > 0;
			}
		});
		assertEquals("春季运动会通知", text(details, R.id.informdetails_title));
		assertEquals("2016-03-15", text(details, R.id.informdetails_time));
		assertEquals(1, ((LinearLayout) details.findViewById(R.id.informdetails_image)).getChildCount());
	}
}
