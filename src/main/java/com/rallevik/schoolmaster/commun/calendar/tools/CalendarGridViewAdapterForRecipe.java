/*
 * The month's first day fixes how many blank cells come first and how many days follow, and
 * getCount rounds that up to whole weeks. getItem maps a cell index to a day number or 0. getView
 * builds a new 40 dp cell for every call, colouring today, shading the selected day and showing a
 * dot for days found in the recipe date list. The setters do not notify the list, so a caller must
 * refresh it after changing the selection or the dates.
 */
package com.rallevik.schoolmaster.commun.calendar.tools;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The days of the month that holds the given date, in week rows starting on Sunday like the
 * title row. Cells before the 1st and after the last day are blank. Each day cell holds a TextView
 * with the id position + 500 and the bare day number, and a dot under it when the day has a
 * recipe. Today's number is in the today colour; the selected day has a highlighted background.
 */
public class CalendarGridViewAdapterForRecipe extends BaseAdapter {

	private final Activity activity;
	/**
	 * Midnight on the 1st of the given month; clear() zeroes the time fields before the date is
	 * set.
	 */
	private final Calendar first;
	private final int leading;
	private final int days;
	private Calendar selected;
	private List<Date> proPosition = new ArrayList<Date>();

	public CalendarGridViewAdapterForRecipe(Activity activity, Calendar monthCal) {
		this.activity = activity;
		first = Calendar.getInstance();
		first.clear();
		first.set(monthCal.get(Calendar.YEAR), monthCal.get(Calendar.MONTH), 1);
		// DAY_OF_WEEK counts Sunday as 1, so a month that starts on a Wednesday (4) gets 3 blank
		// cells.
		leading = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public void setSelectedDate(Calendar selected) {
		this.selected = selected;
	}

	/** The dates that have a recipe. */
	public void setProPosition(List<Date> proPosition) {
		this.proPosition = proPosition;
	}

	/**
	 * Rounds up to whole weeks: 3 blanks plus 31 days is 34, and (34 + 6) / 7 * 7 = 35 cells.
	 */
	@Override
	public int getCount() {
		return (leading + days + 6) / 7 * 7;
	}

	/** The day number of the cell, or 0 for a blank cell. */
	@Override
	public Object getItem(int position) {
		// With 3 blanks, position 3 is day 1 and position 33 is day 31. Positions before the 1st
		// or past the last day give 0.
		int day = position - leading + 1;
		return day >= 1 && day <= days ? day : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * True only when the calendar falls in this adapter's month and year on the given day; null is
	 * always false.
	 */
	private boolean sameDay(Calendar calendar, int day) {
		return calendar != null && calendar.get(Calendar.YEAR) == first.get(Calendar.YEAR)
				&& calendar.get(Calendar.MONTH) == first.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == day;
	}

	private boolean hasRecipe(int day) {
		Calendar date = Calendar.getInstance();
		// Every recipe date is scanned for each cell, one Calendar being reused for the
		// comparisons.
		for (Date recipeDate : proPosition) {
			date.setTime(recipeDate);
			if (sameDay(date, day)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused; every call builds a fresh cell, so nothing carries over
		// from an earlier bind.
		int size = ImageUtils.dp2px(activity, 40);
		LinearLayout cell = new LinearLayout(activity);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER);
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
		TextView txtDay = new TextView(activity);
		txtDay.setId(position + 500);
		txtDay.setGravity(Gravity.CENTER);
		View dot = new View(activity);
		dot.setBackgroundResource(R.drawable.calendar_recipe_dot);
		int day = (Integer) getItem(position);
		// Every cell starts white, and only a day equal to the selected date is shaded.
		cell.setBackgroundColor(activity.getResources().getColor(R.color.white));
		if (day > 0) {
			txtDay.setText(String.valueOf(day));
			// Today is taken from the clock at bind time and is coloured only when it falls in
			// this month.
			txtDay.setTextColor(sameDay(Calendar.getInstance(), day)
					? activity.getResources().getColor(R.color.today_tv_color) : Color.BLACK);
			if (sameDay(selected, day)) {
				cell.setBackgroundColor(activity.getResources().getColor(R.color.calendar_selected_bg));
			}
		}
		// INVISIBLE, not GONE, keeps the dot's space so day numbers line up in cells with and
		// without a recipe.
		dot.setVisibility(day > 0 && hasRecipe(day) ? View.VISIBLE : View.INVISIBLE);
		cell.addView(txtDay);
		int dotSize = ImageUtils.dp2px(activity, 5);
		cell.addView(dot, new LinearLayout.LayoutParams(dotSize, dotSize));
		return cell;
	}
}
