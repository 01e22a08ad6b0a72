/*
 * Hooks a preferences-backed object supplies: read, write and remove its keys, and name its file.
 */
package com.rallevik.schoolmaster.storage.sp;

import android.content.SharedPreferences;

public interface ISpStorage {

	void saveData( SharedPreferences sp );

	void getData( SharedPreferences sp );

	void clearData( SharedPreferences sp );

	String getIdentifer();
}
