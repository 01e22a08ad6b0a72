/*
 * Login screen. It checks the mobile number and password, sends the login request, and on success
 * fills the global ids, the application's user and person, a cached profile and preferences. It
 * then starts the chat login, makes sure the mailbox row exists in the chat list, starts the
 * polling service and opens MainActivity. onCreate may run login at once with the stored
 * credentials. The reply arrives through onSuccess or onFailure, matched by REQUEST_LOGIN.
 */
package com.rallevik.schoolmaster;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.db.ChatDBManager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.LoginResponse;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.newbeans.Person;
import com.rallevik.schoolmaster.service.PollingService;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;
import com.rallevik.schoolmaster.utils.DESUtils;
import com.rallevik.schoolmaster.utils.SpUtils;
import com.rallevik.schoolmaster.utils.ValidateUtil;

import java.util.Date;

/**
 * 登录: the account is the mobile number. On success it keeps the person for the other screens,
 * logs in to chat and opens MainActivity. Started as the launcher ("lodingshow" not false) and
 * not after a logout ("isLogout"), it logs in again with the stored account and password.
 */
public class LoginActivity extends NetWorkActivity implements View.OnClickListener {

	@ViewInject(R.id.et_account)
	private EditText et_account;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.btn_login)
	private Button btn_login;

	/**
	 * Request code passed with the login request; onSuccess ignores replies carrying any other
	 * code.
	 */
	private static final int REQUEST_LOGIN = 1;
	private String account;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		btn_login.setOnClickListener(this);
		// Prefills the last account saved by onSuccess, or "" on first use.
		et_account.setText((String) SpUtils.getParam(mContext, "account", ""));
		boolean lodingshow = getIntent().getBooleanExtra("lodingshow", true);
		boolean isLogout = (Boolean) SpUtils.getParam(mContext, "isLogout", false);
		// Auto-login needs all four conditions: launched with lodingshow true or absent, no
		// recorded logout, a stored password, and a non-empty account.
		if (lodingshow && !isLogout && !TextUtils.isEmpty(SpUtils.getPassword(mContext))
				&& et_account.getText().length() > 0) {
			et_password.setText(SpUtils.getPassword(mContext));
			login();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login) {
			login();
		}
	}

	private void login() {
		account = et_account.getText().toString().trim();
		password = et_password.getText().toString().trim();
		// A non-null result is an error message. The password is checked only once the mobile
		// number passes, so the user sees one message at a time.
		String result = ValidateUtil.validateMobile(mContext, account);
		if (result == null && TextUtils.isEmpty(password)) {
			result = getString(R.string.login_password_empty);
		}
		if (result != null) {
			showToast(result);
			return;
		}
		// The entered account and password are sent as UserCode and PassWord. The reply is parsed
		// as a LoginResponse and handed back with REQUEST_LOGIN.
		sendConnection("KJ10000", new String[] { "UserCode", "PassWord" }, new String[] { account, password },
				REQUEST_LOGIN, true, LoginResponse.class);
	}

	@Override
	protected void onSuccess(Object result, int where) {
		// Ignores replies to other requests and anything that did not parse as a LoginResponse.
		if (where != REQUEST_LOGIN || !(result instanceof LoginResponse)) {
			return;
		}
		LoginResponse user = (LoginResponse) result;
		// The global ids are set before anything else, since imLogin logs in to chat with
		// PERSON_ID.
		GlobalConstant.PERSON_ID = user.getPersonId();
		GlobalConstant.ORGID = user.getOrgId();
		GlobleApplication application = GlobleApplication.getInstance();
		application.user = user;
		application.person = person(user);

		PersonInfoCache cache = new PersonInfoCache(mContext);
		cache.PersonId = user.getPersonId();
		cache.Name = user.getName();
		cache.Code = user.getCode();
		cache.Stype = user.getStype();
		cache.State = user.getState();
		cache.StateName = user.getStateName();
		cache.Birth = user.getBirth();
		cache.Card = user.getCard();
		cache.Sex = user.getSex();
		cache.Tel = user.getTel();
		cache.Picture = user.getPicture();
		cache.LeaderRole = user.getLeaderRole();
		cache.LeaderRoleName = user.getLeaderRoleName();
		cache.OrgId = user.getOrgId();
		cache.OrgName = user.getOrgName();
		cache.Usid = user.getUsid();
		cache.save();

		// Saving the credentials and clearing isLogout is what lets the next launch auto-login in
		// onCreate.
		SpUtils.setParam(mContext, "account", account);
		SpUtils.setParam(mContext, "password", password);
		SpUtils.setParam(mContext, "URL_CandyHouseRule",
				user.getIPPortInfo() == null ? "" : text(user.getIPPortInfo().getURL_CandyHouseRule()));
		SpUtils.setParam(mContext, "BroadcastMsg", text(user.getBroadcastMsg()));
		SpUtils.setParam(mContext, "isLogout", false);

		// Only starts the chat login; its outcome arrives later on the application's flags, so the
		// code below does not wait for it.
		imLogin();
		// PollingService tells of mail newer than the one the chat list's mail row last saw.
		ChatDBManager chats = new ChatDBManager(mContext);
		if (chats.queryByFromUsrIdNoMenu(user.getPersonId()).isEmpty()) {
			// The row is keyed by the mailbox id used as both chat and peer. It has unread "0",
			// isCircle "1" and sessionTime "0", so the integer sort puts it after every row with a
			// positive time.
			chats.add("item_mailbox", user.getPersonId(), "item_mailbox", "", "园长信箱", "", "", false, new Date(), "",
					"0", "0", "0", "1", "0", "0", false, "", "");
		}
		startService(new Intent(mContext, PollingService.class));
		startActivity(new Intent(mContext, MainActivity.class));
		// Finishing removes the login screen, so Back from MainActivity does not return here.
		finish();
	}

	@Override
	protected void onFailure(String errMsg, Object result, int where) {
		showToast(errMsg);
	}

	/**
	 * Maps null to "" so the preference values written above are never null.
	 */
	private static String text(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Copies only the profile fields the Person type is given here; the leader role and card
	 * fields stay on the cache only.
	 */
	private static Person person(LoginResponse user) {
		Person person = new Person();
		person.setPersonId(user.getPersonId());
		person.setName(user.getName());
		person.setCode(user.getCode());
		person.setStype(user.getStype());
		person.setState(user.getState());
		person.setSex(user.getSex());
		person.setBirth(user.getBirth());
		person.setTel(user.getTel());
		person.setPicture(user.getPicture());
		person.setOrgId(user.getOrgId());
		person.setOrgName(user.getOrgName());
		return person;
	}

	/** Logs in to chat as BaseActivity.hxLogin does, and records the outcome in the application. */
	private void imLogin() {
		final GlobleApplication application = GlobleApplication.getInstance();
		// The flags are cleared before the asynchronous login, so they read false until onSuccess
		// sets them.
		application.iMLogin = false;
		application.isConflict = false;
		try {
			// The chat password is DESUtils.hashed applied to the entered password, and that same
			// value is stored on the application on success.
			final String psw = DESUtils.hashed(password);
			EMChatManager.getInstance().login(GlobalConstant.PERSON_ID, psw, new EMCallBack() {
				@Override
				public void onSuccess() {
					application.setUserName(GlobalConstant.PERSON_ID);
					application.setPassword(psw);
					application.iMLogin = true;
					application.isConnect = true;
				}

				@Override
				public void onError(int code, String message) {
					application.iMLogin = false;
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
		} catch (Exception e) {
			application.iMLogin = false;
		}
	}
}
