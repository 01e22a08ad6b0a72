/*
 * Renames a camera in two chained requests. Save reads the trimmed field. If both the camera id
 * and the name are present, ZB00008 fetches a token for the camera's SN. When that reply arrives,
 * onSuccess passes its token to modifyName, which sends ZB00003 with the camera id, the user's
 * Usid and the new title. The rename's success returns the new name as RESULT_OK and closes the
 * screen. The clear-icon behaviour matches the text field's content.
 */
package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.UsidAndSnTokenbean;
import com.rallevik.schoolmaster.mybase.BaseEntity;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;

/**
 * 修改摄像机名称
 */
public class ModifyCameraNameActivity extends NetWorkActivity {
	@ViewInject(R.id.et_change_name)
	private EditText et_change_name;
	@ViewInject(R.id.iv_delete_et_hint)
	private ImageView iv_delete_et_hint;

	/**
	 * Filled from the intent, then overwritten with the trimmed field text on save, so the value
	 * returned on success is the edited name.
	 */
	private String CameraName;
	private String CameraId;
	/**
	 * Passed through to the token request. The check before saving does not test it.
	 */
	private String CameraSN;

	private final int REQUEST_UPDATE_CAMERA_NAME = 1;
	private final int REQUEST_SYNCHRONIZE_CAMERA_NAME = 2;
	/**
	 * Codes 1 to 3 tell the three request kinds apart in onSuccess and onFailure.
	 */
	private final int REQUEST_360_SN_TOKEN=3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_camera_name);
		setTitleText(true, UIUtils.getString(R.string.title_tv_camera_modify_name));
		setTitleLeftText(true, UIUtils.getString(R.string.cancel));
		setTitleLeftIcon(false, R.drawable.ic_back);
		setTitleRightText(true, UIUtils.getString(R.string.save));

		Intent intent = getIntent();
		if (intent != null) {
			CameraName = intent.getStringExtra("CameraName");
			CameraId = intent.getStringExtra("CameraId");
			CameraSN = intent.getStringExtra("CameraSN");
			if (!TextUtils.isEmpty(CameraName)) {
				et_change_name.setText(CameraName);
				// Puts the cursor after the prefilled name so typing continues at its end.
				et_change_name.setSelection(CameraName.length());
				iv_delete_et_hint.setVisibility(View.VISIBLE);
			}
		}

		et_change_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.length() > 0) {
					iv_delete_et_hint.setVisibility(View.VISIBLE);
				} else {
					iv_delete_et_hint.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 点击删除
		iv_delete_et_hint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et_change_name.getText() != null) {
					et_change_name.getText().clear();
					iv_delete_et_hint.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	protected void clickRightLayout(View v) {
		super.clickRightLayout(v);
		CameraName = et_change_name.getText().toString().trim();
		// With no camera id or a blank name, save does nothing and shows no message.
		if (!TextUtils.isEmpty(CameraId) && !TextUtils.isEmpty(CameraName)) {
			getSnToken(CameraSN);
		}
	}
	
	private void modifyName(String sn_token) {
		// The Usid is read from a new PersonInfoCache on each call. The sn_token comes from the
		// ZB00008 reply.
		sendConnection(
				"ZB00003",
				new String[] { "CameraId", "Type", "PersonId", "Usid", "Title", "sn_token"},
				new String[] { CameraId, "1", GlobalConstant.PERSON_ID, new PersonInfoCache(
						mContext).Usid, CameraName, sn_token },
						REQUEST_UPDATE_CAMERA_NAME, true, BaseEntity.class);
	}
	
	/**
	 * 获取后台360sn_token
	 */
	protected void getSnToken(String sn){
		// ActionType "2" and the camera SN select the token to return. The reply is parsed as
		// UsidAndSnTokenbean and handled in onSuccess.
		sendConnection("ZB00008",
				new String[] { "PersonId", "ActionType", "CameraSN"},
				new String[] { GlobalConstant.PERSON_ID, "2", sn}, REQUEST_360_SN_TOKEN,
				false, UsidAndSnTokenbean.class);
	}
	/**
	 * 同步360服务器别名
	 *
	 * @param sn
	 *            摄像机SN
	 */
	private void synchronousCameraName(String sn) {
		// Wraps the single SN in SNList and Snbean elements and sends it as the value of a
		// parameter with an empty name.
		sendConnection(
				"ZB00009",
				new String[] { "PersonId", "OrgId", "Type", "" },
				new String[] {
						GlobalConstant.PERSON_ID,
						GlobalConstant.ORGID,
						"1",
						"<SNList><Snbean>"
								+ "<Sn>"
								+ sn
								+ "</Sn></Snbean>"
								+ "" }, REQUEST_SYNCHRONIZE_CAMERA_NAME,
				false, BaseEntity.class);
	}

	@Override
	public void onSuccess(Object result, int where) {
		Intent intent;
		switch (where) {
		case REQUEST_UPDATE_CAMERA_NAME:	//修改360摄像机别名
			if (result != null && result instanceof BaseEntity) {
				intent = new Intent();
				intent.putExtra("CameraName", CameraName);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case REQUEST_SYNCHRONIZE_CAMERA_NAME:	//同步360摄像机名称
			if (result != null && result instanceof BaseEntity) {
			}
			break;
		case REQUEST_360_SN_TOKEN:
			// This is the step that links the chain: only a UsidAndSnTokenbean reply goes on to
			// the rename request.
			if (result != null &&result instanceof UsidAndSnTokenbean) {
				UsidAndSnTokenbean bean=(UsidAndSnTokenbean)result;
				modifyName(bean.getSN_token()); 
			}
			break;
		}
	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {
		switch (where) {
		// Only the rename request shows its error.
		case REQUEST_UPDATE_CAMERA_NAME:
			ToastUtil.show(mContext, errMsg);
			break;
		}
	}

}
