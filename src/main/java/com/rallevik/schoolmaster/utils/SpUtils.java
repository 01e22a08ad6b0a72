/*
 * Stores and reads settings in the share_data preferences file, the same file that
 * PreferencesUtils uses. Booleans keep their type, and any other value is saved as its text.
 */
package com.rallevik.schoolmaster.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: String and Boolean values by key.
 */
public class SpUtils {

	private static final String FILE_NAME = "share_data";

	public static void setParam(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// Other values become text: Integer 5 is stored as "5" and null as "null", and
			// getParam reads them back only as String.
			editor.putString(key, String.valueOf(value));
		}
		editor.apply();
	}

	/** The stored value, of the default's type; the default when the key is unset. */
	public static Object getParam(Context context, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		}
		// A non-Boolean default is cast to String, so an Integer default throws
		// ClassCastException. A key stored with the other type also throws ClassCastException from
		// SharedPreferences.
		return sp.getString(key, (String) defaultValue);
	}

	/** The login password as typed, "" when none is stored. */
	public static String getPassword(Context context) {
		return (String) getParam(context, "password", "");
	}
}
