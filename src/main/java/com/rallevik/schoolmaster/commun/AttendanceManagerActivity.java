/*
 * Shows one student's attendance: a header with the student's totals and parent contact, and an
 * expandable list of timed records grouped by day, one month at a time. onCreate binds the views
 * and calls initData, which reads the ids from the launching Intent and starts two background
 * tasks, one for the student summary and one for the current month's records. Each records result
 * is grouped into day entries and appended to totaloneList, which a new adapter then shows with
 * every group expanded. Pulling up steps the month back by one, crossing into the previous year
 * through yearsBack, and requests that month; pull-down only ends the spinner.
 */
package com.rallevik.schoolmaster.commun;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.StatusExpandAdapter;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.AttendanceListBean;
import com.rallevik.schoolmaster.bean.AttendanceStuInfo;
import com.rallevik.schoolmaster.bean.Attendances;
import com.rallevik.schoolmaster.bean.LoginResponse;
import com.rallevik.schoolmaster.bean.OneStatusEntity;
import com.rallevik.schoolmaster.bean.Student;
import com.rallevik.schoolmaster.bean.TwoStatusEntity;
import com.rallevik.schoolmaster.service.AttendanceService;
import com.rallevik.schoolmaster.service.AttendanceStuInfoService;
import com.rallevik.schoolmaster.utils.ConnectionUtil;
import com.rallevik.schoolmaster.utils.NewToast;
import com.rallevik.schoolmaster.view.PullToRefreshLayout;
import com.rallevik.schoolmaster.view.PullableExpandableListView;
import com.rallevik.schoolmaster.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AttendanceManagerActivity extends  BaseActivity {

	private static final String TAG = "MainActivity";
	/**
	 * Every request asks for one page of up to 150 records, since currentpage stays "1" in the
	 * shown code.
	 */
	private static final String pagesize="150";
	private Context context;
	private PullableExpandableListView expandlistView;
	private StatusExpandAdapter statusAdapter;
	private CircleImageView headView;
	private TextView person_name,attendance_info,attendance_shijia,attendance_bingjia,attendance_parent_info,attendance_pone;
	/**
	 * Month being viewed, unpadded, e.g. "3"; onLoadMore lowers it and getData pads only its own
	 * parameter copy.
	 */
	private String month;
	/**
	 * Years subtracted from the current year when building year_month; onLoadMore raises it each
	 * time the month wraps from 1 back to 12.
	 */
	private int yearsBack=0;
	private View pulltorefreshlayout;
	private List<OneStatusEntity> oneList=new ArrayList<OneStatusEntity>();
	/**
	 * Day groups from every month loaded so far; it is only appended to, so older months follow
	 * the newer ones.
	 */
	public ArrayList<OneStatusEntity> totaloneList;
	public AttendanceListBean attendanceListBean;
	public AttendanceStuInfo attendanceStuInfo;
	private String currentpage="1";
	public ArrayList<Attendances> attendanceList;
	/**
	 * The three ids come from the Intent extras; year_month is built by getData as year followed
	 * by two month digits.
	 */
	private String orgId,classId,stuId,year_month,year_month_day,initMonth;
	private Student student;
	private LoginResponse user;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_main);
		context=this;
		PullToRefreshLayout pullToRefreshLayout=(PullToRefreshLayout)findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new MyListener());
		person_name=(TextView)findViewById(R.id.person_name);
		attendance_info=(TextView)findViewById(R.id.attendance_info);
		attendance_shijia=(TextView)findViewById(R.id.attendance_shijia);
		attendance_bingjia=(TextView)findViewById(R.id.attendance_bingjia);
		attendance_parent_info=(TextView)findViewById(R.id.attendance_parent_info);
		attendance_pone=(TextView)findViewById(R.id.attendance_pone);
		headView=(CircleImageView)findViewById(R.id.img_head);	
		expandlistView=(PullableExpandableListView)findViewById(R.id.expandlist);
		totaloneList=new ArrayList<OneStatusEntity>();
		initData();
	
	}
	

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	

	private void initData() {
		Intent getintent=getIntent();
		orgId=getintent.getStringExtra("orgId");
		classId=getintent.getStringExtra("classId");
		stuId=getintent.getStringExtra("studentId");
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, e.g. March gives "3".
		month = (now.get(Calendar.MONTH) + 1)+""; 
        initMonth=month;
		getData(month);
		// getData runs first because it sets the year_month that this summary request reuses; when
		// the network check fails, getData leaves year_month unchanged.
		getStuData(stuId,year_month);

	}
	
	private void getStuData(String stuPersonId2, String year_month) {
		StuInfoAsyncTask stuInfoAsyncTask=new StuInfoAsyncTask();
		stuInfoAsyncTask.execute(stuPersonId2,year_month);
	}


	/**
	 * The parameter shadows the month field, so the zero padding below never changes the field.
	 */
	private void getData(String month) {
		if(!ConnectionUtil.isNetworkAvailable(this)){
			NewToast.makeText(AttendanceManagerActivity.this, R.drawable.cone, "网络异常，稍后重试",0).show();
		}
		else{
		Calendar now = Calendar.getInstance();
		// With yearsBack 1 this is last year, so months loaded after a wrap land in the right
		// year.
		String strNowYear = ((now.get(Calendar.YEAR) - yearsBack) + "");
		// A month string that is not numeric makes parseInt throw. Padding makes 3 into "03", so
		// year_month is the four-digit year being viewed followed by two month digits.
		if(Integer.parseInt(month)<10){
			month="0"+month;
		}
		year_month=strNowYear+month;
		AttendanceAsyncTask attendanceAsyncTask=new AttendanceAsyncTask();
		// These arguments are not read by the task, which uses the fields when doInBackground
		// runs.
		attendanceAsyncTask.execute(pagesize,currentpage, orgId,classId,stuId, year_month);
		}
	}
	
	/**
	 * Fetches the student summary off the UI thread, keeps it in attendanceStuInfo, and fills the
	 * header views on the UI thread.
	 */
	class StuInfoAsyncTask extends AsyncTask<String, Void, AttendanceStuInfo>{

		@Override
		protected AttendanceStuInfo doInBackground(String... params) {
			attendanceStuInfo = AttendanceStuInfoService.getAttanceList(params[0], params[1]);
			return attendanceStuInfo;
		}

		@Override
		protected void onPreExecute()
		{
		}
		@Override
		protected void onPostExecute(AttendanceStuInfo result) 
		{  
			if(result!=null){
				// "0000" marks success; a null result shows nothing, any other code a toast.
				if(result.getRspCode().equals("0000")){
					String headImg=result.getHeadImg();
					String stuName=result.getStuName();
					String attendanceTotal=result.getAttendanceTotal();
					String thingAbsenceTotal=result.getThingAbsenceTotal();
					String sickAbsenceTotal=result.getSickAbsenceTotal();
					String parentName=result.getParentName();
					String phone=result.getPhone();
					if(!TextUtils.isEmpty(stuName)){
					person_name.setText(stuName);
					}
					// The three counts are written only when all are present, each followed by the
					// count unit 次.
					if(!TextUtils.isEmpty(attendanceTotal)&&!TextUtils.isEmpty(thingAbsenceTotal)&&!TextUtils.isEmpty(sickAbsenceTotal)){
					attendance_info.setText(attendanceTotal+"次"+"  ");
					attendance_shijia.setText(thingAbsenceTotal+"次"+"  ");
					attendance_bingjia.setText(sickAbsenceTotal+"次"+"  ");
					}
					// Missing parent name or phone shows placeholder text instead of leaving the
					// old value.
					if(!TextUtils.isEmpty(parentName)){
					attendance_parent_info.setText(parentName);
					}else{attendance_parent_info.setText("不详 ");}
					if(!TextUtils.isEmpty(phone)){
					attendance_pone.setText(phone);
					}else{attendance_pone.setText("未知");}
					if(!TextUtils.isEmpty(headImg)){
					GlobleApplication.getInstance().imageLoader.displayImage(headImg, headView);
					}
				}
				else{
					NewToast.makeText(AttendanceManagerActivity.this, R.drawable.cone, "无法获取学生信息",0).show();
				}
			}
	}
}
	

	/**
	 * Loads one month of records and turns them into day groups, each holding that day's time and
	 * state entries.
	 */
	class AttendanceAsyncTask extends AsyncTask<String, Void, AttendanceListBean>
	{   
		private OneStatusEntity oneStatusEntity;
		private TwoStatusEntity twoStatusEntity;
		private ArrayList<TwoStatusEntity> twoStatusEntityList;
		private ArrayList<String> day;


		@Override
		protected AttendanceListBean doInBackground(String... params)
		{

			attendanceListBean = AttendanceService.getAttanceList(pagesize,currentpage, orgId,classId,stuId, year_month);

			return attendanceListBean;
			

		}
		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected void onPostExecute(AttendanceListBean result)
		{  
			if(result!=null){
				if(result.getRspCode().equals("0000")){
					// A null or empty list means the month has no records, shown as a "no more
					// data" toast.
					if(result.getAttendancesList()!=null&&result.getAttendancesList().size()!=0){
						attendanceList=result.getAttendancesList();
							oneList=new ArrayList<OneStatusEntity>();
							day=new ArrayList<String>();

						// 按日期分组考勤记录
						for(Attendances attendances:attendanceList){
							String dataDay=attendances.getDataDay();
							String datatime=attendances.getDataTime();
							String attenceFlag=attendances.getAttenceFlag();
							String state = null;
							// Flags 1 to 5 map to the five state labels; any other number leaves
							// state null, and non-numeric text makes parseInt throw.
							switch (Integer.parseInt(attenceFlag)) {
							case 1:
								state="入园";
								break;
							case 2:
								state="病假";
								break;
							case 3:
								state="出园";
								break;
							case 4 :
								state="缺勤";
								break;
							case 5:
								state="事假";
								break;
							default:
								break;
							}

								// The else branch appends to the most recently created day's list,
								// so records of one day must arrive together: days A, A, B give A
								// with two entries and B with one, but A, B, A puts the last A
								// record under B.
								if(!day.contains(dataDay)){
									day.add(dataDay);
									oneStatusEntity=new OneStatusEntity();
									oneList.add(oneStatusEntity);
									oneStatusEntity.setDay(dataDay);
									twoStatusEntityList=new ArrayList<TwoStatusEntity>();
									oneStatusEntity.setTwoList(twoStatusEntityList);
									twoStatusEntity=new TwoStatusEntity();
									twoStatusEntityList.add(twoStatusEntity);
									twoStatusEntity.setTime(datatime);
									twoStatusEntity.setState(state);
								}else{
									twoStatusEntity=new TwoStatusEntity();
									twoStatusEntityList.add(twoStatusEntity);
									twoStatusEntity.setState(state);
									twoStatusEntity.setTime(datatime);
								}
						
							
						}
								// Appending keeps earlier months, so each load-more adds the new
								// month below what is already shown.
								totaloneList.addAll(oneList);

								// A new adapter is built over the whole accumulated list every
								// time, rather than updating the previous one.
								statusAdapter=new StatusExpandAdapter(context, totaloneList);
								expandlistView.setAdapter(statusAdapter);
								statusAdapter.notifyDataSetChanged();
								expandlistView.setGroupIndicator(null);
							    int groupCount = expandlistView.getCount();
						        // Every group is expanded so each day's entries are visible
						        // without tapping.
						        for (int i=0; i<groupCount; i++) {
						            expandlistView.expandGroup(i);
						     }
						        expandlistView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

						            @Override
						            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
						                // Returning true consumes the click, so groups can never
						                // be collapsed.
						                return true;
						            }
						        });
					}else{
						
						NewToast.makeText(AttendanceManagerActivity.this, R.drawable.cone, "没有更多数据了",0).show();
					}
				}else{		
					NewToast.makeText(AttendanceManagerActivity.this, R.drawable.cone, "无法获取数据",0).show();
				}
			}
		}

		}

	/**
	 * Pull-to-refresh callbacks; both post work through a Handler delayed 2000 ms before acting.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener{
		/**
		 * Pull-down only ends the refresh animation after the delay; it does not reload any data.
		 */
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 加载上一个月的数据
					int mmonth=Integer.parseInt(month);
					// From 1 the next request wraps to month 12 of the previous year.
					if(mmonth==1){
						// Worked example: month "1" becomes 13 - 1 = 12 with yearsBack raised by
						// one; month "5" simply becomes "4".
						mmonth=13;
						yearsBack++;
					}
					month=(mmonth-1)+"";
					getData(month);
					// The request runs asynchronously, so the load-more indicator ends before the
					// new month's data arrives.
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}



	}

}
