/*
 * Loads a paged list of the current person's items through the KJ06001 request with FilterType 5
 * and shows it in a pull-to-refresh list. onCreate binds pull-down to reload page 1 and pull-up to
 * fetch the next page, then starts the first load; OnRefresh also restarts from page 1. Responses
 * keyed by REQUEST_NOTICE_NOT_RELEASE come back through onSuccess or onFailure, which read the
 * shared page field to learn which page was asked for. Tapping a row opens a detail screen chosen
 * by the item's type.
 */
package com.rallevik.schoolmaster.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.NoticeNotReleaseAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.mybase.NetWorkFragment;
import com.rallevik.schoolmaster.newbeans.Item;
import com.rallevik.schoolmaster.newbeans.ItemResponse;
import com.rallevik.schoolmaster.works.BigEventDetailsActivity;
import com.rallevik.schoolmaster.works.NoticeDetailActivity;

import java.util.ArrayList;

/**
 * 待发布的公告
 *
 */
public class NoticeNotReleaseFragment extends NetWorkFragment {

	/**
	 * 请求待发布的公告
	 */
	public final int REQUEST_NOTICE_NOT_RELEASE = 0x01;

	@ViewInject(R.id.pull_lv)
	private PullToRefreshListView pull_lv;
	@ViewInject(R.id.pull_tv)
	private TextView pull_tv;

	private NoticeNotReleaseAdapter adapter;
	/**
	 * Holds the latest page's items; onCreate sets it to an empty list because onSuccess ignores
	 * any response while it is null.
	 */
	private ArrayList<Item> itemList;
	/**
	 * One-based number of the page last requested; pull-up raises it before sending and onFailure
	 * lowers it again.
	 */
	private int page = 1;


	@Override
	protected int createViewByLayoutId() {
		return R.layout.fragment_notice_all;
	}

	public void OnRefresh() {
		if (this != null) {
			page = 1;
			loadByPage(page);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		itemList = new ArrayList<Item>();
		pull_lv.setMode(PullToRefreshBase.Mode.BOTH);
		pull_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				loadByPage(page);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadByPage(++page);
			}
		});
		//点击事件
		pull_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (adapter != null && adapter.list != null
						&& !adapter.list.isEmpty()) {
					// The minus one skips the header row the pull-to-refresh list places above the
					// items, so a tap at position 1 reads list index 0.
					Item Item = adapter.list.get(position - 1);
					if (Item != null) {
						//公告
						if ("1".equals(Item.getType())) {
							Intent intent = new Intent(mContext, NoticeDetailActivity.class);
							intent.putExtra("ItemId", Item.getId());
							intent.putExtra("ItemType", Item.getType());
							intent.putExtra("continueEdit",true);
							// Started through the host activity, so the result with request code 2
							// reaches that activity's onActivityResult rather than this
							// fragment's.
							getActivity().startActivityForResult(intent,2);
						} else {
							Intent intent = new Intent(mContext, BigEventDetailsActivity.class);
							intent.putExtra("ItemId", Item.getId());
							intent.putExtra("ItemType", Item.getType());
							startActivity(intent);
						}
					}
				}
			}
		});
		page = 1;
		loadByPage(page);
	}

	private void loadByPage(int page) {
		// Names and values pair up by position; for page 3, CurrPage is sent as "3" with a page
		// size of 10.
		sendConnection("KJ06001", new String[]{"PersonId", "PersonType", "FilterType", "PageSize", "CurrPage"},
				new String[]{GlobalConstant.PERSON_ID, "1", "5", "10", page + ""},
				REQUEST_NOTICE_NOT_RELEASE, true, ItemResponse.class);
	}

	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_NOTICE_NOT_RELEASE:
			// Stops the refresh indicator first, so it stops whichever branch below runs.
			pull_lv.onRefreshComplete();
			ItemResponse response = (ItemResponse) result;
			if (response != null && itemList != null) {
				if (response.getItems() != null
						&& !response.getItems().isEmpty()) {
					itemList = response.getItems();
				} else {
					// An empty later page keeps itemList at the previous items, so the list stays
					// shown with only a toast; an empty first page replaces it and the empty text
					// appears.
					if (page >= 2) {
						showToast("没有更多数据了");
					} else {
						itemList = response.getItems();
					}
				}
				if (itemList != null && !itemList.isEmpty()) {
					pull_tv.setVisibility(View.GONE);
					pull_lv.setVisibility(View.VISIBLE);
					if (adapter == null) {
						adapter = new NoticeNotReleaseAdapter(mContext, itemList);
						pull_lv.setAdapter(adapter);
					} else {
						// Once the adapter exists, new items go through bindData, flagged false
						// for page 1 and true for later pages.
						if (page == 1) {
							adapter.bindData(response.getItems(), false);
						} else {
							adapter.bindData(response.getItems(), true);
						}
					}
				} else {
					pull_tv.setVisibility(View.VISIBLE);
					pull_lv.setVisibility(View.GONE);
				}
			} else {
				pull_tv.setVisibility(View.VISIBLE);
				pull_lv.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {
		switch (where) {
		case REQUEST_NOTICE_NOT_RELEASE:
			pull_lv.onRefreshComplete();
			// Undoes the pull-up increment so the next pull-up asks for the same page again; a
			// failed page 2 sets page back to 1.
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
