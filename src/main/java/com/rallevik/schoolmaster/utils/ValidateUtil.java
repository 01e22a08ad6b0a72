/*
 * Validates form input such as mobile number, usernames, names, nicknames and passwords. Each
 * validator returns null when the value is acceptable, or a localized error message taken from
 * string resources through the activity. Empty input is checked first so that it gets its own
 * message before any format rule is tried.
 */
package com.rallevik.schoolmaster.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.rallevik.schoolmaster.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用验证类
 *
 */
public class ValidateUtil {
	/**
	 * 检验手机号格式
	 */
	public static String validateMobile(Activity mActivity,String mobile) {
		String msg = null;
		if (TextUtils.isEmpty(mobile)) {
			msg = createString(mActivity,R.string.validate_mobile_empty);
		} else if (!isMatchedByRegex(mobile, "^1\\d{10}")){
			msg = createString(mActivity,R.string.validate_mobile_error);
		} 
		return msg;
	}

	/**
	 * 检验用户名格式
	 */
	public static String validateUsername(Activity mActivity,String username) {
		String msg = null;
		if (TextUtils.isEmpty(username)) {
			msg = createString(mActivity,R.string.validate_username_empty);
		} else if (username.length() < 6 || username.length() > 20) {
			msg = createString(mActivity,R.string.validate_username_error);
		}
		return msg;
	}
	
	/**
	 * 检验真实姓名格式
	 */
	public static String validateRealName(Activity mActivity,String realName) {
		String msg = null;
		if (TextUtils.isEmpty(realName)) {
			msg = createString(mActivity,R.string.validate_realName_empty);
		} else if (!isMatchedByRegex(realName, "^[\u4e00-\u9fa5]{2,4}$")) {
			msg = createString(mActivity,R.string.validate_realName_error);
		}
		return msg;
	}

	/**
	 * 检验昵称格式
	 */
	public static String validateNickname(Activity mActivity,String nickname) {
		String msg = null;
		if (TextUtils.isEmpty(nickname)) {
			msg = createString(mActivity,R.string.validate_nickname_empty);
		} else if (nickname.length() > 20) {
			msg = createString(mActivity,R.string.validate_nickname_error);
		}
		return msg;
	}

	/**
	 * 检验当前密码是否与已保存的密码一致
	 */
	public static String validateCurrentPassword(Activity mActivity,String password) {
		String msg = null;
		if (TextUtils.isEmpty(password)) {
			msg = createString(mActivity,R.string.validate_current_password_empty);
		} else if (!SpUtils.getPassword(mActivity).equals(password)) {
			msg = createString(mActivity,R.string.validate_current_password_error);
		}
		return msg;
	}

	/**
	 * 检验新密码格式
	 */
	public static String validatePassword(Activity mActivity,String password) {
		String msg = null;
		if (TextUtils.isEmpty(password)) {
			msg = createString(mActivity,R.string.validate_password_empty);
		} else if (!isMatchedByRegex(password, "^[A-Za-z0-9]{6,12}$")) {
			msg = createString(mActivity,R.string.validate_password_error);
		}
		return msg;
	}

	/**
	 * 检验确认密码
	 */
	public static String validateComfirmPwd(Activity mActivity,String password ,String comfirmPwd) {
		String msg = null;
		if (TextUtils.isEmpty(comfirmPwd)) {
			msg = createString(mActivity,R.string.validate_comfirmPwd_empty);
		} else if (!isMatchedByRegex(comfirmPwd, "^[A-Za-z0-9]{6,12}$")) {
			msg = createString(mActivity,R.string.validate_comfirmPwd_error);
		} else if (!password.equals(comfirmPwd)) {
			msg = createString(mActivity,R.string.validate_password_comfirmPwd);
		} 
		return msg;
	}

	/**
	 * Compiles the pattern on every call and requires a full-string match.
	 */
	private static boolean isMatchedByRegex(String str, String pattern) {
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(str);
		return m.matches();

	}

	private static String createString(Activity mActivity,int stringId) {
		return mActivity.getString(stringId);
	}
}
