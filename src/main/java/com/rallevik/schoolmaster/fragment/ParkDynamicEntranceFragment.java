/*
 * Shows a school's attendance and teacher-activity summary, backed by two requests (KJ11006 and
 * KJ150001) sent with GlobalConstant.ORGID on creation and again on each pull-to-refresh.
 * NetWorkFragment returns each reply to onSuccess with the request code it was sent with, and the
 * switch there routes it. Attendance replies fill the count labels, the date label and the round
 * progress bar. Activity replies total the counts per activity type into numList and colors, two
 * fields shared with setPieData, which turns them into pie slices. Tapping the progress bar or the
 * chart opens the matching detail screen.
 */
package com.rallevik.schoolmaster.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.ParkDynamicResponse;
import com.rallevik.schoolmaster.bean.TeacherActivityResponse;
import com.rallevik.schoolmaster.bean.TeacherVitality;
import com.rallevik.schoolmaster.bean.VersionUpdateResponse;
import com.rallevik.schoolmaster.customeview.CustomUpdateDialog;
import com.rallevik.schoolmaster.customeview.NomalDialog;
import com.rallevik.schoolmaster.mybase.NetWorkFragment;
import com.rallevik.schoolmaster.parkdynamic.ActiveRankingActivity;
import com.rallevik.schoolmaster.parkdynamic.ParkAttendanceActivity;
import com.rallevik.schoolmaster.utils.CheckVersionUtils;
import com.rallevik.schoolmaster.utils.SpUtils;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.rallevik.schoolmaster.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 园动态Fragment
 */
public class ParkDynamicEntranceFragment extends NetWorkFragment implements View.OnClickListener {
	/**
	 * Request codes passed to sendConnection and matched in onSuccess, so each must stay distinct.
	 */
	private static final int CHU_QING_REQUEST = 10002;
	private static final int TEACHER_ACTIVITY_REQUEST = 10003;
	@ViewInject(R.id.all_num)
	private TextView all_num;
	@ViewInject(R.id.real_num)
	private TextView real_num;
	@ViewInject(R.id.absence_num)
	private TextView absence_num;
	@ViewInject(R.id.leave_num)
	private TextView leave_num;

	private static final int CHECK_VERSION_REQUEST = 10001;
	@ViewInject(R.id.btnLogIn)
	private Button btnLogIn;
	@ViewInject(R.id.park_dynamic_auto_sv)
	private PullToRefreshScrollView park_dynamic_auto_sv;
	@ViewInject(R.id.roundProgressBar)
	private RoundProgressBar mRoundProgressBar;
	@ViewInject(R.id.pie_chart)
	private PieChart pieChart;
	@ViewInject(R.id.space_pie)
	private LinearLayout space_pie;
	@ViewInject(R.id.chu_qin_percent)
	private TextView chu_qin_percent;
	@ViewInject(R.id.chu_qin_percent_tip)
	private TextView chu_qin_percent_tip;
	@ViewInject(R.id.circle_data_time)
	private TextView circle_data_time;
	/**
	 * 图标每个块所占百分比
	 */
	private List<Float> numList;
	/**
	 * 图标每个块的颜色
	 */
	private ArrayList<Integer> colors;

	@Override
	protected int createViewByLayoutId() {
		return R.layout.activity_park_dynamic_entrance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleLeftIcon(false, R.drawable.ic_back);
		setTitleText(true, UIUtils.getString(R.string.tv_parkdynamic));
		initVeiw();
		initListener();
		// With a null ORGID no request is sent here; the refresh listener in initVeiw sends both
		// requests without this check.
		if (GlobalConstant.ORGID != null) {
			// 获取出勤数据
			getAttendance(GlobalConstant.ORGID);
			// 获取老师活动数据
			getTeacherActivityDate(GlobalConstant.ORGID);
		}
		// 有广播消息时显示提示框
		final String broadcastMsg = (String) SpUtils.getParam(mContext, "BroadcastMsg", "");
		// The message is read from shared preferences with an empty default, and this code does
		// not clear it, so the dialog appears on every creation while a message is stored.
		if (!TextUtils.isEmpty(broadcastMsg)) {
			final NomalDialog tipDialog = new NomalDialog(mContext);
			tipDialog.setContentText(broadcastMsg);
			tipDialog.setCancelVisible(false);
			tipDialog.setConfirmText("知道了");
			tipDialog.setBtnConfirmListener(new NomalDialog.NomalDialogListener() {

				@Override
				public void doConfirmButton(Button btn, NomalDialog dialog) {
					tipDialog.dismiss();
				}
			});
			tipDialog.show();
		}
	}

