/*
 * Shows the same paged notice list as the other notice fragment, with the same KJ06001 request and
 * filters. Here every tapped item opens NoticeDetailActivity with a plain startActivity. itemList
 * is replaced only by non-empty replies, so an empty reply leaves the earlier rows on screen.
 * onCreate loads page 1; pull-up and pull-down move the shared page counter, and onFailure steps
 * it back.
 */
package com.rallevik.schoolmaster.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.NoticeAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.mybase.NetWorkFragment;
import com.rallevik.schoolmaster.newbeans.Item;
import com.rallevik.schoolmaster.newbeans.ItemResponse;
import com.rallevik.schoolmaster.works.NoticeDetailActivity;

import java.util.ArrayList;

public class NoticeFragment extends NetWorkFragment {

	@ViewInject(R.id.pull_lv)
	private PullToRefreshListView pull_lv;
	@ViewInject(R.id.pull_tv)
	private TextView pull_tv;
	/**
	 * Only ever holds the initial empty list or a non-empty reply, so the isEmpty check in
	 * onSuccess needs no null guard.
	 */
	private ArrayList<Item> itemList;
	private NoticeAdapter adapter;
	public final int REQUEST_NOTICE_ALL = 1;
	public final int REQUEST_ITEM_IMAGE = 2;
	private int page = 1;
	
	public void OnRefresh() {
		// Reloads only while the fragment is attached to an activity.
		if (this != null && this.isAdded()) {
			page = 1;
			loadByPage(page);
		}
	};
	
	@Override
	protected int createViewByLayoutId() {
		return R.layout.fragment_notice_all;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		itemList = new ArrayList<Item>();
		// 初始化PullToRefreshListView
		pull_lv.setMode(Mode.BOTH);
		pull_lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				loadByPage(page);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page++;
				loadByPage(page);
			}
		});
		pull_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapter != null && adapter.list != null
						&& !adapter.list.isEmpty()) {
					// List positions are one higher than adapter indexes, so position 1 reads
					// index 0.
					Item item = adapter.list.get(position - 1);
					if (item != null) {
						Intent intent = new Intent(mContext, NoticeDetailActivity.class);
						intent.putExtra("ItemId", item.getId());
						intent.putExtra("ItemType", item.getType());
						startActivity(intent);
					}
				}
			}

		});
		page = 1;
		loadByPage(page);
	}

	private void loadByPage(int page) {
		// Asks for 10 items per page; CurrPage is the page number as text.
		sendConnection("KJ06001", new String[] { "PersonId", "PersonType", "FilterType", "PageSize", "CurrPage" },
				new String[] { GlobalConstant.PERSON_ID, "1", "2", "10", page + "" }, REQUEST_NOTICE_ALL,true,ItemResponse.class);
	}

	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case 1:
			pull_lv.onRefreshComplete();
			ItemResponse response = (ItemResponse)result;
			if (response != null && itemList != null) {
				if (response.getItems() != null
						&& !response.getItems().isEmpty()) {
					// Only a non-empty page replaces itemList; an empty later page also shows a
					// toast.
					itemList = response.getItems();
				} else if(page >= 2){
					showToast("没有更多数据了");
				}
				if (!itemList.isEmpty()) {
					pull_tv.setVisibility(View.GONE);
					pull_lv.setVisibility(View.VISIBLE);
					// The first non-empty reply creates the adapter. Later replies call bindData
					// with false for page 1 and true for later pages.
					if (adapter == null) {
						adapter = new NoticeAdapter(mContext, itemList);
						pull_lv.setAdapter(adapter);
					} else if(page == 1){
						adapter.bindData(response.getItems(), false);
					}else{
						adapter.bindData(response.getItems(), true);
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
		}
	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {
		switch (where) {
		case 1:
			pull_lv.onRefreshComplete();
			// A failed later page is stepped back so the next pull-up retries it.
			if (page > 1) {
				page--;
			}
			showToast(errMsg);
			break;
		}
	}

}
