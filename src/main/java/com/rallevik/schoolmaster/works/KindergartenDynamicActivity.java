/*
 * Shows a paged list of items fetched with request KJ06001, ten per page, in a list that can be
 * pulled from both ends. Pulling down resets to page 1 and pulling up asks for the next page. Both
 * go through loadByPage, whose reply reaches onSuccess, where page 1 replaces the adapter's rows
 * and later pages append to them. The page field is shared by the listeners and both callbacks:
 * onFailure steps it back, and an empty later page turns pull-up off until the next pull-down.
 * Tapping a row opens BigEventDetailsActivity with that item's id and type.
 */
package com.rallevik.schoolmaster.works;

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
import com.rallevik.schoolmaster.adapter.KindergartenDynamicAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.newbeans.Item;
import com.rallevik.schoolmaster.newbeans.ItemResponse;
import com.rallevik.schoolmaster.utils.SpUtils;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;

import java.util.ArrayList;

/**
 * 园所动态
 */
public class KindergartenDynamicActivity extends NetWorkActivity{
	@ViewInject(R.id.pull_lv)
	private PullToRefreshListView pull_lv;
	@ViewInject(R.id.pull_tv)
	private TextView pull_tv;
	
	/**
	 * Created on the first non-empty reply and reused afterwards, so later pages go through
	 * bindData rather than a new adapter.
	 */
	private KindergartenDynamicAdapter adapter;
	/**
	 * Starts empty, is replaced only by a non-empty reply, and decides whether the empty-state
	 * text or the list is shown.
	 */
	private ArrayList<Item> itemList;
	
	/**
	 * Pages are 1-based; this is the page most recently requested, stepped back when a pull-up fails.
	 */
	private int page;	//页数
	/**
	 * Passed to sendConnection and matched in onSuccess and onFailure to route the reply.
	 */
	public final int REQUEST_KINDERGARTEN_DYNAMIC_DATA=1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kindergarten_dynamic);
		setTitleText(true, UIUtils.getString(R.string.title_tv_kindergarten_dynamic));
		itemList=new ArrayList<Item>();
		//设置列表可上拉下滑刷新
		pull_lv.setMode(Mode.BOTH);
		pull_lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Restores pull-up, which onSuccess switches off once a later page comes back
				// empty.
				pull_lv.setMode(Mode.BOTH);
				page=1;
				loadByPage(page);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page++;
				loadByPage(page);
				
			}
		});
		//列表的条目点击事件
		pull_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Item item=null;
				if(adapter!=null&&adapter.list!=null&&!adapter.list.isEmpty()){
					// Positions reported by the pull-to-refresh list sit one ahead of the
					// adapter's indexes, so tapped position 1 reads adapter item 0.
					item=adapter.list.get(position-1);
				}
				if(item!=null){
					Intent intent=new Intent(mContext,
							BigEventDetailsActivity.class);
					intent.putExtra("ItemId", item.getId());// 重大事件ID
					intent.putExtra("ItemType", item.getType());
					startActivity(intent);
				}
			}
		});
		page=1;
		loadByPage(page);
	}
	
	
	/**
	 * 加载数据
	 * @param page 页数
	 */
	private void loadByPage(int page) {
		// Sends the parameters as parallel arrays: PersonType 1, FilterType 3, PageSize 10 and the
		// page as text; the true flag and ItemResponse class go to the base activity's request
		// handling.
		sendConnection(
				"KJ06001",
				new String[] { "PersonId", "PersonType", "FilterType",
						"PageSize", "CurrPage" },
				new String[] { GlobalConstant.PERSON_ID, "1", "3", "10",
						page + "" }, REQUEST_KINDERGARTEN_DYNAMIC_DATA, true,
				ItemResponse.class);
		}
	
	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_KINDERGARTEN_DYNAMIC_DATA:
			// Stops the refresh spinner before any other handling, whichever direction started the
			// load.
			pull_lv.onRefreshComplete();
			ItemResponse response = (ItemResponse) result;
			if (response != null&&itemList!=null) {
				if((response.getItems()==null)||(response.getItems().isEmpty())){
					// An empty first page only reaches the empty-state check below, while an empty
					// page 2 or later means the end was reached, so pull-up is disabled.
					if(page>=2){
						ToastUtil.show(mContext, UIUtils.getString(R.string.load_all_tip));
						pull_lv.setMode(Mode.PULL_FROM_START);
					}
				}else{
					itemList=response.getItems();
				}
				if (itemList.isEmpty()) {	//为空时,
					pull_tv.setVisibility(View.VISIBLE);
					pull_lv.setVisibility(View.GONE);
				}else{
					if(adapter==null){
						adapter= new KindergartenDynamicAdapter(mContext, itemList);
						pull_lv.setAdapter(adapter);
					}else if(page==1){
						// On a fresh first page, the first item's id is saved under a fixed key as
						// the person id followed directly by that id.
						if(response!=null&&response.getItems()!=null&&!response.getItems().isEmpty()&&response.getItems().get(0)!=null){
							SpUtils.setParam(mContext, "TAG_KINDERGARTEN_DYNAMIC_LATESTITEMID", GlobalConstant.PERSON_ID+response.getItems().get(0).getId());
						}
						// false for page 1 and true for later pages: the flag separates a reload
						// from an append.
						adapter.bindData(response.getItems(), false);
					}else{
						adapter.bindData(response.getItems(), true);
					}
				}
			}else{
				pull_tv.setVisibility(View.VISIBLE);
				pull_lv.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {
		switch (where) {
		case REQUEST_KINDERGARTEN_DYNAMIC_DATA:
			pull_lv.onRefreshComplete();
			// Undoes the increment made on pull-up so the same page is asked for again: a failed
			// page 3 leaves page at 2, and the next pull-up requests 3 again. Page 1 stays at 1.
			if(page>1){
				page--;
			}
			ToastUtil.show(mContext, errMsg);
			break;
		}
	}
}
