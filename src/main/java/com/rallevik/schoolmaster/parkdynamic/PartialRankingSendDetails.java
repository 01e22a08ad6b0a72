/*
 * Shows, for one teacher and one activity type, the list of send records returned for a date
 * range. onCreate binds the views first, then initDate reads the teacher, type and dates from the
 * launching intent, sets the title by type, and shows the name and avatar. An AsyncTask fetches
 * the records off the main thread using the global person's org id. On a "0000" reply it fills the
 * ListView, on any other code it toasts the server message, and on null it does nothing.
 */
package com.rallevik.schoolmaster.parkdynamic;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.PartialRankingSendDetailsAdapter;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.DateVitality;
import com.rallevik.schoolmaster.bean.PartialRankingCollectResponse;
import com.rallevik.schoolmaster.beans.TeacherVitality;
import com.rallevik.schoolmaster.commun.BaseActivity;
import com.rallevik.schoolmaster.newbeans.Person;
import com.rallevik.schoolmaster.service.TeacherActivityService;
import com.rallevik.schoolmaster.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 活跃度发送详情规则（班级圈排名详情）
 */
public class PartialRankingSendDetails extends BaseActivity  {

	/**
	 * Replaced wholesale by the server's list on a successful reply.
	 */
	private List<DateVitality> list = new ArrayList<DateVitality>();
	private String vType;
	/**
	 * Deserialized from the intent; supplies the name, picture and person id used in the request.
	 */
	private TeacherVitality teacherVitality;
	private TextView title_name, tv_teacher_class, tv_teacher_name;
	private CircleImageView img_touxiang;
	private ListView message_details;
	private PartialRankingSendDetailsAdapter adapter;
	private String startDate;
	private String endDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partial_ranking_send_details);
		// initView must run first because initDate writes into the views it binds.
		initView();
		initDate();

	}

	private void initDate() {
		Intent intent = getIntent();
		teacherVitality = (TeacherVitality) intent
				.getSerializableExtra("teacherVitality");
		vType = intent.getStringExtra("vType");
		startDate = intent.getStringExtra("startDate");
		// Read under the key "endData", so the launching screen must use that exact key.
		endDate = intent.getStringExtra("endData");
		// vType must be numeric or parseInt throws; values outside 1–6 leave the title unchanged.
		switch (Integer.parseInt(vType)) {
		case 1:
			title_name.setText("班级圈发送详情");
			break;
		case 2:
			title_name.setText("通知公告发送详情");
			break;
		case 3:
			title_name.setText("家园联系发送详情");
			break;
		case 4:
			title_name.setText("教学计划发送详情");
			break;
		case 5:
			title_name.setText("大事记发送详情");
			break;
		case 6:
			title_name.setText("家园沟通发送详情");
			break;
		}

		tv_teacher_name.setText(teacherVitality.getTeacherName());
		getAvatar(teacherVitality.getTeacherPicture());

		// doInBackground does the network call off the main thread, and onPostExecute updates the
		// list on the main thread.
		new AsyncTask<String, String, PartialRankingCollectResponse>() {
			private PartialRankingCollectResponse response;

			@Override
			protected PartialRankingCollectResponse doInBackground(
					String... params) {
				// Without a person or org id the response stays null, so onPostExecute shows
				// nothing.
				Person person = GlobleApplication.getInstance().person;
				if (person != null) {
					if (person.getOrgId() != null) {
						response = TeacherActivityService
								.getPartialRankingCollectsResponse(
										person.getOrgId(), startDate, endDate,
										teacherVitality.getTeacherPersonId(),
										vType);
					}
				}
				return response;
			}

			@Override
			protected void onPostExecute(
					PartialRankingCollectResponse result) {
				super.onPostExecute(result);
				if (result != null) {
					// "0000" is the success code; any other code shows rspInfo as a long toast.
					if ("0000".equals(result.getRspCode())) {
						list = result.getDateVitalityList();
						adapter = new PartialRankingSendDetailsAdapter(list,
								PartialRankingSendDetails.this);
						message_details.setAdapter(adapter);
					} else {
						Toast.makeText(PartialRankingSendDetails.this,
								result.getRspInfo(), Toast.LENGTH_LONG).show();
					}
				}
			}

		}.execute();

	}

	/**
	 * Loads the picture into the round avatar view through the application's shared image loader.
	 */
	public void getAvatar(String imagepath) {

		GlobleApplication.getInstance().imageLoader.displayImage(
				imagepath, img_touxiang);

	}



	/**
	 * Binds views by id; title_name uses the id R.id.name.
	 */
	private void initView() {
		img_touxiang = (CircleImageView) findViewById(R.id.img_touxiang);
		tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
		tv_teacher_class = (TextView) findViewById(R.id.tv_teacher_class);
		message_details = (ListView) findViewById(R.id.message_details);
		title_name = (TextView) findViewById(R.id.name);
	

	}

}
