/*
 * Shows the current person's programs as a paged, swipeable pull-to-refresh list and lets the user
 * delete one. Pull-down or OnRefresh reloads page 1, and pull-up requests the next page. Both go
 * through loadByPage, whose reply arrives in onSuccess or onFailure under request code 1. A
 * confirmed swipe-menu delete goes through deleteProgram under code 2. The shared page counter is
 * stepped back when a later page fails or comes back empty, and deletePosition carries the
 * confirmed row from the dialog to the delete reply.
 */
package com.rallevik.schoolmaster.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.mybase.NetWorkFragment;
import com.rallevik.schoolmaster.newbeans.DeleteProgramResponse;
import com.rallevik.schoolmaster.newbeans.MyProgramResponse;
import com.rallevik.schoolmaster.newbeans.Program;
import com.rallevik.schoolmaster.view.Dialog;
import com.rallevik.schoolmaster.view.Dialog.DialogClickListener;
import com.rallevik.schoolmaster.works.MyProgramDetailActivity;
import com.rallevik.schoolmaster.works.views.BaseSwipeAdapter;
import com.rallevik.schoolmaster.works.views.SimpleSwipeListener;
import com.rallevik.schoolmaster.works.views.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 我的计划
 */
public class MyProgramFragment extends NetWorkFragment {

	@ViewInject(R.id.pull_lv)
	private PullToRefreshListView pull_lv;
	@ViewInject(R.id.pull_tv)
	private TextView pull_tv;
	/**
	 * Holds the most recent non-empty page received, not an accumulation. It starts empty so
	 * onSuccess can tell whether anything has ever loaded.
	 */
	private ArrayList<Program> programList;
	private MyProgramListAdapter adapter;
	/**
	 * Request codes passed to sendConnection. onSuccess and onFailure switch on the same values
	 * written as literals 1 and 2, so the two must stay in step.
	 */
	public final int REQUEST_MY_PROGRAM = 1;
	public final int REQUEST_PROGRAM_DELETE = 2;
	/**
	 * Last page requested, starting at 1. Pull-up increments it before sending, and a failed or
	 * empty later page decrements it so the next pull-up asks for the same page again.
	 */
	private int page = 1;
	/**
	 * Adapter index of the row whose delete was confirmed, read when the delete reply succeeds.
	 */
	private int deletePosition;
	
	/**
	 * Reloads from the first page, so the reply replaces the shown rows instead of appending.
	 */
	public void OnRefresh() {
		if (this != null) {
			page = 1;
			loadByPage(page);
		}
	};

