package com.rallevik.schoolmaster.works;

import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.rallevik.schoolmaster.base.GlobalConstant;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class QiNiuUploadUtils {
	private JSONObject resp;
	private ResponseInfo info;
	private String downloadUrl = GlobalConstant.IMAGE_URL;

	/**
	 * 上传图片
	 * 
	 * @param file
	 *            文件
	 * @param key
	 *            key
	 * @param token
	 *            token
	 * @param upCompletionHandler
	 *            回调
	 */
	public JSONObject upImage(File file, String key, String token, UpCompletionHandler upCompletionHandler) throws Exception {
		// put() returns at once and the upload result reaches only upCompletionHandler. The JSON
		// returned here is always empty.
		UploadManager uploadManager = new UploadManager(GlobalConstant.uploadConfig());
		uploadManager.put(file, key, token, upCompletionHandler, null);
		JSONObject retJson = new JSONObject();
		return retJson;
	}

	public JSONObject upImage(byte[] imageByte, String key, String token, UpCompletionHandler upCompletionHandler) throws Exception {
		UploadManager uploadManager = new UploadManager(GlobalConstant.uploadConfig());
		uploadManager.put(imageByte, key, token, upCompletionHandler, null);
		JSONObject retJson = new JSONObject();
		return retJson;
	}

	/**
	 * The result holds "success" (true only for status 200), "error", and "url". The url is
	 * downloadUrl followed by the key in the response; for example, key "a.jpg" gives downloadUrl
	 * + "a.jpg". It waits for the upload, whose result the SDK hands to the main thread, so it
	 * is called off the main thread.
	 */
	public JSONObject upImage(byte[] imageByte, String key, String token) throws Exception {
		UploadManager uploadManager = new UploadManager(GlobalConstant.uploadConfig());
		final CountDownLatch latch = new CountDownLatch(1);
		uploadManager.put(imageByte, key, token, new UpCompletionHandler() {

			@Override
			public void complete(String k, ResponseInfo rinfo, JSONObject response) {
				info = rinfo;
				resp = response;
				latch.countDown();
			}

		}, null);
		latch.await();
		JSONObject retJson = new JSONObject();

		if (info.statusCode == 200) {
			retJson.put("success", true);
			retJson.put("error", info.error);
		} else {
			retJson.put("success", false);
			retJson.put("error", info.error);
		}

		// A failed upload has no response, so it has no url.
		if (resp != null) {
			retJson.put("url", downloadUrl + resp.getString("key"));
			Log.e("url", retJson.getString("url"));
		}
		return retJson;
	}

}
