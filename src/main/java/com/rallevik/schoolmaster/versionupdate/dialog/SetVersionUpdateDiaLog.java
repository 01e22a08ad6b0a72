/*
 * A dialog that cannot be cancelled and offers two choices for a new app version: skip it or
 * download it now. The flag set through setForceClose decides how both buttons and the back key
 * behave, and it is read at click time, so it must be set before the user taps. A value of "0"
 * makes the update mandatory: skipping ends the process and updating sends the app to the
 * background. "Update now" reads the stored download URL from SpUtils and passes it to
 * UpdateService as the "downurl" extra.
 */
package com.rallevik.schoolmaster.versionupdate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.utils.SpUtils;

/**
 * 版本更新
 * 
 * */
public class SetVersionUpdateDiaLog extends Dialog implements
		android.view.View.OnClickListener {

	private GlobleApplication appConfig;
	/**
	 * Defaults to "1", so the dialog is optional until setForceClose passes "0"; every check
	 * compares with "0" only, so any other value, null included, counts as optional.
	 */
	private String s_foceClose = "1";
	private Button btn_noupdate;
	private Button btn_nowupdate;
	private TextView tv_information;
	private TextView TV_versionname;
	private Context context;

	public SetVersionUpdateDiaLog(Context ctx, int theme) {
		super(ctx, theme);

		context = ctx;
		appConfig = GlobleApplication.getInstance();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_set_versonupdate);
		// With cancelable off, neither the back key nor an outside touch dismisses the dialog, so
		// only the two buttons close it.
		this.setCancelable(false);

		// init must run before onclick, because the listeners are attached to the buttons that
		// init looks up.
		init();
		onclick();
	}

	private void init() {
		btn_noupdate = (Button) findViewById(R.id.btn_noupdate);
		btn_nowupdate = (Button) findViewById(R.id.btn_nowupdate);
		tv_information = (TextView) findViewById(R.id.tv_information);
		TV_versionname=(TextView)findViewById(R.id.tv_verson);
	}

	private void onclick() {
		btn_noupdate.setOnClickListener(this);
		btn_nowupdate.setOnClickListener(this);

	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_noupdate:
			// 选择暂时不更新
			if ("0".equals(s_foceClose)) {
				Toast.makeText(context, "只有更新最新版本后才能继续使用！",Toast.LENGTH_LONG).show();

				// The Handler is created during a click on the UI thread, and the one-second delay
				// gives the toast time to appear before the process is ended.
				android.os.Handler m = new android.os.Handler();
				m.postDelayed(new Runnable() {
					public void run() {
						// 关掉应用
						System.exit(0);
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}

				}, 1 * 1000);

			} else {
				dismiss();
			}
			break;
		case R.id.btn_nowupdate:
			// 选择现在更新
			dismiss();

			// If the key was never stored, the default is an empty string, and that empty URL is
			// what the service receives.
			String updateurl=(String) SpUtils.getParam(getContext(), "llbversonnet", "");
			System.out.println("---------22222222222---------"+updateurl);
			Intent updateIntent = new Intent(context, UpdateService.class);
			updateIntent.putExtra("downurl", updateurl);
			context.startService(updateIntent);
			// In forced mode the context is cast to Activity, so the dialog must have been built
			// with an Activity context for this branch to work.
			if ("0".equals(s_foceClose)) {
				Toast.makeText(context, "正在下载最新版本,升级后才能继续使用！",Toast.LENGTH_LONG).show();
				// 将应用退到后台
				((Activity) context).moveTaskToBack(true);
			} else {
				Toast.makeText(context,"正在下载最新版本！",Toast.LENGTH_LONG).show();
			}
			break;

		}

	}

	public void setForceClose(String aForceClose) {
		s_foceClose = aForceClose;
	}

	/**
	 * In forced mode the back key is consumed; other keys return false without reaching the
	 * default Dialog handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("0".equals(s_foceClose)) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}

		}
		return false;
	}

}
