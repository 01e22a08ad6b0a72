/*
 * Shows one class's attendance for a chosen period: a progress ring with the attendance rate, a
 * date header, counts and a list of students. The Intent supplies the class, the period type ("D"
 * day, "M" month, "W" week) and its dates. Refresh fetches the data on a plain thread and hands it
 * to a Handler, which updates the views on the UI thread. The filter button opens a time picker;
 * its result changes the period and calls Refresh again. Tapping a student opens that student's
 * attendance details.
 */
package com.rallevik.schoolmaster.commun;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.ClassAttendanceAdapter;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.ClassAttendanceBean;
import com.rallevik.schoolmaster.commun.calendar.activity.AttendanceTimeSelectActivity;
import com.rallevik.schoolmaster.newbeans.Person;
import com.rallevik.schoolmaster.service.ClassAttendanceService;
import com.rallevik.schoolmaster.view.RoundProgressBarPure;

public class ClassAttendanceActivity extends BaseActivity {

	private String classId;
	private String dataType;
	private String dateStart;
	private String dateEnd;
	private Button CAFilter;
	private String studentId;
	private String classname;
	private String orgId;
	private ListView CAListview;
	private ClassAttendanceBean CABean;
	private Handler handler;
	private ClassAttendanceAdapter adapter;
	private RoundProgressBarPure mRoundProgressBar;
	private TextView CAData;
	private TextView CAnon_arrival;
	private TextView CAActual;
	private TextView CAclassnum;
	private TextView CAclassname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_attendance);
		Intent getintent = getIntent();
		classname = getintent.getStringExtra("Classname");
		classId = getintent.getStringExtra("ClassId");
		dataType = getintent.getStringExtra("DataType");
		dateStart = getintent.getStringExtra("DateStart");
		dateEnd = getintent.getStringExtra("DateEnd");
		Refresh();

	}
	/**
	 * Each call looks up the views again, shows an empty adapter with the ring at 0, and then
	 * starts a fresh fetch whose result the new handler applies.
	 */
	private void Refresh(){
		init();
		adapter = new ClassAttendanceAdapter();
		adapter.notifyDataSetChanged();
		CAListview.setAdapter(adapter);
		mRoundProgressBar.setProgress(0);
		// Created on the UI thread without a Looper argument, so handleMessage runs on the UI
		// thread and may touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CABean = (ClassAttendanceBean) msg.obj;
				if (CABean != null && !CABean.equals("")) {
					// The ring shows attendance as a percentage of the total: 45 present out of 50
					// gives 45 / 50 * 100 = 90.
					Float all = Float.valueOf(CABean.getTotal());
					Float alls = Float.valueOf((CABean.getAttendanceTotal()));
					mRoundProgressBar.setProgress((alls / all) * 100);
					if(dataType.equals("D")){
						// Splits the date into single characters, with the prepended space ahead
						// of the digits; indexes 1 to 8 are read as the digits of a yyyyMMdd date
						// and shown as "yyyy 年 MM 月 dd 日".
						String []str = (" " + dateStart).split("");
						String strs = str[1]+str[2]+str[3]+str[4]+" 年"+" "+
								str[5]+str[6]+" 月"+" "+str[7]+str[8]+" 日 ";
						CAData.setText(strs);
					}
					if(dataType.equals("M")){
						String []str = (" " + dateStart).split("");
						String strs = str[1]+str[2]+str[3]+str[4]+" 年"+" "+
								str[5]+str[6]+" 月 ";
						CAData.setText(strs);
					}
					if(dataType.equals("W")){
						String []str = (" " + dateStart).split("");
						String strs = str[1]+str[2]+str[3]+str[4]+" 年"+" "+
								str[5]+str[6]+" 月"+" "+str[7]+str[8]+" 日 ";
						// Week mode formats the end date the same way and shows the range as
						// "start - end".
						String []strss = (" " + dateEnd).split("");
						String strsss = strss[1]+strss[2]+strss[3]+strss[4]+" 年"+" "+
								strss[5]+strss[6]+" 月"+" "+strss[7]+strss[8]+" 日 ";
						CAData.setText(strs+"- "+strsss);
					}
					CAnon_arrival.setText(CABean.getAbsenceTotal() + "人");
					CAActual.setText(CABean.getAttendanceTotal() + "人");
					CAclassnum.setText(CABean.getTotal() + "人");
					CAclassname.setText(classname + "应到：");
				}
				// The student list replaces the empty adapter only when it has entries; otherwise
				// the list stays empty.
				if (CABean != null && CABean.getStudentList() != null && !CABean.getStudentList().equals("")
						&& CABean.getStudentList().size() > 0) {
					adapter = new ClassAttendanceAdapter(ClassAttendanceActivity.this,
							CABean.getStudentList(),dataType);
					CAListview.setAdapter(adapter);
				}

			}
		};
		new Thread() {
			public void run() {
				// The service call runs off the UI thread; its result, which may be null, is
				// always sent to the handler.
				CABean = ClassAttendanceService.CAQueryTime(classId, dataType, dateStart, dateEnd);
				Message msg = handler.obtainMessage();
				msg.obj = CABean;
				handler.sendMessage(msg);
			}
		}.start();
		CAListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Intent intent = new Intent(ClassAttendanceActivity.this,
						AttendanceManagerActivity.class);
				Person person = GlobleApplication.getInstance().person;
				// The position indexes the same student list the adapter was built from.
				studentId = CABean.getStudentList().get(position).getStuId();
			
				if (person != null) {
					orgId = person.getOrgId();
				}
				intent.putExtra("orgId", orgId);
				intent.putExtra("studentId",studentId );
				intent.putExtra("classId",classId);
				startActivity(intent);
			}
		});

	}

	private void init() {
		mRoundProgressBar = (RoundProgressBarPure) findViewById(R.id.roundProgressBar);
		CAData =(TextView) findViewById(R.id.CAData);
		CAnon_arrival =(TextView) findViewById(R.id.CAnon_arrival);
		CAActual = (TextView) findViewById(R.id.CAActual);
		CAclassnum = (TextView) findViewById(R.id.CAclassnum);
		CAclassname = (TextView) findViewById(R.id.CAclassname);
		CAListview = (ListView) findViewById(R.id.CAlistView);
		CAFilter = (Button) findViewById(R.id.CAFilter);
		CAFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClassAttendanceActivity.this,AttendanceTimeSelectActivity.class);
				// Request code 1 is set here, but the result is told apart by resultCode below.
				startActivityForResult(intent, 1);
			}
		});
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's resultCode picks the mode: 1 day, 2 week, 3 month; on any code Refresh
		// reloads with the current parameters.
		switch (resultCode) {
		case 1:
			if (data != null) {
				dataType = "D";
				dateStart = data.getStringExtra("startDate");
				// Day mode only needs the start date, so the end date is cleared.
				dateEnd = "";	
			}
			break;
		case 2:
			if (data != null) {
				dataType="W";
				dateStart = data.getStringExtra("startDate");
				dateEnd = data.getStringExtra("endDate");
				// The picker writes yyyy年MM月dd日; the request and the header read yyyyMMdd.
				dateStart = dateStart.substring(0, 4) + dateStart.substring(5, 7) + dateStart.substring(8, 10);
				dateEnd = dateEnd.substring(0, 4) + dateEnd.substring(5, 7) + dateEnd.substring(8, 10);
			}
			break;
		case 3:
			if (data != null) {
				dataType = "M";
				// Takes the year and month digits of the picker's yyyy年MM月, which is the yyyyMM
				// form month mode sends and reads back.
				String str = data.getStringExtra("startDate");
				dateStart = str.substring(0, 4) + str.substring(5, 7);
				dateEnd = "";
			}
			break;
		}
		Refresh();
	}
}