	/**
	 * 检查版本更新
	 */
	private void checkVersion() {
		sendConnection("KJ16005", new String[] { "Stype", "Version" },
				new String[] { "1", CheckVersionUtils.getInstance(mContext).getVersionCode() }, CHECK_VERSION_REQUEST,
				false, VersionUpdateResponse.class);
	}

	@Override
	public void onSuccess(Object result, int where) {
		// where is the request code given to sendConnection, so each case only ever sees replies
		// of the type that request asked for.
		switch (where) {
		case CHECK_VERSION_REQUEST:
			VersionUpdateResponse versionBean = (VersionUpdateResponse) result;
			if (!TextUtils.isEmpty(versionBean.getUrl())) {
				CustomUpdateDialog mUpdateDialog = new CustomUpdateDialog(mContext, versionBean);
				mUpdateDialog.show();
			}
			break;
		case CHU_QING_REQUEST:
			if (result != null && result instanceof ParkDynamicResponse) {
				ParkDynamicResponse parkDynamicBean = (ParkDynamicResponse) result;
				String dataTime = parkDynamicBean.getDataDay();
				// Expects a compact year-month-day string: characters 0–3 become the year, 4–5 the
				// month, and the rest the day. A non-empty value shorter than six characters makes
				// substring throw.
				if(!TextUtils.isEmpty(dataTime)){
					circle_data_time.setText(dataTime.substring(0, 4) + "年" + dataTime.substring(4, 6) + "月"
							+ dataTime.substring(6) + "日");
				}
				// An empty total or a total of "0" shows the no-data text instead of the rate, and
				// the percent tip is hidden.
				if (TextUtils.isEmpty(parkDynamicBean.getTotal()) || "0".equals(parkDynamicBean.getTotal())) {
					chu_qin_percent.setText(UIUtils.getString(R.string.no_data));
					chu_qin_percent_tip.setVisibility(View.GONE);
				} else {
					chu_qin_percent.setText(parkDynamicBean.getAttendanceRate());
					chu_qin_percent_tip.setVisibility(View.VISIBLE);
				}
				// 加载出勤率
				String attendanceRate = parkDynamicBean.getAttendanceRate();
				if (!TextUtils.isEmpty(attendanceRate)) {
					// The rate must contain '%'; the number before it is parsed. For "87.6%" the
					// bar gets (int) 87.6 = 87. A rate above 0 and up to 1, such as "0.4%", is
					// raised to 1 so the bar does not truncate it to 0 and look empty.
					float attendanceRateProgress = Float.parseFloat(attendanceRate.substring(0,
							attendanceRate.indexOf("%")));
					if (attendanceRateProgress > 0 && attendanceRateProgress <= 1) {
						attendanceRateProgress = (float) 1.0;
					}
					mRoundProgressBar.setProgress((int) attendanceRateProgress);
				}
				all_num.setText(parkDynamicBean.getTotal());
				real_num.setText(parkDynamicBean.getAttendanceTotal());
				// Only the leave count has a "0" fallback; the other counts are shown exactly as
				// received.
				leave_num.setText(null == parkDynamicBean.getVacationTotal() ? "0" : parkDynamicBean.getVacationTotal());
				absence_num.setText(parkDynamicBean.getAbsenceTotal());
			} else {
				chu_qin_percent.setText(UIUtils.getString(R.string.no_data));
				chu_qin_percent_tip.setVisibility(View.GONE);
			}
			break;
		case TEACHER_ACTIVITY_REQUEST:
			if (result != null && result instanceof TeacherActivityResponse) {
				TeacherActivityResponse teacherActivityBean = (TeacherActivityResponse) result;
				List<TeacherVitality> vitalityList = teacherActivityBean.getTeacherVitalityList();
				// 按类型累计各项活动条数
				float classShowNum = 0, notice = 0, homeContact = 0, memorabilia = 0, plan = 0, homeCommun = 0;
				// getAllCount must hold an integer string, or Integer.valueOf throws
				// NumberFormatException before anything is drawn.
				Integer allCount = Integer.valueOf(teacherActivityBean.getAllCount());
				colors = new ArrayList<Integer>();
				// Both are reset on every response; without entries numList stays null, so
				// setPieData draws its blank slice rather than the last response's slices.
				numList = null;
				if (vitalityList != null && vitalityList.size() > 0) {
					numList = new ArrayList<Float>();
					for (int i = 0; i < vitalityList.size(); i++) {
						TeacherVitality teacherVitality = vitalityList.get(i);
						if (null != teacherVitality) {
							// Counts are summed per VType 1 to 6. Entries with any other type, and
							// null entries, add nothing to a slice, although allCount still sets
							// the denominator.
							float count = Integer.valueOf(teacherVitality.getCount());
							switch (Integer.valueOf(teacherVitality.getVType())) {
							case 1:
								classShowNum += count;
								break;
							case 2:
								notice += count;
								break;
							case 3:
								homeContact += count;
								break;
							case 4:
								plan += count;
								break;
							case 5:
								memorabilia += count;
								break;
							case 6:
								homeCommun += count;
								break;
							}
						}
					}
					// Each non-zero total becomes its percentage of allCount, using float
					// division. For example, notice = 10 with allCount = 40 gives 10 / 40 * 100 =
					// 25. A value and its color are appended together, so numList and colors stay
					// index-aligned, in the order class show, notice, home contact, memorabilia,
					// plan, home communication.
					if (classShowNum != 0) {
						numList.add(classShowNum / allCount * 100);
						colors.add(getResources().getColor(R.color.item_classshow));
					}
					if (notice != 0) {
						numList.add(notice / allCount * 100);
						colors.add(getResources().getColor(R.color.item_notice));
					}
					if (homeContact != 0) {
						numList.add(homeContact / allCount * 100);
						colors.add(getResources().getColor(R.color.item_homecontact));
					}
					if (memorabilia != 0) {
						numList.add(memorabilia / allCount * 100);
						colors.add(getResources().getColor(R.color.item_memorabilia));
					}
					if (plan != 0) {
						numList.add(plan / allCount * 100);
						colors.add(getResources().getColor(R.color.item_plan));
					}
					if (homeCommun != 0) {
						numList.add(homeCommun / allCount * 100);
						colors.add(getResources().getColor(R.color.item_homecommun));
					}
					pieChart.setDrawHoleEnabled(false);
					pieChart.setHoleColorTransparent(true);
				}
				// This chart styling runs on every reply, even when there are no entries.
				pieChart.setTransparentCircleColor(Color.WHITE);
				pieChart.setHoleRadius(58f);
				// 设置透明圆半径
				pieChart.setTransparentCircleRadius(61f);
				pieChart.setDrawCenterText(true);
				pieChart.setTranslationX(15f);
				pieChart.setRotationAngle(0);
				pieChart.setRotationEnabled(true);
				pieChart.setTouchEnabled(false);
				pieChart.setClickable(true);
				if (null != allCount && (null == allCount || allCount != 0)) {
					pieChart.setCenterText("");
				} else {
					pieChart.setCenterText("暂无数据");
				}
				// setPieData reads the numList and colors just rebuilt above, so it must run after
				// them; the arguments passed here are not read by its body.
				setPieData(5, allCount);
				pieChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {

	}

	/**
	 * 获取老师活动数据
	 * 
	 * @param orgId
	 *            园ID
	 */
	private void getTeacherActivityDate(String orgId) {
		sendConnection("KJ150001", new String[] { "orgId" }, new String[] { orgId },
				TEACHER_ACTIVITY_REQUEST, false, TeacherActivityResponse.class);

	}

	/**
	 * 获取出勤数据
	 * 
	 * @param orgId
	 *            园ID
	 */
	private void getAttendance(String orgId) {
		sendConnection("KJ11006", new String[] { "OrgId" }, new String[] { orgId },
				CHU_QING_REQUEST, true, ParkDynamicResponse.class);
	}

	/**
	 * 添加监听器
	 */
	private void initListener() {
		pieChart.setOnClickListener(this);
		space_pie.setOnClickListener(this);
		mRoundProgressBar.setOnClickListener(this);
	}

	/**
	 * 初始化视图
	 */
	private void initVeiw() {
		// Only a pull from the top starts a refresh.
		park_dynamic_auto_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		park_dynamic_auto_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getAttendance(GlobalConstant.ORGID);
				getTeacherActivityDate(GlobalConstant.ORGID);
				// The refresh indicator is closed as soon as both requests are sent, not from
				// onSuccess.
				park_dynamic_auto_sv.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the progress bar and the chart open screens; clicks on any other registered view,
		// such as space_pie, fall to default and do nothing.
		switch (v.getId()) {
		case R.id.roundProgressBar:
			Intent intent = new Intent(mContext, ParkAttendanceActivity.class);
			startActivity(intent);
			break;
		case R.id.pie_chart:
			Intent intents = new Intent(mContext,ActiveRankingActivity.class);
			startActivity(intents);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one Entry per value in numList, with empty x labels and the colors list, and redraws
	 * the chart. colors must be non-null because the empty case appends to it.
	 */
	private void setPieData(int count, int range) {

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		// A null or empty numList means the last reply gave no slices. A single zero entry in
		// white is drawn so the chart still has data.
		if (null == numList || numList.isEmpty()) {
			numList = new ArrayList<Float>();
			numList.add((float) 0);
			colors.add(Color.WHITE);
		}
		float allPercent = 0;
		PercentFormatter formatter = new PercentFormatter();
		// With several slices, every slice but the last is passed through getFloatOneValue and
		// added to allPercent, and the last becomes 100 minus that sum, so the slices total 100.
		// For example, 25 and 40 followed by any third value make the third 100 − 65 = 35.
		if (numList.size() > 1) {
			// 最后一块取剩余百分比，保证总和为100
			for (int i = 0; i < numList.size(); i++) {
				if (i < numList.size() - 1) {
					allPercent += formatter.getFloatOneValue(numList.get(i));
					yVals1.add(new Entry(formatter.getFloatOneValue(numList.get(i)), i));
				} else {
					yVals1.add(new Entry(formatter.getFloatOneValue(100 - allPercent), i));
				}
			}
		} else {
			// A single slice is used as it is, not forced to 100.
			yVals1.add(new Entry(numList.get(0), 0));
		}

		ArrayList<String> xVals = new ArrayList<String>();

		// One empty label per slice, so the pie draws no slice names.
		for (int i = 0; i < numList.size(); i++)
			xVals.add("");

		PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
		dataSet.setSliceSpace(3f);
		dataSet.setSelectionShift(5f);
		dataSet.setValueTextColor(getResources().getColor(R.color.login_et_color));
		colors.add(ColorTemplate.getHoloBlue());
		dataSet.setColors(colors);

		PieData data = new PieData(xVals, dataSet);
		data.setValueFormatter(formatter);
		data.setValueTextSize(8f);
		data.setValueTextColor(getResources().getColor(R.color.login_et_color));
		pieChart.setData(data);

		// undo all highlights
		pieChart.highlightValues(null);
		// Forces a redraw with the new data.
		pieChart.invalidate();
	}
}
