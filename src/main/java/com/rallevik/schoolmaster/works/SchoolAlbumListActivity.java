/*
 * Shows one album's pictures in a pull-to-refresh grid, thirty per page from the "KJ05002"
 * service, with the album id, name and description taken from the intent. newPictureInfoList
 * gathers every picture loaded so far and is cleared whenever page 1 is requested. A tapped
 * position therefore indexes into it. Tapping passes that whole list and the position to
 * PicturePreViewActivity as "PictureInfoList" and "pointnumber". The page counter moves as in the
 * album grid: up before a pull-up and back down on failure.
 */
package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.SchollAblumListAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.newbeans.AlbumListResponse;
import com.rallevik.schoolmaster.newbeans.PictureInfo;

import java.util.ArrayList;

public class SchoolAlbumListActivity extends NetWorkActivity {
	private static final int REQUEST_SCHOOL_ALBUM_LIST = 1;
	@ViewInject(R.id.pull_refresh_grid)
	private PullToRefreshGridView mPullRefreshGridView;
	@ViewInject(R.id.tv_no_data)
	private TextView tv_no_data;
	@ViewInject(R.id.albumDesTv)
	private TextView albumDesTv;
	/**
	 * Holds only the latest page from the server.
	 */
	private ArrayList<PictureInfo> pictureInfoList;
	/**
	 * Every picture loaded across pages, in load order. The preview is given this list, so swiping
	 * there reaches all loaded pictures.
	 */
	private ArrayList<PictureInfo> newPictureInfoList;
	private int page = 1;
	private SchollAblumListAdapter adapter;
	private String albumId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_album_list);

		albumId = getIntent().getStringExtra("AlbumId");
		String albumName = getIntent().getStringExtra("AlbumName");
		String albumContent = getIntent().getStringExtra("AlbumContent");

		// The title is set only for a non-empty name, and the description line is hidden when the
		// content is empty.
		if (!TextUtils.isEmpty(albumName))
			setTitleText(true, albumName);

		if (!TextUtils.isEmpty(albumContent))
			albumDesTv.setText(albumContent);
		else
			albumDesTv.setVisibility(View.GONE);

		pictureInfoList = new ArrayList<PictureInfo>();
		newPictureInfoList = new ArrayList<PictureInfo>();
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

				if (newPictureInfoList != null && newPictureInfoList.size() > 0) {
					PictureInfo info = newPictureInfoList.get(position);
					if (info != null) {
						Intent intent = new Intent(mContext, PicturePreViewActivity.class);
						intent.putExtra("PictureInfoList", newPictureInfoList);
						// The org id comes from GlobalConstant here, not from the intent.
						intent.putExtra("OrgId", GlobalConstant.ORGID);
						intent.putExtra("AlbumId", albumId);
						intent.putExtra("PictureId", newPictureInfoList.get(position).getPictureId());
						// Becomes the preview's starting page and its one-based title counter; for
						// example, position 0 shows "1/n".
						intent.putExtra("pointnumber", position);
						startActivity(intent);
					}
				}

			}
		});
		page = 1;
		loadByPage(page);
	}

	private void loadByPage(int page) {
		// Clearing happens when the request is sent, before any reply, so a pull-down starts the
		// gathered list from empty.
		if (page == 1) {
			if (newPictureInfoList != null && !newPictureInfoList.isEmpty())
				newPictureInfoList.clear();
		}
		sendConnection("KJ05002", new String[] { "OrgId", "AlbumId", "PageSize", "CurrentPage" }, new String[] { GlobalConstant.ORGID, albumId, "30", page + "" }, REQUEST_SCHOOL_ALBUM_LIST, true, AlbumListResponse.class);
	}

	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_SCHOOL_ALBUM_LIST:
			mPullRefreshGridView.onRefreshComplete();
			AlbumListResponse albumListResponse = (AlbumListResponse) result;
			if (albumListResponse != null && pictureInfoList != null) {
				if (albumListResponse.getPictureInfoList() != null) {
					pictureInfoList = albumListResponse.getPictureInfoList();
					// Appends this page to the gathered list before the adapter sees it, which
					// keeps tap positions in line with that list.
					newPictureInfoList.addAll(pictureInfoList);
				}
				if (!pictureInfoList.isEmpty()) {
					if (adapter == null) {
						adapter = new SchollAblumListAdapter(this, pictureInfoList);
						mPullRefreshGridView.setAdapter(adapter);
					} else {
						if (page == 1) {
							adapter.bindData(albumListResponse.getPictureInfoList(), false);
						} else {
							adapter.bindData(albumListResponse.getPictureInfoList(), true);
						}
					}
				} else if (newPictureInfoList.isEmpty()) {
					tv_no_data.setVisibility(View.VISIBLE);
					mPullRefreshGridView.setVisibility(View.GONE);
				}
			} else {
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
		// Runs before the switch, so the refresh indicator stops for any request code.
		mPullRefreshGridView.onRefreshComplete();
		switch (where) {
		case REQUEST_SCHOOL_ALBUM_LIST:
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
