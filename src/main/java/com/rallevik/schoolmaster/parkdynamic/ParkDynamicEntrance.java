/*
 * Shows the campus home screen: an attendance ring with head counts and a pie chart of teacher
 * activity by type. onCreate locks portrait, sets up pull-to-refresh and click listeners, and
 * sends a version check. If the global person has an org id, it also sends an attendance request
 * and a teacher-activity request. Each reply reaches onSuccess tagged with its request code:
 * attendance fills the date, rate, ring and counts, while activity sums counts per type into
 * numList and colors, which setData turns into pie slices. Pulling down resends both org requests,
 * and tapping the ring or pie opens a detail screen.
 */
package com.rallevik.schoolmaster.parkdynamic;

import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.ParkDynamicResponse;
import com.rallevik.schoolmaster.bean.TeacherActivityResponse;
import com.rallevik.schoolmaster.bean.TeacherVitality;
import com.rallevik.schoolmaster.bean.VersionUpdateResponse;
import com.rallevik.schoolmaster.customeview.CustomUpdateDialog;
import com.rallevik.schoolmaster.customeview.NomalDialog;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.newbeans.Person;
import com.rallevik.schoolmaster.utils.CheckVersionUtils;
import com.rallevik.schoolmaster.utils.SpUtils;
import com.rallevik.schoolmaster.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园动态首页面
 */
