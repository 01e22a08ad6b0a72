/*
 * Lets the user pick a birthday and submit it to the server. onCreate reads the birthday extra in
 * display form, converts it to compact yyyyMMdd form in both oldBirthStr and newBirthStr, and
 * seeds the Calendar c that the DatePickerDialog opens on. Tapping the field shows the dialog,
 * whose callback rewrites newBirthStr and the field text. The title's confirm button then rejects
 * future dates, closes if nothing changed, or sends the update. A successful reply caches the
 * compact string and returns the display string to the caller as the birthday result.
 */
package com.rallevik.schoolmaster.setting;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.mybase.BaseEntity;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;
import com.rallevik.schoolmaster.utils.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * BirthdayActivity - 个人信息中生日界面<br/>
 *
 */
public class BirthdayActivity extends NetWorkActivity implements View.OnClickListener{
	/**
	 * Passed as the request tag and checked as where in onSuccess and onFailure to route the
	 * update reply.
	 */
	private final static int REQUEST_UPDATE_BIRTHDAY = 1;
	String oldbirth = "";// 旧生日
	String oldBirthStr = "";// 旧生日整形数据
	String newBirthStr = "";// 新生日整形数据
	@ViewInject(R.id.et_birthday)
	private EditText et_birthday;
	private DatePickerDialog dateDialog;
	/**
	 * sdf1 is the display form, e.g. 2001年05月09日; sdf2 is the compact form sent to the server and
	 * cached, e.g. 20010509.
	 */
	private SimpleDateFormat sdf1;
	private SimpleDateFormat sdf2;
	Calendar c;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.birthday);
		setTitleText(true, UIUtils.getString(R.string.person_info_tv_birth));// 生日
		setTitleRightText(true, UIUtils.getString(R.string.confirm));// 确定
		et_birthday.setOnClickListener(this);
		sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
		sdf2 = new SimpleDateFormat("yyyyMMdd");
		c = Calendar.getInstance();
		Date date = new Date();
		oldbirth = getIntent().getStringExtra("birthday");
		if (!TextUtils.isEmpty(oldbirth)) {
			et_birthday.setText(oldbirth);
			try {
				date = sdf1.parse(oldbirth);
				oldBirthStr = sdf2.format(date);
				// 未选择新日期时视为未修改
				newBirthStr = oldBirthStr;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// With no usable birthday extra, date is still the current time, so the picker opens on
		// today.
		c.setTime(date);
		initdateDialog();
	}

	@Override
	protected void clickRightLayout(View view) {
		super.clickRightLayout(view);
		Date date = new Date();
		try {
			date = sdf2.parse(newBirthStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// sdf2 parses to local midnight, so a date picked as today passes and any later day is
		// refused. If no birthday was ever set, both strings are empty, parsing fails, date stays
		// as now, and the equal strings lead to finish().
		if(date.getTime() > new Date().getTime()){
			showToast("设置的出生年月不能大于当前日期");
		}else{
			if(oldBirthStr.equalsIgnoreCase(newBirthStr)){
				finish();
			}else{
				updateBirth();
			}
		}
	}

	void initdateDialog() {
		dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				// month arrives zero-based, as Calendar expects, so it is passed straight through.
				c.set(year, month, dayOfMonth);
				newBirthStr = sdf2.format(c.getTime());
				et_birthday.setText(sdf1.format(c.getTime()));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_birthday:
			dateDialog.show();
			break;

		default:
			break;
		}
	}
	/**
	 * 请求修改信息
	 */
	public void updateBirth() {
		sendConnection("KJ10022",  new String[] { "Birthday", "PersonId" }, 
				new String[] {newBirthStr,GlobalConstant.PERSON_ID}, REQUEST_UPDATE_BIRTHDAY, true, BaseEntity.class);
	}
	
	@Override
	public void onSuccess(Object data, int where) {
		switch (where) {
		case REQUEST_UPDATE_BIRTHDAY:
			BaseEntity entity = (BaseEntity) data;
			if(entity != null){
				showToast("出生年月修改成功");
				PersonInfoCache info = new PersonInfoCache(mContext);
				// The cache keeps the compact form while the result extra carries the displayed
				// form; a null entity leaves the screen open with no message.
				info.Birth = newBirthStr;
				info.save();
				Intent intent = new Intent();
				intent.putExtra("birthday", et_birthday.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onFailure(String errMsg, Object data, int where) {
		switch (where) {
		case REQUEST_UPDATE_BIRTHDAY:
			showToast(errMsg);
			break;
		default:
			break;
		}
	}
}
