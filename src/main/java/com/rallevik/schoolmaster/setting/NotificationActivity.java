/*
 * Shows six notification switches, each toggled by its own click. A single onClick routes every
 * switch by view id to openOrClose, which flips it from open to closed or back. onCreate flips the
 * notice, teaching plan, weekly cookbook and album switches once, so those four start opposite to
 * the SwitchButton's initial state while the communication and mail switches keep it. The states
 * are set only on the widgets; nothing here stores them.
 */
package com.rallevik.schoolmaster.setting;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.mybase.BaseActivity;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.rallevik.schoolmaster.widget.SwitchButton;

/**
 * 提醒设置界面<br/>
 */
public class NotificationActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.sb_communication)
	private SwitchButton sb_communication;
	@ViewInject(R.id.sb_master_mail)
	private SwitchButton sb_master_mail;
	@ViewInject(R.id.sb_notice)
	private SwitchButton sb_notice;
	@ViewInject(R.id.sb_teach_plan)
	private SwitchButton sb_teach_plan;
	@ViewInject(R.id.sb_week_cookbook)
	private SwitchButton sb_week_cookbook;
	@ViewInject(R.id.sb_school_album)
	private SwitchButton sb_school_album;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);
		setTitleText(true, UIUtils.getString(R.string.title_tv_notification));

		sb_communication.setOnClickListener(this);
		sb_master_mail.setOnClickListener(this);
		sb_notice.setOnClickListener(this);
		sb_teach_plan.setOnClickListener(this);
		sb_week_cookbook.setOnClickListener(this);
		sb_school_album.setOnClickListener(this);

		openOrClose(sb_notice);
		openOrClose(sb_teach_plan);
		openOrClose(sb_week_cookbook);
		openOrClose(sb_school_album);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sb_communication:
			openOrClose(sb_communication);
			break;
		case R.id.sb_master_mail:
			openOrClose(sb_master_mail);
			break;
		case R.id.sb_notice:
			openOrClose(sb_notice);
			break;
		case R.id.sb_teach_plan:
			openOrClose(sb_teach_plan);
			break;
		case R.id.sb_week_cookbook:
			openOrClose(sb_week_cookbook);
			break;
		case R.id.sb_school_album:
			openOrClose(sb_school_album);
			break;
		}
	}

	/**
	 * Reads the current state with isSwitchOpen and calls the opposite method, so two calls return
	 * a switch to where it started.
	 */
	private void openOrClose(SwitchButton sb) {
		if (sb.isSwitchOpen()) {
			sb.closeSwitch();
		} else {
			sb.openSwitch();
		}
	}
}
