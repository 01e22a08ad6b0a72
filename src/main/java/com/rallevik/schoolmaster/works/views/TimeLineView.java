/*
 * Rules and weights are stored first and applied later. create*View wraps a view with the rules
 * added so far, and setTimeInfos reads the weights at the moment it builds the rows. So each
 * addXRule call must come before the matching create call, and setWeight before setTimeInfos.
 */
package com.rallevik.schoolmaster.works.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical time line: one row per entry, in three columns (left, middle, right): the left and
 * middle ones as wide as their content, the weights sharing out the rest. Each column holds its
 * entry's view, placed by that column's RelativeLayout rules.
 */
public class TimeLineView extends LinearLayout {

	private int leftWeight = 1;
	private int middleWeight = 1;
	private int rightWeight = 1;
	/**
	 * These are verbs for RelativeLayout.LayoutParams.addRule, such as CENTER_IN_PARENT, and every
	 * view later created for the column gets all of them.
	 */
	private final List<Integer> leftRules = new ArrayList<Integer>();
	private final List<Integer> middleRules = new ArrayList<Integer>();
	private final List<Integer> rightRules = new ArrayList<Integer>();

	public TimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setWeight(int left, int middle, int right) {
		leftWeight = left;
		middleWeight = middle;
		rightWeight = right;
	}

	public void addLeftRule(int verb) {
		leftRules.add(verb);
	}

	public void addMiddleRule(int verb) {
		middleRules.add(verb);
	}

	public void addRightRule(int verb) {
		rightRules.add(verb);
	}

	public View createLeftView(Context context, View view) {
		return column(context, view, leftRules);
	}

	public View createMiddleView(Context context, View view) {
		return column(context, view, middleRules);
	}

	public View createRightView(Context context, View view) {
		return column(context, view, rightRules);
	}

	/**
	 * Each call makes a new wrapper, so a view passed in must not already have a parent, or
	 * addView throws.
	 */
	private static View column(Context context, View view, List<Integer> rules) {
		RelativeLayout column = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int verb : rules) {
			params.addRule(verb);
		}
		column.addView(view, params);
		return column;
	}

	/** Shows the entries, one row each, replacing those shown before. */
	public void setTimeInfos(List<TimeViewInfo> infos) {
		// Rows are rebuilt from nothing, but the views of earlier entries stay inside their old
		// rows, so each call needs fresh views.
		removeAllViews();
		for (TimeViewInfo info : infos) {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(HORIZONTAL);
			// Measured with no bound: given "at most" a width, a RelativeLayout with a view aligned to
			// its right takes all of it.
			info.leftView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			// Example with weights 1, 1, 1: in a 300-pixel row with left content 60 and middle 20,
			// the remaining 220 pixels are split in thirds, giving about 133, 93 and 73. Left and
			// middle match the height of the row, which the wrap-content right column sets.
			row.addView(info.leftView, new LinearLayout.LayoutParams(info.leftView.getMeasuredWidth(), ViewGroup.LayoutParams.MATCH_PARENT, leftWeight));
			row.addView(info.middleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, middleWeight));
			row.addView(info.rightView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, rightWeight));
			addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
