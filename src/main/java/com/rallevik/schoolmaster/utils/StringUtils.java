/*
 * String helpers for dates, file paths and sizes, and a cached device identifier. Date parsing and
 * formatting use the pattern in DOT_NET_STANDARD, and the day-only text uses the shared
 * DEFAULT_DATE_YMD format.
 */
package com.rallevik.schoolmaster.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class StringUtils {
	
	/**
	 * 获取当前时间的Date，转换成yyyy年MM月dd
	 * @return String
	 */
	public static String getCureetTimeToDay(){
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间 
		return DEFAULT_DATE_YMD.format(curDate);
	}
	
	/// <summary>c# 默认时间格式：yyyy-MM-dd HH:mm:ss</summary> 
 	public static final String DOT_NET_STANDARD = "yyyy-MM-dd HH:mm:ss"; 
	 /**
	  * A single static formatter shared by every caller of getCureetTimeToDay.
	  */
	 public static final SimpleDateFormat DEFAULT_DATE_YMD = new SimpleDateFormat("yyyy年MM月dd"); 
	
	/**
	 * Returns the current time instead of failing when the text is null or does not match
	 * DOT_NET_STANDARD.
	 */
	public static Date parseDateString(String nowTime) {
		Date d = null;
		try {
			DateFormat formatter = new SimpleDateFormat(DOT_NET_STANDARD);
			d = formatter.parse(nowTime);
		} catch ( Exception ex ) {
			d = new Date();
		}
		return d;
	}
	
	
	/**
	 * A null date yields an empty string rather than an exception.
	 */
	public static String toDateString(Date d) {
		String time = "";
		if (d != null) {
			DateFormat df = new SimpleDateFormat(DOT_NET_STANDARD);
			time = df.format(d);
		}
		return time;
	}
	
	/**
	 * Strips the directory and the last extension, so "/a/b/report.pdf" gives "report". It returns
	 * null when there is no slash or no dot, and the last dot must come after the last slash or
	 * substring throws.
	 */
	public static String getFileName(String pathAndName) {
		int start=pathAndName.lastIndexOf("/");
		int end=pathAndName.lastIndexOf(".");
		if(start!=-1&&end!=-1){
			return pathAndName.substring(start+1,end);
		}else{
			return null;
		}
	}
	
	public static String getFileNameWithExtension(String pathandname){
		int start=pathandname.lastIndexOf("/");
		if(start!=-1){
			return pathandname.substring(start+1,pathandname.length());
		}else{
			return null;
		}
	}
	
	/**
	 * Keeps the dot, so "x/archive.tar.gz" gives ".gz". It returns null when there is no dot.
	 */
	public static String getFileExtension(String pathandname){
		int start=pathandname.lastIndexOf(".");
		if(start!=-1){
			return pathandname.substring(start,pathandname.length());
		}else{
			return null;
		}
	}
	
	/**
	 * Truncates names longer than 7 characters, so "abcdefghij" becomes "abcdefg...".
	 */
	public static String getShoreName(String name){
		if(name.length()>7){
			return name.substring(0,7)+"...";	
		}else{
			return name;
		}		
	}
	/**
	 * 
	 * @param filesize
	 *            文件的大小，long型
	 * @return String型，文件的大小，取整数，单位为B、KB、MB或GB
	 */
	public static String getSizeString(long filesize) {
		// Divides by 1024 at each step with integer truncation. For example, 1023 gives "1023B",
		// 1536 gives "1KB" because 1536/1024 is 1, and 3 x 1024^3 gives "3GB".
		long disSize = filesize;
		filesize = filesize / 1024;
		if (filesize < 1) {
			// 小于1k,单位为B
			return disSize + "B";
		} else {
			disSize = filesize;
			filesize = filesize / 1024;

			if (filesize < 1) {
				// 大于1k小于M 单位为K
				return disSize + "KB";
			} else {
				disSize = filesize;
				filesize = filesize / 1024;
				if (filesize < 1) {
					// 大于1M小于1G,单位为M
					return disSize + "MB";
				} else {
					// 大于1G,单位为G
					return filesize + "GB";
				}
			}
		}
	}
	
	/**
	 * The format must take three integers in year, month and day order, such as "%d-%02d-%02d".
	 * The +1900 and +1 undo Date's year and month offsets.
	 */
	public static String toDateString(String format, Date date) {
		return String.format(format, date.getYear() + 1900,
				date.getMonth() + 1, date.getDate());
	}
	/**
	 * 设备ID
	 */
	private static String DeviceID = null;
	/**
	 * 设备ID
	 */
	public static String getDeviceID( Context context  ) {
		// Computed once per process and then returned from the static cache for every later call.
		if( DeviceID == null ) {
			final TelephonyManager tm = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE));
			final String tmDevice = "" + tm.getDeviceId();
			final String tmSerial = "" + tm.getSimSerialNumber();
			final String androidId = ""
					+ Settings.Secure.getString(
							context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
			// Builds the UUID from the hash of the Android ID for the high half and, for the low
			// half, the device ID hash shifted left by 32 and combined with the SIM serial hash.
			// Nulls are concatenated as the text "null" before hashing.
			final UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			DeviceID = deviceUuid.toString();
		}
		return DeviceID;
	}

}
