/*
 * Opens screens of another version of the notice and works features with the extras their callers
 * put on intents, and checks that each one loads from the BackendRule server. Activities are built
 * straight from hand-made or captured intents, and BackendRule.waitFor is polled while their data
 * arrives asynchronously. Where one screen starts another for a result, the second screen is built
 * from the captured intent and its result is fed back with receiveResult. After a publish the
 * server's store is read to check what was written.
 */
package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallevik.schoolmaster.ImageExplorerActivity;
import com.rallevik.schoolmaster.fragment.NoticeFragment;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.ClassInfo;
import com.rallevik.schoolmaster.newbeans.Person;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.rallevik.schoolmaster.works.NoticeScreens.text;
import static com.rallevik.schoolmaster.works.NoticeScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Screens of another version open with the extras their callers send. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionNoticeScreensTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void principal() {
		GlobalConstant.PERSON_ID = "p1";
		GlobalConstant.ORGID = "o1";
	}

	@Test
	public void informDetailsShowsTheNoticeWithItsPicture() throws Exception {
		// Extra keys have to match the ones the screen reads exactly, so they are kept as spelled;
		// n1 and p1 are rows the server serves.
		Intent intent = new Intent().putExtra("ItemId", "n1").putExtra("ItemType", "1").putExtra("PersonId", "p1")
				.putExtra("PersionType", "4").putExtra("ReaderId", "");
		final InfromDetailsActivity details = Robolectric.buildActivity(InfromDetailsActivity.class, intent).setup().get();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A non-empty title shows that the detail request has finished.
				return text(details, R.id.informdetails_title).length() > 0;
			}
		});
		assertEquals("春季运动会通知", text(details, R.id.informdetails_title));
		assertEquals("2016-03-15", text(details, R.id.informdetails_time));
		// One child in the image layout stands for the notice's single picture.
		assertEquals(1, ((LinearLayout) details.findViewById(R.id.informdetails_image)).getChildCount());
	}

	/** Rows of a list under its header, as their titles (id tv_title). */
	private static ArrayList<String> rows(ListView list) {
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(text(list.getAdapter().getView(i, null, list), R.id.tv_title));
		}
		return rows;
	}

	@Test
	public void theOldNoticeListShowsThePublishedNotices() throws Exception {
		final NoticeActivity notices = Robolectric
				.buildActivity(NoticeActivity.class, new Intent().putExtra("FilterType", "4")).setup().get();
		final ListView list = (ListView) notices.findViewById(R.id.xListView);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// With this FilterType only the published notice is expected, so one row means
				// loading is done.
				return rows(list).size() == 1;
			}
		});
		assertEquals(Arrays.asList("春季运动会通知"), rows(list));
	}

	@Test
	public void theOldEditorAndItsChooserOpen() throws Exception {
		NoticePublishActivity editor = Robolectric.buildActivity(NoticePublishActivity.class).setup().get();
		editor.findViewById(R.id.addtargetBtn).performClick();
		// The chooser is started for a result, so its intent comes from the for-result queue.
		Intent choose = org.robolectric.Shadows.shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(ChoosePublishTargetActivity.class.getName(), choose.getComponent().getClassName());
		final ChoosePublishTargetActivity chooser = Robolectric.buildActivity(ChoosePublishTargetActivity.class, choose)
				.setup().get();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				android.widget.GridView classes = (android.widget.GridView) chooser.findViewById(R.id.gv_classes);
				// Three grid cells means the class list has loaded.
				return classes.getAdapter() != null && classes.getAdapter().getCount() == 3;
			}
		});
	}

	@Test
	public void theOldEditorKeepsTheClassTabsClassesAfterTheOtherTabChoosesItsTarget() throws Exception {
		// The editor is built after this line, so the application-wide person with org o1 and
		// stype 1 has to be in place first.
		Person principal = new Person();
		principal.setOrgId("o1");
		principal.setStype("1");
		GlobleApplication.getInstance().person = principal;
		NoticePublishActivity editor = Robolectric.buildActivity(NoticePublishActivity.class).setup().get();
		((EditText) editor.findViewById(R.id.titleEt)).setText("六一活动安排");
		((EditText) editor.findViewById(R.id.contentEt)).setText("六月一日上午在操场举行游园活动。");
		// Tab A ticks the first class; tab B then opens the chooser and confirms with nothing
		// ticked, and switching back to A must keep A's class.
		String chosen = chooseTarget(editor, true);
		editor.onTab("B");
		chooseTarget(editor, false);
		editor.onTab("A");
		editor.findViewById(R.id.publishBtn).performClick();
		// Publishing ends in either a toast or a tip dialog with the success text; waiting for
		// either one lets an early toast end the wait instead of a timeout.
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View tip = ShadowDialog.getLatestDialog() == null ? null
						: ShadowDialog.getLatestDialog().findViewById(R.id.tipTextView);
				return ShadowToast.getTextOfLatestToast() != null || tip != null && "发布成功！".equals(text(tip, R.id.tipTextView));
			}
		});
		// Only the success dialog is accepted, so no toast may have appeared.
		assertNull(ShadowToast.getTextOfLatestToast());
		// The new notice is found by its title, and its NoticeClass rows must hold exactly the
		// class chosen on tab A, once.
		String id = backend.server.store.where("Notice", "Title", "六一活动安排").get(0).get("Id");
		ArrayList<String> classes = new ArrayList<String>();
		for (Map<String, String> recipient : backend.server.store.where("NoticeClass", "NoticeId", id)) {
			classes.add(recipient.get("ClassId"));
		}
		assertEquals(Arrays.asList(chosen), classes);
	}

	/** Opens the editor's target chooser, ticks its first class if asked, confirms and hands the choice back; the class's id. */
	private static String chooseTarget(NoticePublishActivity editor, boolean firstClass) throws Exception {
		editor.findViewById(R.id.addtargetBtn).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(editor).getNextStartedActivityForResult();
		final ChoosePublishTargetActivity chooser = Robolectric.buildActivity(ChoosePublishTargetActivity.class, choose.intent)
				.setup().get();
		final GridView classes = (GridView) chooser.findViewById(R.id.gv_classes);
		// Stays null when no class is ticked, which is what the second call returns.
		String id = null;
		if (firstClass) {
			BackendRule.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return classes.getAdapter() != null && classes.getAdapter().getCount() == 3;
				}
			});
			classes.performItemClick(classes.getAdapter().getView(0, null, classes), 0, 0);
			// The id is read from the same adapter item that was tapped.
			id = ((ClassInfo) classes.getAdapter().getItem(0)).getClassId();
		}
		// right_layout confirms the chooser; its result code and intent are then delivered to the
		// editor under the captured intent.
		chooser.findViewById(R.id.right_layout).performClick();
		shadowOf(editor).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		return id;
	}

	@Test
	public void theOldPictureViewerAndNoticeTabOpen() throws Exception {
		ArrayList<String> pictures = new ArrayList<String>(Arrays.asList(backend.server.url() + "files/n1-1.png"));
		ImageExplorerActivity viewer = Robolectric.buildActivity(ImageExplorerActivity.class,
				new Intent().putExtra("imageList", pictures).putExtra("tag", 1)).setup().get();
		// With a single picture the title reads 1/1.
		assertEquals("1/1", text(viewer, R.id.title_tv_title));

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// NoticeFragment is hosted in a bare FragmentActivity, so it is checked outside the hub.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NoticeFragment()).commit();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// pull_lv does not exist until the fragment's view is created, hence the null
				// check; three titles is the full notice list.
				View tab = host.findViewById(R.id.pull_lv);
				return tab != null && titles(((PullToRefreshListView) tab).getRefreshableView()).size() == 3;
			}
		});
	}

	@Test
	public void worksMenuOpensItsFourScreens() {
		MasterWorksActivity menu = Robolectric.buildActivity(MasterWorksActivity.class).setup().get();
		// rows and screens are parallel arrays: clicking the i-th row must start the i-th
		// activity.
		int[] rows = { R.id.album_layout, R.id.cook_layout, R.id.notice_layout, R.id.teaching_layout };
		Class<?>[] screens = { SchoolAlbumActivity.class, WeeklyCookbookActivity.class, NoticeMainActivity.class,
				TeachingProgramActivity.class };
		for (int i = 0; i < rows.length; i++) {
			menu.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(),
					org.robolectric.Shadows.shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
