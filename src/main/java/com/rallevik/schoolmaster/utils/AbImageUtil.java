/*
 * Wraps ImageUtil.decodeScaleImage, which shrinks only by powers of two, with an exact resize.
 */
package com.rallevik.schoolmaster.utils;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Pictures scaled for small previews.
 */
public class AbImageUtil {

	/** The picture in the file scaled to width by height, or null when it cannot be read. */
	public static Bitmap scaleImg(File file, int width, int height) {
		Bitmap bitmap = ImageUtil.decodeScaleImage(file.getPath(), width, height);
		// The decode leaves the picture no smaller than needed. createScaledBitmap with filtering
		// then stretches it to exactly width by height, whatever the source's aspect ratio.
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
