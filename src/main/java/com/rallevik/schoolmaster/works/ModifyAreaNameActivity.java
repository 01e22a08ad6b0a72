/*
 * Edits or creates an area name. The screen opens with optional PubAreaName, PubAreaId and
 * ActionType extras, prefills the text field, and shows a clear icon only while the field has
 * text. Save in the title bar sends the trimmed name with request ZB00002. On success, the screen
 * returns the name and the AreaId from the reply as RESULT_OK and closes. A blank name shows a
 * toast and sends nothing.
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
import com.rallevik.schoolmaster.bean.AddAreaBean;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;

/**
 * 修改或新增区域名称
 */
public class ModifyAreaNameActivity extends NetWorkActivity {
	private final static int REQUEST_EDIT_AREA_NAME = 1;
	/**
	 * May stay null when the caller gives no id. The request then sends an empty string.
	 */
	private String PubAreaId;
	/**
	 * May stay null. The request then defaults it to "1".
	 */
	private String ActionType;
	@ViewInject(R.id.et_change_name)
	private EditText et_change_name;
	@ViewInject(R.id.iv_delete_et_hint)
	private ImageView iv_delete_et_hint;

	/**
	 * Holds the trimmed text sent on save, and that value is what goes back to the caller on
	 * success.
	 */
	private String areaName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_area_name);
		setTitleText(true, UIUtils.getString(R.string.title_tv_edit_area_name));
		setTitleLeftIcon(false, R.drawable.ic_back);
		setTitleLeftText(true, UIUtils.getString(R.string.cancel));
		setTitleRightText(true, UIUtils.getString(R.string.save));
		Intent intent = getIntent();
		if (intent != null) {
			areaName = intent.getStringExtra("PubAreaName");
			PubAreaId = intent.getStringExtra("PubAreaId");
			ActionType = intent.getStringExtra("ActionType");

			// The clear icon is shown here only when there is prefilled text. Otherwise it keeps
			// its layout visibility until the watcher below first fires.
			if (!TextUtils.isEmpty(areaName)) {
				et_change_name.setText(areaName);
				iv_delete_et_hint.setVisibility(View.VISIBLE);
			}
		}
		et_change_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Hidden with INVISIBLE rather than GONE, so the icon keeps its space in the
				// layout.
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
		// Trimming means a name of only spaces counts as empty and is rejected by the check below.
		areaName = et_change_name.getText().toString().trim();
		if (!TextUtils.isEmpty(areaName)) {
			sendConnection("ZB00002", new String[] { "PersonId",
					"PubAreaId", "PubAreaName", "OrgId", "ActionType" },
					new String[] {
							GlobalConstant.PERSON_ID,
							PubAreaId == null ? "" : PubAreaId,
							areaName,
							GlobalConstant.ORGID,
							ActionType == null ? "1"
									: ActionType }, REQUEST_EDIT_AREA_NAME,
					false, AddAreaBean.class);
		} else {
			ToastUtil.show(mContext, "自定义区域名称不能为空");
		}
	}

	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_EDIT_AREA_NAME:
			if (result != null && result instanceof AddAreaBean) {
				AddAreaBean areaBean = (AddAreaBean) result;
				Intent data = new Intent();
				data.putExtra("PubAreaName", areaName);
				data.putExtra("AreaId", areaBean.getAreaId());
				// The reply must be an AddAreaBean. Any other result leaves the screen open with
				// nothing returned.
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		}
	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {
		switch (where) {
		case REQUEST_EDIT_AREA_NAME:
			ToastUtil.show(mContext, errMsg);
			break;
		}
	}

}
