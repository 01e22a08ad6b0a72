/*
 * Shows the list of open-time entries for one location and lets the user add or edit them in
 * AreaOpenTimeSettingActivity. onCreate reads the location extras and wires the title icon (add)
 * and row taps (edit). onResume requests the entries again each time. onSuccess either fills the
 * inner adapter or shows a coloured tip page. The fetched OpenTime is kept in a field and handed
 * to the settings screen for both add and edit.
 */
package com.rallevik.schoolmaster.works;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.MyBaseAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.ClassModel;
import com.rallevik.schoolmaster.bean.OpenTime;
import com.rallevik.schoolmaster.bean.OpenTimeItem;
import com.rallevik.schoolmaster.bean.OpenTimeListBean;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * (班级/年级)开放时间设置列表
 */
public class AreaOpenTimeDetailActivity extends NetWorkActivity{
	/**
	 * Filled by xUtils view injection; onCreate uses it right after setContentView, so injection
	 * must already have run by then.
	 */
	@ViewInject(R.id.pull_lv)
	private PullToRefreshListView pull_lv;
	/**
	 * Tip view for the no-data page; onSuccess and showNoDataPage toggle it against pull_lv so
	 * only one of the two is visible.
	 */
	@ViewInject(R.id.pull_tv)
	private TextView pull_tv;
	/**
	 * Created on the first successful response with items, then reused and re-bound on later
	 * responses.
	 */
	private AreaOpenTimeAdapter adapter;//区域开放时间设置详情Adapter
	
	/**
	 * Request code passed to sendConnection and matched in onSuccess and onFailure to route the
	 * response.
	 */
	public final int REQUEST_AREA_OPEN_TIME_DETAIL = 1;//请求年级/班级开放时间详情
	
	/**
	 * First OpenTime of the last response, or null after an empty list; passed to the settings
	 * screen for both add and edit.
	 */
	private OpenTime openTime;
	/**
	 * Decides the row layout in the adapter: "1" and "2" format rows differently, and any other
	 * value leaves both time texts unset.
	 */
	private String LocationType;
	private String LocationId;//班级/年级id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_open_time_detail);
		setTitleRigthIcon(true, R.drawable.ic_add_cicle_white);
		
		// With pull modes disabled, the list is refreshed only by the request in onResume.
		pull_lv.setMode(PullToRefreshBase.Mode.DISABLED);
		
		Intent intent = getIntent();
		// Without an intent the title stays unset and LocationId stays null for the request.
		if(intent != null){
			String name = intent.getStringExtra("LocationName");
			LocationType = intent.getStringExtra("LocationType");
			LocationId = intent.getStringExtra("LocationId");
			setTitleText(true, name+"开放时间设置");
		}
		
