/*
 * A popup entry that holds only the text its row shows.
 */
package com.rallevik.schoolmaster.utils;

import android.content.Context;

/**
 * One entry of a TitlePopup: its title.
 */
public class ActionItem {

	public CharSequence mTitle;

	public ActionItem(Context context, CharSequence title) {
		this.mTitle = title;
	}
}
