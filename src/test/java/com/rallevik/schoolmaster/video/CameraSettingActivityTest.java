/*
 * Follows one camera's settings from the video list: open the settings of the first camera, rename
 * it, add a description, then check the server store, the reloaded list and a second visit to the
 * settings. Screens.next builds each screen from the intent the previous one started, and
 * Screens.returnResult hands results back. So each hop needs the step before it to have run.
 */
package com.rallevik.schoolmaster.video;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.fragment.VideoSurveillanceFragment;
import com.rallevik.schoolmaster.works.CameraDescActivity;
import com.rallevik.schoolmaster.works.CameraDescEditActivity;
import com.rallevik.schoolmaster.works.CameraSettingActivity;
import com.rallevik.schoolmaster.works.ModifyCameraNameActivity;
import com.rallevik.schoolmaster.works.VideoSurveillanceActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void setUp() {
		Screens.principal();
	}

	private static ListView cameras(VideoSurveillanceActivity activity) {
		// The camera list fragment sits in the activity's private vsFragment field. Its
		// pull-to-refresh list holds one row per camera.
		VideoSurveillanceFragment fragment = ReflectionHelpers.getField(activity, "vsFragment");
		return Screens.pullList(fragment.getView());
	}

	private static CameraSettingActivity openSetting(VideoSurveillanceActivity video) {
		// Row 0 is camera cam1, the one later read back from the store.
		Screens.row(cameras(video), 0).findViewById(R.id.tv_camera_setting).performClick();
		return Screens.next(video, CameraSettingActivity.class);
	}

	@Test
	public void renamedAndDescribedCameraShowsSoInTheListAndTheDescription() throws Exception {
		final VideoSurveillanceActivity video = Screens.videoScreen();
		final CameraSettingActivity setting = openSetting(video);
		assertEquals("大门摄像头", Screens.text(setting.getWindow().getDecorView(), R.id.tv_camera_name));

		Screens.click(setting, R.id.rl_camera_name);
		ModifyCameraNameActivity rename = Screens.next(setting, ModifyCameraNameActivity.class);
		((EditText) rename.findViewById(R.id.et_change_name)).setText(" 正门 ");
		// The name is typed with a space on each side and shows trimmed once the rename result
		// comes back to the settings screen.
		Screens.click(rename, R.id.right_layout);
		Screens.returnResult(setting, rename);
		assertEquals("正门", Screens.text(setting.getWindow().getDecorView(), R.id.tv_camera_name));

		// No description yet: the row opens the editor at once.
		Screens.click(setting, R.id.rl_camera_desc);
		CameraDescEditActivity edit = Screens.next(setting, CameraDescEditActivity.class);
		((EditText) edit.findViewById(R.id.et_camera_desc)).setText("对着大门和接送区");
		Screens.click(edit, R.id.right_layout);
		// Saving the description finishes the editor. The test waits for that instead of handing a
		// result back, then reads the store.
		Screens.waitUntil(finished(edit));

		// This map is fetched once and read again after the second edit, since the store updates
		// the same map in place.
		Map<String, String> stored = backend.server.store.find("Camera", "CameraId", "cam1");
		assertEquals("正门|对着大门和接送区", stored.get("CameraName") + "|" + stored.get("Desc"));

		// The video tab reloads the list, which shows the new name.
		((RadioGroup) video.findViewById(R.id.rg_tab)).check(R.id.rb_camera_manage);
		((RadioGroup) video.findViewById(R.id.rg_tab)).check(R.id.rb_video_list);
		// Switching to the manage tab and back makes the list reload. The row text joins the area
		// name and the new camera name with two spaces.
		Screens.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Screens.text(Screens.row(cameras(video), 0), R.id.tv_video_class).equals("大门口  正门");
			}
		});

		// Settings opened again show the description, which can be edited on.
		final CameraSettingActivity again = openSetting(video);
		// The second settings screen loads the description by request. The wait covers that reply,
		// because with a description stored, the row opens the read-only page instead of the
		// editor.
		Screens.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !again.isFinishing() && ReflectionHelpers.getField(again, "CameraDesc") != null;
			}
		});
		Screens.click(again, R.id.rl_camera_desc);
		CameraDescActivity desc = Screens.next(again, CameraDescActivity.class);
		assertEquals("对着大门和接送区", Screens.text(desc.getWindow().getDecorView(), R.id.tv_camera_desc));
		Screens.click(desc, R.id.right_layout);
		// The editor opened from the description page starts out holding the current text.
		CameraDescEditActivity more = Screens.next(desc, CameraDescEditActivity.class);
		assertEquals("对着大门和接送区", Screens.text(more.getWindow().getDecorView(), R.id.et_camera_desc));
		((EditText) more.findViewById(R.id.et_camera_desc)).setText("对着大门");
		Screens.click(more, R.id.right_layout);
		// This edit's result goes back to the description page, which shows the new text. The
		// store's Desc changes to match.
		Screens.returnResult(desc, more);
		assertEquals("对着大门", Screens.text(desc.getWindow().getDecorView(), R.id.tv_camera_desc));
		assertEquals("对着大门", stored.get("Desc"));
	}

	/**
	 * A wait condition that holds once finish() has been called on the given activity.
	 */
	private static Callable<Boolean> finished(final android.app.Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}
}
