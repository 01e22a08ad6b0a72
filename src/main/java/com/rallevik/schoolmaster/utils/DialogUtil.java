package com.rallevik.schoolmaster.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popups the screens show over themselves.
 */
public class DialogUtil {

	/** Shows the layout in a popup at the bottom of the screen and returns it. */
	public static PopupWindow showDialog(Context context, int layoutId) {
		View view = View.inflate(context, layoutId, null);
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		return popupWindow;
	}
}
