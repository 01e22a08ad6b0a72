package com.rallevik.schoolmaster.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup windows made from a layout: showDialog shows it at the bottom of the screen at once,
 * showPopDialog leaves the showing to the caller (e.g. showAsDropDown).
 */
public class DialogUtil {

	public static PopupWindow showPopDialog(Activity activity, int layoutId) {
		View content = activity.getLayoutInflater().inflate(layoutId, null);
		PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}

	public static PopupWindow showDialog(Activity activity, int layoutId) {
		PopupWindow popupWindow = showPopDialog(activity, layoutId);
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		return popupWindow;
	}
}
