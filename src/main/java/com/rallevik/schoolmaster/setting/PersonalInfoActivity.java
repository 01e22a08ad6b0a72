/*
 * Shows the user's profile, first from the local cache and then from the server. onCreate fills
 * the screen from PersonInfoCache and then sends KJ10001 for GlobalConstant.PERSON_ID. onSuccess
 * writes the reply into a new cache, saves it and redraws from it, so the screen and the stored
 * copy match. The three editors started from onClick report back through onActivityResult, which
 * changes only the matching TextView. The request codes tell the server reply apart from the
 * editor results.
 */
package com.rallevik.schoolmaster.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.newbeans.Person;
import com.rallevik.schoolmaster.newbeans.UserDetailResponse;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.rallevik.schoolmaster.widget.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * PersonalInfoActivity - 个人信息界面<br/>
 * 显示缓存中的头像、姓名、性别、生日，并从服务器刷新；点击姓名、性别、生日进入修改界面，返回后显示新值。
 */
public class PersonalInfoActivity extends NetWorkActivity implements View.OnClickListener {
	/**
	 * 1 tags the server reply in onSuccess, and 2 to 4 tag editor results in onActivityResult. The
	 * codes must stay distinct because both callbacks switch on them.
	 */
	private static final int REQUEST_PERSON_INFO = 1;
	private static final int REQUEST_CHANGE_NAME = 2;
	private static final int REQUEST_CHANGE_SEX = 3;
	private static final int REQUEST_CHANGE_BIRTHDAY = 4;
	@ViewInject(R.id.img_head)
	private CircleImageView img_head;
	@ViewInject(R.id.rl_name)
	private RelativeLayout rl_name;
	@ViewInject(R.id.rl_sex)
	private RelativeLayout rl_sex;
	@ViewInject(R.id.rl_birthday)
	private RelativeLayout rl_birthday;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_sex)
	private TextView tv_sex;
	@ViewInject(R.id.tv_birthday)
	private TextView tv_birthday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info);
		setTitleText(true, UIUtils.getString(R.string.title_tv_person_info));
		rl_name.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_birthday.setOnClickListener(this);
		// Shown before the request is sent, so the cached values appear while the reply is
		// pending.
		showInfo(new PersonInfoCache(mContext));
		// UserCode goes empty and PersonId comes from GlobalConstant. The showProgress flag is
		// false.
		sendConnection("KJ10001", new String[] { "UserCode", "PersonId" }, new String[] { "", GlobalConstant.PERSON_ID },
				REQUEST_PERSON_INFO, false, UserDetailResponse.class);
	}

	private void showInfo(PersonInfoCache info) {
		ImageLoaderUtil.getImageLoader().displayImage(info.Picture, img_head, ImageLoaderUtil.getUserImageOptions());
		tv_name.setText(info.Name);
		tv_sex.setText(info.Sex);
		// 缓存中为 yyyyMMdd，显示为 yyyy年MM月dd日
		String birthday = "";
		if (!TextUtils.isEmpty(info.Birth)) {
			try {
				// Eight digits of year, month and day are rewritten with the Chinese year, month
				// and day markers. Text that does not parse logs its stack trace and leaves the
				// birthday field empty.
				birthday = new SimpleDateFormat("yyyy年MM月dd日").format(new SimpleDateFormat("yyyyMMdd").parse(info.Birth));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		tv_birthday.setText(birthday);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_name:
			edit(ChangeNameActivity.class, "name", tv_name, REQUEST_CHANGE_NAME);
			break;
		case R.id.rl_sex:
			edit(SexActivity.class, "sex", tv_sex, REQUEST_CHANGE_SEX);
			break;
		case R.id.rl_birthday:
			edit(BirthdayActivity.class, "birthday", tv_birthday, REQUEST_CHANGE_BIRTHDAY);
			break;
		default:
			break;
		}
	}

	// 修改界面收到当前显示的值，并以同一个键返回新值
	private void edit(Class<?> editor, String key, TextView value, int requestCode) {
		Intent intent = new Intent(mContext, editor);
		// The editor gets the text on screen, which may already hold a value edited earlier in
		// this visit rather than the cached one.
		intent.putExtra(key, value.getText().toString());
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor, or one that returns no intent, leaves the shown values unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CHANGE_NAME:
			// Only the TextView changes here; this class writes the cache only in onSuccess.
			tv_name.setText(data.getStringExtra("name"));
			break;
		case REQUEST_CHANGE_SEX:
			tv_sex.setText(data.getStringExtra("sex"));
			break;
		case REQUEST_CHANGE_BIRTHDAY:
			tv_birthday.setText(data.getStringExtra("birthday"));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_PERSON_INFO:
			// The cast relies on the reply having been parsed as UserDetailResponse, the class
			// sent with REQUEST_PERSON_INFO.
			Person person = ((UserDetailResponse) result).getPerson();
			// A reply with no Person changes nothing, so the cached values stay on screen.
			if (person != null) {
				PersonInfoCache info = new PersonInfoCache(mContext);
				info.Name = person.getName();
				// 服务器的性别 1 为男、2 为女，缓存与修改界面用 "男"/"女"
				info.Sex = "1".equals(person.getSex()) ? "男" : "2".equals(person.getSex()) ? "女" : "";
				// Birth is stored as received, and showInfo shows nothing for it when it does not
				// parse as yyyyMMdd.
				info.Birth = person.getBirth();
				info.Picture = person.getPicture();
				info.save();
				showInfo(info);
			}
			break;
		default:
			break;
		}
	}
}
