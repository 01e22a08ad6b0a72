/*
 * setTimeInfos puts each of the three views into one row, so an entry's views can serve only one
 * row.
 */
package com.rallevik.schoolmaster.works.views;

import android.view.View;

/**
 * One entry of a TimeLineView: its left (date), middle (node and connectors) and right (text)
 * views, each made by the TimeLineView's create*View.
 */
public class TimeViewInfo {
	public View leftView;
	public View middleView;
	public View rightView;
}
