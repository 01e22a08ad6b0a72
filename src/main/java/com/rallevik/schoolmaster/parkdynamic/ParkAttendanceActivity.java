/*
 * Shows the kindergarten attendance statistics as a pull-to-refresh, paged list of classes, with a
 * header row for the total, present, on-leave and absent counts. The first load asks for the
 * current figures with "KJ11010". After a date range is chosen in AttendanceTimeSelectActivity,
 * onActivityResult switches every later page to the range request "KJ11008". loadByPage sends the
 * request, and onSuccess or onFailure hands the reply to setData, which fills the shared
 * classeList and the header. The page and loadRequestCode fields carry the paging state between
 * these calls.
 */
package com.rallevik.schoolmaster.parkdynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.ParkAttendanceAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.Classes;
import com.rallevik.schoolmaster.bean.ParkAttendanceOnTimebean;
import com.rallevik.schoolmaster.commun.calendar.activity.AttendanceTimeSelectActivity;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.utils.DateFormateUtil;
import com.rallevik.schoolmaster.utils.TimeUtils;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @className:ParkAttendanceActivity
 * @classUse: 园所考勤统计
 */
public class ParkAttendanceActivity extends NetWorkActivity {
    /**
     * Request code for the unfiltered attendance query; also used when starting the date picker.
     */
    private static final int PARKATTENDANCE_REQUEST = 1;
    /**
     * Request code for the date-range query; once a range is picked, loadRequestCode keeps this so
     * pull-to-refresh pages stay filtered.
     */
    private static final int PARKATTENDANCE_BY_TIME_REQUEST = 2;
    @ViewInject(R.id.pull_lv)
    private PullToRefreshListView parklistView;
    private List<Classes> classeList;
    protected ParkAttendanceAdapter adapter;
    /**
     * One-based page number, shared by the refresh listener and the network callbacks; onFailure
     * rolls it back after a failed pull-up.
     */
    private int page = 1;
    private int loadRequestCode = PARKATTENDANCE_REQUEST;
    private boolean showProgress = true;
    private TextView parkData, parknum, parkActual, park_leave, park_absence;
    @ViewInject(R.id.CA_linearlayout)
    private LinearLayout CA_linearlayout;
    /**
     * dataType is "D", "W" or "M" (day, week, month). dateStart and dateEnd hold yyyyMMdd for day
     * and week, and dateStart holds yyyyMM for month.
     */
    private String dateStart, dateEnd, dataType;
    /**
     * Stays true until a first page arrives; loadByPage uses it to show the progress dialog only
     * on that first load.
     */
    private boolean firstLoad = true;
    @ViewInject(R.id.tv_park_attendance_no_data_tip)
    private TextView tv_park_attendance_no_data_tip;
    private String selectMonth;
    private boolean loadToday = true;//当前加载的是今天的考勤数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_attendance);
        setTitleText(true, UIUtils.getString(R.string.park_attendance_state));
        setTitleRigthIcon(true, R.drawable.search_filter);
        init();
        // The first request uses the unfiltered endpoint, because no date range has been chosen
        // yet.
        loadByPage(page, loadRequestCode);
    }

    @Override
    protected void clickRightLayout(View view) {
        Intent intent = new Intent(ParkAttendanceActivity.this, AttendanceTimeSelectActivity.class);
        // The picker reports day, week or month through its result code, not the request code;
        // onActivityResult switches on that value.
        startActivityForResult(intent, PARKATTENDANCE_REQUEST);
    }

    private void init() {
        classeList = new ArrayList<Classes>();
        if (!classeList.isEmpty()) {
            classeList.clear();
        }
        // Both pull directions are enabled. setData drops to PULL_FROM_START when a page comes
        // back empty, and a pull-down restores BOTH.
        parklistView.setMode(Mode.BOTH);
        parklistView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                parklistView.setMode(Mode.BOTH);
                page = 1;
                loadByPage(page, loadRequestCode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is incremented before the request, so onSuccess and onFailure see the
                // page that was asked for.
                loadByPage(++page, loadRequestCode);
            }
        });
    }


    private void loadByPage(int page, int requestCode) {
        // The progress dialog shows only for page 1 while firstLoad is true. For example, the
        // opening load shows it, while a later pull-down (page 1, firstLoad false) or any page 2
        // or higher loads silently.
        if ((!firstLoad && page == 1) || page > 1) {
            showProgress = false;
        } else {
            showProgress = true;
        }
        if (requestCode == PARKATTENDANCE_REQUEST) {
            // The unfiltered query sends only the organisation and the page.
            sendConnection("KJ11010", new String[]{"OrgId", "CurrentPage"},
                    new String[]{GlobalConstant.ORGID, page + ""},
                    PARKATTENDANCE_REQUEST, showProgress, ParkAttendanceOnTimebean.class);
        } else if (requestCode == PARKATTENDANCE_BY_TIME_REQUEST) {
            // The range query adds dataType and the formatted dateStart and dateEnd; dateEnd is ""
            // for day and month selections.
            sendConnection("KJ11008", new String[]{"OrgId", "CurrentPage", "DataType", "DateStart", "DateEnd"},
                    new String[]{GlobalConstant.ORGID, page + "", dataType, dateStart, dateEnd},
                    PARKATTENDANCE_BY_TIME_REQUEST, showProgress, ParkAttendanceOnTimebean.class);
        }
    }

    @Override
    public void onSuccess(Object result, int requestCode) {
        ParkAttendanceOnTimebean pTimeBean = null;
        // Ends the pull animation before any data handling, so the list never stays stuck in a
        // refreshing state.
        parklistView.onRefreshComplete();
        // A page-1 reply replaces the list instead of appending. Clearing here keeps refreshed or
        // re-filtered data from duplicating the old rows.
        if (page == 1) {
            firstLoad = false;
            if (!classeList.isEmpty()) {
                classeList.clear();

                adapter.notifyDataSetChanged();
            }
        }
        // Both request codes return the same bean type and take the same setData path.
        switch (requestCode) {
            case PARKATTENDANCE_REQUEST:
                pTimeBean = (ParkAttendanceOnTimebean) result;
                setData(pTimeBean);
                break;
            case PARKATTENDANCE_BY_TIME_REQUEST:
                pTimeBean = (ParkAttendanceOnTimebean) result;
                setData(pTimeBean);
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(String errstr, Object result, int requestCode) {
        parklistView.onRefreshComplete();
        // Undoes the pre-increment from a failed pull-up, so the next pull-up asks for the same
        // page again.
        if (page > 1) {
            page--;
        }
        switch (requestCode) {
            case PARKATTENDANCE_REQUEST:
                showToast(errstr);
                break;
            case PARKATTENDANCE_BY_TIME_REQUEST:

                showToast(errstr);
                break;
            default:
                break;
        }

    }

    private void setData(ParkAttendanceOnTimebean response) {
        // A missing reply or an attendance total of "0" or "" is treated as no data: the stats
        // block is hidden and a tip is shown instead.
        if (response == null || response.getAttendanceTotal().equals("0") || response.getAttendanceTotal().equals("")) {
            CA_linearlayout.setVisibility(View.GONE);
            tv_park_attendance_no_data_tip.setVisibility(View.VISIBLE);
            if (loadToday) {//今天没有考勤情况
                // Only the first empty result while loadToday is set gets the today-specific tip.
                // Later empty results show the generic tip until a day filter for the current date
                // sets the flag again.
                loadToday = false;
                tv_park_attendance_no_data_tip.setText(UIUtils.getString(R.string.park_attendance_no_data_today_tip));
            } else {
                tv_park_attendance_no_data_tip.setText(UIUtils.getString(R.string.park_attendance_no_data_tip));
            }
            CA_linearlayout.setVisibility(View.GONE);
        } else {
            tv_park_attendance_no_data_tip.setVisibility(View.GONE);
            CA_linearlayout.setVisibility(View.VISIBLE);
            // A null class list changes nothing in the list, although the stats block has already
            // been made visible.
            if (response.getClasseList() != null) {
                if (response.getClasseList().size() > 0) {
                    classeList.addAll(response.getClasseList());

                    // The adapter and header are created once, on the first non-empty page.
                    // setTopView must run before setTopData, because it binds the header TextViews
                    // that setTopData writes to.
                    if (adapter == null) {
                        adapter = new ParkAttendanceAdapter(this, classeList);
                        parklistView.setAdapter(adapter);
                        parklistView.getRefreshableView().addHeaderView(setTopView());
                        setTopData(response);
                    } else {
                        setTopData(response);
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    // An empty page means everything has been loaded, so pull-up is turned off
                    // until the next pull-down.
                    ToastUtil.show(mContext, UIUtils.getString(R.string.load_all_tip));
                    parklistView.setMode(Mode.PULL_FROM_START);
                }
            }

        }
    }

    private void setTopData(ParkAttendanceOnTimebean response) {
        if (response.getDataDay() != null) {
            String dataTime = response.getDataDay();
            // DataDay is split as yyyyMMdd into year, month and day with Chinese suffixes. When a
            // filter is active, the dataType branches below then overwrite this text.
            parkData.setText(dataTime.substring(0, 4) + "年" + dataTime.substring(4, 6) + "月" + dataTime.substring(6) + "日");
        }
        // dataType is null until a filter is picked, so the unfiltered load shows only the
        // server's DataDay.
        if ("D".equals(dataType)) {
            String stringTime = DateFormateUtil.dateFormatFromStringTime(dateStart, "yyyyMMdd", "yyyy年MM月dd日");
            parkData.setText(stringTime);
        } else if ("W".equals(dataType)) {
            String dateS = dateStart.substring(0, 4) + "年" + dateStart.substring(4, 6) + "月" + dateStart.substring(6) + "日";
            String dateE = dateEnd.substring(0, 4) + "年" + dateEnd.substring(4, 6) + "月" + dateEnd.substring(6) + "日";
            parkData.setText(dateS + "至" + dateE);
        } else if ("M".equals(dataType)) {
            parkData.setText(selectMonth);
        }

        // The header counts come straight from the reply strings of the latest page.
        parknum.setText(response.getTotal());
        parkActual.setText(response.getAttendanceTotal());
        park_leave.setText(response.getVacationTotal());
        park_absence.setText(response.getAbsenceTotal());
    }

    /**
     * 设置头布局签到、请假、缺勤详情
     */
    private View setTopView() {
        // Inflated without a parent, so it can be added as the ListView header.
        View topView = View.inflate(mContext, R.layout.inc_park_attendance_top, null);
        parkData = (TextView) topView.findViewById(R.id.parkData);
        parknum = (TextView) topView.findViewById(R.id.parknum);
        parkActual = (TextView) topView.findViewById(R.id.parkActual);
        park_leave = (TextView) topView.findViewById(R.id.park_leave);
        park_absence = (TextView) topView.findViewById(R.id.park_absence);
        return topView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is a single day, 2 is a week and 3 is a month. Any other code with data
        // still triggers the reload below, using the last filter values.
        switch (resultCode) {

            case 1:
                if (data != null) {
                    dataType = "D";
                    dateEnd = "";
                    dateStart = data.getStringExtra("startDate");
                    // Choosing the current date makes an empty result show the today-specific tip
                    // again.
                    if (TimeUtils.getCurrentTime("yyyyMMdd").equals(dateStart)) {
                        loadToday = true;
                    } else {
                        loadToday = false;
                    }
                }
                break;
            case 2:
                if (data != null) {
                    dataType = "W";
                    dateStart = data.getStringExtra("startDate");
                    dateEnd = data.getStringExtra("endDate");
                    // Takes characters 0-4, 5-7 and 8-10, dropping separators at indexes 4 and 7.
                    // A yyyy-MM-dd shaped value becomes yyyyMMdd.
                    dateStart = dateStart.substring(0, 4) + dateStart.substring(5, 7) + dateStart.substring(8, 10);
                    dateEnd = dateEnd.substring(0, 4) + dateEnd.substring(5, 7) + dateEnd.substring(8, 10);
                }
                break;
            case 3:
                if (data != null) {
                    dataType = "M";
                    dateStart = data.getStringExtra("startDate");
                    selectMonth = dateStart;
                    if (dateStart != null) {
                        // A 7-character month value has a single month digit at index 5, which is
                        // zero-padded to yyyyMM. Longer values use indexes 5-6 as the two-digit
                        // month. The raw text is kept in selectMonth for the header.
                        if (dateStart.length() == 7) {
                            dateStart = dateStart.substring(0, 4) + "0" + dateStart.substring(5, 6);
                        } else
                            dateStart = dateStart.substring(0, 4) + dateStart.substring(5, 7);
                        dateEnd = "";

                    }
                }
                break;
        }
        // Any returned data restarts paging from page 1 with the range endpoint; a cancelled
        // picker (data null) leaves the current list untouched.
        if (data != null) {
            //日期筛选
            page = 1;
            firstLoad = true;
            // Clearing here empties the visible list at once, before the new reply arrives.
            if (!classeList.isEmpty()) {
                classeList.clear();
                adapter.notifyDataSetChanged();
            }
            loadRequestCode = PARKATTENDANCE_BY_TIME_REQUEST;
            loadByPage(page, PARKATTENDANCE_BY_TIME_REQUEST);
        }
    }
}
