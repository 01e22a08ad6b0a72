/*
 * Drives the video-surveillance screen against BackendRule's backend. Its fragment lists the
 * cameras, a drop-down in the title filters them by location, and tapping a preview requests a
 * token and opens a live view. The private fields vsFragment and popupWindow are read through
 * ReflectionHelpers, and row text comes from the Screens helpers. Each test signs in as the
 * principal and clears the camera class's static lastVideoCamera, which tells whether a live view
 * was opened.
 */
package com.rallevik.schoolmaster.video;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.qihoo.jia.Qihoo360Camera;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.fragment.VideoSurveillanceFragment;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;
import com.rallevik.schoolmaster.works.VideoSurveillanceActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoSurveillanceActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void setUp() {
		Screens.principal();
		// lastVideoCamera is static and outlives a test, so it is cleared; only a camera opened by
		// this test can then satisfy the checks.
		Qihoo360Camera.lastVideoCamera = null;
	}

	private static VideoSurveillanceFragment shown(VideoSurveillanceActivity activity) {
		// The field is private and stays null until the screen has attached its fragment.
		return ReflectionHelpers.getField(activity, "vsFragment");
	}

	private static ListView cameras(VideoSurveillanceActivity activity) {
		return Screens.pullList(shown(activity).getView());
	}

	private static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < Screens.adapter(list).getCount(); i++) {
			// Each row ends with a bar, so the expected strings end with '|' too.
			rows.append(Screens.text(Screens.row(list, i), R.id.tv_video_class)).append('|');
		}
		return rows.toString();
	}

	/** Opens the title's location drop-down and picks the row at that position. */
	private static void filter(VideoSurveillanceActivity activity, int position) {
		Screens.click(activity, R.id.center_layout);
		PopupWindow popup = ReflectionHelpers.getField(activity, "popupWindow");
		assertTrue(popup.isShowing());
		ListView locations = (ListView) popup.getContentView().findViewById(R.id.lv_class);
		// The item click goes straight to the list's listener, with the position also passed as
		// the id.
		locations.performItemClick(null, position, position);
	}

	@Test
	public void aVideoTabTheSystemRecreatesStillListsTheCameras() throws Exception {
		ActivityController<VideoSurveillanceActivity> controller = Robolectric
				.buildActivity(VideoSurveillanceActivity.class).setup();
		final VideoSurveillanceActivity activity = controller.get();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown(activity) != null;
			}
		});
		// recreate destroys the activity and builds a new one from saved state; the restored
		// fragment is taken as the first entry of the support fragment manager's private mAdded
		// list.
		VideoSurveillanceActivity recreated = controller.recreate().get();
		List<Fragment> added = ReflectionHelpers.getField(recreated.getSupportFragmentManager(), "mAdded");
		Fragment restored = added.get(0);
		assertEquals(View.GONE, restored.getView().findViewById(R.id.ll_no_video_list_layout).getVisibility());
		// All four cameras still show after recreation, and the empty-list layout stays gone.
		assertEquals(4, Screens.adapter(Screens.pullList(restored.getView())).getCount());
	}

	@Test
	public void listsEveryCameraAndFiltersByLocationUntilALocationHasNone() throws Exception {
		final VideoSurveillanceActivity activity = Screens.videoScreen();
		assertEquals("大门口  大门摄像头|操场  操场东|操场  操场西|科学探索室  探索室|", rows(cameras(activity)));

		// Position 2 of the drop-down picks the location whose two cameras are expected next.
		filter(activity, 2);
		Screens.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Screens.adapter(cameras(activity)).getCount() == 2;
			}
		});
		assertEquals("操场  操场东|操场  操场西|", rows(cameras(activity)));

		// Both cameras of the playground are unbound elsewhere; the drop-down still offers it.
		for (Map<String, String> camera : backend.server.store.where("Camera", "AreaId", "a2")) {
			// Only the backend's store changes, so filtering by the same location again now
			// returns no camera.
			camera.put("AreaId", "");
		}
		filter(activity, 2);
		Screens.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown(activity).getView().findViewById(R.id.ll_no_video_list_layout).getVisibility() == View.VISIBLE;
			}
		});
		View empty = shown(activity).getView();
		// With no camera the pull-to-refresh list is hidden and the empty tip is shown in its
		// place.
		assertEquals(View.GONE, empty.findViewById(R.id.ll_pull_to_refresh).getVisibility());
		assertTrue(Screens.text(empty, R.id.tv_no_video_list_tip1).contains("“400热线”"));
	}

	@Test
	public void tappingAPreviewOpensTheLiveViewOfThatCameraWithItsToken() throws Exception {
		VideoSurveillanceActivity activity = Screens.videoScreen();
		// The user token is set while the screen loads, and the same usid is kept in the person
		// cache.
		assertEquals("u360p1", Qihoo360Camera.userToken.getUsid());
		assertEquals("u360p1", new PersonInfoCache(activity).Usid);

		// Row 1 is the second camera in list order.
		Screens.row(cameras(activity), 1).findViewById(R.id.rl_video_screenshot).performClick();
		Screens.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Qihoo360Camera.lastVideoCamera != null;
			}
		});
		// That row's serial is 360A0002, and opening its live view needs a non-empty token.
		assertEquals("360A0002", Qihoo360Camera.lastVideoCamera.getSN());
		assertFalse(Qihoo360Camera.lastVideoCamera.getSnToken().isEmpty());
	}

	@Test
	public void aTokenRefusedForAnUnknownCameraShowsTheToast() throws Exception {
		VideoSurveillanceActivity activity = Screens.videoScreen();
		View row = Screens.row(cameras(activity), 0);
		// The row was built before this change, so the tap sends the old serial, which the store
		// no longer holds, and the token request is refused.
		backend.server.store.find("Camera", "CameraSN", "360A0001").put("CameraSN", "360A9999");
		row.findViewById(R.id.rl_video_screenshot).performClick();
		Screens.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "直播摄像头初始化失败,请重试".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A refused token leaves no live view opened.
		assertEquals(null, Qihoo360Camera.lastVideoCamera);
	}
}
