/*
 * Edits the user's name and submits it to the server. A text watcher shows the clear icon while
 * the field has text, and tapping the icon empties the field. The title's confirm button trims the
 * input, refuses an empty name, closes when it equals the name passed in, and otherwise stores it
 * in name and sends it. The reply handlers either cache name and return it as the result, or reset
 * name from the intent extra. It sends the same request code as the birthday screen, with
 * PersonName in place of Birthday.
 */
package com.rallevik.schoolmaster.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.mybase.BaseEntity;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;

/**
 * ChangeNameActivity - 修改名字界面
 *
 */
public class ChangeNameActivity extends NetWorkActivity {
	private final static int REQUEST_UPDATE_NAME = 1;
	@ViewInject(R.id.et_change_name)
	private EditText et_change_name;
	@ViewInject(R.id.iv_delete_et_hint)
	private ImageView iv_delete_et_hint;
	/**
	 * Holds the name passed in, or the pending new name while a request is out; onSuccess reads it
	 * for the cache and the result.
	 */
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_name);
		setTitleText(true, UIUtils.getString(R.string.person_info_tv_name));
		setTitleRightText(true, UIUtils.getString(R.string.confirm));// 确定
		name = getIntent().getStringExtra("name");
		if (!TextUtils.isEmpty(name)) {
			et_change_name.setText(name);
			// The clear icon is made visible only when there is text; with no name passed in it
			// keeps its layout visibility until the user types.
			iv_delete_et_hint.setVisibility(View.VISIBLE);
		}

		et_change_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					iv_delete_et_hint.setVisibility(View.VISIBLE);
				} else {
					iv_delete_et_hint.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		iv_delete_et_hint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing leaves an empty field, so a confirm right after is refused with the
				// empty-name toast.
				if (et_change_name.getText() != null) {
					et_change_name.getText().clear();
					iv_delete_et_hint.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	protected void clickRightLayout(View view) {
		super.clickRightLayout(view);
		String changeName = et_change_name.getText().toString().trim();
		if(TextUtils.isEmpty(changeName)){
			ToastUtil.show(mContext, "姓名不能为空");
		}else{
			// The isEmpty check also covers a missing extra, so name.equals never runs on null;
			// with no original name, any non-empty input is sent.
			if (!TextUtils.isEmpty(name) && name.equals(changeName)) {
				finish();
			} else {
				// name takes the new value before the reply so onSuccess can cache and return it.
				// It goes back to the original value when the request fails.
				name = changeName;
				sendConnection("KJ10022", new String[] { "PersonName", "PersonId" },
						new String[] { changeName, GlobalConstant.PERSON_ID }, REQUEST_UPDATE_NAME,
						false, BaseEntity.class);
			}
		}
		
	}

	@Override
	public void onSuccess(Object data, int where) {
		switch (where) {
		case REQUEST_UPDATE_NAME:
			BaseEntity entity = (BaseEntity) data;
			if (entity != null) {
				PersonInfoCache info = new PersonInfoCache(mContext);
				info.Name = name;
				info.save();
				showToast("修改姓名成功");
				Intent intent = new Intent();
				intent.putExtra("name", name);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// A null entity counts as failure: name is reset so a later confirm compares
				// against the original again.
				name = getIntent().getStringExtra("name");
				showToast("修改姓名失败");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(String errMsg, Object data, int where) {
		switch (where) {
		case REQUEST_UPDATE_NAME:
			name = getIntent().getStringExtra("name");
			showToast(errMsg);
			break;
		default:
			break;
		}
	}
}
