/*
 * Covers picking a photo from a chat. Setup logs p1 in, clears any conversation with t3, mounts
 * external storage, writes an empty class.jpg under DCIM, and registers Images as the MediaStore
 * provider so the picker finds exactly that file. The first test goes from chat to picker to
 * preview and back, sends the photo, then checks the message row, the history text and the
 * big-image viewer. The second test unmounts storage and checks that preview and send both refuse
 * when no photo is chosen.
 */
package com.rallevik.schoolmaster.commun;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.db.ChatDBManager;
import com.rallevik.schoolmaster.BackendRule;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureSelectActivityTest {

	private File photo;

	@Before
	public void onePhotoOnTheDevice() throws Exception {
		GlobalConstant.PERSON_ID = "p1";
		Chats.login("p1");
		// Clears the conversation so that the single message row checked later is the one this
		// test sends.
		EMChatManager.getInstance().clearConversation("t3");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		photo = new File(dir, "class.jpg");
		// A zero-byte file; only its path matters to the picker and to the result list.
		new FileOutputStream(photo).close();
		// Registering under MediaStore.AUTHORITY sends the picker's image queries to Images.
		Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
	}

	/** The device's image index, holding the one photo. */
	public static class Images extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor images = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			images.addRow(new Object[] { new File(Environment.getExternalStorageDirectory(), "DCIM/class.jpg").getAbsolutePath() });
			return images;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void pickedPhotoIsPreviewedSentAndShownBig() throws Exception {
		ChitChatActivity chat = Chats.openSingle("p1", "t3", "赵敏");
		chat.findViewById(R.id.btn_picture).performClick();
		// Started for result, so the recorded request intent later routes the picker's result back
		// to the chat.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		final PictureSelectActivity select = Robolectric.buildActivity(PictureSelectActivity.class, pick).setup().get();
		final GridView grid = (GridView) select.findViewById(R.id.id_gridView);
		BackendRule.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter() != null;
			}
		});
		// Tile 0 is the camera; tile 1 the photo.
		assertEquals(2, grid.getAdapter().getCount());
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.id_item_image).performClick();
		// The counter shows how many photos are chosen, out of the 9 it allows.
		assertEquals("(1/9)", ((TextView) select.findViewById(R.id.select_has_seleted)).getText().toString());

		select.findViewById(R.id.id_choose_dir).performClick();
		Intent preview = shadowOf(select).getNextStartedActivityForResult().intent;
		PreViewPhotoActivity pre = Robolectric.buildActivity(PreViewPhotoActivity.class, preview).setup().get();
		assertEquals("1/1", ((TextView) pre.findViewById(R.id.take_pic_image_pageIndex)).getText().toString());
		pre.findViewById(R.id.img_send).performClick();
		// Sending from the preview sets its result; passing that result to the picker makes the
		// picker finish with RESULT_OK and the chosen paths under "list".
		shadowOf(select).receiveResult(preview, shadowOf(pre).getResultCode(), shadowOf(pre).getResultIntent());

		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		ArrayList<String> sent = shadowOf(select).getResultIntent().getStringArrayListExtra("list");
		assertEquals(photo.getAbsolutePath(), sent.get(0));
		// The chat receives the picker's result for the original request, which is what sends the
		// photo.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());

		ListView list = (ListView) chat.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		// The history row's last text becomes the picture label rather than a file path.
		assertEquals("[图片]", new ChatDBManager(chat).queryHistoryById("p1", "t3").LastText);
		// Tapping the sent image opens the viewer, which shows the one image as 1 of 1.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_sendPicture).performClick();
		Intent big = shadowOf(chat).getNextStartedActivity();
		ShowBigImage viewer = Robolectric.buildActivity(ShowBigImage.class, big).setup().get();
		assertEquals("1/1", ((TextView) viewer.findViewById(R.id.show_picture_txtview)).getText().toString());
	}

	@Test
	public void withoutExternalStoragePreviewAndSendAskForAPhoto() {
		// With storage unmounted the picker has no photos, so preview and send each fall back to a
		// toast and start nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		PictureSelectActivity select = Robolectric.setupActivity(PictureSelectActivity.class);
		select.findViewById(R.id.id_choose_dir).performClick();
		select.findViewById(R.id.send).performClick();

		assertEquals("您还没选择照片", ShadowToast.getTextOfLatestToast());
		assertEquals(3, ShadowToast.shownToastCount());
		assertNull(shadowOf(select).getNextStartedActivity());
		assertFalse(select.isFinishing());
	}
}
