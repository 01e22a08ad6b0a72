/*
 * Shows a camera's description, first from the Intent and then refreshed from the server on
 * resume. The title's right button opens CameraDescEditActivity for a result, and the text
 * returned there replaces the shown description.
 */
package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.CameraInfoBean;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.utils.UIUtils;

/**
 * 摄像机描述界面
 */
public class CameraDescActivity extends NetWorkActivity {

	@ViewInject(R.id.tv_camera_desc)
	private TextView tv_camera_desc;
	private final int REQUEST_CAMERA_DESC = 1;
	/**
	 * Request code for the edit screen, checked in onActivityResult; it is separate from
	 * REQUEST_CAMERA_DESC, which tags the server request.
	 */
	private int REQUEST_CAMERA_DESC_INTENT = 101;
	private String CameraId;
	private String CameraDesc;
	/**
	 * Controls whether onResume fetches the description; it starts true and is set false when the
	 * edit screen opens, and nothing in this class sets it back.
	 */
	private boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_desc);
		setTitleText(true, UIUtils.getString(R.string.tv_camera_description));
		setTitleLeftIcon(true, R.drawable.ic_back);
		setTitleRightText(true, UIUtils.getString(R.string.tv_continue_edit));
		Intent intent = getIntent();
		if (intent != null) {
			CameraId = intent.getStringExtra("CameraId");
			CameraDesc = intent.getStringExtra("CameraDesc");
			tv_camera_desc.setText(CameraDesc);
		}
	}

	/**
	 * 获取摄像头描述
	 */
	private void getCameraDesc() {
		// Type 0 asks for the camera info; nothing is sent when CameraId is empty or null.
		if (!TextUtils.isEmpty(CameraId)) {
			sendConnection(
					"ZB00003",
					new String[] { "CameraId", "Type", "PersonId" },
					new String[] { CameraId, "0", GlobalConstant.PERSON_ID },
					REQUEST_CAMERA_DESC, true, CameraInfoBean.class);	
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isRefresh) {
			getCameraDesc();
		}
	}

	@Override
	protected void clickRightLayout(View view) {
		super.clickRightLayout(view);
		// Cleared before leaving, so the resume after returning from the editor skips the fetch
		// and the text delivered to onActivityResult stays on screen.
		isRefresh = false;
		Intent intent = new Intent(mContext, CameraDescEditActivity.class);
		intent.putExtra("CameraDesc", CameraDesc);
		intent.putExtra("CameraId", CameraId);
		startActivityForResult(intent, REQUEST_CAMERA_DESC_INTENT);
	}

	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_CAMERA_DESC:// 获取摄像头描述
			if (result != null && result instanceof CameraInfoBean) {
				CameraInfoBean response = (CameraInfoBean) result;
				CameraDesc = response.getDesc();
				tv_camera_desc.setText(response.getDesc());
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == REQUEST_CAMERA_DESC_INTENT) {
				CameraDesc = data.getStringExtra("CameraDesc");
				// An empty returned description leaves the old text on screen, even though
				// CameraDesc already holds the empty value.
				if (!TextUtils.isEmpty(CameraDesc)) {
					tv_camera_desc.setText(CameraDesc);
				}
			}
		}
	}

}
