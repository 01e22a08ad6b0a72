/*
 * A dialog with no title bar, built from one layout. Callers pick a model, set the texts and
 * attach button listeners before showing it. Every button goes through setButton, which runs its
 * DialogListener if one is given and then dismisses the dialog in every case, so a listener needs
 * no dismiss of its own.
 */
package com.rallevik.schoolmaster.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;

/**
 * A message dialog. Model 0 shows the message with one (left) button; model 2 adds a title and
 * a cancel button beside the right action button. A button closes the dialog after its listener,
 * if any, has run.
 */
public class CustomDialog extends android.app.Dialog {

	public interface DialogListener {
		void doClickButton(Button btn, CustomDialog dialog);
	}

	public CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_layout);
	}

	public void setModel(int model) {
		// Any model other than 2 hides the title and the right button, so only model 2 changes the
		// layout.
		findViewById(R.id.tv_dialog_title).setVisibility(model == 2 ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_dialog_right).setVisibility(model == 2 ? View.VISIBLE : View.GONE);
		if (model == 2) {
			// Model 2 also resets the left button to a cancel label with no listener; call
			// setModel before setLeftBtnListener, or this overwrites that call.
			setLeftBtnListener("取消", null);
		}
	}

	public void setTitleMessage(String title) {
		((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
	}

	public void setLeftBtnListener(String text, DialogListener listener) {
		setButton(R.id.btn_dialog_left, text, listener);
	}

	public void setRightBtnListener(String text, DialogListener listener) {
		setButton(R.id.btn_dialog_right, text, listener);
	}

	/**
	 * Replaces any earlier click listener on the same button.
	 */
	private void setButton(int id, String text, final DialogListener listener) {
		final Button button = (Button) findViewById(id);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.doClickButton(button, CustomDialog.this);
				}
				dismiss();
			}
		});
	}
}
