/*
 * Tests the video open-time settings: the per-area switches, the whole-garden switch, one area's
 * list of opening slots, and the form that adds, edits and deletes a slot. Helpers open the
 * control screen from the video screen's title button and wait for its rows. The exploration
 * room's slot list is opened through a kept ActivityController, so it can be paused and resumed to
 * read its slots again. Rows are flattened to "name+state|" or "time day repeat|" strings, and
 * times are picked on the wheel dialog. Every change is checked both on screen and in the
 * BackendRule server's store.
 */
package com.rallevik.schoolmaster.video;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.widget.CustomDatePickerDialog;
import com.rallevik.schoolmaster.widget.SwitchButton;
import com.rallevik.schoolmaster.widget.timepicker.WheelView;
import com.rallevik.schoolmaster.works.AreaOpenClassActivity;
import com.rallevik.schoolmaster.works.AreaOpenTimeDetailActivity;
import com.rallevik.schoolmaster.works.AreaOpenTimeSettingActivity;
import com.rallevik.schoolmaster.works.ModifyAreaNameActivity;
import com.rallevik.schoolmaster.works.TheWholeGardenOpenTimeControlActivity;
import com.rallevik.schoolmaster.works.VideoOpenTimeControlActivity;
import com.rallevik.schoolmaster.works.VideoSurveillanceActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Reply;
import backend.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenTimeTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/** The slot list, which reads its slots again on every resume. */
	private ActivityController<AreaOpenTimeDetailActivity> detailScreen;

	@Before
	public void setUp() {
		// Every test here opens the video screen, which needs the principal logged in first.
		Screens.principal();
	}

	/** The open-time control as the video screen's title button opens it, once its rows came. */
	private VideoOpenTimeControlActivity control() throws Exception {
		VideoSurveillanceActivity video = Screens.videoScreen();
		Screens.click(video, R.id.right_layout);
		// Screens.next builds the control screen from the intent the title button started.
		VideoOpenTimeControlActivity control = Screens.next(video, VideoOpenTimeControlActivity.class);
		final ListView rows = (ListView) control.findViewById(R.id.lv_open_time_control);
		// Rows arrive asynchronously and the adapter stays null until the reply, so callers can
		// read rows as soon as this returns.
		Screens.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter() != null;
			}
		});
		return control;
	}

	private static ListView rows(VideoOpenTimeControlActivity control) {
		return (ListView) control.findViewById(R.id.lv_open_time_control);
	}

	private static String switches(VideoOpenTimeControlActivity control) {
		StringBuilder states = new StringBuilder();
		// Each row adds its area name, then 开 (open) or 关 (closed) from its switch, then '|'; an
		// open gate area gives "大门口开|".
		for (int i = 0; i < rows(control).getCount(); i++) {
			View row = Screens.row(rows(control), i);
			states.append(Screens.text(row, R.id.tv_area_name))
					.append(((SwitchButton) row.findViewById(R.id.sb_open_control)).isSwitchOpen() ? "开" : "关").append('|');
		}
		return states.toString();
	}

	/** The slots of the exploration room (a custom area, open to chosen classes). */
	private AreaOpenTimeDetailActivity detail() throws Exception {
		VideoOpenTimeControlActivity control = control();
		// Row 2 is the exploration room. The started intent is checked for the detail class before
		// the screen is built from it.
		rows(control).performItemClick(null, 2, 2);
		Intent started = shadowOf(control).getNextStartedActivity();
		assertEquals(AreaOpenTimeDetailActivity.class.getName(), started.getComponent().getClassName());
		// The controller is kept in detailScreen, which screens built by Screens.next are not, so
		// reload can pause and resume this same instance.
		detailScreen = Robolectric.buildActivity(AreaOpenTimeDetailActivity.class, started).setup();
		final AreaOpenTimeDetailActivity detail = detailScreen.get();
		Screens.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Screens.pullList(detail.getWindow().getDecorView()).getAdapter() != null;
			}
		});
		return detail;
	}

	private static String slots(AreaOpenTimeDetailActivity detail) {
		ListView list = Screens.pullList(detail.getWindow().getDecorView());
		StringBuilder slots = new StringBuilder();
		// Each slot is flattened as time, day text and repeat text, joined by single spaces, then
		// '|'. The double space after the time comes from the row texts themselves.
		for (int i = 0; i < Screens.adapter(list).getCount(); i++) {
			View row = Screens.row(list, i);
			slots.append(Screens.text(row, R.id.tv_open_time)).append(' ').append(Screens.text(row, R.id.tv_open_day))
					.append(' ').append(Screens.text(row, R.id.tv_is_repeate)).append('|');
		}
		return slots.toString();
	}

	/**
	 * Opens the wheel picker for the start or end field and sets hour and minute by item index,
	 * where index equals value here; for example 8 and 30 show as 08:30. It then confirms the
	 * dialog.
	 */
	private static void pickTime(AreaOpenTimeSettingActivity setting, int field, int hour, int minute) {
		Screens.click(setting, field);
		CustomDatePickerDialog picker = (CustomDatePickerDialog) ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.wv_hour)).setCurrentItem(hour);
		((WheelView) picker.findViewById(R.id.wv_minute)).setCurrentItem(minute);
		picker.findViewById(R.id.btn_picker_confirm).performClick();
	}

	private void reload(AreaOpenTimeDetailActivity detail, final String expected) throws Exception {
		final AreaOpenTimeDetailActivity shown = detail;
		// Pausing and resuming makes the detail screen fetch its slots again. Because the reply is
		// asynchronous, the wait polls until the flattened list equals expected.
		detailScreen.pause().resume();
		Screens.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return slots(shown).equals(expected);
			}
		});
	}

	private static Callable<Boolean> finished(final android.app.Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	@Test
	public void switchesOneAreaAndTheWholeGarden() throws Exception {
		final VideoOpenTimeControlActivity control = control();
		// The exploration room starts closed; the other three areas start open.
		assertEquals("大门口开|操场开|科学探索室关|图书角开|", switches(control));

		Screens.click(control, R.id.right_layout);
		TheWholeGardenOpenTimeControlActivity whole = Screens.next(control, TheWholeGardenOpenTimeControlActivity.class);
		// iv_close is visible, so the whole-garden setting starts closed. rl_open chooses open,
		// and the title button saves it.
		assertEquals(View.VISIBLE, whole.findViewById(R.id.iv_close).getVisibility());
		Screens.click(whole, R.id.rl_open);
		Screens.click(whole, R.id.right_layout);
		// The returned result reopens every row. In the store, org o1's VideoSetting gets OpenAll
		// "1" and every area gets OnOff "1".
		Screens.returnResult(control, whole);
		assertEquals("大门口开|操场开|科学探索室开|图书角开|", switches(control));
		assertEquals("1", backend.server.store.find("VideoSetting", "OrgId", "o1").get("OpenAll"));
		for (Map<String, String> area : backend.server.store.table("Area")) {
			assertEquals("1", area.get("OnOff"));
		}

		// Tapping the exploration room's switch turns that one area off again. The success toast
		// comes after the reply, and only row 2 and area a3 change.
		Screens.row(rows(control), 2).findViewById(R.id.sb_open_control).performClick();
		Screens.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "操作成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("大门口开|操场开|科学探索室关|图书角开|", switches(control));
		assertEquals("0", backend.server.store.find("Area", "AreaId", "a3").get("OnOff"));
	}

	@Test
	public void aRefusedSwitchShowsTheErrorAndReloadsTheRows() throws Exception {
		final VideoOpenTimeControlActivity control = control();
		// This handler replaces the server's reply to ZB00004, the switch request here, with a
		// failure carrying the given message.
		backend.server.on("ZB00004", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				throw new BackendServer.Failure("设置失败");
			}
		});
		Screens.row(rows(control), 2).findViewById(R.id.sb_open_control).performClick();
		// Right after the tap the room already shows open, before any reply arrives, so the switch
		// flips on screen first.
		assertEquals("大门口开|操场开|科学探索室开|图书角开|", switches(control));
		Screens.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "设置失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After the refusal the rows are read again from the server, which puts the room back to
		// closed.
		Screens.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "大门口开|操场开|科学探索室关|图书角开|".equals(switches(control));
			}
		});
	}

	@Test
	public void addsASlotForChosenClassesAfterAnOverlapIsRefused() throws Exception {
		AreaOpenTimeDetailActivity detail = detail();
		assertEquals("科学探索室开放时间设置", Screens.text(detail.getWindow().getDecorView(), R.id.title_tv_title));
		// The room has two slots: Monday and Wednesday, repeating, for one class; and Monday only,
		// not repeating, for two classes.
		assertEquals("08:00-09:00  周一,周三 大一班 重复|10:00-11:00  周一 大一班、中一班 不重复|", slots(detail));

		Screens.click(detail, R.id.right_layout);
		AreaOpenTimeSettingActivity add = Screens.next(detail, AreaOpenTimeSettingActivity.class);
		// Monday already has two slots and can no longer be chosen.
		assertFalse(add.findViewById(R.id.cb_monday).isClickable());
		// A slot of 08:30-09:30 on Wednesday overlaps the 08:00-09:00 Wednesday slot, so saving
		// opens the overlap dialog. Its left button closes it and leaves the form as it was.
		pickTime(add, R.id.tv_open_starttime, 8, 30);
		pickTime(add, R.id.tv_open_endtime, 9, 30);
		assertEquals("08:30", Screens.text(add.getWindow().getDecorView(), R.id.tv_open_starttime));
		((CheckBox) add.findViewById(R.id.cb_wednesday)).setChecked(true);
		Screens.click(add, R.id.right_layout);
		Dialog overlap = ShadowDialog.getLatestDialog();
		assertTrue(Screens.text(overlap.getWindow().getDecorView(), R.id.tv_dialog_message).startsWith("亲，您设置的周三开放时间与已存在的开放时间出现时间重叠"));
		overlap.findViewById(R.id.btn_dialog_left).performClick();

		// The class chooser refuses to confirm with nothing picked. Rows 1 and 2 are then picked,
		// and their names come back joined by 、 in list order.
		Screens.click(add, R.id.rl_open_object);
		final AreaOpenClassActivity classes = Screens.next(add, AreaOpenClassActivity.class);
		final ListView list = (ListView) classes.findViewById(R.id.lv_class);
		Screens.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		Screens.click(classes, R.id.right_layout);
		assertEquals("请选择一个班级", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 2, 2);
		Screens.click(classes, R.id.right_layout);
		Screens.returnResult(add, classes);
		assertEquals("中一班、小一班", Screens.text(add.getWindow().getDecorView(), R.id.tv_open_object));

		// A slot of 09:00-10:00 meets the 08:00-09:00 slot only at its end, which does not count
		// as an overlap, so this save goes through and finishes the form.
		pickTime(add, R.id.tv_open_starttime, 9, 0);
		pickTime(add, R.id.tv_open_endtime, 10, 0);
		Screens.click(add, R.id.right_layout);
		Screens.waitUntil(finished(add));
		// The new slot is the last OpenSlot row for area a3. IsWeeklyRepeat "2" matches the slot
		// shown as not repeating, and ClassIds holds the chosen classes comma-joined.
		List<Map<String, String>> stored = backend.server.store.where("OpenSlot", "AreaId", "a3");
		Map<String, String> slot = stored.get(stored.size() - 1);
		assertEquals("周三|09:00|10:00|2|c2,c3", slot.get("WeekList") + "|" + slot.get("OpenTimeStart") + "|"
				+ slot.get("OpenTimeEnd") + "|" + slot.get("IsWeeklyRepeat") + "|" + slot.get("ClassIds"));
		reload(detail, "08:00-09:00  周一,周三 大一班 重复|10:00-11:00  周一 大一班、中一班 不重复|09:00-10:00  周三 中一班、小一班 不重复|");
	}

	@Test
	public void editsAndDeletesASlot() throws Exception {
		AreaOpenTimeDetailActivity detail = detail();
		// Position 1 opens the first slot (ot1) and position 2 the second (ot2), so the list has
		// one header row before the slots.
		Screens.pullList(detail.getWindow().getDecorView()).performItemClick(null, 1, 1);
		AreaOpenTimeSettingActivity edit = Screens.next(detail, AreaOpenTimeSettingActivity.class);
		assertEquals("08:00", Screens.text(edit.getWindow().getDecorView(), R.id.tv_open_starttime));
		assertTrue(((CheckBox) edit.findViewById(R.id.cb_wednesday)).isChecked());
		// Only the end time changes, to 09:30. After the save finishes the form, ot1 holds the new
		// end and its days stay as they were.
		pickTime(edit, R.id.tv_open_endtime, 9, 30);
		Screens.click(edit, R.id.right_layout);
		Screens.waitUntil(finished(edit));
		assertEquals("09:30", backend.server.store.find("OpenSlot", "OpenTimeId", "ot1").get("OpenTimeEnd"));
		reload(detail, "08:00-09:30  周一,周三 大一班 重复|10:00-11:00  周一 大一班、中一班 不重复|");

		Screens.pullList(detail.getWindow().getDecorView()).performItemClick(null, 2, 2);
		AreaOpenTimeSettingActivity delete = Screens.next(detail, AreaOpenTimeSettingActivity.class);
		// Deleting asks for confirmation, and the dialog's right button confirms. The form then
		// finishes and ot2 is gone from the store.
		Screens.click(delete, R.id.btn_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
		Screens.waitUntil(finished(delete));
		assertEquals(null, backend.server.store.find("OpenSlot", "OpenTimeId", "ot2"));
		reload(detail, "08:00-09:30  周一,周三 大一班 重复|");
	}

	@Test
	public void withoutAreasTheTipLinksToCameraManagement() throws Exception {
		// With the Area table emptied, the control screen shows a tip instead of rows. The tip's
		// text holds a clickable span that opens the video screen.
		backend.server.store.table("Area").clear();
		VideoSurveillanceActivity video = Screens.videoScreen();
		Screens.click(video, R.id.right_layout);
		VideoOpenTimeControlActivity control = Screens.next(video, VideoOpenTimeControlActivity.class);
		final TextView tip = (TextView) control.findViewById(R.id.tv_no_open_time_control_list_tip);
		Screens.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tip.getVisibility() == View.VISIBLE;
			}
		});
		((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
		final VideoSurveillanceActivity cameras = Screens.next(control, VideoSurveillanceActivity.class);
		Screens.waitUntil(new Callable<Boolean>() { // the video list's reply has come
			@Override
			public Boolean call() {
				return !((Dialog) ReflectionHelpers.getField(cameras, "progressDialog")).isShowing();
			}
		});
		// The link lands on the camera management tab, whose expandable list is showing.
		ExpandableListView areas = (ExpandableListView) ((Fragment) ReflectionHelpers.getField(cameras, "cMFragment"))
				.getView().findViewById(R.id.lv_camera_manage);
		assertTrue(areas.isShown());

		// An area added to the empty list shows at once.
		Screens.click(cameras, R.id.right_layout);
		// The add-area screen is the one used from the camera tab. Its returned result makes the
		// new area group 0 of the empty list.
		ModifyAreaNameActivity add = Screens.next(cameras, ModifyAreaNameActivity.class);
		((EditText) add.findViewById(R.id.et_change_name)).setText("美工室");
		Screens.click(add, R.id.right_layout);
		Screens.returnResult(cameras, add);
		assertEquals("美工室", Screens.text(areas.getExpandableListAdapter().getGroupView(0, false, null, areas), R.id.tv_group_area));
	}

	@Test
	public void aLocationWithoutSlotsShowsItsTwoLineTip() throws Exception {
		VideoOpenTimeControlActivity control = control();
		// Row 1 is the playground, which has no slots. Its detail screen shows the pull_tv tip in
		// place of the list.
		rows(control).performItemClick(null, 1, 1);
		final AreaOpenTimeDetailActivity detail = Screens.next(control, AreaOpenTimeDetailActivity.class);
		Screens.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.findViewById(R.id.pull_tv).getVisibility() == View.VISIBLE;
			}
		});
		// The tip reads as two lines split by a newline: no opening time yet, then tap "add" at
		// the top right.
		assertEquals("还没有设置开放时间\n点击右上角“添加”设置家长可以观看视频的时间", Screens.text(detail.getWindow().getDecorView(), R.id.pull_tv));
	}

	@Test
	public void aSlotNeedsTimesInOrderAndADay() throws Exception {
		AreaOpenTimeDetailActivity detail = detail();
		Screens.click(detail, R.id.right_layout);
		AreaOpenTimeSettingActivity add = Screens.next(detail, AreaOpenTimeSettingActivity.class);
		// The checks run in order: no time picked, then an end before the start (15:00 to 14:00),
		// then no day chosen. Each failure only shows a toast, so a3 keeps its two slots.
		Screens.click(add, R.id.right_layout);
		assertEquals("亲，您还没有选择时间", ShadowToast.getTextOfLatestToast());
		pickTime(add, R.id.tv_open_starttime, 15, 0);
		pickTime(add, R.id.tv_open_endtime, 14, 0);
		Screens.click(add, R.id.right_layout);
		assertEquals("亲，您选择的时间无效，请重新选择", ShadowToast.getTextOfLatestToast());
		pickTime(add, R.id.tv_open_endtime, 16, 0);
		Screens.click(add, R.id.right_layout);
		assertEquals("亲，请选择开放日", ShadowToast.getTextOfLatestToast());
		assertEquals(2, backend.server.store.where("OpenSlot", "AreaId", "a3").size());
	}
}
