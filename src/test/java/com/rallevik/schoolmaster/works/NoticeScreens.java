/*
 * Reads the notice screens the way a user sees them: shownList finds the visible tab's list inside
 * the hub's fragment container, titles turns its rows into strings, and waitForTitles polls until
 * those strings match. Rows are built through the adapter with getView rather than read from
 * laid-out children, so rows that would be off screen still count. Header rows such as the pull
 * indicator are skipped by starting at getHeaderViewsCount.
 */
package com.rallevik.schoolmaster.works;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the notice screens show, read as a user reads them. */
class NoticeScreens {

	/** The list of the tab the hub shows. */
	static ListView shownList(FragmentActivity hub) {
		// Tab fragments sit side by side in fragment_view and only the current one is visible, so
		// the first visible child is the shown tab.
		ViewGroup tabs = (ViewGroup) hub.findViewById(R.id.fragment_view);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
				// PullToRefreshListView wraps the real ListView, which getRefreshableView returns.
				return ((PullToRefreshListView) tabs.getChildAt(i).findViewById(R.id.pull_lv)).getRefreshableView();
			}
		}
		throw new AssertionError("no tab shown");
	}

	/** The titles of a list's rows, each with " 未发布" when it carries that sign; none while the list is hidden. */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// A hidden list parent counts as no rows, so waiting for an empty list succeeds while the
		// list is hidden.
		if (((View) list.getParent()).getVisibility() != View.VISIBLE) {
			return titles;
		}
		Adapter adapter = list.getAdapter();
		// With one header and an adapter count of 4, indexes 1 to 3 give three titles; a null
		// adapter gives none.
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView sign = (TextView) row.findViewById(R.id.tv_not_release_sign);
			titles.add(text(row, R.id.tv_notice_title) + (sign.getVisibility() == View.VISIBLE ? " 未发布" : ""));
		}
		return titles;
	}

	/** Waits until the hub's shown tab lists exactly these rows. */
	static void waitForTitles(final FragmentActivity hub, final List<String> expected) throws Exception {
		try {
			BackendRule.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return expected.equals(titles(shownList(hub)));
				}
			});
		} catch (AssertionError e) {
			// Replaces waitFor's timeout error with one naming the expected rows and the rows read
			// again at that moment.
			throw new AssertionError("expected " + expected + " but saw " + titles(shownList(hub)));
		}
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the list row that holds the item at index (the pull indicator is row 0). */
	static void tapRow(ListView list, int index) {
		// With one header, index 2 becomes position 3, which is passed as both the position and
		// the id.
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
