/*
 * Shows the candy house: a header with the user's avatar, total sugar and today's gain, above a
 * paged list of sugar records. onCreate loads the first page; pulling down reloads the totals and
 * the first page, and pulling up asks for the next page from LastTimeStamp. Both kinds of reply
 * arrive in onSuccess, told apart by the where tag, and isRefresh decides whether the list is
 * cleared before new rows are bound. A right title icon opens SweetHouseRuleActivity with the rule
 * URL kept in SpUtils.
 */
package com.rallevik.schoolmaster.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.PowderedSugarRecordAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.Fans;
import com.rallevik.schoolmaster.bean.PowderedSugarBean;
import com.rallevik.schoolmaster.bean.PowderedSugarRecordBean;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;
import com.rallevik.schoolmaster.utils.SpUtils;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.rallevik.schoolmaster.widget.CircleImageView;

import java.util.ArrayList;

/***
 * 糖果屋
 */

public class SweetHouseActivity extends NetWorkActivity {
	@ViewInject(R.id.pull_lv)
	private PullToRefreshListView pull_lv;
	private PowderedSugarRecordAdapter adapter;
	private TextView tv_powdered_sugar_total_number; // 糖粉总数 文本控件
	private TextView tv_today_receive_number; // 今日收获 文本控件
	private static final int REQUEST_POWDERED_SUGAR_RECORD = 1; // 请求糖粉记录
	private static final int REQUEST_POWDERED_SUGAR_TOTAL = 2; // 请求糖粉总数
	/**
	 * Set by the pull handlers before each request; onSuccess reads it to choose between replacing
	 * and appending rows, so it must be set before loadData runs.
	 */
	private boolean isRefresh = true;//默认是刷新
	private String ruleUrl;//糖果屋规则地址
	/**
	 * Passed to sendConnection with each record request; true only for the first load in onCreate,
	 * since both pull handlers set it false before their requests.
	 */
	private boolean shouProgress = true;
	/**
	 * Timestamp of the last record received, used as the cursor for the next page; empty until the
	 * first page arrives.
	 */
	private String LastTimeStamp = "";//时间戳

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sweet_house);
		setTitleText(true, UIUtils.getString(R.string.sweet_house));
		//读取糖果屋规则地址
		ruleUrl = (String) SpUtils.getParam(mContext, "URL_CandyHouseRule", "");
		// The rule icon is shown only when a rule URL was stored.
		if (TextUtils.isEmpty(ruleUrl)) {
			setTitleRigthIcon(false, R.drawable.ic_sweet_house_rule);
		} else {
			setTitleRigthIcon(true, R.drawable.ic_sweet_house_rule);
		}
		
		init();
		// First page: no activity id, -1 as timestamp and direction 1. Totals are not requested
		// here; the header starts from the intent extras.
		loadData("","-1", "1");
	}
	 //进入规则说明
	@Override
	protected void clickRightLayout(View view) {
		Intent intent=new Intent(mContext,SweetHouseRuleActivity.class);
		intent.putExtra("URL_CandyHouseRule",ruleUrl);
		startActivity(intent);
	}
	
	private void init() {
		// 设置下拉刷新模式
		pull_lv.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new PowderedSugarRecordAdapter(mContext);
		pull_lv.setAdapter(adapter);
		// 顶部头文件
		pull_lv.getRefreshableView().addHeaderView(getTopView());
		// 设置下拉刷新和上拉加载更多的监听的方法
		pull_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// 下拉刷新头部listview时触发的事件
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				shouProgress = false;
				pull_lv.setMode(PullToRefreshBase.Mode.BOTH);//恢复上拉加载
				getPowderedSugar();//糖果屋总数请求
				loadData("","-1", "1");

			}

			// 上拉加载更多触发的事件
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				shouProgress = false;
				// Direction 2 with the saved cursor asks for the page after the last loaded
				// record; Count stays 10 as set in loadData.
				loadData("",LastTimeStamp, "2");
			}
		});
	}

	// 糖粉总数请求
	private void getPowderedSugar() {
		sendConnection("TG10011", new String[] { "Type", "PersonId","StuPersonId" }, new String[] { "1", GlobalConstant.PERSON_ID,""},
				REQUEST_POWDERED_SUGAR_TOTAL, false, PowderedSugarBean.class);
	}

	// 获取糖果记录
	private void loadData(String ActivityId,String LastTimeStamp, String directon) {
		// 请求参数,1请求首屏数据，2请求更多数据，Count为本次请求条数
		sendConnection("TG10014", new String[] { "PersonId", "Type", "ActivityId",
				"LastTimeStamp", "directon", "Count" }, new String[] {
				GlobalConstant.PERSON_ID, "0", ActivityId, LastTimeStamp,directon, "10" }, REQUEST_POWDERED_SUGAR_RECORD,
				shouProgress, PowderedSugarRecordBean.class);
	}

	@Override
	public void onSuccess(Object result, int where) {
		// Ends the pull indicator for every reply, the totals reply included.
		pull_lv.onRefreshComplete();//结束刷新状态
		ArrayList<Fans> list = new ArrayList<Fans>();
		switch (where) {
		case REQUEST_POWDERED_SUGAR_RECORD:
			// On refresh the old rows are cleared first, so the new first page replaces them
			// instead of being appended.
			if(isRefresh){//刷新加载
				if (adapter.list != null) {
					adapter.list.clear();
					adapter.notifyDataSetChanged();
				}
			}
			PowderedSugarRecordBean response = (PowderedSugarRecordBean)result;
			if (response != null) {
				list=response.getRspList();
				// A page of 10 records takes LastTimeStamp from the tenth, and the next pull-up
				// continues from there.
				if(list!=null&&list.size()>0) {
					LastTimeStamp = list.get(list.size()-1).getLastTimeStamp();
					adapter.bindData(list, true);
				} else{
					// An empty or missing page turns off pull-up; on refresh the empty list is
					// still bound, while on load-more a toast says everything is loaded.
					if(isRefresh) {//刷新加载无数据
						pull_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						adapter.bindData(list, false);
					}else {
						ToastUtil.show(mContext, "已加载全部");
						pull_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			}

			break;
		case REQUEST_POWDERED_SUGAR_TOTAL:
			PowderedSugarBean psBean = (PowderedSugarBean) result;
			if (psBean != null) {
				setTopData(psBean.getSugarNum(),psBean.getTodaySugar());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {
		// Only stops the refresh indicator; no message is shown and isRefresh keeps its value
		// until the next pull.
		pull_lv.onRefreshComplete();
		switch (where) {
		default:
			break;
		}
	}
	
	private View getTopView() {
		View view = View.inflate(mContext, R.layout.inc_sweet_house_top, null);
		CircleImageView img_head = (CircleImageView) view.findViewById(R.id.img_head);//头像
		tv_powdered_sugar_total_number = (TextView) view.findViewById(R.id.tv_powdered_sugar_total_number);//糖粉总数
		tv_today_receive_number = (TextView) view.findViewById(R.id.tv_today_receive_number);//今日收获
		// Totals passed in by the caller fill the header until a pull-down fetches fresh ones.
		String totalPowderedSugar = getIntent().getStringExtra("totalPowderedSugar");
		String totalTodayPowderedSugar = getIntent().getStringExtra("totalTodayPowderedSugar");
		// 头像地址、默认创建
		ImageLoaderUtil.getImageLoader().displayImage(new PersonInfoCache(mContext).Picture,
				img_head, ImageLoaderUtil.getUserImageOptions());
		setTopData(totalPowderedSugar,totalTodayPowderedSugar);
		return view;
	}
	
	private void setTopData(String totalPowderedSugar,String totalTodayPowderedSugar) {
		// A missing or empty value shows 0 rather than a blank label.
		if (!TextUtils.isEmpty(totalPowderedSugar)) {
			tv_powdered_sugar_total_number.setText("糖粉总数: " + totalPowderedSugar);
		} else {
			tv_powdered_sugar_total_number.setText("糖粉总数: " + "0");
		}
		if (!TextUtils.isEmpty(totalTodayPowderedSugar)) {
			tv_today_receive_number.setText("今日获得: " + totalTodayPowderedSugar);
		} else {
			tv_today_receive_number.setText("今日获得: " + "0");
		}
	}

}
