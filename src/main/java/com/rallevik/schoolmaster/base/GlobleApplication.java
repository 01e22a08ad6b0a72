package com.rallevik.schoolmaster.base;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.rallevik.schoolmaster.newbeans.Person;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobleApplication extends Application {

	private static GlobleApplication instance;

	private final List<Activity> activityList = new ArrayList<Activity>();
	/** Runs the network requests and other background tasks. */
	public ExecutorService es = Executors.newCachedThreadPool();
	public ImageLoader imageLoader;
	/** Display options for avatars. */
	public DisplayImageOptions options;
	/** The person logged in, set at login. */
	public Person person;

	private String userName;
	private String password;

	public static GlobleApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		options = ImageLoaderUtil.getUserImageOptions();
		// The image cache lives in "kbtc_other_image", the folder the person center measures and clears.
		File cacheDir = new File(StorageUtils.getCacheDirectory(this), "kbtc_other_image");
		ImageLoader.getInstance().init(ImageLoaderUtil.getImageLoaderConfiguration(this, options, cacheDir));
		imageLoader = ImageLoader.getInstance();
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

	/** The hashed chat password, kept after a successful chat login. */
	public void setPassword(String password) {
		this.password = password;
	}

	/** The id of the person logged in. */
	public String getPersonId() {
		return GlobalConstant.PERSON_ID;
	}
}
