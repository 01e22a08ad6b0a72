/*
 * Plain stand-in for the 360 camera SDK (a device: its video and add-camera screens are not rebuilt): init and
 * activate answer success, and each call that would open an SDK screen is recorded for tests.
 */
package com.qihoo.jia;

import android.app.Application;

import com.qihoo.jia.entity.Camera;
import com.qihoo.jia.entity.UserToken;

public class Qihoo360Camera {

	public static int functionFlag = 7;

	/** The token of the last init, null after destroy. */
	public static UserToken userToken;
	/** How often the add-camera wizard was asked for. */
	public static int addCameraStarts;
	/** The camera the video screen was last asked for. */
	public static Camera lastVideoCamera;

	public static void init(Application application, UserToken token, QihooCallback callback) {
		userToken = token;
		callback.onErrorMsg(0, "");
	}

	public static void startAddCamera() {
		addCameraStarts++;
	}

	public static void startVideoActivity(Camera camera) {
		lastVideoCamera = camera;
	}

	public static void destroy() {
		userToken = null;
	}
}
