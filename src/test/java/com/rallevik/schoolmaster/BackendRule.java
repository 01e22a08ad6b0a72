package com.rallevik.schoolmaster;

import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.base.GlobleApplication;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * Starts the backend stand-in on a free port and points the app at it.
 */
public class BackendRule extends ExternalResource {

	public BackendServer server;

	@Override
	protected void before() throws Throwable {
		server = new BackendServer(0);
		GlobalConstant.BASE_URL = server.url();
		GlobalConstant.UPLOAD_URL = server.url() + "upload";
		GlobalConstant.IMAGE_URL = server.url() + "files/";
	}

	/** Lets the requests still running finish and deliver, so that none lands in the next test. */
	@Override
	protected void after() {
		GlobleApplication application = GlobleApplication.getInstance();
		if (application != null) {
			application.es.shutdown();
			try {
				application.es.awaitTermination(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop();
	}

	/** Whether no request runs on the app's executor now. */
	public static boolean workersIdle() {
		return ((ThreadPoolExecutor) GlobleApplication.getInstance().es).getActiveCount() == 0;
	}

	/** Runs the main looper until the condition holds, as replies arrive from worker threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}
}
