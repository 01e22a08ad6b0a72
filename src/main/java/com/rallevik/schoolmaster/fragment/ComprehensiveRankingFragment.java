/*
 * Fetches a teacher activity ranking for the organisation over a date range (request KJ150002) and
 * lists it. Tapping a row opens TeacherSendDetailActivity with that teacher and the range. Dates
 * arrive in yyyy年MM月dd日 form, and loadData rewrites them before sending: a week or a single day
 * becomes a yyyy-MM-dd pair, and any other range becomes a yyyy-MM month with an empty end date.
 * The first load covers today, and setTime starts each later load.
 */
package com.rallevik.schoolmaster.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.SynthesizeRankingAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.beans.TeacherSynthRankingResponse;
import com.rallevik.schoolmaster.beans.TeacherVitality;
import com.rallevik.schoolmaster.mybase.NetWorkFragment;
import com.rallevik.schoolmaster.parkdynamic.TeacherSendDetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ComprehensiveRankingFragment extends NetWorkFragment {

	/**
	 * These hold display-form dates until loadData rewrites them into request form; the detail
	 * screen receives the rewritten values.
	 */
	private String startDate, endDate, selectWeekTime;

	public final int REQUEST_TEACHERSYNTH_RANKING = 1;

	@ViewInject(R.id.lv_activity)
	private ListView lv_activity;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_no_data_tip)
	private TextView tv_no_data_tip;

	/**
	 * Formats and parses the display form yyyy年MM月dd日.
	 */
	private SimpleDateFormat sdf;
	private List<TeacherVitality> list;

	@Override
	protected int createViewByLayoutId() {
		return R.layout.active_synthesize_ranking_list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ArrayList<TeacherVitality>();
		sdf = new SimpleDateFormat("yyyy年MM月dd日");

		// With start and end both set to today, loadData takes the single-day branch.
		startDate = sdf.format(new Date());
		endDate = startDate;
		loadData();
		lv_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list is replaced on each response and the adapter is built from that same
				// list, so click positions line up with the rows shown.
				TeacherVitality teacherVitality = list.get(position);
				if (teacherVitality != null) {
					Intent intent = new Intent(mContext,
							TeacherSendDetailActivity.class);
					intent.putExtra("teacherVitality", teacherVitality);
					intent.putExtra("startDate", startDate);
					intent.putExtra("endDate", endDate);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Expects display-form dates; a non-empty week label selects the week branch in loadData.
	 */
	public void setTime(String startTime, String endTime, String mSelectWeekTime) {

		startDate = startTime;
		endDate = endTime;
		selectWeekTime = mSelectWeekTime;

		loadData();
	}

	private void loadData() {

		SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Checked in order: the week label first, then a one-day range, and otherwise a month.
			if (!TextUtils.isEmpty(selectWeekTime)) {
				tv_time.setText(selectWeekTime);
				startDate = sdfs.format(sdf.parse(startDate));
				endDate = sdfs.format(sdf.parse(endDate));
			} else if (startDate.equals(endDate)) {
				tv_time.setText(startDate);
				startDate = sdfs.format(sdf.parse(startDate));
				endDate = sdfs.format(sdf.parse(endDate));
			} else {

				tv_time.setText(startDate);
				// For a month, characters 0–4 are the year and 5–7 are the month, skipping the 年
				// at index 4, so the request gets yyyy-MM and an empty end date.
				startDate = startDate.substring(0, 4) + "-"
						+ startDate.substring(5, 7);
				endDate = "";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		sendConnection("KJ150002", new String[] { "orgId",
				"StartDate", "EndDate" }, new String[] {
				GlobalConstant.ORGID, startDate, endDate },
				REQUEST_TEACHERSYNTH_RANKING, true,
				TeacherSynthRankingResponse.class);
	}

	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_TEACHERSYNTH_RANKING:
			TeacherSynthRankingResponse response = (TeacherSynthRankingResponse) result;
			// A null or empty ranking hides the list and shows the no-data tip instead.
			if (response != null && response.getTeacherVitalityList() != null
					&& !response.getTeacherVitalityList().isEmpty()) {

				lv_activity.setVisibility(View.VISIBLE);
				tv_no_data_tip.setVisibility(View.GONE);

				list = response.getTeacherVitalityList();
				SynthesizeRankingAdapter adapter = new SynthesizeRankingAdapter(
						mContext, list);
				lv_activity.setAdapter(adapter);

			} else {

				lv_activity.setVisibility(View.GONE);
				tv_no_data_tip.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {
		// The server's error message is shown to the user as a toast.
		showToast(errMsg);
	}
}
