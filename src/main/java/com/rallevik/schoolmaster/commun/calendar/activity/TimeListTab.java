/*
 * Subclasses supply the number of rows, the text and date pair of each row, and a result code.
 * onCreateView builds every row once, and a tap hands the stored row to result and sets it, with
 * the code, as the activity's result before finishing that activity.
 */
package com.rallevik.schoolmaster.commun.calendar.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rallevik.schoolmaster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the time picker: a list of periods, the current one first. Tapping one returns it to
 * the caller under the tab's result code, with its startDate and endDate, and closes the picker.
 */
abstract class TimeListTab extends Fragment {

	/** The result code that tells the caller the kind of period: 1 day, 2 week, 3 month. */
	abstract int resultCode();

	/**
	 * The number of rows; period is called for every i from 0 to count() - 1.
	 */
	abstract int count();

	/** Period i back from the current one: its row text, startDate and endDate. */
	abstract String[] period(int i);

	/** The returned data of a period. */
	Intent result(String[] period) {
		// Index 0 is the row text; indexes 1 and 2 become startDate and endDate.
		return new Intent().putExtra("startDate", period[1]).putExtra("endDate", period[2]);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout's root must itself be a ListView, since the inflated view is cast to one and
		// returned.
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_select_time, container, false);
		final List<String[]> periods = new ArrayList<String[]>();
		List<String> texts = new ArrayList<String>();
		// All periods are computed against the clock at view creation and kept. A tap therefore
		// returns exactly the row shown, even if the date has changed since.
		for (int i = 0; i < count(); i++) {
			periods.add(period(i));
			texts.add(periods.get(i)[0]);
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.listview_select_time_item, texts));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Activity activity = getActivity();
				// The result is set before finish so it reaches the caller.
				activity.setResult(resultCode(), result(periods.get(position)));
				activity.finish();
			}
		});
		return listView;
	}
}