public class ParkDynamicEntrance extends NetWorkActivity implements
		View.OnClickListener {

	@ViewInject(R.id.roundProgressBar)
	private RoundProgressBar mRoundProgressBar;
	@ViewInject(R.id.btnLogIn)
	private Button btnLogIn;
	@ViewInject(R.id.circle_data_time)
	private TextView circle_data_time; // 日期
	@ViewInject(R.id.chu_qin_percent)
	private TextView chu_qin_percent; // 百分比
	@ViewInject(R.id.chu_qin_percent_tip)
	private TextView chu_qin_percent_tip; // 出勤率提示
	@ViewInject(R.id.all_num)
	private TextView all_num; // 所有人
	@ViewInject(R.id.real_num)
	private TextView real_num; // 实到
	@ViewInject(R.id.leave_num)
	private TextView leave_num; // 请假
	@ViewInject(R.id.pie_chart)
	private PieChart pieChart; // 饼图
	@ViewInject(R.id.space_pie)
	private LinearLayout space_pie; // 支撑

	@ViewInject(R.id.park_dynamic_auto_sv)
	private PullToRefreshScrollView park_dynamic_auto_sv; // 下拉刷新

	/**
	 * Re-read from the application on create and on every refresh, so a refresh uses whatever org
	 * id is current then.
	 */
	private Person person;

	/**
	 * Slice percentages (0–100) built from the activity reply; index-aligned with colors, one
	 * entry per activity type whose count is nonzero.
	 */
	private List<Float> numList; // 各种列表
	/**
	 * Slice colors, rebuilt on each activity reply; setData appends one more color after the
	 * per-type ones.
	 */
	private ArrayList<Integer> colors; // 各种颜色

	/**
	 * Request codes passed to sendConnection and handed back as the where argument, so onSuccess
	 * can tell the three replies apart.
	 */
	private static final int CHECK_VERSION_REQUEST = 1;
	private static final int CHU_QING_REQUEST = 2;
	private static final int TEACHER_ACTIVITY_REQUEST = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_park_dynamic_entrance);
		initVeiw();
		initListener();
		// The version check is sent whether or not a person is logged in; only the two org
		// requests below depend on the org id.
		checkVersion(); // 检测版本更新

		person = GlobleApplication.getInstance().person;

		// Without a person or org id no data request goes out, so the ring and pie keep their
		// layout defaults until a refresh succeeds.
		if (person != null) {
			if (person.getOrgId() != null) {
				String orgId = person.getOrgId(); // 机构id
				// 圆环中的出勤比率和请假
				getAttendance(orgId);
				// 老师活跃度日期及数字
				getTeacherActivityDate(orgId);
			}
		}

		// A stored broadcast message, defaulting to "", is shown once per screen creation in a
		// dialog.
		String sysInfo = (String) SpUtils.getParam(mContext, "BroadcastMsg",
				"");
		if (!TextUtils.isEmpty(sysInfo)) {
			final NomalDialog tipDialog = new NomalDialog(mContext);
			tipDialog.setContentText(sysInfo);
			// With cancel hidden, the confirm button is the only button that closes the dialog.
			tipDialog.setCancelVisible(false);
			tipDialog
					.setBtnConfirmListener(new NomalDialog.NomalDialogListener() {

						@Override
						public void doConfirmButton(Button btn, NomalDialog dialog) {
							tipDialog.dismiss();
						}
					});
			tipDialog.show();
		}
	}

	/**
	 * 检测服务器版本
	 */
	private void checkVersion() {
		// Sends Stype "1" and the installed version code; the reply is handled under
		// CHECK_VERSION_REQUEST.
		sendConnection("KJ16005", new String[] { "Stype", "Version" },
				new String[] {"1", CheckVersionUtils.getInstance(mContext).getVersionCode() }, CHECK_VERSION_REQUEST,
				true, VersionUpdateResponse.class);
	}

	@Override
	protected void onSuccess(Object result, int where) {
		switch (where) {
		case CHECK_VERSION_REQUEST:
			VersionUpdateResponse versionBean = (VersionUpdateResponse) result;

			// The update dialog appears only when the server returns a non-empty download url.
			if (!TextUtils.isEmpty(versionBean.getUrl())) {
				new CustomUpdateDialog(mContext, versionBean).show();
			}
			break;

		case CHU_QING_REQUEST:
			ParkDynamicResponse parkDynamicBean = (ParkDynamicResponse) result;
			if (parkDynamicBean != null) {
				String dataTime = parkDynamicBean.getDataDay();
				if (!TextUtils.isEmpty(dataTime)) {
					// dataDay is split as four year digits, two month digits, then the rest as the
					// day, so it needs at least six characters.
					circle_data_time.setText(dataTime.substring(0, 4) + "年"
							+ dataTime.substring(4, 6) + "月"
							+ dataTime.substring(6) + "日");
				}
				
				// A total that is empty or "0" shows "暂无数据" and hides the tip instead of the rate.
				if (TextUtils.isEmpty(parkDynamicBean.getTotal())
						|| "0".equals(parkDynamicBean.getTotal())) {
					chu_qin_percent.setText("暂无数据");
					chu_qin_percent_tip.setVisibility(View.GONE);
				} else {
					chu_qin_percent.setText(parkDynamicBean
							.getAttendanceRate());
				}

				String attendanceRate = parkDynamicBean.getAttendanceRate();
				if (!TextUtils.isEmpty(attendanceRate)) {
					// Only the whole part before the first "." becomes ring progress, e.g. "87.50"
					// gives 87. A rate without a "." is parsed whole.
					int dot = attendanceRate.indexOf(".");
					mRoundProgressBar.setProgress(Integer
							.parseInt(dot < 0 ? attendanceRate
									: attendanceRate.substring(0, dot)));
				}
				
				all_num.setText(parkDynamicBean.getTotal()); // 所有人
				real_num.setText(parkDynamicBean.getAttendanceTotal()); // 实到
				// A missing vacation count shows as "0"; the other two counts are shown exactly as
				// returned.
				leave_num.setText(parkDynamicBean.getVacationTotal() == null ? "0"
						: parkDynamicBean.getVacationTotal()); // 请假
			} else {
				// A null reply is treated like a zero total.
				chu_qin_percent.setText("暂无数据");
				chu_qin_percent_tip.setVisibility(View.GONE);
			}
			break;
		case TEACHER_ACTIVITY_REQUEST:
			TeacherActivityResponse teacherActivityBean = (TeacherActivityResponse) result;
			if (teacherActivityBean != null) {
				List<TeacherVitality> vitalityList = teacherActivityBean
						.getTeacherVitalityList(); // 列表

				// 各种个数
				float classShowNum = 0, notice = 0, homeContact = 0, memorabilia = 0, plan = 0, homeCommun = 0;
				// Denominator for every slice percentage below.
				Integer allCount = Integer.valueOf(teacherActivityBean.getAllCount()); // 所有个数

				// colors is reset on every activity reply, before any slice is added.
				colors = new ArrayList<Integer>(); // 各种颜色

				if (vitalityList != null && vitalityList.size() > 0) {
					numList = new ArrayList<Float>(); // 百分比
					for (int i = 0; i < vitalityList.size(); i++) {
						TeacherVitality teacherVitality = vitalityList.get(i); // 老师活跃度实体类				
						// The int count is widened to float, so the percentage divisions below are
						// float divisions.
						float count = Integer.valueOf(teacherVitality.getCount()); // 个数
						// vType codes 1 to 6 each feed one sum; any other code is ignored.
						switch (Integer.valueOf(teacherVitality.getVType())) {
						case 1: // 班级秀
							classShowNum += count;
							break;
						case 2:  //  通知公告
							notice+= count;
							break;
						case 3: // 家园联系
							homeContact += count;
							break;
						case 4: // 教学计划
							plan += count;
							break;
						case 5: // 大事记
							memorabilia += count;
							break;
						case 6: // 家园沟通
							homeCommun += count;
							break;
						}
					}
					
					// Zero sums get no slice, which keeps numList and colors aligned. Example:
					// classShowNum 3 with allCount 12 gives 3 / 12 * 100 = 25.0. An allCount of 0
					// yields Infinity, not an exception.
					if (classShowNum != 0) {
                        numList.add(classShowNum / allCount * 100);
                        colors.add(getResources().getColor(R.color.item_classshow));
                    }
                    // 通知公告
                    if (notice != 0) {
                        numList.add(notice / allCount * 100);
                        colors.add(getResources().getColor(R.color.item_notice));
                    }
                    // 家园联系
                    if (homeContact != 0) {
                        numList.add(homeContact / allCount * 100);
                        colors.add(getResources()
                                .getColor(R.color.item_homecontact));
                    }
                    // 大事件
                    if (memorabilia != 0) {
                        numList.add(memorabilia / allCount * 100);
                        colors.add(getResources().getColor(R.color.item_memorabilia));
                    }
                    // 教学计划
                    if (plan != 0) {
                        numList.add(plan / allCount * 100);
                        colors.add(getResources().getColor(R.color.item_plan));
                    }
                    // 家园沟通
                    if (homeCommun != 0) {
                        numList.add(homeCommun / allCount * 100);
                        colors.add(getResources()
                                .getColor(R.color.item_homecommun));
                    }
					
					// The hole is turned off only when the reply has at least one activity row.
					pieChart.setDrawHoleEnabled(false); // 不显示圆孔
					pieChart.setHoleColorTransparent(true);
				}
				pieChart.setTransparentCircleColor(Color.WHITE);
				pieChart.setHoleRadius(58f);
				pieChart.setTransparentCircleRadius(61f);

				pieChart.setDrawCenterText(true);
				pieChart.setTranslationX(15f);
				pieChart.setRotationAngle(0);

				// enable rotation of the chart by touch
				pieChart.setRotationEnabled(true);
				pieChart.setTouchEnabled(false);

				pieChart.setClickable(true);
				// A zero total puts "暂无数据" in the middle of the chart; otherwise the center text
				// is cleared.
				if (allCount == null || (allCount != null && allCount == 0)) {
					pieChart.setCenterText("暂无数据");
				} else {
					pieChart.setCenterText("");
				}

				setData(5, allCount);

				pieChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
			}
			break;
		}
	}

	@Override
	protected void onFailure(String errMsg, Object result, int where) {
		// Failures only toast the message; views keep whatever they showed before.
		showToast(errMsg);
	}

	/**
	 * 活跃度获取
	 */
	private void getTeacherActivityDate(String orgId) {
		sendConnection("KJ150001", new String[] { "orgId" },
				new String[] { orgId }, TEACHER_ACTIVITY_REQUEST, false,
				TeacherActivityResponse.class);
	}

	/**
	 * 饼图数据获取
	 */
	private void getAttendance(String orgId) {
		sendConnection("KJ11006", new String[] { "OrgId" },
				new String[] { orgId }, CHU_QING_REQUEST, true,
				ParkDynamicResponse.class);
	}

	private void initListener() {
		pieChart.setOnClickListener(this);
		space_pie.setOnClickListener(this);
		mRoundProgressBar.setOnClickListener(this);
	}

	private void initVeiw() {
 	    // Only a pull from the top triggers a refresh.
 	    park_dynamic_auto_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		park_dynamic_auto_sv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						person = GlobleApplication.getInstance().person;
						if (person != null) {
							if (person.getOrgId() != null) {
								String orgId = person.getOrgId(); // 机构id
								// 圆环中的出勤比率和请假
								getAttendance(orgId);
								// 老师活跃度日期及数字
								getTeacherActivityDate(orgId);
							}
						}
						// Called right after the two sendConnection calls return, not from
						// onSuccess.
						park_dynamic_auto_sv.onRefreshComplete(); // 刷新完成
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches on view id; ids without a case do nothing.
		switch (v.getId()) {
		case R.id.roundProgressBar:	// 出勤率统计
			intent = new Intent(this, ParkAttendanceActivity.class);
			startActivity(intent);
			break;
		case R.id.pie_chart: // 饼图点击
			Intent intents = new Intent(this, ActiveRankingActivity.class);
			startActivity(intents);
			break;
		}
	}

	/**
	 * 饼图
	 * 
	 * @param count
	 * @param range
	 */
	private void setData(int count, int range) {
		// One Entry per numList value, using the list index as the x position.
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		// If no activity rows were ever received, a single zero-valued white slice stands in so
		// the chart still has data.
		if (numList == null) {
			numList = new ArrayList<Float>();
			numList.add((float) 0);
			colors.add(Color.WHITE);
		}
		for (int i = 0; i < numList.size(); i++) {
			yVals1.add(new Entry(numList.get(i), i));
		}

		// Every slice label is empty, so only the formatted values are drawn.
		ArrayList<String> xVals = new ArrayList<String>();

		for (int i = 0; i < numList.size(); i++)
			xVals.add("");

		PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
		dataSet.setSliceSpace(3f);
		dataSet.setSelectionShift(5f);
		dataSet.setValueTextColor(getResources().getColor(R.color.login_et_color));

		// 颜色区分
		colors.add(ColorTemplate.getHoloBlue());

		dataSet.setColors(colors);

		PieData data = new PieData(xVals, dataSet);
		// Values are already scaled to 0–100 in onSuccess; the formatter only adds the percent
		// sign.
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(8f);
		data.setValueTextColor(getResources().getColor(R.color.login_et_color));
		pieChart.setData(data);

		// Clears any highlighted slice left over from earlier data.
		pieChart.highlightValues(null);

		// Forces a redraw with the new data before the animation starts.
		pieChart.invalidate();
	}
}
