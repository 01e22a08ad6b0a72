/*
 * Builds popups that span the full width, wrap the layout's height, take focus and close on a
 * touch outside.
 */
package com.rallevik.schoolmaster.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup windows made from a layout: showDialog shows it at the bottom of the screen at once,
 * showPopDialog leaves the showing to the caller (e.g. showAsDropDown). Callers find its views
 * through getContentView().
 */
public class DialogUtil {

	public static PopupWindow showPopDialog(Context context, int layoutId) {
		View content = LayoutInflater.from(context).inflate(layoutId, null);
		PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The background, here transparent, lets touches outside the popup and the back key
		// dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}

	public static PopupWindow showDialog(Context context, int layoutId) {
		PopupWindow popupWindow = showPopDialog(context, layoutId);
		// The context must be an Activity, or the cast throws ClassCastException. Anchoring on the
		// decor view puts the popup at the bottom edge of the window.
		popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		return popupWindow;
	}
}
