/*
 * Shows one group member's photo, name, mobile and desk phone, taken from the serializable
 * "groupMember" extra. onCreate binds the views in initViews before setViews fills them, and
 * setViews makes each number row tappable only when that number is non-empty. A missing member
 * leaves the labels with empty values.
 */
package com.rallevik.schoolmaster.commun;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.GroupMember;
import com.rallevik.schoolmaster.widget.CircleImageView;

/**
 *  群成员详情
 */
public class GroupMemberInfoActivity extends BaseActivity {
	private TextView tel;//电话 
	private TextView mobile;//手机
	private TextView tv_class;//班级
	private TextView tv_role;//名字
	private CircleImageView img_communi_person;//头像
	private GroupMember groupMember;
	private RelativeLayout mobileLayout;
	private RelativeLayout telLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up the views it holds.
		setContentView(R.layout.activity_chat_setting1);
		groupMember = (GroupMember)getIntent().getSerializableExtra("groupMember");
		Log.i("Log", groupMember + "家委会群组的详细信息");
		initViews();
		setViews();
	}

	private void setViews() {
		// INVISIBLE hides the class label but keeps its space in the layout, so the other rows do
		// not move.
		tv_class.setVisibility(View.INVISIBLE);
		if (groupMember != null) {
			// The photo is only requested for a non-empty address; otherwise the image view keeps
			// what the layout gives it.
			if (!TextUtils.isEmpty(groupMember.getPicture())) {
				GlobleApplication.getInstance().imageLoader.displayImage(groupMember.getPicture(),
						img_communi_person,
						GlobleApplication.getInstance().options);
			}
			if (!TextUtils.isEmpty(groupMember.getName())) {
				tv_role.setText(groupMember.getName());
			} else {
				tv_role.setText("");
			}
			if (!TextUtils.isEmpty(groupMember.getPhone())) {
				
				mobile.setText("手机：" + groupMember.getPhone());
				// ACTION_DIAL opens the dialer with the number filled in and leaves placing the
				// call to the user. The listener is only set when a mobile number exists, so an
				// empty row does nothing on tap.
				mobileLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();// 创建Intent对象
						intent.setAction(Intent.ACTION_DIAL);// 设置Action
						intent.setData(Uri.parse("tel:" + groupMember.getPhone()));// 设置Uri
						startActivity(intent);// 启动Activity
					}
				});
			} else {
				mobile.setText("手机：");
			}

			if (!TextUtils.isEmpty(groupMember.getTel())) {
				tel.setText("电话：" + groupMember.getTel());
				// Same pattern as the mobile row, using the desk phone number.
				telLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();// 创建Intent对象
						intent.setAction(Intent.ACTION_DIAL);// 设置Action
						intent.setData(Uri.parse("tel:" + groupMember.getTel()));// 设置Uri
						startActivity(intent);// 启动Activity
					}
				});
			} else {
				tel.setText("电话：");
			}
		} else {
			// With no member the rows keep their labels with blank values, and neither row gets a
			// tap listener.
			mobile.setText("手机：");
			tel.setText("电话：");
			tv_role.setText("");
		}
	}

	private void initViews() {
		img_communi_person = (CircleImageView) findViewById(R.id.img_communi_person);
		tv_role = (TextView) findViewById(R.id.tv_role);
		tv_class = (TextView) findViewById(R.id.tv_class);
		mobile = (TextView) findViewById(R.id.mobile);
		tel = (TextView) findViewById(R.id.tel);
		mobileLayout = (RelativeLayout) findViewById(R.id.mobileLayout);
		telLayout = (RelativeLayout) findViewById(R.id.telLayout);
	}
}
