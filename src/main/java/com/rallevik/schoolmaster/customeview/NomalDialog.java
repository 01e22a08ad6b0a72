/*
 * The layout is built and both button handlers are set in the constructor, so every setter can be
 * called before show. A listener set through setBtnConfirmListener takes over the confirm button
 * entirely.
 */
package com.rallevik.schoolmaster.customeview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;

/**
 * A message with a confirm and a cancel button, either of which can be hidden. Cancel closes the
 * dialog; confirm calls its listener, or closes the dialog when none is set.
 */
public class NomalDialog extends Dialog {

	/**
	 * The listener gets the button and the dialog, and the dialog is not dismissed for it, so the
	 * listener must close the dialog itself when it should close.
	 */
	public interface NomalDialogListener {
		void doConfirmButton(Button btn, NomalDialog dialog);
	}

	private final Button btn_confirm;
	private final Button btn_cancel;
	private NomalDialogListener confirmListener;

	public NomalDialog(Context context) {
		super(context);
		// The title is removed before the content is set, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nomal_dialog_layout);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener, confirm behaves like cancel.
				if (confirmListener != null) {
					confirmListener.doConfirmButton(btn_confirm, NomalDialog.this);
				} else {
					dismiss();
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setContentText(String text) {
		((TextView) findViewById(R.id.tv_content)).setText(text);
	}

	public void setConfirmText(String text) {
		btn_confirm.setText(text);
	}

	public void setCancelVisible(boolean visible) {
		// GONE also removes the button's space from the layout, so the other button can take the
		// room.
		btn_cancel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setConfirmVisible(boolean visible) {
		btn_confirm.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setBtnConfirmListener(NomalDialogListener listener) {
		confirmListener = listener;
	}
}
