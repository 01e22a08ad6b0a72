/*
 * Opens a work screen for each tapped tile and, on every resume, sends two requests without a
 * progress dialog: one for the newest news item and one for the first page of mail. Replies reach
 * onSuccess on the main thread, routed by their where code. They feed the host's badges through
 * the UnReaderHiteUpdate given by setHiteUpdate.
 */
package com.rallevik.schoolmaster.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rallevik.schoolmaster.MainActivity;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.Mail;
import com.rallevik.schoolmaster.bean.MailBoxListBean;
import com.rallevik.schoolmaster.commun.MasterMailboxActivity;
import com.rallevik.schoolmaster.mybase.NetWorkFragment;
import com.rallevik.schoolmaster.newbeans.ItemResponse;
import com.rallevik.schoolmaster.utils.SpUtils;
import com.rallevik.schoolmaster.works.KindergartenDynamicActivity;
import com.rallevik.schoolmaster.works.NoticeMainActivity;
import com.rallevik.schoolmaster.works.SchoolAlbumActivity;
import com.rallevik.schoolmaster.works.TeachingProgramActivity;
import com.rallevik.schoolmaster.works.VideoSurveillanceActivity;
import com.rallevik.schoolmaster.works.WeeklyCookbookActivity;

/**
 * 大师工作: tiles that open the principal's work screens. Each time it shows, it tells the host
 * whether a news item newer than the one last read and unread mail are waiting.
 */
public class MasterWorksFragment extends NetWorkFragment {

	/** The host's badge for this tab: one tag per kind of unread item. */
	public interface UnReaderHiteUpdate {
		/**
		 * count is 0 or 1 for the news tag and the number of unread mails for the mailbox tag; tag
		 * picks the badge the host updates.
		 */
		void setShowMsgHite(int count, String tag);

		void onClearUnReaderMsg();
	}

	private static final int REQUEST_LATEST_NEWS = 1;
	private static final int REQUEST_MAILBOX = 2;

	/**
	 * Stays null until the host calls setHiteUpdate; while it is null, onSuccess drops every
	 * reply, including the mailbox list it would store on the host.
	 */
	private UnReaderHiteUpdate hiteUpdate;

	public void setHiteUpdate(UnReaderHiteUpdate hiteUpdate) {
		this.hiteUpdate = hiteUpdate;
	}

	@Override
	protected int createViewByLayoutId() {
		return R.layout.activity_master_work;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Works only after super.onCreate, which has inflated the view that holds the title.
		setTitleText(true, "大师工作");
	}

	@Override
	public void onResume() {
		super.onResume();
		// PageSize 1 on page 1 fetches just the newest item, which is all the badge check needs;
		// it is sent on each resume so the badge catches up after a work screen closes.
		sendConnection("KJ06001", new String[] { "PersonId", "PersonType", "FilterType", "PageSize", "CurrPage" },
				new String[] { GlobalConstant.PERSON_ID, "1", "3", "1", "1" }, REQUEST_LATEST_NEWS, false,
				ItemResponse.class);
		// Asks for the first page of 10 mails, so the unread count covers only that page.
		sendConnection("KJ10012", new String[] { "OrgId", "FId", "ReplyState", "ClassId", "PersonId", "PersonRole",
				"PageSize", "CurrentPage" }, new String[] { GlobalConstant.ORGID, "", "", "", "", "1", "10", "1" },
				REQUEST_MAILBOX, false, MailBoxListBean.class);
	}

	@OnClick({ R.id.tv_kindergarten_dynamic_tab, R.id.tv_notice_tab, R.id.tv_master_mail_box_tab,
			R.id.tv_teach_plan_tab, R.id.tv_school_album_tab, R.id.tv_cookbook_tab, R.id.tv_video_surveillance_tab })
	public void click(View view) {
		Class<?> screen;
		// Any id not matched above, including the video tab, falls to the default and opens the
		// surveillance screen.
		switch (view.getId()) {
		case R.id.tv_kindergarten_dynamic_tab:
			screen = KindergartenDynamicActivity.class;
			break;
		case R.id.tv_notice_tab:
			screen = NoticeMainActivity.class;
			break;
		case R.id.tv_master_mail_box_tab:
			screen = MasterMailboxActivity.class;
			break;
		case R.id.tv_teach_plan_tab:
			screen = TeachingProgramActivity.class;
			break;
		case R.id.tv_school_album_tab:
			screen = SchoolAlbumActivity.class;
			break;
		case R.id.tv_cookbook_tab:
			screen = WeeklyCookbookActivity.class;
			break;
		default:
			screen = VideoSurveillanceActivity.class;
			break;
		}
		startActivity(new Intent(mContext, screen));
	}

	@Override
	public void onSuccess(Object result, int where) {
		if (hiteUpdate == null) {
			return;
		}
		switch (where) {
		case REQUEST_LATEST_NEWS:
			// KindergartenDynamicActivity stores PERSON_ID + the newest id it has shown.
			ItemResponse news = (ItemResponse) result;
			// An empty or null list sends nothing, so the news badge keeps its last value.
			if (news.getItems() != null && !news.getItems().isEmpty()) {
				// For example PERSON_ID "12" and newest id "345" give "12345"; a match with the
				// stored value sends 0, anything else sends 1.
				String newest = GlobalConstant.PERSON_ID + news.getItems().get(0).getId();
				String read = (String) SpUtils.getParam(mContext, "TAG_KINDERGARTEN_DYNAMIC_LATESTITEMID", "");
				hiteUpdate.setShowMsgHite(newest.equals(read) ? 0 : 1, MainActivity.TAG_KINDERGARTEN_DYNAMIC);
			}
			break;
		case REQUEST_MAILBOX:
			MailBoxListBean mailbox = (MailBoxListBean) result;
			((MainActivity) mContext).mailboxList = mailbox;
			int unread = 0;
			if (mailbox.getMailList() != null) {
				for (Mail mail : mailbox.getMailList()) {
					// Only state "1" counts as unread; the literal comes first, so a null state is
					// skipped. A null list gives 0, which clears the badge.
					if ("1".equals(mail.getState())) {
						unread++;
					}
				}
			}
			hiteUpdate.setShowMsgHite(unread, MainActivity.TAG_MASTER_MAILBOX);
			break;
		default:
			break;
		}
	}

	/**
	 * Failures are ignored, so both badges keep their previous values.
	 */
	@Override
	public void onFailure(String errMsg, Object result, int where) {
	}
}
