package com.rallevik.schoolmaster.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Picture helpers.
 */
public class AbImageUtil {

	/** The picture in the file, scaled to the given size. */
	public static Bitmap scaleImg(File file, int newWidth, int newHeight) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}
}
