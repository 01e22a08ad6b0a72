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
 * Downloads one file into the app's folder on the phone's storage (RecorderFilePath) and tells
 * the listener where it is.
 */
public class DownloadProcessTask extends AsyncTask<Void, Integer, String> {

	/** The app's folder, under the phone's storage. */
	public static String RecorderFilePath = "/schoolmaster/download/";

	public interface FileOperateEventListener {
		void onSendMessageSuccess();

		void onSendMessageError(String message);

		void onFileUploadProcess(int process);

		void onFileUploadFinished(String url);

		void onFileDownloadFinish(String filePath);
	}

	private final String url;
	private final FileOperateEventListener listener;
	private final String fileName;

	public DownloadProcessTask(String url, FileOperateEventListener listener, String fileName) {
		this.url = url;
		this.listener = listener;
		this.fileName = fileName;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + RecorderFilePath);
			dir.mkdirs();
			File file = new File(dir, fileName);
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int done = 0;
			for (int n; (n = in.read(buffer)) > 0;) {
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
			listener.onSendMessageError("下载失败");
		} else {
			listener.onFileDownloadFinish(filePath);
		}
	}
}
