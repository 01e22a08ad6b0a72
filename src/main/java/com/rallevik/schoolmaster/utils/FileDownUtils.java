/*
 * Downloads one URL on a background thread into a file under the external storage root and reports
 * the outcome as toasts through a Handler. Both constructors start the download at once: the first
 * takes a path relative to external storage plus progress views, and the second derives /Download/
 * plus the last URL segment. The worker thread only posts Messages; all view and Toast work
 * happens in handleMessage.
 */
package com.rallevik.schoolmaster.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileDownUtils {

	public FileDownUtils(String dowmURL,  String path,
			ProgressBar progress, final TextView tv_progress, final TextView down_time) {
		this.dowmURL = dowmURL;
		this.dowmPath = path;
		this.progress = progress;
		this.c = progress.getContext();
		this.tv_progress = tv_progress;
		
		downloadDB();
	}
	public FileDownUtils(String dowmURL, Context c) {
		this.dowmURL = dowmURL;
		this.c = c;
		// Everything after the last '/' becomes the file name, so a URL ending in /a/b.pdf gives
		// /Download/b.pdf.
		String tmp = dowmURL.substring(dowmURL.lastIndexOf("/") + 1,
				 dowmURL.length());
		this.dowmPath = "/Download/" + tmp;
		
		downloadDB();
	}
	
	private String dowmURL;
	private Context c;
	private String dowmPath;
	private ProgressBar progress;
	private TextView tv_progress,down_time;

	private void downloadDB() {
		downLoadThread = new Thread(mdownRunnable);
		downLoadThread.start();
	}
	private Thread downLoadThread;

	private Runnable mdownRunnable = new Runnable() {
		public void run() {
			try {
				File dest = new File(
						Environment.getExternalStorageDirectory() + dowmPath);
				String dirName = Environment.getExternalStorageDirectory() + "/Download/";
				File f = new File(dirName);
				// Only the single /Download directory is created (mkdir, not mkdirs), and the
				// starting toast is sent only when that directory was missing.
				if (!f.exists()) {
					f.mkdir();
					Message msg = new Message();
					msg.what = 1010;
					msg.obj = "开始下载。。。";
					myHandler.sendMessage(msg);
				}
				// An existing file is never overwritten: the user is told, and the thread ends
				// before any connection is made.
				if (dest.exists()) {
					Message msg = new Message();
					msg.what = 1010;
					msg.obj = "该文件已存在于/Download文件夹。";
					myHandler.sendMessage(msg);
					return;
				}
				FileOutputStream fos = new FileOutputStream(
						dest.getAbsolutePath());
				URL url = new URL(dowmURL);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int numread = 0;
				conn.getContentLength();
				InputStream is = conn.getInputStream();
				byte buf[] = new byte[1024];
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while ((numread = is.read(buf)) != -1) {
					fos.write(buf, 0, numread);
				}
				Message msg = new Message();
				msg.what = 1010;
				msg.obj = "下载完成，已存于/Download文件夹。";
				myHandler.sendMessage(msg);
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// The partial file is deleted so that a later attempt is not stopped by the exists
				// check.
				new File(Environment.getExternalStorageDirectory() + dowmPath).delete();
			} catch (IOException e) {
				e.printStackTrace();
				new File(Environment.getExternalStorageDirectory() + dowmPath).delete();
			}
		}
	};

	/**
	 * The no-argument Handler binds to the Looper of the thread running the constructor, which
	 * must have one; messages with what 1010 carry the text that is shown as a toast.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1010) {
				Toast.makeText(c, msg.obj + "", 1).show();
			} else {
				int progress_num = msg.arg1;
				
				progress.setProgress(progress_num);
				tv_progress.setText("已完成" + progress_num + "%");
				// At 100 the progress bar is hidden, and down_time shows the downloaded file's
				// last-modified time.
				if (progress_num == 100) {
					progress.setVisibility(View.GONE);
					tv_progress.setVisibility(View.GONE);
					tv_progress.setVisibility(View.VISIBLE);
					SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
					File dest = new File(
							Environment.getExternalStorageDirectory() + dowmPath);
					down_time.setText(df.format(new Date(dest.lastModified())));
				}
			}
		}
	};
}
