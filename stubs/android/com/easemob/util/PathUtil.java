/*
 * Stand-in for the EaseMob IM SDK (a chat service, not rebuilt): where chat files are kept on
 * this device.
 */
package com.easemob.util;

import android.os.Environment;

import java.io.File;

public class PathUtil {

	private static final PathUtil instance = new PathUtil();

	public static PathUtil getInstance() {
		return instance;
	}

	public File getImagePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "chat/image");
		dir.mkdirs();
		return dir;
	}
}
