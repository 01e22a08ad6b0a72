/*
 * Runs the app end to end under Robolectric with native graphics so views really draw. It opens
 * the login screen, logs in through LoginActivityTest.logIn and, if that yields an intent, starts
 * MainActivity with it. Then for each of four bottom tabs it clicks the tab, pumps the main looper
 * long enough for the tab's replies to land, draws the window into a bitmap and writes it as a
 * PNG. The account and password are read from system properties with fallbacks, so a run can
 * choose them from the command line.
 */
package com.rallevik.schoolmaster;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its host: starts the backend stand-in, opens the launcher,
 * logs in with the account and password given on the command line and saves a picture of each tab
 * it reaches in target/start/. See README.md ("Start the app").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void start() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent next = LoginActivityTest.logIn(login, System.getProperty("account", "13800000001"),
				System.getProperty("password", "123456"));
		// A null intent means login did not move on; the latest toast carries the reason, and the
		// run ends without saving any picture.
		if (next == null) {
			System.out.println("登录失败: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		File folder = new File("target/start");
		folder.mkdirs();
		int[] tabs = { R.id.rb_parkdynamic_tab, R.id.rb_communication_tab, R.id.rb_master_work_tab,
				R.id.rb_person_center_tab };
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			// 50 rounds of idling the main looper and sleeping 20 ms give each tab about one
			// second of real time for background replies to be posted and handled before the
			// picture is taken.
			for (int i = 0; i < 50; i++) { // let the tab's replies arrive
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			View screen = main.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size, which setup() has already measured,
			// so the PNG matches the window.
			Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(picture));
			// Each picture is named after the tab's resource entry, e.g. rb_person_center_tab.png,
			// so later tabs never overwrite earlier ones.
			File file = new File(folder, main.getResources().getResourceEntryName(tab) + ".png");
			FileOutputStream out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("saved " + file);
		}
	}
}
