/*
 * Shows, for a chosen period, each activity type's teacher ranking in a list, or a no-data tip
 * when the reply is empty. It starts with today's date and reloads whenever setTime supplies a new
 * period. loadData converts the display-format dates into the request format before sending
 * KJ150005, and onSuccess builds the adapter from the reply and those converted dates.
 */
package com.rallevik.schoolmaster.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.PartialRankingAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.beans.PartialRankingResponse;
import com.rallevik.schoolmaster.beans.VTypes;
import com.rallevik.schoolmaster.mybase.NetWorkFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 展示老师各类活动排行榜的Fragment
 */
public class PartialRankingFragment extends NetWorkFragment {

	/* 查询每个类型活动老师排行榜的请求ID */
	public final int REQUEST_PARTIAL_RANKING = 1;
	private SimpleDateFormat sdf;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.lv_activity)
	private ListView lv_activity;
	@ViewInject(R.id.tv_no_data_tip)
	private TextView tv_no_data_tip;

	private String selectWeekTime;
	private String startDate;
	private String endDate;

	private List<VTypes> vTypesList;

	@Override
	protected int createViewByLayoutId() {
		return R.layout.page_partial_ranking;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vTypesList = new ArrayList<VTypes>();
		// Display format; startDate and endDate must be in this form whenever loadData runs,
		// because it parses them.
		sdf = new SimpleDateFormat("yyyy年MM月dd日");
		startDate = sdf.format(new Date());
		endDate = startDate;
		loadData();
	}

	/**
	 * 设置查询时间并重新加载数据
	 */
	public void setTime(String startTime, String endTime, String mSelectWeekTime) {
		this.startDate = startTime;
		this.endDate = endTime;
		this.selectWeekTime = mSelectWeekTime;
		loadData();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Three cases. With a week label, or when the start and end dates are equal, both dates
		// are converted to yyyy-MM-dd. Otherwise the period is sent as a month: characters 0–3 and
		// 5–6 of the start date become yyyy-MM, and the end date is sent empty. The label always
		// shows the text from before conversion. Because the fields are overwritten with the
		// converted values, every reload needs fresh display-format dates from setTime.
		SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd");
		try {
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
				startDate = startDate.substring(0, 4) + "-" + startDate.substring(5, 7);
				endDate = "";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		sendConnection("KJ150005", new String[] { "orgId", "StartDate", "EndDate" }, new String[] { GlobalConstant.ORGID, startDate, endDate },
				REQUEST_PARTIAL_RANKING, true, PartialRankingResponse.class);
	}

	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_PARTIAL_RANKING: {
			PartialRankingResponse response = (PartialRankingResponse) result;
			if (null != response && null != response.getVTypesList() && !response.getVTypesList().isEmpty()) {
				lv_activity.setVisibility(View.VISIBLE);
				tv_no_data_tip.setVisibility(View.GONE);
				vTypesList = response.getVTypesList();
				// The adapter receives the converted request dates, not the display dates.
				PartialRankingAdapter adapter = new PartialRankingAdapter(vTypesList, mContext, startDate, endDate);
				lv_activity.setAdapter(adapter);
			} else {
				lv_activity.setVisibility(View.GONE);
				tv_no_data_tip.setVisibility(View.VISIBLE);
			}
			break;
		}
		default:
			break;
		}

	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {
		// Failures only show the error text; the list and the tip keep their previous state.
		showToast(errMsg);
	}
}
