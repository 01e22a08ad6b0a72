package com.rallevik.schoolmaster.file.manager;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into RecorderFilePath on external storage, under the last part of its
 * address, and reports progress (percent) and the saved path, or the error.
 */
public class DownloadProcessTask extends AsyncTask<Void, Integer, String> {

	/** The download folder, under the external storage root. */
	public static String RecorderFilePath = "/kbtc_download/";

	public interface FileOperateEventListener {
		void onSendMessageSuccess();

		void onSendMessageError(String desc);

		void onFileUploadProcess(int process);

		void onFileUploadFinished(String fileId);

		void onFileDownloadFinish(String filePath);
	}

	private final String url;
	private final FileOperateEventListener listener;
	private String error;

	public DownloadProcessTask(String url, FileOperateEventListener listener) {
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + RecorderFilePath);
			folder.mkdirs();
			File file = new File(folder, url.substring(url.lastIndexOf('/') + 1));
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int done = 0;
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				done += n;
				if (length > 0) {
					publishProgress(done * 100 / length);
				}
			}
			out.close();
			in.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			error = "文件下载失败";
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		listener.onFileUploadProcess(values[0]);
	}

	@Override
	protected void onPostExecute(String filePath) {
		if (filePath == null) {
			listener.onSendMessageError(error);
		} else {
			listener.onFileDownloadFinish(filePath);
		}
	}
}
