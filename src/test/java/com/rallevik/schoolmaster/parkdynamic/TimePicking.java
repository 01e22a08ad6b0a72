/*
 * Lets the park tests choose a period the way a user does. It taps the screen's filter icon,
 * builds AttendanceTimeSelectActivity from the intent Robolectric recorded, taps a tab and then a
 * row, and passes the picker's result back to the screen. lastWeek gives the header text a
 * last-week choice should produce, so tests can wait for it.
 */
package com.rallevik.schoolmaster.parkdynamic;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.commun.calendar.activity.AttendanceTimeSelectActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picks a period the way the user does: the screen's filter icon, a picker tab, a row. */
class TimePicking {

	static void choose(Activity screen, int tab, int row) {
		screen.findViewById(R.id.right_layout).performClick();
		// Robolectric records start-for-result requests without launching them. The picker is
		// built by hand from the same intent, and the request is reused when the result is
		// delivered.
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		AttendanceTimeSelectActivity picker = Robolectric.buildActivity(AttendanceTimeSelectActivity.class, request.intent)
				.setup().get();
		picker.findViewById(tab).performClick();
		// Idling applies the tab switch, so the visibility check below finds the list that belongs
		// to the chosen tab.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup tabs = (ViewGroup) picker.findViewById(R.id.id_content);
		// Only the visible child of id_content is clicked. Each child is cast to ListView, so
		// every tab page must be a ListView.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
				ListView list = (ListView) tabs.getChildAt(i);
				list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
			}
		}
		// Choosing a row must finish the picker. Otherwise there is no result code or intent to
		// pass back.
		assertTrue(picker.isFinishing());
		shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Last week's Monday to Sunday, as the week tab writes it. */
	static String lastWeek() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		Calendar day = Calendar.getInstance();
		// (DAY_OF_WEEK + 5) % 7 counts the days since Monday: Sunday (1) gives 6, Monday (2) gives
		// 0, Wednesday (4) gives 2. Going back that many days plus 7 reaches last week's Monday.
		// From a Wednesday the 17th, it goes back 9 days to Monday the 8th, and the +6 below gives
		// Sunday the 14th.
		day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7) - 7);
		String monday = format.format(day.getTime());
		day.add(Calendar.DATE, 6);
		return monday + "至" + format.format(day.getTime());
	}
}
