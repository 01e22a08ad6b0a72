/*
 * Works with pictures on the device. getLocalBitmapUri turns a gallery result into a path.
 * decodeScaleImage reads a file at a reduced power-of-two size, and both AbImageUtil and
 * getScaledImage build on it. getScaledImage writes a JPEG copy to the cache for upload.
 * downloadPhotoFile fetches on its own thread and then returns to the UI thread to register the
 * file with the gallery and report by toast.
 */
package com.rallevik.schoolmaster.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Pictures on the phone: finding a picked one, making a smaller copy to upload, saving one to
 * the gallery.
 */
public class ImageUtil {

	/** The longest side of a picture that is uploaded. */
	private static final int MAX_SIDE = 1280;

	/** The file path of a picture the gallery returned, or null. */
	public static String getLocalBitmapUri(Context context, Uri uri) {
		// A file: URI already holds the path. Other URIs, such as content:, are looked up in the
		// media store's DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty cursor gives null, and finally closes the cursor in both cases.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The picture scaled down to width by height at most. */
	public static Bitmap decodeScaleImage(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the picture's size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while both halved sides still reach the target. For a 4000 by 3000
		// picture and a 640 by 640 target: 2000 by 1500 passes, so 2; 1000 by 750 passes, so 4;
		// 500 by 375 fails, leaving 4 and a 1000 by 750 decode. An unreadable file stays at 1, and
		// the second decode returns null.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** A JPEG copy of the picture, at most MAX_SIDE on its longest side, in the app's cache; the path itself when it cannot be read. */
	public static String getScaledImage(Context context, String path) {
		// Passing 640 for both sides means sampling halves the picture only while both sides stay
		// at 640 or more.
		Bitmap bitmap = decodeScaleImage(path, MAX_SIDE / 2, MAX_SIDE / 2);
		if (bitmap == null) {
			return path;
		}
		// A millisecond timestamp names each copy, so a new copy does not reuse an earlier file
		// unless both fall in the same millisecond.
		File scaled = new File(context.getCacheDir(), "scaled_" + System.currentTimeMillis() + ".jpg");
		try {
			OutputStream out = new FileOutputStream(scaled);
			// JPEG quality 80 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return scaled.getPath();
		} catch (Exception e) {
			// A failed write falls back to the original path, so the caller uploads the unscaled
			// file.
			return path;
		}
	}

	/** Puts a saved picture into the gallery. */
	public static void saveImageToGallery(Context context, String filePath) {
		File file = new File(filePath);
		try {
			// insertImage copies the picture into the media store. A failure is only logged, and
			// the scan broadcast below still runs.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, file.getName(), null);
		} catch (Exception e) {
			LogUtil.info(ImageUtil.class, "gallery: " + e);
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	/** Downloads the picture at url into the pictures folder and the gallery, then says where it is. */
	public static void downloadPhotoFile(final Activity activity, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						"schoolmaster");
				// The file name is the url's text after the last slash, so a/b/c.jpg gives c.jpg.
				// A url with no slash uses the whole url.
				final File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
				boolean saved;
				try {
					dir.mkdirs();
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					saved = true;
				} catch (Exception e) {
					saved = false;
				}
				final boolean done = saved;
				// The toast and the gallery insert run on the UI thread after the download,
				// whether it worked or not.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (done) {
							saveImageToGallery(activity, file.getPath());
							ToastUtil.show(activity, "图片已保存到" + file.getPath());
						} else {
							ToastUtil.show(activity, "图片保存失败");
						}
					}
				});
			}
		}).start();
	}
}
