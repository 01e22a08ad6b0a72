/*
 * Shows a contact's detail page and opens a one-to-one chat with that contact. onCreate reads the
 * contact and student fields from the launching Intent and, when a target id is present, requests
 * the person's details. onSuccess fills the views according to the returned stype and, when
 * teacher and org ids came back, chains a class-list request whose first class name replaces the
 * class label. The call icon dials the stored phone, and the chat button passes the contact to
 * ChatDBManager.add before starting ChitChatActivity and finishing this screen.
 */
package com.rallevik.schoolmaster.commun;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.db.ChatDBManager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.newbeans.ChooseClassResponse;
import com.rallevik.schoolmaster.newbeans.UserDetailResponse;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;
import com.rallevik.schoolmaster.utils.StringUtils;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.rallevik.schoolmaster.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 单聊界面
 */
public class SingcleChatActivity extends NetWorkActivity implements
		View.OnClickListener {
	/**
	 * Each of these eight fields is read in onCreate from an Intent extra of the same name, and it
	 * stays null when that extra is absent.
	 */
	private String _toUserName;
	private String _toUserIcon;
	private String _toUserID;
	private String _fromUserID;
	private String _stuName;
	private String _stuId;
	private String _stuIcon;
	private String getRelation;
	private ChatDBManager _chatDb;
	private ImageLoader imageLoader;

	// 查看详细资料
	@ViewInject(R.id.btn_start_to_chat)
	private Button btn_start_to_chat;
	@ViewInject(R.id.img_head)
	private CircleImageView img_head; // 头像
	@ViewInject(R.id.tv_role)
	private TextView tv_role; // 角色
	@ViewInject(R.id.tv_mobile_number)
	private TextView tv_mobile_number; // 电话号码
	@ViewInject(R.id.tv_class)
	private TextView tv_class; // 班级
	@ViewInject(R.id.iv_mobile_call)
	private ImageView iv_mobile_call;

	/**
	 * These request codes are handed to sendConnection and come back as the where argument, so
	 * onSuccess can tell the two replies apart.
	 */
	private static final int PERSONINFO_REQUEST = 1;
	private static final int GETCLASSLIST_REQUEST = 2;
	private String phone;
	private String TeacherId; // 老师id
	private String OrgId;
	private String teacherClass;
	/**
	 * This stays empty unless GlobalConstant.PERSON_ID is non-empty when onCreate runs, and it is
	 * passed as the second argument of the chat record.
	 */
	private String personId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singcle_chat);
		setTitleText(true, UIUtils.getString(R.string.title_tv_detail));
		_chatDb = new ChatDBManager(this);

		imageLoader = GlobleApplication.getInstance().imageLoader;
		if (!TextUtils.isEmpty(GlobalConstant.PERSON_ID)) {
			personId = GlobalConstant.PERSON_ID;
		}

		Intent intent = getIntent();
		if (intent != null) {
			_toUserName = intent.getStringExtra("_toUserName");
			_toUserIcon = intent.getStringExtra("_toUserIcon");
			_toUserID = intent.getStringExtra("_toUserID");
			_fromUserID = intent.getStringExtra("_fromUserID");
			_stuName = intent.getStringExtra("_stuName");
			_stuId = intent.getStringExtra("_stuId");
			getRelation = intent.getStringExtra("getRelation");
			_stuIcon = intent.getStringExtra("_stuIcon");
		}

		// No request is sent for a null or empty target id, so the views keep their layout
		// defaults and phone stays null.
		if (_toUserID != null && !_toUserID.equals("")) {
			getPersonInfo();
		}

		// 初始化监听事件
		initLisener();

	}

	// 获取人员信息
	private void getPersonInfo() {
		// Sends an empty UserCode with the target id as PersonId, and the reply arrives in
		// onSuccess with PERSONINFO_REQUEST.
		sendConnection("KJ10001", new String[] { "UserCode", "PersonId" },
				new String[] { "", _toUserID }, PERSONINFO_REQUEST, true,
				UserDetailResponse.class);
	}

	@Override
	public void onSuccess(Object result, int where) {

		switch (where) {
		case PERSONINFO_REQUEST:
			UserDetailResponse personInfoBean = (UserDetailResponse) result;
			if (personInfoBean != null && personInfoBean.getPerson() != null) {
				phone = personInfoBean.getPerson().getTel();
				TeacherId = personInfoBean.getPerson().getTeacherId();
				OrgId = personInfoBean.getPerson().getOrgId();
				// The class request is chained only when both ids are present, and its reply
				// arrives separately in the GETCLASSLIST_REQUEST branch.
				if (TeacherId != null && OrgId != null) {
					getClasslist(TeacherId, OrgId);
				}
				// 如果是老师角色
				if ("2".equals(personInfoBean.getPerson().getStype())) {
					tv_role.setText(personInfoBean.getPerson().getName());
					tv_mobile_number.setText(phone);
					// teacherClass holds only what an earlier class reply stored, and the
					// GETCLASSLIST_REQUEST branch rewrites this label when its reply arrives.
					tv_class.setText("班级:" + teacherClass);
					imageLoader.displayImage(_toUserIcon, img_head,
							ImageLoaderUtil.getTeacherImageOptions());
				} else if ("4".equals(personInfoBean.getPerson().getStype())) {
					imageLoader.displayImage(_toUserIcon, img_head,
							ImageLoaderUtil.getStudentImageOptions());
					tv_role.setText(_stuName);
					tv_class.setText("家长:" + personInfoBean.getPerson().getName() + "(" + getRelation+")");
					tv_mobile_number.setText(phone);
				} else if ("1".equals(personInfoBean.getPerson().getStype())) {
					imageLoader.displayImage(_toUserIcon, img_head,
							ImageLoaderUtil.getUserImageOptions());
					tv_role.setText(personInfoBean.getPerson().getName());
					tv_mobile_number.setText(phone);
					tv_class.setVisibility(View.GONE);
				}
			}
			break;
		case GETCLASSLIST_REQUEST:
			ChooseClassResponse classInfoBean = (ChooseClassResponse) result;
			if (classInfoBean != null && classInfoBean.getClassList() != null
					&& !classInfoBean.getClassList().isEmpty()) {
				// Only the first class is shown, and an empty or missing list leaves the label as
				// it was.
				teacherClass = classInfoBean.getClassList().get(0).getName();
				tv_class.setText("班级:" + teacherClass);
			}
			break;
		}

	}

	private void getClasslist(String teacherId, String OrgId) {
		sendConnection("KJ10005", new String[] { "TeacherId", "OrgId" },
				new String[] { teacherId, OrgId }, GETCLASSLIST_REQUEST, true,
				ChooseClassResponse.class);
	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {
		// Either request's failure just shows its message; the views stay as they were.
		showToast(errMsg);
	}

	private void initLisener() {
		btn_start_to_chat.setOnClickListener(this);
		iv_mobile_call.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_mobile_call: // 拨打电话
			// ACTION_CALL dials at once rather than opening the dialer, which Android allows only
			// with the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + phone));
			startActivity(intent);
			break;
		case R.id.btn_start_to_chat:

			// The current time is formatted as text by getDate and parsed back into a Date for the
			// record.
			Date createDate = StringUtils.parseDateString(getDate());

			// The target id fills both the first and third arguments, and the current epoch
			// milliseconds are passed as a string.
			_chatDb.add(_toUserID, personId, 
					_toUserID, "", 
					_toUserName, "", _toUserIcon, 
					false, createDate, "",
					"0", "0", "0", "3", System.currentTimeMillis() + "", "0",
					false, "", "",_stuId,_stuName,_stuIcon);
			Intent intent2 = new Intent(getApplicationContext(),
					ChitChatActivity.class);
			
			intent2.putExtra("chatType", 1);
			intent2.putExtra("toId", _toUserID);
			intent2.putExtra("fromId", _fromUserID);
			intent2.putExtra("_toUserName", _toUserName);
			intent2.putExtra("stuId", _stuId);
			intent2.putExtra("stuName", _stuName);
			intent2.putExtra("_toUserIcon", _toUserIcon);
			startActivity(intent2);
			// Finishing takes this page off the back stack, so going back from the chat skips it.
			SingcleChatActivity.this.finish();

			break;

		}
	}

	// 获取系统时间
	public static String getDate() {

		// The Calendar is built in the GMT+08:00 zone, and the text follows the yyyy-MM-dd
		// HH:mm:ss pattern.
		return (dateFormatFromCalender(
				Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00")),
				"yyyy-MM-dd HH:mm:ss"));
	}

	public static String dateFormatFromCalender(Calendar c, String pattern) {
		// A new formatter is made on every call; it uses the default zone and locale, and c
		// contributes only its instant through getTime.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		String dateTime = format.format(c.getTime());
		return dateTime;
	}

}
