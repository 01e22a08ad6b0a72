package com.rallevik.schoolmaster.commun;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.newbeans.GroupMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Communication screens of another version that nothing starts: they open with their extras. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreensTest {

	@Test
	public void screensOpenAndShowWhatTheyAreGiven() {
		GroupMember member = new GroupMember();
		member.setName("王老师");
		member.setPhone("13800000003");
		GroupMemberInfoActivity info = Robolectric
				.buildActivity(GroupMemberInfoActivity.class, new Intent().putExtra("groupMember", member)).setup().get();
		assertEquals("王老师", ((TextView) info.findViewById(R.id.tv_role)).getText().toString());
		assertEquals("手机：13800000003", ((TextView) info.findViewById(R.id.mobile)).getText().toString());
		assertEquals("电话：", ((TextView) info.findViewById(R.id.tel)).getText().toString());
		assertEquals(View.INVISIBLE, info.findViewById(R.id.tv_class).getVisibility());
		info.findViewById(R.id.mobileLayout).performClick();
		Intent dial = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000003", dial.getDataString());

		assertFalse(Robolectric.setupActivity(EmptyActivity.class).isFinishing());
	}
}
