/*
 * Camera settings screen with a name row and a description row. The name comes from the Intent,
 * and a Type 0 request loads the description into CameraDesc so the description row can choose
 * where to go. The name row opens ModifyCameraNameActivity for a result and shows the returned
 * name. The description row opens the editor when there is no description yet, and the read-only
 * view otherwise.
 */
package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.CameraInfoBean;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.utils.UIUtils;

/**
 * 设备设置
 */
public class CameraSettingActivity extends NetWorkActivity implements
		View.OnClickListener {

	@ViewInject(R.id.tv_camera_name)
	private TextView tv_camera_name;
	@ViewInject(R.id.rl_camera_name)
	private RelativeLayout rl_camera_name;
	@ViewInject(R.id.rl_camera_desc)
	private RelativeLayout rl_camera_desc;
	//服务器请求标示
	private final int REQUEST_CAMERA_INFO = 1;

	private String CameraName;
	private String CameraId;
	private String CameraSN;
	private String CameraDesc;
	/**
	 * Request code for the name editor, matched in onActivityResult.
	 */
	private int REQUEST_CAMERA_NAME_INTENT = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_setting);
		setTitleText(true, UIUtils.getString(R.string.title_tv_person_info));
		rl_camera_name.setOnClickListener(this);
		rl_camera_desc.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			CameraName = intent.getStringExtra("CameraName");
			CameraId = intent.getStringExtra("CameraId");
			CameraSN = intent.getStringExtra("CameraSN");
			if (!TextUtils.isEmpty(CameraName)) {
				tv_camera_name.setText(CameraName);
			}
			if (!TextUtils.isEmpty(CameraId)) {
				// Sent only when a camera id was passed; until the reply arrives, CameraDesc is
				// null and a tap on the description row opens the editor.
				sendConnection(
						"ZB00003",
						new String[] { "CameraId", "Type", "PersonId" },
						new String[] { CameraId, "0", GlobalConstant.PERSON_ID },
						REQUEST_CAMERA_INFO, true, CameraInfoBean.class);	
			}
		}
	}

	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_CAMERA_INFO:// 获取摄像头信息
			if (result != null && result instanceof CameraInfoBean) {
				CameraInfoBean response = (CameraInfoBean) result;
				// Only the description is kept from the reply; the name shown stays the one from
				// the Intent.
				CameraDesc = response.getDesc();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_camera_name:
			Intent intent = new Intent(mContext, ModifyCameraNameActivity.class);
			intent.putExtra("CameraName", CameraName);
			intent.putExtra("CameraId", CameraId);
			intent.putExtra("CameraSN", CameraSN);
			startActivityForResult(intent, REQUEST_CAMERA_NAME_INTENT);
			break;
		case R.id.rl_camera_desc:
			// Both description screens are started without a result, so after an edit made through
			// them CameraDesc here keeps the value from the onCreate fetch.
			if (TextUtils.isEmpty(CameraDesc)) {
				Intent intent2 = new Intent(mContext, CameraDescEditActivity.class);
				intent2.putExtra("CameraId", CameraId);
				startActivity(intent2);
			} else {
				Intent intent3 = new Intent(mContext, CameraDescActivity.class);
				intent3.putExtra("CameraDesc", CameraDesc);
				intent3.putExtra("CameraId", CameraId);
				startActivity(intent3);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == REQUEST_CAMERA_NAME_INTENT) {
				CameraName = data.getStringExtra("CameraName");
				// An empty returned name leaves the old text on screen, while CameraName already
				// holds the empty value.
				if (!TextUtils.isEmpty(CameraName)) {
					tv_camera_name.setText(CameraName);
				}
			}
		}
	}
	

}
