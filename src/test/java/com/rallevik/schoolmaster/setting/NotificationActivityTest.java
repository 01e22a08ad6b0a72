/*
 * Checks the six notification switches of NotificationActivity. states() writes each switch as '1'
 * for open and '0' for closed, in SWITCHES order, so one string comparison covers all six.
 */
package com.rallevik.schoolmaster.setting;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

	private static final int[] SWITCHES = { R.id.sb_communication, R.id.sb_master_mail, R.id.sb_notice,
			R.id.sb_teach_plan, R.id.sb_week_cookbook, R.id.sb_school_album };

	private static String states(NotificationActivity activity) {
		StringBuilder states = new StringBuilder();
		for (int id : SWITCHES) {
			states.append(((SwitchButton) activity.findViewById(id)).isSwitchOpen() ? '1' : '0');
		}
		return states.toString();
	}

	@Test
	public void eachTapTogglesItsOwnSwitch() {
		NotificationActivity activity = Robolectric.setupActivity(NotificationActivity.class);
		// At start the first two switches are closed and the other four are open.
		assertEquals("001111", states(activity));

		// Tapping every switch once turns "001111" into "110000". Tapping only sb_notice after
		// that flips just the third character, so a tap changes no other switch.
		for (int id : SWITCHES) {
			activity.findViewById(id).performClick();
		}
		assertEquals("110000", states(activity));
		activity.findViewById(R.id.sb_notice).performClick();
		assertEquals("111000", states(activity));
	}
}
