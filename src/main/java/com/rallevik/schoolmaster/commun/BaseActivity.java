/*
 * Gives its subclasses a context field, a bottom-centred short toast and a way to redo the chat
 * login. The context is assigned in onCreate, so showToast only works after super.onCreate has
 * run.
 */
package com.rallevik.schoolmaster.commun;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.rallevik.schoolmaster.base.GlobleApplication;

/**
 * The base of the screens that show their own progress dialogs.
 */
public class BaseActivity extends FragmentActivity {

	protected FragmentActivity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showToast needs this field, so a subclass must call super.onCreate before showing a
		// toast.
		mContext = this;
	}

	public void showToast(String text) {
		Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		// The toast sits at the bottom centre with no offset.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}

	/** Logs in to the IM service again with the stored account. */
	protected void hxLogin() {
		// Runs the shared login in GlobleApplication, which does nothing when the person id or the
		// stored password is missing.
		GlobleApplication.getInstance().hxLogin();
	}
}
