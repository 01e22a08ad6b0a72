/*
 * Gives the video tests one shared set of steps. principal signs in as person p1 of org o1 and
 * clears the camera SDK flag. videoScreen then waits until the screen has built its fragment and
 * set that flag again. next and returnResult pass control from screen to screen: next builds the
 * activity a screen started, and returnResult later hands that activity's result back. That only
 * works in this order, because the request is matched through the intent that next used. The list
 * helpers unwrap header adapters, so a row position is a data position.
 */
package com.rallevik.schoolmaster.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.MyBaseAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.works.VideoSurveillanceActivity;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the video tests share: the principal, opening screens as their callers do, reading rows. */
class Screens {

	static void principal() {
		GlobalConstant.PERSON_ID = "p1";
		GlobalConstant.ORGID = "o1";
		// Cleared here so that videoScreen's wait can only end once the screen under test has set
		// the flag again during this test.
		GlobalConstant.APP_SDK_FOR_360_INIT = false;
	}

	/** The video screen once its camera list has come. */
	static VideoSurveillanceActivity videoScreen() throws Exception {
		final VideoSurveillanceActivity activity = Robolectric.setupActivity(VideoSurveillanceActivity.class);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both must hold: the fragment field exists and the SDK flag is back to true, so
				// the camera list request has had its chance to run.
				return ReflectionHelpers.getField(activity, "vsFragment") != null && GlobalConstant.APP_SDK_FOR_360_INIT;
			}
		});
		return activity;
	}

	/** The activity the screen started last, built from the intent it was started with. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		// The new activity is built from the very intent the caller started, so it reads the
		// caller's extras, and returnResult can later match that intent.
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Waits until the screen closes, then hands its result to the one that asked for it. */
	static void returnResult(Activity to, final Activity from) throws Exception {
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return from.isFinishing();
			}
		});
		// The activity's own intent serves as the request, which matches only if `from` was built
		// from the intent `to` started, as next does.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		BackendRule.waitFor(condition);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The app's adapter behind a list, with or without a header row. */
	@SuppressWarnings("unchecked")
	static <T> MyBaseAdapter<T> adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A ListView with header or footer views wraps its adapter, and unwrapping it makes
		// positions count data rows only.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// The cast is unchecked, so a wrong T fails only when an item is read. A list whose
		// adapter is not a MyBaseAdapter fails here with ClassCastException.
		return (MyBaseAdapter<T>) adapter;
	}

	static ListView pullList(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.pull_lv)).getRefreshableView();
	}

	/** One row of a list as its adapter draws it. */
	static View row(ListView list, int position) {
		// With no view to recycle, each call inflates a fresh row, so the row shows the adapter's
		// current data.
		return adapter(list).getView(position, null, list);
	}
}