	@Override
	protected int createViewByLayoutId() {
		return R.layout.fragment_my_program;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		programList = new ArrayList<Program>();
		// 初始化PullToRefreshListView
		pull_lv.setMode(Mode.BOTH);
		// Mode BOTH enables both gestures: pull-down restarts at page 1, and pull-up advances one
		// page.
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
					// so tapping the first program (position 1) reads index 0.
					Program program = adapter.list.get(position - 1);
					if (program != null) {
						Intent intent = new Intent(mContext,
								MyProgramDetailActivity.class);
						intent.putExtra("ProgramId", program.getProgramId());
						intent.putExtra("Stype", program.getStype());
						startActivity(intent);
					}
				}
			}
			
		});
		// Initial load of page 1, made once the listeners are in place.
		page = 1;
		loadByPage(page);
	}

	private void loadByPage(int page) {
		// Requests 20 programs per page for the current person, leaving the Stype, Title and date
		// filters empty; for page 3, CurrentPage is "3". The reply is parsed as MyProgramResponse
		// and delivered under REQUEST_MY_PROGRAM.
		sendConnection("KJ07001", new String[] { "PersonId", "Stype", "Title",
				"BeginDate", "EndDate", "PageSize", "CurrentPage" },
				new String[] { GlobalConstant.PERSON_ID, "", "", "", "", "20",
						page + "" }, REQUEST_MY_PROGRAM,true,MyProgramResponse.class);
	}

	private void deleteProgram(String programId) {
		// Asks the server to delete one program for the current person; the outcome arrives under
		// REQUEST_PROGRAM_DELETE.
		sendConnection("KJ07009", new String[] { "ProgramId", "PersonId" },
				new String[] { programId, GlobalConstant.PERSON_ID },
				REQUEST_PROGRAM_DELETE,true,DeleteProgramResponse.class);
	}

	/**
	 * Swipe adapter whose rows reveal a delete menu. list is public because the fragment reads it
	 * on taps and removes from it after a delete.
	 */
	private class MyProgramListAdapter extends BaseSwipeAdapter {
		private Context mContext;
		public List<Program> list;

		public MyProgramListAdapter(Context mContext, List<Program> programList) {
			this.mContext = mContext;
			this.list = programList;
		}

		/**
		 * With last true, the new page is appended to the current list; otherwise the list
		 * reference is replaced by the given one. A null list changes nothing and triggers no
		 * redraw.
		 */
		public void bindData(List<Program> list, boolean last) {
			if (list != null) {
				if (last) {
					this.list.addAll(list);
				} else {
					this.list = list;
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.sl_root_layout;
		}

		@Override
		public View generateView(final int position, ViewGroup parent) {
			// Builds a fresh row; its values are bound separately in fillValues, which runs again
			// whenever the row shows another position.
			View convertView = View.inflate(mContext,
					R.layout.listview_my_program_item, null);
			final SwipeLayout sl_root_layout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
			LinearLayout ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu);
			sl_root_layout.addSwipeListener(new SimpleSwipeListener() {
				@Override
				public void onOpen(SwipeLayout layout) {

				}

			});
			ll_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The row's current position, set by fillValues, since rows are reused.
					final int position = (Integer) view.getTag();
					// Deletion runs only after the user confirms. The swipe is closed to hide the
					// menu, and deletePosition is stored before the request so onSuccess removes
					// the right row.
					Dialog.showSelectDialog(mContext, "确定删除本计划吗？", new DialogClickListener() {
						public void confirm() {
							sl_root_layout.close();
							deletePosition = position;
							deleteProgram(list.get(position).getProgramId());
						}

						public void cancel() {

						}
					}, "确定");
				}
			});
			return convertView;
		}

		@Override
		public void fillValues(int position, View convertView) {
			TextView tv_plan_type = (TextView) convertView.findViewById(R.id.tv_plan_type);
			TextView tv_plan_title = (TextView) convertView.findViewById(R.id.tv_plan_title);
			TextView tv_plan_sign = (TextView) convertView.findViewById(R.id.tv_plan_sign);
			TextView tv_plan_time = (TextView) convertView.findViewById(R.id.tv_plan_time);
			convertView.findViewById(R.id.ll_menu).setTag(position);
			Program program = list.get(position);
			if (program != null) {
				tv_plan_time.setText(program.getStartDate());
				// Stype "1" shows the year badge, "2" or "3" the month badge, and any other value,
				// including null, the week badge.
				if ("1".equals(program.getStype())) {
					tv_plan_type.setText("年");
					tv_plan_type.setBackgroundResource(R.drawable.ic_year_plan);
				} else if ("2".equals(program.getStype()) || "3".equals(program.getStype())) {
					tv_plan_type.setText("月");
					tv_plan_type.setBackgroundResource(R.drawable.ic_month_plan);
				} else {
					tv_plan_type.setText("周");
					tv_plan_type.setBackgroundResource(R.drawable.ic_week_plan);
				}
				// State "1" shows the sign label; INVISIBLE rather than GONE keeps its space in
				// the row layout.
				if ("1".equals(program.getState())) {
					tv_plan_sign.setVisibility(View.VISIBLE);
				} else {
					tv_plan_sign.setVisibility(View.INVISIBLE);
				}
				tv_plan_title.setText(program.getTitle());
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so they shift when a row is removed.
			return position;
		}
	}

	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		// Answers loadByPage; onRefreshComplete stops the pull indicator whether or not data came
		// back.
		case 1:
			pull_lv.onRefreshComplete();
			MyProgramResponse response = (MyProgramResponse)result;
			if (response != null && programList != null) {
				if (response.getProgramList() != null
						&& !response.getProgramList().isEmpty()) {
					// Only a non-empty page replaces programList, so an empty later page keeps the
					// previous rows on screen and only shows a toast.
					programList = response.getProgramList();
				} else if(page >= 2){
					showToast("没有更多数据了");
				}
				if (!programList.isEmpty()) {
					pull_tv.setVisibility(View.GONE);
					pull_lv.setVisibility(View.VISIBLE);
					// The first successful load creates the adapter over programList. Later
					// replies go through bindData, replacing rows for page 1 and appending from
					// page 2 on; if each page returns 20 rows, one pull-up leaves 40.
					if (adapter == null) {
						adapter = new MyProgramListAdapter(mContext, programList);
						pull_lv.setAdapter(adapter);
					} else if(page == 1){
						adapter.bindData(response.getProgramList(), false);
					}else{
						adapter.bindData(response.getProgramList(), true);
					}
				} else {
					pull_tv.setVisibility(View.VISIBLE);
					pull_lv.setVisibility(View.GONE);
				}
			} else {
				pull_tv.setVisibility(View.VISIBLE);
				pull_lv.setVisibility(View.GONE);
			}
			// An empty or missing later page is undone: a pull-up from page 1 to 2 that returns
			// nothing sets page back to 1.
			if (page >= 2 && (response == null || response.getProgramList() == null
					|| response.getProgramList().isEmpty())) {
				page--;
			}
			break;
		// Answers deleteProgram; the row at deletePosition is dropped locally instead of reloading
		// the list.
		case 2:
			showToast("删除成功");
			adapter.list.remove(deletePosition);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {
		switch (where) {
		case 1:
			pull_lv.onRefreshComplete();
			showToast(errMsg);
			// A failed first-page load keeps page at 1, while a failed later page is stepped back
			// so the next pull-up retries it.
			if (page >= 2) {
				page--;
			}
			break;
		case 2:
			// On failure the row stays in the list.
			showToast("删除失败");
			break;
		}
	}

}
