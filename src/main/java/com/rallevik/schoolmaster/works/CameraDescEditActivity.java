/*
 * Edits a camera description: the text from the Intent is put in the field, and the title's save
 * button sends the trimmed text to the server with Type 1. On a successful reply the saved text is
 * returned to the caller with RESULT_OK and the screen closes; a failure shows the server's
 * message.
 */
package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.CameraInfoBean;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;

/**
 * 编辑摄像机描述
 */
public class CameraDescEditActivity extends NetWorkActivity {

	private static final int REQUEST_EDIT_CAMERA_DESC = 1;
	@ViewInject(R.id.et_camera_desc)
	private EditText et_camera_desc;
	private String CameraId;
	private String CameraDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_camera_desc);
		setTitleText(true, UIUtils.getString(R.string.tv_camera_description));
		setTitleLeftIcon(true, R.drawable.ic_back);
		setTitleRightText(true, UIUtils.getString(R.string.save));
		Intent intent = getIntent();
		if (intent != null) {
			CameraId = intent.getStringExtra("CameraId");
			CameraDesc = intent.getStringExtra("CameraDesc");
			et_camera_desc.setText(CameraDesc);
		}
	}

	@Override
	protected void clickRightLayout(View view) {
		super.clickRightLayout(view);
		CameraDesc = et_camera_desc.getText().toString().trim();
		// Nothing is sent when CameraId is missing or the trimmed text is empty, so a description
		// made only of spaces is never saved; the trimmed value is kept in CameraDesc for the
		// result.
		if (!TextUtils.isEmpty(CameraId) && !TextUtils.isEmpty(CameraDesc)) {
			sendConnection(
					"ZB00003",
					new String[] { "CameraId", "Type", "PersonId", "Usid", "Desc"},
					new String[] {
							CameraId,
							"1",
							GlobalConstant.PERSON_ID ,
							new PersonInfoCache(mContext).Usid,
							CameraDesc
							},
							REQUEST_EDIT_CAMERA_DESC, true,
							CameraInfoBean.class);
		}
		
	}

	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_EDIT_CAMERA_DESC:// 修改摄像头描述
			// Any non-null reply counts as success; the CameraDesc extra sent with RESULT_OK is
			// what CameraDescActivity reads in onActivityResult.
			CameraInfoBean response = (CameraInfoBean) result;
			if (response!=null) {
				if (!TextUtils.isEmpty(CameraDesc)) {
					Intent intent = new Intent();
					intent.putExtra("CameraDesc", CameraDesc);
					setResult(RESULT_OK, intent);
				}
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
		case REQUEST_EDIT_CAMERA_DESC:
			// errMsg comes from the network layer and is shown as it is.
			ToastUtil.show(mContext, errMsg);
			break;
		default:
			break;
		}
	}

}
