/*
 * One shared instance reads and writes a single key in the share_data preferences, the same file
 * that SpUtils uses. Each call reaches the preferences through GlobleApplication.getInstance, so
 * it relies on the application already existing.
 */
package com.rallevik.schoolmaster.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallevik.schoolmaster.base.GlobleApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Remembers the day the latest-activity dialog was last shown, so it shows once a day.
 */
public class PreferencesUtils {

	private static final PreferencesUtils instance = new PreferencesUtils();

	public static PreferencesUtils getInstance() {
		return instance;
	}

	private SharedPreferences preferences() {
		return GlobleApplication.getInstance().getSharedPreferences("share_data", Context.MODE_PRIVATE);
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** True until the dialog has been shown today. */
	public boolean isActionShow() {
		// Compares yyyyMMdd text in the device's zone, so the dialog is due again after local
		// midnight. With no saved date, this returns true.
		return !today().equals(preferences().getString("actionShowDate", ""));
	}

	public void saveCurrentDate() {
		preferences().edit().putString("actionShowDate", today()).apply();
	}
}
