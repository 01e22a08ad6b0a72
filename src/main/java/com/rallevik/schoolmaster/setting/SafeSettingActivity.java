/*
 * Lets the logged-in user change their password. The account field is prefilled from
 * PersonInfoCache, focusing a password field highlights its row, and the commit button runs
 * changePwd. changePwd checks the inputs in order, stops at the first failure with a toast, and
 * sends the request with REQUEST_UPDATE_PASSWORD as its tag only when every check passes.
 * NetWorkActivity brings the reply back to onSuccess or onFailure with that tag. A success clears
 * the cached person info and restarts at LoginActivity in a fresh task.
 */
package com.rallevik.schoolmaster.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.LoginActivity;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.mybase.BaseEntity;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;
import com.rallevik.schoolmaster.utils.SpUtils;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.rallevik.schoolmaster.utils.ValidateUtil;

public class SafeSettingActivity extends NetWorkActivity implements View.OnClickListener,View.OnFocusChangeListener {
	@ViewInject(R.id.et_current_account)private EditText et_current_account;
	@ViewInject(R.id.et_current_password)private EditText et_current_password;
	@ViewInject(R.id.et_new_password)private EditText et_new_password;
	@ViewInject(R.id.et_confirm_password)private EditText et_confirm_password;
	@ViewInject(R.id.btn_confirm_commit)private Button btn_confirm_commit;
	@ViewInject(R.id.rl_current_password)private RelativeLayout rl_current_password;
	@ViewInject(R.id.rl_new_password)private RelativeLayout rl_new_password;
	@ViewInject(R.id.rl_confirm_password)private RelativeLayout rl_confirm_password;
	
	/**
	 * Tag passed to sendConnection and matched in onSuccess and onFailure, so this request's reply
	 * can be told apart from others.
	 */
	private static final int REQUEST_UPDATE_PASSWORD = 1;//修改密码 请求码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safe_setting);
        setTitleText(true, UIUtils.getString(R.string.safe_setting));
        // Shows the stored phone number so the user sees which account the change applies to; the
        // field is not read back anywhere in this class.
        et_current_account.setText(new PersonInfoCache(mContext).Tel);
        // All three password fields share this activity as focus listener, so one handler can move
        // the highlight between rows.
        et_current_password.setOnFocusChangeListener(this);
        et_new_password.setOnFocusChangeListener(this);
        et_confirm_password.setOnFocusChangeListener(this);
        btn_confirm_commit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm_commit:
             changePwd();
			break;

		default:
			break;
		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		  // Only gaining focus is handled; losing focus needs no work because the next field's
		  // gain resets all rows anyway.
		  if(hasFocus){
        	  switch (v.getId()) {
      		case R.id.et_current_password:
      			changeBackground(rl_current_password);
      			break;
      		case R.id.et_new_password:
      			changeBackground(rl_new_password);
      			break;
      		case R.id.et_confirm_password:
      			changeBackground(rl_confirm_password);
      			break;
      		default:
      			break;
      		}
  	  }
  }
    /**
     * Resets all three rows to white before tinting the given one, so exactly one row stays
     * highlighted; tinting before the reset would leave none tinted.
     */
    private void changeBackground(RelativeLayout rl){
  	  rl_current_password.setBackgroundColor(UIUtils.getColor(R.color.white));
		  rl_new_password.setBackgroundColor(UIUtils.getColor(R.color.white));
		  rl_confirm_password.setBackgroundColor(UIUtils.getColor(R.color.white));
  	  rl.setBackgroundColor(UIUtils.getColor(R.color.item_select_time_nomal_bg_color));
    }
    
    
    //修改密码
    private void changePwd() {
       String current_pwd = et_current_password.getText().toString().trim();
       String new_pwd = et_new_password.getText().toString().trim();
       String confirm_pwd = et_confirm_password.getText().toString().trim();
       // ValidateUtil returns the message to show, or null when the current password passes.
       String result = ValidateUtil.validateCurrentPassword(mContext, current_pwd);
       if(result != null) {
    	   ToastUtil.show(mContext, result);
    	   return;
       }
       if (TextUtils.isEmpty(new_pwd)) {
    	   ToastUtil.show(mContext, "新密码不能为空");
    	   return;
  	   }
       if (TextUtils.isEmpty(confirm_pwd)) {
    	   ToastUtil.show(mContext, "确认密码不能为空");
    	   return;
  	   }
       // Bounds are inclusive: 6 and 12 characters pass, 5 or 13 fail. Only the length is checked
       // here, not the kinds of characters named in the message.
       if (new_pwd.length() < 6 || new_pwd.length() > 12) {
    	   ToastUtil.show(mContext, "只支持输入6-12数字、字母、符号");
    	   return;
       }
       // Confirm is length-checked before the equality test, so a too-short confirm value gets the
       // length message rather than the mismatch message.
       if (confirm_pwd.length() < 6 || confirm_pwd.length() > 12) {
    	   ToastUtil.show(mContext, "只支持输入6-12数字、字母、符号");
    	   return;
       }
       if (!new_pwd.equals(confirm_pwd)) {
    	   ToastUtil.show(mContext, "两次密码输入不一致");
    	   return;
       }
       // Keys and values are matched by position: PersonId gets GlobalConstant.PERSON_ID,
       // NewPasssWord the new password and OldPasssWord the current one.
       sendConnection("KJ10010", new String[]{"PersonId","NewPasssWord","OldPasssWord"}, new String[]{GlobalConstant.PERSON_ID, new_pwd,current_pwd},REQUEST_UPDATE_PASSWORD, true, BaseEntity.class);
	}
	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_UPDATE_PASSWORD:
		    BaseEntity response=(BaseEntity)result;
			// A null body gets no toast and no navigation, so the screen stays open as it was.
			if(response!=null){
				ToastUtil.show(mContext, UIUtils.getString(R.string.modify_pwd_success));
				// The cached person info and the saved password are cleared and isLogout is set,
				// so none of the old login data stays stored.
				new PersonInfoCache(mContext).clear();
				Intent intent = new Intent(mContext, LoginActivity.class);
		    	intent.putExtra("lodingshow", false);
				// 标记为注销后跳转
		    	SpUtils.setParam(mContext, "isLogout", true);
		    	SpUtils.setParam(mContext, "password", "");
		    	// NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the login
		    	// screen cannot return to this screen.
		    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    	startActivity(intent);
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
		case REQUEST_UPDATE_PASSWORD:
			// Shows a fixed string resource; the server's errMsg is not displayed.
			ToastUtil.show(mContext, UIUtils.getString(R.string.modify_pwd_error));
			break;
		default:
			break;
		}
	}

}
