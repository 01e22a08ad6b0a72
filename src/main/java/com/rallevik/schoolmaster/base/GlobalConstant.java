/*
 * Holds app-wide static settings that every screen reads and writes: the server addresses, the
 * upload configuration, the logged-in person's ids and the screen size. The three addresses are
 * read once from system properties when the class loads, falling back to local defaults. Every
 * field is a plain mutable static, so a value one screen writes is seen by all others in the same
 * process.
 */
package com.rallevik.schoolmaster.base;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;

/**
 * Values shared by every screen. PERSON_ID and ORGID are set at login.
 */
public class GlobalConstant {

	/** The backend's address; the system property "schoolmaster.base_url" points it elsewhere. */
	public static String BASE_URL = System.getProperty("schoolmaster.base_url", "http://127.0.0.1:7005/");

	/** Where pictures are uploaded (a Qiniu form upload); "schoolmaster.upload_url" points it elsewhere. */
	public static String UPLOAD_URL = System.getProperty("schoolmaster.upload_url", "http://127.0.0.1:7005/upload");
	/** The address an uploaded file is fetched from, followed by its key; "schoolmaster.image_url" overrides. */
	public static String IMAGE_URL = System.getProperty("schoolmaster.image_url", "http://127.0.0.1:7005/files/");

	/** The uploader's settings: its host is UPLOAD_URL. */
	public static Configuration uploadConfig() {
		// UPLOAD_URL is read on every call, so a changed value takes effect the next time a
		// configuration is built. The one address fills both of the zone's host slots, so the
		// uploader has no second host to try.
		ServiceAddress up = new ServiceAddress(UPLOAD_URL);
		return new Configuration.Builder().zone(new Zone(up, up)).build();
	}

	/**
	 * Null until login sets it; hxLogin skips the chat login while it is empty.
	 */
	public static String PERSON_ID;
	public static String ORGID;

	/**
	 * Zero until some code stores the display size.
	 */
	public static int screenW;
	public static int screenH;

	public static boolean APP_SDK_FOR_360_INIT = false;
	public static final String APP_ID_FOR_360 = "";
	public static final String APP_SDK_KEY_FOR_360 = "";
}
