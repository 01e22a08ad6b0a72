/*
 * Hosts three notice lists as fragments under a radio-group tab bar and keeps them current after
 * edits. The all-notices fragment exists from onCreate on, and the other two are made on their
 * first tab choice. showFragment adds each fragment once under its class-name tag, and that tag is
 * how onCreate finds fragments the FragmentManager restored. Editor results arrive through
 * onActivityResult or a new intent and go to refresh, which reloads only the fragments that exist
 * and that the result touches.
 */
package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.fragment.NoticeAllFragment;
import com.rallevik.schoolmaster.fragment.NoticeNotReleaseFragment;
import com.rallevik.schoolmaster.fragment.NoticePublishedFragment;
import com.rallevik.schoolmaster.mybase.BaseActivity;
import com.rallevik.schoolmaster.utils.UIUtils;

/**
 * 通知公告：全部 / 已发布 / 未发布
 */
public class NoticeMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/** Request code of the editor, opened from the title bar for a new notice. */
	public final int REQUEST_EDIT = 1;
	/** Request code of the notice detail, which the fragments start through this activity. */
	public final int REQUEST_DETAIL = 2;

	@ViewInject(R.id.rg_tab)
	private RadioGroup rg_tab;

	private NoticeAllFragment allFragment;
	private NoticePublishedFragment publishedFragment;
	private NoticeNotReleaseFragment notReleaseFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_main);
		setTitleText(true, UIUtils.getString(R.string.title_tv_notice));
		setTitleRigthIcon(true, R.drawable.ic_edit_pencil);
		FragmentManager fragmentManager = getSupportFragmentManager();
		// A fragment restored after recreation is found by the tag showFragment gave it, so the
		// class name has to stay the tag in both places.
		allFragment = (NoticeAllFragment) fragmentManager.findFragmentByTag(NoticeAllFragment.class.getName());
		publishedFragment = (NoticePublishedFragment) fragmentManager.findFragmentByTag(NoticePublishedFragment.class.getName());
		notReleaseFragment = (NoticeNotReleaseFragment) fragmentManager.findFragmentByTag(NoticeNotReleaseFragment.class.getName());
		// Only the first tab is made up front because it is shown at once; the other two stay null
		// until their tab is chosen.
		if (allFragment == null) {
			allFragment = new NoticeAllFragment();
		}
		rg_tab.setOnCheckedChangeListener(this);
		showFragment(allFragment);
	}

	@Override
	protected void clickRightLayout(View view) {
		super.clickRightLayout(view);
		// The editor's reply returns through onActivityResult.
		startActivityForResult(new Intent(mContext, NoticeEditActivity.class), REQUEST_EDIT);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_all) {
			showFragment(allFragment);
		} else if (checkedId == R.id.rb_published) {
			if (publishedFragment == null) {
				publishedFragment = new NoticePublishedFragment();
			}
			showFragment(publishedFragment);
		} else if (checkedId == R.id.rb_not_release) {
			if (notReleaseFragment == null) {
				notReleaseFragment = new NoticeNotReleaseFragment();
			}
			showFragment(notReleaseFragment);
		}
	}

	/** Each tab's fragment is added once, then hidden or shown, so it keeps what it loaded. */
	private void showFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Null entries are tabs never opened, and a fragment that was never added cannot be
		// hidden, so both are skipped.
		for (Fragment other : new Fragment[] { allFragment, publishedFragment, notReleaseFragment }) {
			if (other != null && other != fragment && other.isAdded()) {
				transaction.hide(other);
			}
		}
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.fragment_view, fragment, fragment.getClass().getName());
		}
		// commit queues the transaction, and the main thread applies it later rather than inside
		// this call.
		transaction.commit();
	}

	/** The editor's edit path starts this screen again; the hub already on the stack is brought back (singleTask). */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent without the three extras leaves every flag false and refreshes nothing.
		refresh(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result, or one with no data, changes no list.
		if (resultCode == RESULT_OK && data != null) {
			refresh(data);
		}
	}

	/** A saved notice changes the all and not-released tabs, a released one the all and published tabs, a deleted one all three. */
	private void refresh(Intent data) {
		boolean saved = data.getBooleanExtra("noticeSaved", false);
		boolean published = data.getBooleanExtra("noticePublish", false);
		boolean deleted = data.getBooleanExtra("isDelete", false);
		// Example: a result with only noticePublish true reloads the all tab, the published tab if
		// it was created, and the not-released tab if it was created, because that last condition
		// also includes published.
		if (saved || published || deleted) {
			// allFragment needs no null check because onCreate always sets it.
			allFragment.OnRefresh();
		}
		if ((published || deleted) && publishedFragment != null) {
			publishedFragment.OnRefresh();
		}
		if ((saved || published || deleted) && notReleaseFragment != null) {
			notReleaseFragment.OnRefresh();
		}
	}
}
