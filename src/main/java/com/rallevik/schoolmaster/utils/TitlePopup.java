/*
 * Builds a popup menu from a white ListView. addAction appends an ActionItem and its title to two
 * parallel lists, and an ArrayAdapter reads the title list. A tap closes the popup, then hands the
 * listener the ActionItem at the tapped position, so the two lists must stay in the same order.
 * show drops the menu below an anchor view, aligned to the right.
 */
package com.rallevik.schoolmaster.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu dropped under a title-bar view: a list of ActionItems; a tap reports the item and its
 * position, then closes the menu.
 */
public class TitlePopup extends PopupWindow {

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	private final List<ActionItem> actions = new ArrayList<ActionItem>();
	/**
	 * Holds the titles in the same order as actions; the adapter reads this list directly, and
	 * only addAction changes it.
	 */
	private final List<CharSequence> titles = new ArrayList<CharSequence>();
	private final ArrayAdapter<CharSequence> adapter;
	private OnItemOnClickListener listener;

	public TitlePopup(Context context, int width, int height) {
		super(width, height);
		ListView list = new ListView(context);
		adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, titles);
		list.setAdapter(adapter);
		list.setBackgroundColor(Color.WHITE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closes first, so a tap still closes the menu when no listener is set.
				dismiss();
				if (listener != null) {
					listener.onItemClick(actions.get(position), position);
				}
			}
		});
		setContentView(list);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup and the back key can
		// close it on older platforms.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void addAction(ActionItem action) {
		actions.add(action);
		titles.add(action.mTitle);
		// Redraws the list so the new title shows.
		adapter.notifyDataSetChanged();
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		// The showAsDropDown overload that takes a gravity needs API 19 or later.
		showAsDropDown(anchor, 0, 0, Gravity.RIGHT);
	}
}
