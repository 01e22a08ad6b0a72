/*
 * Exercises the camera management tab of the video screen against the BackendRule server's store.
 * Setup logs in as principal, switches the tab bar to camera management, reads the fragment by
 * reflection and waits for the expandable list's adapter. Helpers render group and child views
 * straight from that adapter to read area and camera names. The tests unbind, activate and bind
 * cameras, add, rename and delete a custom area, and check that a recycled header for a fixed area
 * offers no menu.
 */
package com.rallevik.schoolmaster.video;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.qihoo.jia.Qihoo360Camera;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.fragment.CameraManageFragment;
import com.rallevik.schoolmaster.works.CameraAddActivity;
import com.rallevik.schoolmaster.works.ModifyAreaNameActivity;
import com.rallevik.schoolmaster.works.VideoSurveillanceActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraManageFragmentTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private VideoSurveillanceActivity video;
	private CameraManageFragment manage;
	private ExpandableListView areas;

	@Before
	public void openCameraTab() throws Exception {
		Screens.principal();
		video = Screens.videoScreen();
		((RadioGroup) video.findViewById(R.id.rg_tab)).check(R.id.rb_camera_manage);
		// The fragment is held in the activity's private cMFragment field. The idle after it lets
		// the tab switch's fragment work run, so getView returns the inflated layout.
		manage = ReflectionHelpers.getField(video, "cMFragment");
		shadowOf(Looper.getMainLooper()).idle();
		areas = (ExpandableListView) manage.getView().findViewById(R.id.lv_camera_manage);
		Screens.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return areas.getExpandableListAdapter() != null;
			}
		});
	}

	private String groups() {
		StringBuilder names = new StringBuilder();
		// Group views are built on demand with no recycled view, so the text read is what the
		// adapter binds now, whatever is expanded or laid out.
		for (int g = 0; g < areas.getExpandableListAdapter().getGroupCount(); g++) {
			View group = areas.getExpandableListAdapter().getGroupView(g, false, null, areas);
			names.append(Screens.text(group, R.id.tv_group_area)).append('|');
		}
		return names.toString();
	}

	private String children(int group) {
		StringBuilder rows = new StringBuilder();
		for (int c = 0; c < areas.getExpandableListAdapter().getChildrenCount(group); c++) {
			// Each group's last child is the add-camera row, so a group with n cameras yields n+1
			// entries, e.g. "a|b|添加摄像头|" for two.
			rows.append(Screens.text(child(group, c), R.id.tv_camera_name)).append('|');
		}
		return rows.toString();
	}

	private View child(int group, int position) {
		return areas.getExpandableListAdapter().getChildView(group, position, false, null, areas);
	}

	/**
	 * Taps the right button of the most recent dialog, so it must run straight after the click
	 * that opened the confirmation.
	 */
	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_dialog_right).performClick();
	}

	private void waitFor(Callable<Boolean> condition) throws Exception {
		Screens.waitUntil(condition);
	}

	@Test
	public void unbindsActivatesAndBindsCamerasOfTheAreas() throws Exception {
		assertEquals("大门口|操场|科学探索室|图书角|", groups());
		assertTrue(areas.isGroupExpanded(0));
		assertEquals("360A0002   操场东|360A0003   操场西|添加摄像头|", children(1));

		// Deleting the playground's first camera (group 1, child 0) asks for confirmation. The
		// server then empties the camera's AreaId, unbinding it while its row stays in the store.
		child(1, 0).findViewById(R.id.iv_camera_delete).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "删除成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("360A0003   操场西|添加摄像头|", children(1));
		assertEquals("", backend.server.store.find("Camera", "CameraSN", "360A0002").get("AreaId"));

		// addCameraStarts on the imported camera class counts starts of its add-camera flow.
		// Activation shows as a rise of exactly one right after the confirm, with no wait.
		int started = Qihoo360Camera.addCameraStarts;
		child(1, 0).findViewById(R.id.iv_camera_activate).performClick();
		confirm();
		assertEquals(started + 1, Qihoo360Camera.addCameraStarts);

		// The reading corner has no camera: its one row offers to add one.
		assertEquals("添加摄像头|", children(3));
		// performItemClick needs the flat position, which counts visible group and child rows.
		// Group 3 is expanded first so that its child (3, 0) has one, and the packed position is
		// mapped to it.
		areas.expandGroup(3);
		int flat = areas.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 0));
		areas.performItemClick(child(3, 0), flat, 0);
		final CameraAddActivity add = Screens.next(video, CameraAddActivity.class);
		final ListView list = (ListView) add.findViewById(R.id.lv_camera_add);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// Row 0 is a camera already bound to the gate area. Choosing it and saving is refused with
		// the "please choose a camera to activate" toast.
		assertEquals("360A0001        已绑定    大门口", Screens.text(Screens.row(list, 0), R.id.tv_camera_sn));
		// The free camera's row is found by scanning for serial 360A0005 rather than by a fixed
		// index; the scan stops at the first row showing it.
		int free = 0;
		while (!"360A0005".equals(Screens.text(Screens.row(list, free), R.id.tv_camera_sn))) {
			free++;
		}
		list.performItemClick(null, 0, 0);
		Screens.click(add, R.id.right_layout);
		assertEquals("请选择要激活的摄像头", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, free, free);
		Screens.click(add, R.id.right_layout);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return add.isFinishing();
			}
		});
		// Binding gives camera 360A0005 area a4, the reading corner. Its name is written to
		// SyncedName in a later step, so the test waits for that field on the same stored map.
		Map<String, String> bound = backend.server.store.find("Camera", "CameraSN", "360A0005");
		assertEquals("a4", bound.get("AreaId"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "备用一".equals(bound.get("SyncedName"));
			}
		});

		// Back on the camera tab the list is read again.
		manage.onResume();
		// The direct onResume call above starts the re-read; this wait covers its asynchronous
		// reply, after which group 3 lists the new camera before the add row.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return children(3).equals("360A0005   备用一|添加摄像头|");
			}
		});
	}

	@Test
	public void addsRenamesAndDeletesACustomAreaButNotAnUnnamedOne() throws Exception {
		// On the video screen, the title button opens the add-area screen.
		Screens.click(video, R.id.right_layout);
		ModifyAreaNameActivity add = Screens.next(video, ModifyAreaNameActivity.class);
		((EditText) add.findViewById(R.id.et_change_name)).setText("  ");
		// A name of only spaces is refused with a toast, and nothing reaches the server: the Area
		// table keeps its four rows.
		Screens.click(add, R.id.right_layout);
		assertEquals("自定义区域名称不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(4, backend.server.store.table("Area").size());

		((EditText) add.findViewById(R.id.et_change_name)).setText("美工室");
		Screens.click(add, R.id.right_layout);
		// returnResult hands the add screen's result back to the video screen, whose list then
		// shows the new area as a fifth group.
		Screens.returnResult(video, add);
		assertEquals("大门口|操场|科学探索室|图书角|美工室|", groups());
		final Map<String, String> area = backend.server.store.find("Area", "Name", "美工室");
		// A new area is stored with DataType "2", while the four original areas are fixed ones.
		assertEquals("2", area.get("DataType"));
		assertEquals("添加摄像头|", children(4));

		View group = areas.getExpandableListAdapter().getGroupView(4, false, null, areas);
		// A long press on a custom area's header opens a popup menu. It is kept in the fragment's
		// popupWindow field, read by reflection to reach its buttons.
		group.findViewById(R.id.tv_group_area).performLongClick();
		PopupWindow menu = ReflectionHelpers.getField(manage, "popupWindow");
		menu.getContentView().findViewById(R.id.btn_modify_area_name).performClick();
		ModifyAreaNameActivity rename = Screens.next(video, ModifyAreaNameActivity.class);
		assertEquals("美工室", Screens.text(rename.getWindow().getDecorView(), R.id.et_change_name));
		((EditText) rename.findViewById(R.id.et_change_name)).setText("美术室");
		Screens.click(rename, R.id.right_layout);
		Screens.returnResult(video, rename);
		assertEquals("大门口|操场|科学探索室|图书角|美术室|", groups());
		// The stored row's Name changes in place, so the map fetched before the rename now reads
		// the new name.
		assertEquals("美术室", area.get("Name"));

		group = areas.getExpandableListAdapter().getGroupView(4, false, null, areas);
		group.findViewById(R.id.tv_group_area).performLongClick();
		menu = ReflectionHelpers.getField(manage, "popupWindow");
		menu.getContentView().findViewById(R.id.btn_delete_area).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return groups().equals("大门口|操场|科学探索室|图书角|");
			}
		});
		// Deleting an area removes its row from the store entirely, unlike unbinding a camera,
		// which only empties AreaId.
		assertNull(backend.server.store.find("Area", "AreaId", area.get("AreaId")));
	}

	@Test
	public void aCustomAreasHeaderReusedForAFixedAreaOffersNoMenu() {
		// Builds the header of group 2, a custom area, then passes it as the convertView for group
		// 0, a fixed area. The adapter must drop whatever the recycled view carried over from the
		// custom area.
		View header = areas.getExpandableListAdapter().getGroupView(2, false, null, areas);
		header = areas.getExpandableListAdapter().getGroupView(0, false, header, areas);
		assertEquals("大门口", Screens.text(header, R.id.tv_group_area));

		header.findViewById(R.id.tv_group_area).performLongClick();
		// A null popupWindow field means the long press on the fixed area created no rename/delete
		// menu.
		assertNull("rename/delete menu opened", ReflectionHelpers.getField(manage, "popupWindow"));
	}
}
