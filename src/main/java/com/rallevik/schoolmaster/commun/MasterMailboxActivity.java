/*
 * Shows the teacher mailbox as three swipeable tabs (all, replied, not replied), each backed by a
 * list fragment, with a RadioGroup kept in step with the ViewPager in both directions. A class
 * list is requested when the screen opens. When that list is non-empty, a right-side sliding menu
 * is built from it, and picking a class refreshes all three tabs with that class id. A mail
 * deleted elsewhere is removed from the lists in one of two ways: through the deleteMailId extra
 * returned by the detail screen, or through a deleteMailId preference that is read when the All
 * tab is checked.
 */
package com.rallevik.schoolmaster.commun;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.ClassSingle;
import com.rallevik.schoolmaster.bean.MailClassesResponse;
import com.rallevik.schoolmaster.fragment.MailboxAllFragment;
import com.rallevik.schoolmaster.fragment.MailboxNoReplyFragment;
import com.rallevik.schoolmaster.fragment.MailboxReplyFragment;
import com.rallevik.schoolmaster.utils.SpUtils;
import com.rallevik.schoolmaster.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师信箱列表界面
 */
public class MasterMailboxActivity extends SlidingFragmentActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Public request code for starting the mail detail screen; onActivityResult reacts only to
	 * this code combined with RESULT_OK.
	 */
	public static final int REQUEST_MAIL_DETAIL_INTENT = 1;
	/**
	 * Tag sent with the class-list request; onSuccess and onFailure switch on it to pick out that
	 * reply.
	 */
	private static final int REQUEST_CLASSES = 2;
	
	@ViewInject(R.id.view_pager)
	private ViewPager mPager;//页卡内容   
	/**
	 * Page order is fixed: 0 all, 1 replied, 2 not replied; the adapter, the page listener and
	 * onCheckedChanged all map indexes by this order.
	 */
	List<Fragment> fragmentList; //tab fragment集合
	MailboxAllFragment allFragment;	//全部tab Fragment
	MailboxNoReplyFragment noReplyFragment;	//未回复tab Fragment
	MailboxReplyFragment replyFragment;		//已回复tab Fragment
	@ViewInject(R.id.rg_tab)
	private RadioGroup rg_tab;//RadioGroup
	private FragmentPagerAdapter adapter;	
	private SlidingMenu mSlidingMenu;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master_mailbox);
		ViewUtils.inject(this);
		
		setTitleLeftIcon(true, R.drawable.ic_back);
		setTitleText(true, UIUtils.getString(R.string.title_tv_master_mail));
		// TOUCHMODE_NONE stops swiping the menu open, so the right menu opens only through
		// toggle() from the title's right button.
		mSlidingMenu = getSlidingMenu();
		setBehindContentView(R.layout.content_frame); // 设置菜单布局
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.setFadeDegree(1.0f);
		mSlidingMenu.setMenu(R.layout.content_frame);//设置右菜单
		
		// Asynchronous; the filter icon and menu appear later, only if onSuccess gets a non-empty
		// class list.
		getCalsses();//获取班级信息

		GlobleApplication.getInstance().setMailbox(false);
		//RadioGroup切换监听
		rg_tab.setOnCheckedChangeListener(this);
		
		//初始化ViewPager
		fragmentList = new ArrayList<Fragment>();
			
		allFragment = new MailboxAllFragment();
		replyFragment = new MailboxReplyFragment();
		noReplyFragment = new MailboxNoReplyFragment();
		
		fragmentList.add(allFragment);
		fragmentList.add(replyFragment);
		fragmentList.add(noReplyFragment);
		
		adapter = new TabFragmentAdapter(getSupportFragmentManager());
		// With three pages, a limit of 2 keeps every fragment held by the pager from any position
		// (from page 0, pages 1 and 2 are both within two).
		mPager.setOffscreenPageLimit(2);
		mPager.setAdapter(adapter);
		//ViewPager滑动监听
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// 滑动View改变时执行
			@Override
			public void onPageSelected(int currentPageIndex) {
				// Checking a radio button fires onCheckedChanged, which sets this same page index
				// on the pager again.
				switch (currentPageIndex) {
				case 0:
					rg_tab.check(R.id.rb_tab_all);
					break;
				case 1:
					rg_tab.check(R.id.rb_tab_reply);
					break;
				case 2:
					rg_tab.check(R.id.rb_tab_not_reply);
					break;
				}
			}

			// 滑动过程中执行
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	//获取班级信息
	private void getCalsses() {
		// The reply is routed to onSuccess or onFailure with REQUEST_CLASSES as the tag; QueryDate
		// is sent empty.
		sendConnection("KJ10035", new String[] { "OrgId", "OrgLeaderId", "QueryDate" }, new String[] { GlobalConstant.ORGID, GlobalConstant.PERSON_ID, "" }, REQUEST_CLASSES, false, MailClassesResponse.class);
	}
	
	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_CLASSES: {
			MailClassesResponse response = (MailClassesResponse) result;
			if (response != null) {
				List<ClassSingle> classList = response.getClassList();
				if (classList != null && classList.size() > 0) {
					setTitleRigthIcon(true, R.drawable.search_filter);
					// 加载完毕后显示按钮和班级列表
					initRightMenu(classList);
				} else {
					// A null or empty class list leaves the filter icon hidden and turns sliding
					// off.
					mSlidingMenu.setSlidingEnabled(false);
				}
			}
		}
			break;

		}
	}
	
	
	@Override
	public void onFailure(String errMsg, Object result, int where) {
		super.onFailure(errMsg, result, where);
		switch (where) {
		case REQUEST_CLASSES:
			// A failed request ends like an empty list: the menu cannot slide.
			mSlidingMenu.setSlidingEnabled(false);
			break;
		}
	}
	
	@Override
	@OnClick(R.id.tv_title_left)
	protected void clickLeftLayout(View v) {
		super.clickLeftLayout(v);
		finish();
	}

	@Override
	@OnClick(R.id.tv_title_right)
	protected void clickRightLayout(View v) {
		super.clickRightLayout(v);
		// Each click also re-queries classes, and every non-empty reply builds a new menu fragment
		// that replaces the one in content_frame.
		getSlidingMenu().toggle();
		getCalsses();
	}

	/*
	 * 定义FragmentPagerAdapter
	 */
	class TabFragmentAdapter extends FragmentPagerAdapter {
		
		public TabFragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}
		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	//tab切换监听
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_tab_all:
			//刷新全部列表
			String deleteMailId = (String) SpUtils.getParam(mContext, "deleteMailId", "");		
			if (!TextUtils.isEmpty(deleteMailId)) {
				SpUtils.setParam(mContext, "deleteMailId", "");
				adapterAllRefresh(deleteMailId);
			}
			mPager.setCurrentItem(0);
			break;
		case R.id.rb_tab_reply:
			mPager.setCurrentItem(1);
			break;
		case R.id.rb_tab_not_reply:
			mPager.setCurrentItem(2);
			break;
		}
	}

	private void initRightMenu(final List<ClassSingle> classList) {
		MenuFragment menuFragment = new MenuFragment(getSupportFragmentManager(), mSlidingMenu, classList);
		menuFragment.setOnClassClickListenner(new MenuFragment.OnClassClickListenner() {
			
			@Override
			public void onclassClick(int position) {
				// The position indexes the captured classList, so position 0 gives
				// classList.get(0).getClassId().
				String classId = classList.get(position).getClassId();
				dataRefresh(classId);
			}
		});
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction mFragementTransaction = fm.beginTransaction();
		mFragementTransaction.replace(R.id.content_frame, menuFragment);
		mFragementTransaction.commit();
	}

	/**
	 * All three tabs receive the same class id so they stay filtered alike.
	 */
	private void dataRefresh(String classId) {
		if (allFragment != null) {
			allFragment.OnRefresh(classId);
		}
		if (replyFragment != null) {
			replyFragment.OnRefresh(classId);
		}
		if (noReplyFragment != null) {
			noReplyFragment.OnRefresh(classId);
		}
	}

	/*
	 * 邮件详情界面返回后刷新列表界面
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return carrying a deleteMailId extra changes the lists.
		if (requestCode == REQUEST_MAIL_DETAIL_INTENT && resultCode == RESULT_OK) {
			if (data != null) {
				String deleteMailId = data.getStringExtra("deleteMailId");
				if (deleteMailId != null) {
					adapterRefresh(deleteMailId);
				}
			}
		}
	}

	/* 
	 * 将数据从列表中删除，并刷新
	 * @param deleteMailId
	 */
	private void adapterRefresh(String deleteMailId) {
		if (allFragment != null) {
			allFragment.adapterRefresh(deleteMailId);
		}
		if (replyFragment != null) {
			replyFragment.adapterRefresh(deleteMailId);
		}
		if (noReplyFragment != null) {
			noReplyFragment.adapterRefresh(deleteMailId);
		}
	}
	/*
	 * 已回复列表删除数据后更新全部列表数据
	 * @param deleteMailId
	 */
	private void adapterAllRefresh(String deleteMailId) {
		if (allFragment != null) {
			allFragment.adapterRefresh(deleteMailId);
		}
	}
}
