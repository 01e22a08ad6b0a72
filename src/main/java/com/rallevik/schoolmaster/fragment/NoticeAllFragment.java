/*
 * Shows a paged pull-to-refresh list of notice items for the current person and opens a detail
 * screen on tap. Pull-down and OnRefresh reload page 1, and pull-up advances the page. Each
 * request from loadByPage is answered in onSuccess or onFailure under request code 1. Items of
 * type "1" open NoticeDetailActivity through the host activity's startActivityForResult; any other
 * type, including null, opens BigEventDetailsActivity.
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
import com.rallevik.schoolmaster.adapter.NoticeAllAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.mybase.NetWorkFragment;
import com.rallevik.schoolmaster.newbeans.Item;
import com.rallevik.schoolmaster.newbeans.ItemResponse;
import com.rallevik.schoolmaster.works.BigEventDetailsActivity;
import com.rallevik.schoolmaster.works.NoticeDetailActivity;

import java.util.ArrayList;

/**
 * @description 全部消息
 */
public class NoticeAllFragment extends NetWorkFragment {
	
	@ViewInject(R.id.pull_lv)
	private PullToRefreshListView pull_lv;
	@ViewInject(R.id.pull_tv)
	private TextView pull_tv;
	/**
	 * Latest page received. An empty first page also replaces it with the reply's list, which may
	 * be null, so later code checks for null.
	 */
	private ArrayList<Item> itemList;
	private NoticeAllAdapter adapter;
	public final int REQUEST_NOTICE_ALL = 1;
	/**
	 * Request code for the notice detail screen. Because the host activity starts it, the result
	 * goes to that activity's onActivityResult rather than this fragment's.
	 */
	public final int REQUEST_ITEM_IMAGE = 2;
	private int page = 1;
	
	public void OnRefresh() {
		if (this != null) {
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
					// Positions from the pull-to-refresh list are one higher than adapter indexes,
					// so position 1 reads index 0.
					Item item = adapter.list.get(position - 1);
					if (item != null) {
						// Type "1" opens the notice detail with continueEdit set to true; other
						// types open the event detail with only the id and type.
						if("1".equals(item.getType())){
							Intent intent = new Intent(mContext, NoticeDetailActivity.class);
							intent.putExtra("ItemId", item.getId());
							intent.putExtra("ItemType", item.getType());
							intent.putExtra("continueEdit", true);
							getActivity().startActivityForResult(intent, REQUEST_ITEM_IMAGE);
						}else{
							Intent intent = new Intent(mContext, BigEventDetailsActivity.class);
							intent.putExtra("ItemId", item.getId());
							intent.putExtra("ItemType", item.getType());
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
		// Asks for 10 items per page with PersonType "1" and FilterType "2". CurrPage carries the
		// page number as text, for example "2" after one pull-up.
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
				// A non-empty page always replaces itemList. An empty later page leaves the rows
				// shown and only shows a toast, while an empty first page clears itemList so the
				// empty-state text appears.
				if (response.getItems() != null
						&& !response.getItems().isEmpty()) {
					itemList = response.getItems();
				} else if(page >= 2){
					showToast("没有更多数据了");
				}else{
					itemList = response.getItems();
				}
				if (itemList != null && !itemList.isEmpty()) {
					pull_tv.setVisibility(View.GONE);
					pull_lv.setVisibility(View.VISIBLE);
					// The first load creates the adapter. After that, bindData's flag is false for
					// page 1 and true for later pages.
					if (adapter == null) {
						adapter = new NoticeAllAdapter(mContext, itemList);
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
			// A failed later page is stepped back so the next pull-up asks for it again; page 1
			// stays at 1.
			if (page > 1) {
				page--;
			}
			showToast(errMsg);
			break;
		}
	}
	
}
