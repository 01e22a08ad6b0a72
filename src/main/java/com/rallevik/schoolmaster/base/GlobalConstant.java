package com.rallevik.schoolmaster.base;

/**
 * Values shared by every screen. PERSON_ID and ORGID are set at login.
 */
public class GlobalConstant {

	/** The backend's address; the system property "schoolmaster.base_url" points it elsewhere. */
	public static String BASE_URL = System.getProperty("schoolmaster.base_url", "http://127.0.0.1:7005/");

	public static String PERSON_ID;
	public static String ORGID;

	public static int screenW;
	public static int screenH;

	public static boolean APP_SDK_FOR_360_INIT = false;
	public static final String APP_ID_FOR_360 = "";
	public static final String APP_SDK_KEY_FOR_360 = "";
}
