/*
 * Lists the school's albums in a pull-to-refresh grid, fetching ten per page from the "KJ05001"
 * service. Pulling down reloads page 1 and pulling up requests the next page. The page counter is
 * shared by the refresh listeners and the callbacks, so onSuccess can tell whether to pass false
 * (page 1) or true (later pages) to the adapter's bindData. Tapping an album opens
 * SchoolAlbumListActivity with its id, name and description.
 */
package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.SchollAblumAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.newbeans.AlbumInfo;
import com.rallevik.schoolmaster.newbeans.AlbumResponse;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;
import com.rallevik.schoolmaster.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SchoolAlbumActivity extends NetWorkActivity {

	private static final int REQUEST_SCHOOL_ALBUM = 1;

	@ViewInject(R.id.pull_refresh_grid)
	private PullToRefreshGridView mPullRefreshGridView;
	@ViewInject(R.id.tv_no_data)
	private TextView tv_no_data;

	private List<AlbumInfo> albumInfoList;
	/**
	 * One-based number of the last requested page. Pull-up raises it before the request, and a
	 * failure or an empty later page lowers it again, so the next pull-up retries that page.
	 */
	private int page = 1;
	private SchollAblumAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_school_album);
		setTitleText(true, UIUtils.getString(R.string.title_tv_school_album));
		albumInfoList = new ArrayList<AlbumInfo>();

		// BOTH enables the pull-down and pull-up gestures together.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				page = 1;
				loadByPage(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadByPage(++page);
			}
		});

		mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Reads the album from the adapter's own list, so the tapped grid position matches
				// what is displayed.
				if (adapter != null && adapter.list != null && !adapter.list.isEmpty()) {
					AlbumInfo info = adapter.list.get(position);
					if (info != null) {
						Intent intent = new Intent(mContext, SchoolAlbumListActivity.class);
						intent.putExtra("AlbumId", info.getAlbumId());
						intent.putExtra("AlbumName", info.getName());
						intent.putExtra("AlbumContent", info.getContent());
						startActivity(intent);
					}
				}

			}
		});

		page = 1;
		loadByPage(page);
	}

	/**
	 * Sends person type "1" and a page size of "10" as strings, and reads the org id from
	 * PersonInfoCache on every call.
	 */
	private void loadByPage(int page) {
		String orgId = new PersonInfoCache(mContext).OrgId;
		sendConnection("KJ05001", new String[] { "OrgId", "PersonId", "PersonType", "PageSize", "CurrentPage" }, new String[] { orgId, GlobalConstant.PERSON_ID, "1", "10", page + "" },
				REQUEST_SCHOOL_ALBUM, true, AlbumResponse.class);
	}

	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_SCHOOL_ALBUM:
			mPullRefreshGridView.onRefreshComplete();
			AlbumResponse albumResponse = (AlbumResponse) result;
			if (albumResponse != null && albumInfoList != null) {
				// albumInfoList holds only the most recent reply, and the adapter receives each
				// page through bindData.
				if (albumResponse.getAlbumInfoList() != null)
					albumInfoList = albumResponse.getAlbumInfoList();
				if (!albumInfoList.isEmpty()) {
					// The first non-empty reply creates the adapter. After that, page 1 calls
					// bindData with false and later pages with true; for example, pulling up to
					// page 3 calls bindData(list, true).
					if (adapter == null) {
						adapter = new SchollAblumAdapter(mContext, albumInfoList);
						mPullRefreshGridView.setAdapter(adapter);
					} else {
						if (page == 1) {
							adapter.bindData(albumResponse.getAlbumInfoList(), false);
						} else {
							adapter.bindData(albumResponse.getAlbumInfoList(), true);
						}
					}
				} else if (page > 1) {
					// An empty later page keeps the albums already shown and steps page back.
					page--;
				} else {
					// An empty first page hides the grid and shows the no-data text instead.
					tv_no_data.setVisibility(View.VISIBLE);
					mPullRefreshGridView.setVisibility(View.GONE);
				}
			} else {
				// A null reply hides the grid and shows the no-data text.
				tv_no_data.setVisibility(View.VISIBLE);
				mPullRefreshGridView.setVisibility(View.GONE);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {
		switch (where) {
		case REQUEST_SCHOOL_ALBUM:
			mPullRefreshGridView.onRefreshComplete();
			// Example: a pull-up that raised page to 3 and then failed sets it back to 2.
			if (page > 1) {
				page--;
			}
			showToast(errMsg);
			break;
		default:
			break;
		}
	}
}
