/*
 * Static helpers over cache folders. Two methods empty the internal and external cache through one
 * recursive delete. getCustomCacheSize walks a folder the same way to total its file sizes for
 * display.
 */
package com.rallevik.schoolmaster.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Measures and empties cache folders.
 */
public class DataCleanManager {

	/** Empties the app's internal cache folder. */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/** Empties the app's cache folder on external storage, if there is one. */
	public static void cleanExternalCache(Context context) {
		// getExternalCacheDir gives null when external storage is unavailable, and
		// deleteFilesByDirectory then does nothing.
		deleteFilesByDirectory(context.getExternalCacheDir());
	}

	/** Deletes the files in the folder and its subfolders; the folders themselves stay. */
	public static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		for (File file : directory.listFiles()) {
			if (file.isDirectory()) {
				deleteFilesByDirectory(file);
			} else {
				// A failed delete is ignored and the walk carries on.
				file.delete();
			}
		}
	}

	/** The size of the files under the folder, as "12.5K", "3.2M" or "1.1G". */
	public static String getCustomCacheSize(File directory) {
		// For example, 1,572,864 bytes is 1536 kilobytes, which is at least 1024, so it shows as
		// "1.5M". Locale.US keeps the decimal mark a point.
		double kilobytes = size(directory) / 1024.0;
		if (kilobytes < 1024) {
			return String.format(Locale.US, "%.1fK", kilobytes);
		}
		if (kilobytes < 1024 * 1024) {
			return String.format(Locale.US, "%.1fM", kilobytes / 1024);
		}
		return String.format(Locale.US, "%.1fG", kilobytes / 1024 / 1024);
	}

	private static long size(File file) {
		// A null or missing file counts as 0 bytes, so an absent folder shows "0.0K".
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		for (File child : file.listFiles()) {
			size += size(child);
		}
		return size;
	}
}
