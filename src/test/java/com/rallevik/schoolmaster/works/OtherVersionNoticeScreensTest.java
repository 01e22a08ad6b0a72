package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallevik.schoolmaster.ImageExplorerActivity;
import com.rallevik.schoolmaster.fragment.NoticeFragment;

import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.rallevik.schoolmaster.works.NoticeScreens.text;
import static com.rallevik.schoolmaster.works.NoticeScreens.titles;
import static org.junit.Assert.assertEquals;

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
		Intent intent = new Intent().putExtra("ItemId", "n1").putExtra("ItemType", "1").putExtra("PersonId", "p1")
				.putExtra("PersionType", "4").putExtra("ReaderId", "");
		final InfromDetailsActivity details = Robolectric.buildActivity(InfromDetailsActivity.class, intent).setup().get();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(details, R.id.informdetails_title).length() > 0;
			}
		});
		assertEquals("春季运动会通知", text(details, R.id.informdetails_title));
		assertEquals("2016-03-15", text(details, R.id.informdetails_time));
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
				return rows(list).size() == 1;
			}
		});
		assertEquals(Arrays.asList("春季运动会通知"), rows(list));
	}

	@Test
	public void theOldEditorAndItsChooserOpen() throws Exception {
		NoticePublishActivity editor = Robolectric.buildActivity(NoticePublishActivity.class).setup().get();
		editor.findViewById(R.id.addtargetBtn).performClick();
		Intent choose = org.robolectric.Shadows.shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(ChoosePublishTargetActivity.class.getName(), choose.getComponent().getClassName());
		final ChoosePublishTargetActivity chooser = Robolectric.buildActivity(ChoosePublishTargetActivity.class, choose)
				.setup().get();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				android.widget.GridView classes = (android.widget.GridView) chooser.findViewById(R.id.gv_classes);
				return classes.getAdapter() != null && classes.getAdapter().getCount() == 3;
			}
		});
	}

	@Test
	public void theOldPictureViewerAndNoticeTabOpen() throws Exception {
		ArrayList<String> pictures = new ArrayList<String>(Arrays.asList(backend.server.url() + "files/n1-1.png"));
		ImageExplorerActivity viewer = Robolectric.buildActivity(ImageExplorerActivity.class,
				new Intent().putExtra("imageList", pictures).putExtra("tag", 1)).setup().get();
		assertEquals("1/1", text(viewer, R.id.title_tv_title));

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NoticeFragment()).commit();
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View tab = host.findViewById(R.id.pull_lv);
				return tab != null && titles(((PullToRefreshListView) tab).getRefreshableView()).size() == 3;
			}
		});
	}
}
