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
 * Popups made from a layout; callers find its buttons through getContentView().
 */
public class DialogUtil {

	/** A popup over the whole activity, already shown; its layout places the content. */
	public static PopupWindow showDialog(Activity activity, int layoutRes) {
		PopupWindow popupWindow = create(activity, layoutRes, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		return popupWindow;
	}

	/** A drop-down popup of the layout's size, not shown yet. */
	public static PopupWindow showPopDialog(Context context, int layoutRes) {
		return create(context, layoutRes, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private static PopupWindow create(Context context, int layoutRes, int width, int height) {
		View view = LayoutInflater.from(context).inflate(layoutRes, null);
		PopupWindow popupWindow = new PopupWindow(view, width, height, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}
}
