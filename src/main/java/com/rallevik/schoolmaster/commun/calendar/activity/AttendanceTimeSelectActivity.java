/*
 * Hosts a day, week and month time picker as three fragments stacked in one container, switched by
 * a radio group. onCreate recovers any fragments already added under the tags day, week and month,
 * then shows the day tab. Each selection hides every existing tab and then either adds the chosen
 * one or shows it, all within one transaction. A tab is created on its first selection and reused
 * afterwards, so it keeps its state while hidden.
 */
package com.rallevik.schoolmaster.commun.calendar.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.mybase.BaseActivity;
import com.rallevik.schoolmaster.utils.UIUtils;

public class AttendanceTimeSelectActivity extends BaseActivity{

	private FragmentManager fragmentManager;
	private RadioGroup rb_group;
	private RadioButton rb_day, rb_week, rb_month;
	private AttendanceTimeTab01 mainTab1;
	private AttendanceTimeTab02 mainTab2;
	private AttendanceTimeTab03 mainTab3;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		// rb_day is checked before the listener is attached, so no change event fires for it; the
		// day tab is shown by the explicit call below instead.
		initViews();
		setTitleText(true, UIUtils.getString(R.string.title_tv_select_time));
		fragmentManager = getFragmentManager();
		// After a recreation the tabs added before are found again by their tags.
		mainTab1 = (AttendanceTimeTab01) fragmentManager.findFragmentByTag("day");
		mainTab2 = (AttendanceTimeTab02) fragmentManager.findFragmentByTag("week");
		mainTab3 = (AttendanceTimeTab03) fragmentManager.findFragmentByTag("month");
		// 第一次启动时选中第0个tab
		setTabSelection(0);
		
	}

	private void initViews() {
		rb_group = (RadioGroup) findViewById(R.id.rb_group);
		rb_day = (RadioButton) findViewById(R.id.rb_day);
		rb_week = (RadioButton) findViewById(R.id.rb_week);
		rb_month = (RadioButton) findViewById(R.id.rb_month);
		rb_day.setChecked(true);
		// Maps each radio id to a tab index; any other id changes nothing.
		rb_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int rbId) {
				switch (rbId) {
				case R.id.rb_day:
					setTabSelection(0);
					break;
				case R.id.rb_week:
					setTabSelection(1);
					break;
				case R.id.rb_month:
					setTabSelection(2);
					break;

				}
			}
		});

	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示日，1表示周，2表示月。
	 */
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {		
		// Hiding all tabs first and then adding or showing one in the same commit leaves only the
		// chosen tab visible; an index outside 0 to 2 only hides.
		FragmentTransaction transaction = fragmentManager.beginTransaction(); // 开启一个Fragment事务
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (mainTab1 == null) {
				// 如果该Fragment为空，则创建一个并添加到界面上
				mainTab1 = new AttendanceTimeTab01();
				// The tag lets onCreate find this fragment again after the activity is recreated,
				// so no duplicate is added.
				transaction.add(R.id.id_content, mainTab1, "day");
			} else {
				// 如果该Fragment不为空，则直接将它显示出来
				transaction.show(mainTab1);
			}
			break;
		case 1:
			if (mainTab2 == null) {
				// 如果该Fragment为空，则创建一个并添加到界面上
				mainTab2 = new AttendanceTimeTab02();
				transaction.add(R.id.id_content, mainTab2, "week");
			} else {
				// 如果该Fragment不为空，则直接将它显示出来
				transaction.show(mainTab2);
			}
			break;
		case 2:
			if (mainTab3 == null) {
				// 如果该Fragment为空，则创建一个并添加到界面上
				mainTab3 = new AttendanceTimeTab03();
				transaction.add(R.id.id_content, mainTab3, "month");
			} else {
				// 如果该Fragment不为空，则直接将它显示出来
				transaction.show(mainTab3);
			}
			break;
		}
		// commit schedules the changes, and they are applied on a later pass of the main thread.
		transaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		// Null checks skip tabs that were never created, since hide needs an existing fragment.
		if (mainTab1 != null) {
			transaction.hide(mainTab1);
		}
		if (mainTab2 != null) {
			transaction.hide(mainTab2);
		}
		if (mainTab3 != null) {
			transaction.hide(mainTab3);
		}
	}



}