		pull_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {//Location listView元素点击事件

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(adapter != null && adapter.list != null){
					Intent intent = new Intent(mContext, AreaOpenTimeSettingActivity.class);
					intent.putExtra("openTime", openTime);
					// The pull-to-refresh list counts a header row in positions, so tapping the
					// first entry gives position 1 and reads item 0.
					intent.putExtra("OpenTimeItem", (Serializable) adapter.list.get(position-1));
					intent.putExtra("ActionType", "2");//设置操作类型(1:新增;2:编辑)
					intent.putExtra("LocationType", LocationType);
					intent.putExtra("LocationId", LocationId);
					startActivity(intent);
				}
				
			}
			
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running on every resume reloads the list after returning from the settings screen.
		getOpenTimeDetail();//获取场所开放时间详情
	}
	
	/**
	 * 获取场所开放时间详情
	 */
	private void getOpenTimeDetail() {
		// Keys and values pair by index; LocationType is sent as the fixed "0", not the intent
		// value, and the reply is parsed as OpenTimeListBean.
		sendConnection("ZB00007", new String[]{"OrgId", "LocationType", "LocationId"}, new String[]{GlobalConstant.ORGID, "0", LocationId}, REQUEST_AREA_OPEN_TIME_DETAIL, true, OpenTimeListBean.class);
	}

	@Override
	protected void clickRightLayout(View v) {
		super.clickRightLayout(v);
		// Add action: unlike the edit path, no OpenTimeItem is passed, only the current openTime,
		// which may be null.
		Intent intent = new Intent(mContext, AreaOpenTimeSettingActivity.class);
		intent.putExtra("openTime", openTime);
		intent.putExtra("ActionType", "1");//设置操作类型(1:新增;2:编辑)
		intent.putExtra("LocationType", LocationType);
		intent.putExtra("LocationId", LocationId);
		startActivity(intent);
	}

	@Override
	public void onSuccess(Object response, int where) {
		switch (where) {
		case REQUEST_AREA_OPEN_TIME_DETAIL:
			// instanceof already rejects null, so other response types are ignored silently.
			if(response != null && response instanceof OpenTimeListBean){
				OpenTimeListBean otlBean = (OpenTimeListBean)response;
				ArrayList<OpenTime> openTimeList = otlBean.getOpenTimeList();//开放时间数组
				if(openTimeList != null && !openTimeList.isEmpty()){
					// Only the first OpenTime is used; any further entries are dropped.
					openTime = openTimeList.get(0);
					if(openTime != null && openTime.getTimeItemList() != null){
						ArrayList<OpenTimeItem> timeItemList = openTime.getTimeItemList();	
						pull_lv.setVisibility(View.VISIBLE);
						pull_tv.setVisibility(View.GONE);
						if(adapter == null){
							adapter = new AreaOpenTimeAdapter(mContext, timeItemList);
							pull_lv.setAdapter(adapter);
						}else{
							adapter.bindData(timeItemList, false);
						}
					} else{
						showNoDataPage();//显示无数据页
					}
				} else{
					// Cleared so the add screen does not receive the openTime from an earlier
					// response.
					openTime = null;
					showNoDataPage();//显示无数据页
				}
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * 显示无数据页面
	 */
	private void showNoDataPage() {
		pull_lv.setVisibility(View.GONE);
		pull_tv.setVisibility(View.VISIBLE);
		String str = UIUtils.getString(R.string.no_open_time_setting_list_tip);
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);
		// The tip string must contain a line break and an opening quote "“"; if either is missing,
		// indexOf returns -1 and setSpan throws. With the break at index 9, text 0–8 turns dark
		// grey and text from 10 to the end turns light grey.
		int index = str.indexOf("\n");
		int index2 = str.indexOf("“");
		CharacterStyle cs1 = new ForegroundColorSpan(UIUtils.getColor(R.color.person_center_tv_color));//字体深灰色
		CharacterStyle cs2 = new ForegroundColorSpan(UIUtils.getColor(R.color.no_conversion_tip_color));//字体浅灰色
		CharacterStyle cs3 = new ForegroundColorSpan(UIUtils.getColor(R.color.title_top_bg));//字体蓝色
		ssb.setSpan(cs1, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(cs2, index+1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Blue covers three characters starting at the opening quote.
		ssb.setSpan(cs3, index2, index2+3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		pull_tv.setText(ssb);
	}
	
	@Override
	public void onFailure(String msg, Object response, int where) {
		switch (where) {
		case REQUEST_AREA_OPEN_TIME_DETAIL:
			// Only a toast is shown; whatever list or tip page is visible stays as it was.
			ToastUtil.show(mContext, msg);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 区域开放时间设置详情Adapter
	 */
	public class AreaOpenTimeAdapter extends MyBaseAdapter<OpenTimeItem>{
		
		private Context context;
		
		public AreaOpenTimeAdapter(Activity mContext, List<OpenTimeItem> list) {
			super(mContext, list);
			context = mContext;
		}
		
		@Override
		public View createView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				convertView = View.inflate(context, R.layout.listview_area_open_time_detail_item, null);
				holder = new ViewHolder();
				holder.tv_open_time = (TextView) convertView.findViewById(R.id.tv_open_time);//开放时间
				holder.tv_open_day = (TextView) convertView.findViewById(R.id.tv_open_day);//开放具体时间
				holder.tv_is_repeate = (TextView)convertView.findViewById(R.id.tv_is_repeate);//是否重复
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The adapter list is indexed directly here; the header offset applies only to click
			// positions.
			OpenTimeItem openTimeItem = list.get(position);
			if("1".equals(LocationType)){//LocationType：区域类型(1：区域;2：年级/班级)
				holder.tv_open_time.setText(openTimeItem.getOpenTimeStart()+"-"+openTimeItem.getOpenTimeEnd());
				holder.tv_open_day.setText(openTimeItem.getWeekList());
			}else if("2".equals(LocationType)){
				// Type "2" puts the time range and weekdays on one line and uses the second line
				// for class names.
				holder.tv_open_time.setText(openTimeItem.getOpenTimeStart()+"-"+openTimeItem.getOpenTimeEnd()+"  "+openTimeItem.getWeekList());
				ArrayList<ClassModel> classList = openTimeItem.getClassList();
				StringBuilder sb = new StringBuilder();
				// With no classes, tv_open_day is not set and keeps whatever a recycled row held.
				if(classList != null && !classList.isEmpty()){
					for(int i = 0; i < classList.size(); i++){
						// Names are joined with "、" between them, so classes A, B, C give "A、B、C".
						if(i < classList.size()-1){
							sb.append(classList.get(i).getClassName()).append("、");
						}else {
							sb.append(classList.get(i).getClassName());
						}
					}
					holder.tv_open_day.setText(sb.toString());
				}
			}
			
			// "1" means weekly repeat and "0" or "2" mean no repeat; any other value leaves the
			// recycled text unchanged.
			if("1".equals(openTimeItem.getIsWeeklyRepeat())){
				holder.tv_is_repeate.setText("重复");
			}else if("0".equals(openTimeItem.getIsWeeklyRepeat()) || "2".equals(openTimeItem.getIsWeeklyRepeat())){
				holder.tv_is_repeate.setText("不重复");
			}
			
			return convertView;
		}
		
		private class ViewHolder {
			TextView tv_open_time;//开放时间
			TextView tv_open_day;//开放具体时间
			TextView tv_is_repeate;//是否重复
		}
		
	}
	
}
