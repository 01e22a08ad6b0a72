/*
 * Walks the school album flow: the album grid, one album's picture grid, the picture previewer,
 * and saving a picture to shared storage. Each screen is built from the intent the previous one
 * started. Loading is asynchronous, so waitForCells polls an adapter count through
 * BackendRule.waitFor before any cell is read. The organisation id is written both to the static
 * GlobalConstant fields and to a saved PersonInfoCache, and this happens before the album screen
 * is built.
 */
package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.newbeans.PictureInfo;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static com.rallevik.schoolmaster.works.NoticeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchoolAlbumActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Both album screens wrap their grid in pull_refresh_grid, and getRefreshableView returns the
	 * inner GridView.
	 */
	private static GridView grid(android.app.Activity activity) {
		return ((PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
	}

	private static void waitForCells(final GridView grid, final int cells) throws Exception {
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A null adapter means the first load has not yet set one.
				return grid.getAdapter() != null && grid.getAdapter().getCount() == cells;
			}
		});
	}

	/** An album lists the pictures the data file holds; the viewer opens one and saves it. */
	@Test
	public void albumsPicturesAndTheViewer() throws Exception {
		GlobalConstant.PERSON_ID = "p1";
		GlobalConstant.ORGID = "o1";
		// Saved before the album screen is built, so that screen can find org o1 in the cache when
		// it starts.
		PersonInfoCache cache = new PersonInfoCache(RuntimeEnvironment.getApplication());
		cache.OrgId = "o1";
		cache.save();

		SchoolAlbumActivity albums = Robolectric.buildActivity(SchoolAlbumActivity.class).setup().get();
		GridView albumGrid = grid(albums);
		// Two albums are expected; the first cell shows the album's name, its picture count with a
		// unit, and its praise count.
		waitForCells(albumGrid, 2);
		View first = albumGrid.getAdapter().getView(0, null, albumGrid);
		assertEquals("春游", text(first, R.id.tv_school_album_name));
		assertEquals("3张", text(first, R.id.tv_school_album_number));
		assertEquals("2", text(first, R.id.tv_praise_number));

		// The captured intent carries the chosen album to the list screen, which must show its
		// title and description.
		albumGrid.performItemClick(first, 0, 0);
		Intent open = shadowOf(albums).getNextStartedActivity();
		SchoolAlbumListActivity album = Robolectric.buildActivity(SchoolAlbumListActivity.class, open).setup().get();
		assertEquals("春游", text(album, R.id.title_tv_title));
		assertEquals("三月植物园春游", text(album, R.id.albumDesTv));
		GridView pictures = grid(album);
		waitForCells(pictures, 3);

		// Tapping position 1 opens the previewer at the second picture, with the whole picture
		// list passed as PictureInfoList.
		pictures.performItemClick(null, 1, 1);
		Intent view = shadowOf(album).getNextStartedActivity();
		assertEquals(PicturePreViewActivity.class.getName(), view.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<PictureInfo> shown = (ArrayList<PictureInfo>) view.getSerializableExtra("PictureInfoList");
		assertEquals("pic2", shown.get(1).getPictureId());
		PicturePreViewActivity viewer = Robolectric.buildActivity(PicturePreViewActivity.class, view).setup().get();
		// 2/3 is position 1 plus one, over three pictures.
		assertEquals("2/3", text(viewer, R.id.title_tv_title));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.hvp_view_pager);
		assertEquals(1, pager.getCurrentItem());

		// The pager also keeps neighbouring pages as children; the loop keeps the last child that
		// holds an img view, and that view is long-pressed.
		View page = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.img) != null) {
				page = pager.getChildAt(i).findViewById(R.id.img);
			}
		}
		// A long press opens the save menu as a popup, whose save button is clicked next.
		page.performLongClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_save_img).performClick();
		// The picture must land under the public Pictures directory in schoolmaster, named by its
		// id pic2; the wait ends once the file has content.
		final File saved = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"schoolmaster"), "pic2.png");
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return saved.length() > 0;
			}
		});
	}
}
