/*
 * Builds and shows a one-off confirm/cancel dialog with no title bar; a title row appears only
 * when a title is given. Each button dismisses the dialog and then calls the matching listener
 * method, so the listener must not be null.
 */
package com.rallevik.schoolmaster.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;

/**
 * A question with a cancel and a confirm button; each closes the dialog and tells the listener.
 */
public class Dialog {

	public interface DialogClickListener {
		void confirm();

		void cancel();
	}

	public static void showSelectDialog(Context context, String message, DialogClickListener listener, String confirmText) {
		// The title passed on is null, so the title row is hidden.
		showSelectDialog(context, null, message, listener, confirmText);
	}

	public static void showSelectDialog(Context context, String title, String message,
			final DialogClickListener listener, String confirmText) {
		final android.app.Dialog dialog = new android.app.Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog);
		TextView titleView = (TextView) dialog.findViewById(R.id.tv_select_title);
		// TextUtils.isEmpty treats a null title and an empty one the same way: both hide the row.
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		titleView.setText(title);
		((TextView) dialog.findViewById(R.id.tv_select_message)).setText(message);
		Button confirm = (Button) dialog.findViewById(R.id.btn_select_confirm);
		confirm.setText(confirmText);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss comes first, so the listener runs with the dialog already closed.
				dialog.dismiss();
				listener.confirm();
			}
		});
		dialog.findViewById(R.id.btn_select_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.cancel();
			}
		});
		dialog.show();
	}
}
