/*
 * Made only through createDialog, which removes the title bar before setting the content view, as
 * Android requires, and stops a touch outside the dialog from closing it.
 */
package com.rallevik.schoolmaster.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;

/**
 * The "loading" dialog: a spinner and a message.
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Works only after createDialog has set the layout; before that, the text view is not found.
	 */
	public void setMessage(String message) {
		((TextView) findViewById(R.id.loading_text)).setText(message);
	}
}
