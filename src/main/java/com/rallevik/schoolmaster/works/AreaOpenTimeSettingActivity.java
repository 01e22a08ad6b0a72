/*
 * Lets a user add, edit or delete one opening time slot (start and end times, weekdays, weekly
 * repeat flag and, for some location types, the classes it applies to) and sends it to the server.
 * The intent supplies the slot being edited, the location's full set of slots, the location type
 * and id, and the action type. Weekday checkboxes feed weekMap through onCheckedChanged and
 * putWeek, and the time pickers and repeat switch set the matching string fields. On save,
 * clickRightLayout validates the input and checks for clashes with checkSetTime, then setTime
 * builds the request, and onSuccess closes the screen once the server accepts it.
 */
package com.rallevik.schoolmaster.works;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.ClassModel;
import com.rallevik.schoolmaster.bean.OpenTime;
import com.rallevik.schoolmaster.bean.OpenTimeItem;
import com.rallevik.schoolmaster.bean.OpenTimeSettingBean;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.rallevik.schoolmaster.view.CustomDialog;
import com.rallevik.schoolmaster.widget.CustomDatePickerDialog;
import com.rallevik.schoolmaster.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * 设置开放时间和范围
 */
public class AreaOpenTimeSettingActivity extends NetWorkActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.tv_open_starttime)
	private TextView tv_open_starttime;
	@ViewInject(R.id.tv_open_endtime)
	private TextView tv_open_endtime;
	@ViewInject(R.id.cb_monday)
	private CheckBox cb_monday;
	@ViewInject(R.id.cb_tuesday)
	private CheckBox cb_tuesday;
	@ViewInject(R.id.cb_wednesday)
	private CheckBox cb_wednesday;
	@ViewInject(R.id.cb_thursday)
	private CheckBox cb_thursday;
	@ViewInject(R.id.cb_friday)
	private CheckBox cb_friday;
	@ViewInject(R.id.cb_saturday)
	private CheckBox cb_saturday;
	@ViewInject(R.id.cb_sunday)
	private CheckBox cb_sunday;
	@ViewInject(R.id.rl_open_object)
	private RelativeLayout rl_open_object;
	@ViewInject(R.id.tv_open_object)
	private TextView tv_open_object;
	@ViewInject(R.id.sb_repeate)
	private SwitchButton sb_repeate;
	@ViewInject(R.id.btn_delete)
	private Button btn_delete;
	@ViewInject(R.id.ll_open_object)
	private LinearLayout ll_open_object;

	/**
	 * Request code for the class picker; onActivityResult matches it to read the chosen class ids
	 * and names.
	 */
	private final int REQUEST_OPEN_CLASS_INTENT = 101;
	/**
	 * Tag passed to sendConnection and matched in onSuccess and onFailure to route the save or
	 * delete reply.
	 */
	private final int REQUEST_OPEN_TIEM_SETTING = 1;
	/**
	 * Maps the day index "1" to "7" to its Chinese name, so TreeMap order runs Monday to Sunday
	 * when the week list and clash message are built.
	 */
	private TreeMap<String, String> weekMap;
	/**
	 * IsWeeklyRepeat is "1" when the repeat switch is open and "2" when closed. openClassesId is a
	 * comma-joined list of class ids.
	 */
	private String WeekList, OpenTimeStart, OpenTimeEnd, IsWeeklyRepeat = "2", openClassesId, LocationType, ActionType = "1", LocationId;
	private OpenTime openTime;
	private OpenTimeItem openTimeItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_open_time_setting);
		// The right title text acts as the save button, and clicking it calls clickRightLayout.
		setTitleRightText(true, UIUtils.getString(R.string.save));
		tv_open_starttime.setOnClickListener(this);
		tv_open_endtime.setOnClickListener(this);
		cb_monday.setOnCheckedChangeListener(this);
		cb_tuesday.setOnCheckedChangeListener(this);
		cb_wednesday.setOnCheckedChangeListener(this);
		cb_thursday.setOnCheckedChangeListener(this);
		cb_friday.setOnCheckedChangeListener(this);
		cb_saturday.setOnCheckedChangeListener(this);
		cb_sunday.setOnCheckedChangeListener(this);
		rl_open_object.setOnClickListener(this);
		sb_repeate.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		// Starts closed to match the default IsWeeklyRepeat of "2".
		sb_repeate.closeSwitch();
		// Runs after the checkbox listeners are attached, so that checking the edited slot's days
		// fills weekMap.
		initData();

	}

	/**
	 * Resets the form from the intent extras. It is called again before a delete, which discards
	 * unsaved edits and restores the edited slot's own times, days and repeat flag.
	 */
	private void initData() {
		weekMap = new TreeMap<String, String>();
		// Unchecking first matters because setChecked(true) on a box that is already checked fires
		// no listener, so on a second call the days would not be put back into the new weekMap.
		cb_monday.setChecked(false);
		cb_tuesday.setChecked(false);
		cb_wednesday.setChecked(false);
		cb_thursday.setChecked(false);
		cb_friday.setChecked(false);
		cb_saturday.setChecked(false);
		cb_sunday.setChecked(false);
		// Days of the edited item start at -1 so that its own entry is not counted as an existing one
		int mondayTimeCount = 0, tuesdayTimeCount = 0, wednesdayTimeCount = 0, thursdayTimeCount = 0, fridayTimeCount = 0, saturdayTimeCount = 0, sundayTimeCount = 0;
		Intent intent = getIntent();
		if (intent != null) {
			openTimeItem = (OpenTimeItem) intent.getSerializableExtra("OpenTimeItem");
			openTime = (OpenTime) intent.getSerializableExtra("openTime");
			LocationType = intent.getStringExtra("LocationType");
			// A missing extra leaves this null, which takes the edit branch below.
			ActionType = intent.getStringExtra("ActionType");
			LocationId = intent.getStringExtra("LocationId");
			if (openTimeItem != null) {
				OpenTimeStart = openTimeItem.getOpenTimeStart();
				OpenTimeEnd = openTimeItem.getOpenTimeEnd();
				tv_open_starttime.setText(OpenTimeStart);
				tv_open_endtime.setText(OpenTimeEnd);
				if ("2".equals(openTimeItem.getIsWeeklyRepeat())) {
					sb_repeate.closeSwitch();
					IsWeeklyRepeat = "2";
				} else {
					IsWeeklyRepeat = "1";
					sb_repeate.openSwitch();
				}
				ArrayList<ClassModel> classList = openTimeItem.getClassList();
				if (classList != null) {
					StringBuilder sbClassName = new StringBuilder();
					StringBuilder sbClassId = new StringBuilder();

					// Joins without a trailing comma. For example, classes A (id 5) and B (id 7)
					// give "A,B" and "5,7", and an empty list gives empty strings.
					for (int i = 0; i < classList.size(); i++) {
						if (i < classList.size() - 1) {
							sbClassName.append(classList.get(i).getClassName()).append(",");
							sbClassId.append(classList.get(i).getClassId()).append(",");
						} else {
							sbClassName.append(classList.get(i).getClassName());
							sbClassId.append(classList.get(i).getClassId());
						}
					}
					tv_open_object.setText(sbClassName.toString());
					openClassesId = sbClassId.toString();
				}

				String weekStr = openTimeItem.getWeekList();
				if (weekStr != null) {
					if (weekStr.indexOf(",") == -1) {
						weekStr = weekStr + ",";
					}
					// Each recognised day both checks its box, which adds it to weekMap through
					// the listener, and sets its count to -1.
					String[] weekArray = weekStr.split(",");
					for (int i = 0; i < weekArray.length; i++) {
						if ("周一".equals(weekArray[i])) {
							cb_monday.setChecked(true);
							mondayTimeCount = -1;
						} else if ("周二".equals(weekArray[i])) {
							cb_tuesday.setChecked(true);
							tuesdayTimeCount = -1;
						} else if ("周三".equals(weekArray[i])) {
							cb_wednesday.setChecked(true);
							wednesdayTimeCount = -1;
						} else if ("周四".equals(weekArray[i])) {
							cb_thursday.setChecked(true);
							thursdayTimeCount = -1;
						} else if ("周五".equals(weekArray[i])) {
							cb_friday.setChecked(true);
							fridayTimeCount = -1;
						} else if ("周六".equals(weekArray[i])) {
							cb_saturday.setChecked(true);
							saturdayTimeCount = -1;
						} else if ("周日".equals(weekArray[i])) {
							cb_sunday.setChecked(true);
							sundayTimeCount = -1;
						}
					}
				}
			}
			// Must run after the loop above so the -1 starting counts for the edited slot's own
			// days are already in place.
			checkData(mondayTimeCount, tuesdayTimeCount, wednesdayTimeCount, thursdayTimeCount, fridayTimeCount, saturdayTimeCount, sundayTimeCount);
			// Location type "1" hides the class selection row.
			if ("1".equals(LocationType)) {
				ll_open_object.setVisibility(View.GONE);
			} else {
				ll_open_object.setVisibility(View.VISIBLE);
			}
			// Action type "1" means add, so the delete button is hidden.
			if ("1".equals(ActionType)) {
				btn_delete.setVisibility(View.GONE);
				setTitleText(true, UIUtils.getString(R.string.title_tv_add_area_open_time));
			} else {
				setTitleText(true, UIUtils.getString(R.string.title_tv_edit_area_open_time));
				btn_delete.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void clickRightLayout(View view) {
		super.clickRightLayout(view);
		// Times are compared as strings, so they order correctly only when both share one
		// fixed-width format such as 08:00. A start equal to the end is also rejected.
		if (!TextUtils.isEmpty(OpenTimeStart) && !TextUtils.isEmpty(OpenTimeEnd)) {
			if (OpenTimeStart.compareTo(OpenTimeEnd) >= 0) {
				ToastUtil.show(mContext, "亲，您选择的时间无效，请重新选择");
			} else {
				// An empty map means no day is checked.
				if (weekMap != null && weekMap.isEmpty()) {
					ToastUtil.show(mContext, "亲，请选择开放日");
				} else {
					String repeatDayStr = checkSetTime();
					if (!TextUtils.isEmpty(repeatDayStr)) {

						CustomDialog dialog = new CustomDialog(mContext);
						dialog.setModel(0);
						dialog.setMessage("亲，您设置的" + repeatDayStr + "开放时间与已存在的开放时间出现时间重叠，请重新选择时间！");
						dialog.setLeftBtnListener("知道了", new CustomDialog.DialogListener() {

							@Override
							public void doClickButton(Button btn, CustomDialog dialog) {
								dialog.dismiss();
							}
						});
						dialog.show();
					} else {
						// Reached only when at least one day is selected and no clash was found.
						setTime(ActionType);
					}

				}
			}
		} else {
			ToastUtil.show(mContext, "亲，您还没有选择时间");
		}

	}

	/**
	 * Sends the current slot with the given action type: the field value on save, "3" from the
	 * delete dialog. The parameter shadows the field of the same name.
	 */
	private void setTime(String ActionType) {
		StringBuilder sbWeek = new StringBuilder();
		for (Map.Entry<String, String> entry : weekMap.entrySet()) {
			sbWeek.append(entry.getValue()).append(",");
		}
		// Drops the trailing comma. For example, weekMap {"1":"周一","3":"周三"} gives "周一,周三".
		WeekList = sbWeek.toString().substring(0, sbWeek.length() - 1);
		StringBuilder sbOpenTimeItem = new StringBuilder();
		sbOpenTimeItem.append("<OpenTimeItem><WeekList>").append(WeekList).append("</WeekList>").append("<OpenTimeStart>").append(OpenTimeStart).append("</OpenTimeStart>").append("<OpenTimeEnd>").append(OpenTimeEnd).append("</OpenTimeEnd>").append("<IsWeeklyRepeat>")
				.append(IsWeeklyRepeat).append("</IsWeeklyRepeat>").append("</OpenTimeItem>");
		// The slot's XML fragment is paired with the sixth key, and class ids go in Reserve1. A
		// new slot with no OpenTimeId sends an empty string. The reply is parsed as
		// OpenTimeSettingBean.
		sendConnection("ZB00004", new String[] { "PersonId", "OrgId", "LocationId", "ActionType", "OpenTimeId", "", "Reserve1" }, new String[] { GlobalConstant.PERSON_ID, GlobalConstant.ORGID, LocationId, ActionType, openTimeItem == null ? "" : openTimeItem
				.getOpenTimeId() == null ? "" : openTimeItem.getOpenTimeId(), sbOpenTimeItem.toString(), openClassesId == null ? "" : openClassesId }, REQUEST_OPEN_TIEM_SETTING, true, OpenTimeSettingBean.class);

	}

	/**
	 * Returns the selected days that clash with another slot's time range, joined with "、" in
	 * Monday-to-Sunday order, or null when there is no clash or no slot list.
	 */
	private String checkSetTime() {
		if (openTime != null && openTime.getTimeItemList() != null) {
			ArrayList<OpenTimeItem> timeItemList = openTime.getTimeItemList();
			StringBuilder sbOpenRepeateDay = new StringBuilder();
			String weekListStr;
			TreeMap<String, String> repeateDayMap = new TreeMap<String, String>();
			for (int i = 0; i < timeItemList.size(); i++) {
				OpenTimeItem timeItem = timeItemList.get(i);
				// Skips the slot being edited, matched by OpenTimeId, so it never clashes with
				// itself.
				if (openTimeItem == null || !timeItem.getOpenTimeId().equals(openTimeItem.getOpenTimeId())) {
					// A clash is counted when the new start lies strictly inside the other range,
					// or when the new end is after the other start while the new start is before
					// the other end. For example, a new 09:00–11:00 against 10:00–12:00 clashes
					// through the second test. 11:00–12:00 against 09:00–11:00 does not clash, so
					// slots that only touch at an end are allowed.
					if ((OpenTimeStart.compareTo(timeItem.getOpenTimeStart()) > 0 && OpenTimeStart.compareTo(timeItem.getOpenTimeEnd()) < 0) || (OpenTimeEnd.compareTo(timeItem.getOpenTimeStart()) > 0 && OpenTimeStart.compareTo(timeItem.getOpenTimeEnd()) < 0)) {
						weekListStr = timeItem.getWeekList();
						if (weekListStr.indexOf(",") == -1) {
							weekListStr = weekListStr + ",";
						}
						String[] weekArray = weekListStr.split(",");
						for (int j = 0; j < weekArray.length; j++) {
							for (Map.Entry<String, String> entry : weekMap.entrySet()) {
								if (weekArray[j].equals(entry.getValue())) {
									// Keyed by the weekMap index, so a day clashing with several
									// slots is listed once and stays in weekday order.
									repeateDayMap.put(entry.getKey(), weekArray[j]);
								}
							}
						}
					}
				}
			}
			for (Map.Entry<String, String> entry : repeateDayMap.entrySet()) {
				sbOpenRepeateDay.append(entry.getValue()).append("、");
			}
			String repeatDayStr = sbOpenRepeateDay.toString();
			if (!TextUtils.isEmpty(repeatDayStr)) {
				// Drops the trailing "、". For example, clashes on 周三 and 周一 give "周一、周三".
				return repeatDayStr.substring(0, repeatDayStr.length() - 1);
			}
		}

		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_open_starttime:
			showTimePickPW(tv_open_starttime, 1);
			break;
		case R.id.tv_open_endtime:
			showTimePickPW(tv_open_endtime, 2);
			break;
		case R.id.sb_repeate:
			// The switch's clicks are handled here: the flag and the switch state are flipped
			// together.
			if (sb_repeate.isSwitchOpen()) {
				IsWeeklyRepeat = "2";
				sb_repeate.closeSwitch();
			} else {
				IsWeeklyRepeat = "1";
				sb_repeate.openSwitch();
			}
			break;
		case R.id.rl_open_object:
			Intent intent = new Intent(mContext, AreaOpenClassActivity.class);
			if (openTimeItem != null) {
				// Passes the class list the slot had when the screen opened, not a selection made
				// later on this screen.
				intent.putExtra("classList", openTimeItem.getClassList());
			}
			startActivityForResult(intent, REQUEST_OPEN_CLASS_INTENT);
			break;
		case R.id.btn_delete:
			showDeletePw();
			break;
		default:
			break;
		}

	}

	/**
	 * Asks for confirmation; on delete it reloads the slot's stored values and sends them with
	 * action type "3".
	 */
	private void showDeletePw() {
		CustomDialog dialog = new CustomDialog(mContext);
		dialog.setModel(2);
		dialog.setTitleMessage("确定要删除这个时间段吗？");
		dialog.setMessage("删除后，家长将在这个时间段看不到在线视频");
		dialog.setRightBtnListener("删除", new CustomDialog.DialogListener() {

			@Override
			public void doClickButton(Button btn, CustomDialog dialog) {
				initData();
				setTime("3");
			}
		});
		dialog.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_monday:
			putWeek("1", "周一", isChecked);
			break;
		case R.id.cb_tuesday:
			putWeek("2", "周二", isChecked);
			break;
		case R.id.cb_wednesday:
			putWeek("3", "周三", isChecked);
			break;
		case R.id.cb_thursday:
			putWeek("4", "周四", isChecked);
			break;
		case R.id.cb_friday:
			putWeek("5", "周五", isChecked);
			break;
		case R.id.cb_saturday:
			putWeek("6", "周六", isChecked);
			break;
		case R.id.cb_sunday:
			putWeek("7", "周日", isChecked);
			break;
		default:
			break;
		}
	}

	// A day already used by two other time items can no longer be selected
	private void checkData(int mondayTimeCount, int tuesdayTimeCount, int wednesdayTimeCount, int thursdayTimeCount, int fridayTimeCount, int saturdayTimeCount, int sundayTimeCount) {
		if (openTime != null && openTime.getTimeItemList() != null) {
			ArrayList<OpenTimeItem> timeItemList = openTime.getTimeItemList();
			for (int i = 0; i < timeItemList.size(); i++) {
				OpenTimeItem timeItem = timeItemList.get(i);
				String[] weekArray = timeItem.getWeekList().split(",");
				for (int j = 0; j < weekArray.length; j++) {
					if ("周一".equals(weekArray[j])) {
						mondayTimeCount++;
					} else if ("周二".equals(weekArray[j])) {
						tuesdayTimeCount++;
					} else if ("周三".equals(weekArray[j])) {
						wednesdayTimeCount++;
					} else if ("周四".equals(weekArray[j])) {
						thursdayTimeCount++;
					} else if ("周五".equals(weekArray[j])) {
						fridayTimeCount++;
					} else if ("周六".equals(weekArray[j])) {
						saturdayTimeCount++;
					} else if ("周日".equals(weekArray[j])) {
						sundayTimeCount++;
					}
				}

			}
			// Counts include the edited slot, which is offset by its -1 start. For example, when
			// editing a Monday slot while one other slot also covers Monday, the count is -1 + 2 =
			// 1, so Monday stays selectable. Two other Monday slots would give 2 without the
			// edited slot, or 3 with it, and disable the box. A disabled box keeps whatever
			// checked state it already has.
			if (mondayTimeCount >= 2) {
				cb_monday.setClickable(false);
				cb_monday.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.item_video_opening_day_uncheckable_bg));
			}
			if (tuesdayTimeCount >= 2) {
				cb_tuesday.setClickable(false);
				cb_tuesday.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.item_video_opening_day_uncheckable_bg));
			}
			if (wednesdayTimeCount >= 2) {
				cb_wednesday.setClickable(false);
				cb_wednesday.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.item_video_opening_day_uncheckable_bg));
			}
			if (thursdayTimeCount >= 2) {
				cb_thursday.setClickable(false);
				cb_thursday.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.item_video_opening_day_uncheckable_bg));
			}
			if (fridayTimeCount >= 2) {
				cb_friday.setClickable(false);
				cb_friday.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.item_video_opening_day_uncheckable_bg));
			}
			if (saturdayTimeCount >= 2) {
				cb_saturday.setClickable(false);
				cb_saturday.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.item_video_opening_day_uncheckable_bg));
			}
			if (sundayTimeCount >= 2) {
				cb_sunday.setClickable(false);
				cb_sunday.setBackgroundDrawable(UIUtils.getDrawable(R.drawable.item_video_opening_day_uncheckable_bg));
			}
		}

	}

	/**
	 * Unchecking removes by index, so removing a day that is absent has no effect.
	 */
	private void putWeek(String dayIndex, String day, boolean isChecked) {
		if (isChecked) {
			weekMap.put(dayIndex, day);
		} else {
			weekMap.remove(dayIndex);
		}
	}

	/**
	 * Type 1 sets the start time and any other value sets the end. The picked string is both
	 * stored and shown in the given view.
	 */
	private void showTimePickPW(final TextView tv, final int type) {
		CustomDatePickerDialog dialog = new CustomDatePickerDialog(AreaOpenTimeSettingActivity.this, "", false, true);
		dialog.addPickerListener("确定", new CustomDatePickerDialog.PickerClickListener() {

			@Override
			public void doPickClick(String currentStr, String currentStr1, int currentPosition) {
				if (type == 1) {
					OpenTimeStart = currentStr;
				} else {
					OpenTimeEnd = currentStr;
				}
				tv.setText(currentStr);
			}
		});
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return with data updates the class ids and shown names.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				switch (requestCode) {
				case REQUEST_OPEN_CLASS_INTENT:
					openClassesId = data.getStringExtra("OpenClassesId");
					String OpenClassesName = data.getStringExtra("OpenClassesName");
					tv_open_object.setText(OpenClassesName);
					break;

				default:
					break;
				}
			}
		}
	}

	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_OPEN_TIEM_SETTING:
			// Closes the screen only when the reply parsed into the expected bean.
			if (result != null && result instanceof OpenTimeSettingBean) {
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {
		switch (where) {
		case REQUEST_OPEN_TIEM_SETTING:
			// Shows the server's error message and leaves the form open, so the user can retry.
			ToastUtil.show(mContext, errMsg);
			break;

		default:
			break;
		}
	}

}
