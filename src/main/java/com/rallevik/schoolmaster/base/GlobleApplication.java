/*
 * Acts as the process-wide hub: onCreate publishes the instance, sets up the shared image loader
 * and starts the chat helper, and screens then reach the session state through getInstance. Login
 * stores the person, the login reply and the chat flags here. hxLogin reads the id from
 * GlobalConstant and the stored password, hashes the password, and records both only when the chat
 * login succeeds. The chat flags are plain public booleans, written by screens and callbacks
 * alike.
 */
package com.rallevik.schoolmaster.base;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.rallevik.schoolmaster.bean.ActionBean;
import com.rallevik.schoolmaster.bean.LoginResponse;
import com.rallevik.schoolmaster.newbeans.Person;
import com.rallevik.schoolmaster.utils.DESUtils;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;
import com.rallevik.schoolmaster.utils.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobleApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null for any code that runs before the application
	 * is created.
	 */
	private static GlobleApplication instance;

	/**
	 * Screens register and unregister themselves here; the list only ever grows by addActivity and
	 * shrinks by removeActivity.
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();
	/** Runs the network requests and other background tasks. */
	public ExecutorService es = Executors.newCachedThreadPool();
	/**
	 * The same object that ImageLoader.getInstance() returns, kept once it is initialised.
	 */
	public ImageLoader imageLoader;
	/** Display options for avatars. */
	public DisplayImageOptions options;
	/** The person logged in, set at login. */
	public Person person;
	/** The login reply, set at login. */
	public LoginResponse user;
	/** Whether the chat login succeeded; set at login. */
	public boolean iMLogin;
	/** Set when the chat server reports this account logged in elsewhere. */
	public boolean isConflict;
	/** Whether the chat connection is up; set at login. */
	public boolean isConnect;
	/** Whether a chat screen is open. */
	public boolean isChatting;
	/** The latest reward activities, or null when there are none. */
	private ActionBean actionBean;

	/**
	 * Both stay null until a chat login succeeds.
	 */
	private String userName;
	private String password;
	/** True while new mail waits unseen: set by the mail poll, cleared when the mailbox opens. */
	private boolean mailbox;
	/** The chat helper: keeps the history table up to date and posts notifications in the background. */
	private DemoHXSDKHelper1 hxSDKHelper;

	public static GlobleApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Published first, so anything started below can already reach the application through
		// getInstance.
		instance = this;
		options = ImageLoaderUtil.getUserImageOptions();
		// The image cache lives in "kbtc_other_image", the folder the person center measures and clears.
		File cacheDir = new File(StorageUtils.getCacheDirectory(this), "kbtc_other_image");
		// The loader must be initialised before the first image request; displaying through it
		// before init would fail.
		ImageLoader.getInstance().init(ImageLoaderUtil.getImageLoaderConfiguration(this, options, cacheDir));
		imageLoader = ImageLoader.getInstance();
		// Started last, after the image loader exists, so anything the helper shows can already
		// load images.
		hxSDKHelper = new DemoHXSDKHelper1(this);
		hxSDKHelper.onInit(this);
	}

	/** Logs out of the chat service. */
	public void logout(EMCallBack callback) {
		hxSDKHelper.logout(callback);
	}

	/** The chat contacts in memory. */
	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	/** The id of the person logged in. */
	public String getPersonId() {
		return GlobalConstant.PERSON_ID;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** The chat user name, kept after a successful chat login. */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public ActionBean getActionBean() {
		return actionBean;
	}

	public void setActionBean(ActionBean actionBean) {
		this.actionBean = actionBean;
	}

	/** The hashed chat password, kept after a successful chat login. */
	public void setPassword(String password) {
		this.password = password;
	}

	public void setMailbox(boolean mailbox) {
		this.mailbox = mailbox;
	}

	/**
	 * Logs in to the IM service with the person id and the hashed stored password, as the
	 * screens' hxLogin asks; skipped when either is missing.
	 */
	public void hxLogin() {
		// Skips the login when either value is missing. An empty id or an unsaved password means
		// no account to log in with.
		if (TextUtils.isEmpty(GlobalConstant.PERSON_ID) || TextUtils.isEmpty(SpUtils.getPassword(this))) {
			return;
		}
		final String psw;
		try {
			// The hash is computed once into a final local so that the callback stores exactly the
			// value that was sent. A failing hash logs and gives up without trying a login.
			psw = DESUtils.hashed(SpUtils.getPassword(this));
		} catch (Exception e) {
			Log.e("hxLogin", "登录环信发生异常！");
			return;
		}
		// The login runs asynchronously. The name and hash are kept only in onSuccess, so a failed
		// login leaves the previous values in place.
		EMChatManager.getInstance().login(GlobalConstant.PERSON_ID, psw, new EMCallBack() {
			@Override
			public void onSuccess() {
				setUserName(GlobalConstant.PERSON_ID);
				setPassword(psw);
			}

			@Override
			public void onError(int code, String message) {
				Log.e("hxLogin", "登录环信失败: " + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
