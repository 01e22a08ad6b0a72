/*
 * Reads the app's version name from the package manager; CallPostService puts it into every
 * request envelope.
 */
package com.rallevik.schoolmaster.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtils {

	/** The installed version name, or "" when it cannot be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
