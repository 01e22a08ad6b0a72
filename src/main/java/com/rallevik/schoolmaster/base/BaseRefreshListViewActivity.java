/*
 * Base for screens with a pull-to-refresh list that loads pages of ten items. Subclasses supply
 * the adapter and loadData. A pull down asks for page 1 and a pull up asks for the current page,
 * and the subclass reports back through doComplete. doComplete rebinds the list, advances page and
 * enables pulling up only while more data may remain.
 */
package com.rallevik.schoolmaster.base;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.MyBaseAdapter;
import com.rallevik.schoolmaster.commun.BaseActivity;

import java.util.List;

public abstract class BaseRefreshListViewActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    protected PullToRefreshListView listView;
    protected MyBaseAdapter adapter;
    protected int page = 1;
    protected TextView pullTv;
    public static final int PULL_DOWN = 1;
    public static final int LOAD_MORE = 2;

    /**
     * Must run before doComplete, since it sets listView and pullTv; the list starts with only
     * pull-down enabled.
     */
    protected void initView(){
    listView = (PullToRefreshListView) findViewById(R.id.pull_lv);
    pullTv = (TextView) findViewById(R.id.pull_tv);
    //设置模式：下拉可以刷新
    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    listView.setRefreshing(false);
    //设置上啦和下拉的监听器
    listView.setOnRefreshListener(this);
    listView.setOnItemClickListener(this);

    }

    
    /**
	 * 创建Adapter
	 */
	private MyBaseAdapter createMyBaseAdapter(Context context) {
		
		return createAdapter(context);
	}
	
	protected abstract MyBaseAdapter createAdapter(Context context);
	
	/**
	 * 根据页码获取数据
	 * 
	 */
	protected  abstract  void loadData(int page, int tag);

	
	/**
	 * 刷新成功之后更新界面
	 * 
	 * @param tag
	 *            1-下拉， 2-上啦
	 */
	@SuppressWarnings({ "rawtypes" })
	protected void doComplete(int tag, List datas, String num) {
		if (datas != null) {
			adapter = createMyBaseAdapter(mContext);
			listView.setAdapter(adapter);
		
			int size = datas == null ? 0 : datas.size();
			// Throws NumberFormatException if num is not a decimal integer.
			int total = Integer.parseInt(num);
			boolean isLast;
			// Example: on page 2, a full page of 10 with total 20 marks the last page; with total
			// 35 it does not, so the mode becomes BOTH. Any page with fewer than 10 items is also
			// the last.
			if (size == 10
					&& page * 10 == total)
				isLast = true;
			else if (datas != null && size < 10)
				isLast = true;
			else
				isLast = false;
		
			listView.onRefreshComplete();
			listView.setMode(isLast ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
			if (tag == PULL_DOWN) {
				adapter.bindData(datas, false);
				// After a pull down, page is reset to 1 and then incremented below, so the next
				// pull up requests page 2.
				page = 1;
			} else if (tag == LOAD_MORE) {
				adapter.bindData(datas, true);
			}
			if (datas != null && datas.size() == 0 && total == 0) {
				listView.setVisibility(View.GONE);
				pullTv.setVisibility(View.VISIBLE);
			}

			page++;
		}

	}
	
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		loadData(1, PULL_DOWN);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(page, LOAD_MORE);
	}

	

}
