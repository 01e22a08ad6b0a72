/*
 * Shows two ranking fragments in one container, switched by a radio group and filtered by a chosen
 * time span. Both fragments are added once and then hidden or shown by replaceFragment, which
 * tracks the visible one in preFragment. The title bar's right action opens a time picker for a
 * result, and onActivityResult sends the returned span to both fragments.
 */
package com.rallevik.schoolmaster.parkdynamic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.commun.calendar.activity.AttendanceTimeSelectActivity;
import com.rallevik.schoolmaster.fragment.ComprehensiveRankingFragment;
import com.rallevik.schoolmaster.fragment.PartialRankingFragment;
import com.rallevik.schoolmaster.mybase.BaseActivity;
import com.rallevik.schoolmaster.mybase.NetWorkFragment;
import com.rallevik.schoolmaster.utils.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 活跃排行榜
 */
public class ActiveRankingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private PartialRankingFragment partialFragment;
	private ComprehensiveRankingFragment comprehensiveFragment;
	/**
	 * The fragment currently shown, which replaceFragment hides before showing the next one.
	 */
	private Fragment preFragment;
	/**
	 * Request code for the picker. onActivityResult never compares it and branches only on the
	 * result code.
	 */
	private int CURRENTFRAGMENT_REQUESTCODE = 2;
	@ViewInject(R.id.rg_ranking)
	private RadioGroup rg_ranking;
	@ViewInject(R.id.fragment_view)
	private FrameLayout fragment_view;
	/**
	 * These fields keep the last chosen span, so a later result with data but an unhandled code
	 * resends the same values.
	 */
	private String startDate;
	private String endDate;
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		setTitleRigthIcon(true, R.drawable.search_filter);
		setTitleText(true, UIUtils.getString(R.string.title_tv_active_ranking));
		rg_ranking.setOnCheckedChangeListener(this);
		// Each fragment is first looked up by its class-name tag, the same tag replaceFragment
		// adds it under. After a restore, the instances the manager brought back are reused
		// instead of being added a second time.
		FragmentManager fm = getSupportFragmentManager();
		comprehensiveFragment=(ComprehensiveRankingFragment) fm.findFragmentByTag(ComprehensiveRankingFragment.class.getName());
		if (comprehensiveFragment == null) {
			comprehensiveFragment=new ComprehensiveRankingFragment();
		}
		partialFragment=(PartialRankingFragment) fm.findFragmentByTag(PartialRankingFragment.class.getName());
		if (partialFragment == null) {
			partialFragment=new PartialRankingFragment();
		}
		// Partial is added first and comprehensive second, so the second call hides partial and
		// comprehensive ends up visible.
		replaceFragment(partialFragment);
		replaceFragment(comprehensiveFragment);
	}
	
	/**
	 * 右边点击
	 */
	@Override
	protected void clickRightLayout(View view) {
		super.clickRightLayout(view);
		Intent intent = new Intent(this, AttendanceTimeSelectActivity.class);
		startActivityForResult(intent, CURRENTFRAGMENT_REQUESTCODE);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_comprehensive_ranking) {
			replaceFragment(comprehensiveFragment);
		} else if (checkedId == R.id.rb_partial_ranking) {
			replaceFragment(partialFragment);
		}
	}

	public void replaceFragment(NetWorkFragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// A fragment not yet added is added under its tag, while an added one is only shown, so
		// its view is kept rather than rebuilt.
		if (!fragment.isAdded()) {
			if (preFragment == null) {
				transaction.add(R.id.fragment_view, fragment, fragment.getClass().getName());
			} else {
				transaction.hide(preFragment).add(R.id.fragment_view, fragment, fragment.getClass().getName());
			}
		} else {
			if (preFragment == null) {
				transaction.show(fragment);
			} else {
				transaction.hide(preFragment).show(fragment);
			}
		}
		transaction.commit();
		preFragment = fragment;
	}
   
	// 将选择的时间段交给fragment
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String selectWeekTime="";
		switch (resultCode) {
		case 1:// 日
			if(data!=null){
				startDate = data.getStringExtra("startDate");
				endDate = data.getStringExtra("endDate");
				//进行时间的转化
				SimpleDateFormat sdfs=new SimpleDateFormat("yyyy年MM月dd日");
				SimpleDateFormat reciveData=new SimpleDateFormat("yyyyMMdd");
				try {
					startDate = sdfs.format(reciveData.parse(startDate));
					endDate =sdfs.format(reciveData.parse(endDate));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			break;
		case 2:// 周
			if(data!=null){
				startDate = data.getStringExtra("startDate");
				endDate = data.getStringExtra("endDate");
				selectWeekTime = data.getStringExtra("selectWeekTime");
			}
			break;
		case 3:// 月
			if(data!=null){
				startDate = data.getStringExtra("startDate");
				endDate = data.getStringExtra("endDate");
			}
			break;
		}
		// Both fragments get the span, not just the visible one, so switching tabs shows the same
		// period.
		if (data != null && startDate != null && endDate != null) {
			comprehensiveFragment.setTime(startDate, endDate,selectWeekTime);
			partialFragment.setTime(startDate, endDate,selectWeekTime);
		}
	}
}
