/*
 * Shows a paged pull-to-refresh list of mail for the current class, requested with ReplyState "1",
 * and lets the user open or delete an entry. onCreate sets up pull, tap and long-press handling
 * and loads page 1. Replies come back through onSuccess or onFailure, told apart by the request
 * code passed to sendConnection. The long-press and confirm handlers store deletePosition and
 * deleteMailId, which the delete success branch reads, so both must be set before that reply
 * arrives.
 */
package com.rallevik.schoolmaster.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.EmptyAdapter;
import com.rallevik.schoolmaster.adapter.MailBoxNoReplyAdapter;
import com.rallevik.schoolmaster.bean.Mail;
import com.rallevik.schoolmaster.bean.MailBoxListBean;
import com.rallevik.schoolmaster.commun.MasterMailBoxDetailActivity;
import com.rallevik.schoolmaster.mybase.NetWorkFragment;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;
import com.rallevik.schoolmaster.utils.SpUtils;
import com.rallevik.schoolmaster.view.Dialog;

import java.util.ArrayList;

public class MailboxNoReplyFragment extends NetWorkFragment {
	
	public final int REQUEST_MAILBOX_NO_REPLY = 1;
	public final int REQUEST_MAIL_DELETE = 2;
	
	@ViewInject(R.id.pull_lv)
	private PullToRefreshListView pull_lv;
	private MailBoxNoReplyAdapter adapter;
	private EmptyAdapter emptyaAdapter;
	
	private ArrayList<Mail> mailList;
	
	private int page = 1;
	private String classid = "";
	/**
	 * Row index recorded when a mail is long-pressed, used to drop that row after a delete
	 * succeeds.
	 */
	private int deletePosition;
	/**
	 * Id of the mail whose delete was confirmed; saved to shared settings under "deleteMailId"
	 * after the delete succeeds.
	 */
	private String deleteMailId = "";
	
	/**
	 * Starts false, so list loads show no progress dialog until onHiddenChanged reports the tab as
	 * visible.
	 */
	private boolean showProgress = false;

	/**
	 * Loads another class from page 1: stores classid, clears the rows on screen, and sends the
	 * request only if the fragment is attached.
	 */
	public void OnRefresh(String classid){
		this.classid = classid;
		if(adapter != null && !adapter.list.isEmpty()){
			adapter.list.clear();
			adapter.notifyDataSetChanged();
		}
		
		if(this != null && isAdded()){
			page = 1;
			loadByPage(page);
		}
	}
	
	/*
	 * 从列表中移除指定ID的邮件并刷新adapter
	 */
	public void adapterRefresh(String deleteMailId){
		if(adapter != null && adapter.list != null){
			for(int i = 0; i < adapter.list.size(); i++){
				if(adapter.list.get(i).getMailId().equals(deleteMailId)){
					adapter.list.remove(i);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	protected int createViewByLayoutId() {
		// Reuses the same layout as the all-mail tab, which supplies the pull_lv view.
		return R.layout.fragment_mailbox_all;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mailList = new ArrayList<Mail>();
		pull_lv.setMode(PullToRefreshBase.Mode.BOTH); // 设置上下拉都可以刷新
		pull_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() { // 上下拉刷新的监听
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				loadByPage(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull-up asks for one page past the last; a failed load steps page back in
				// onFailure.
				page++;
				loadByPage(page);
			}
		});
		pull_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) { // 注意这里有下拉刷新的itemView
				if(adapter != null && adapter.list != null && !adapter.list.isEmpty()){
					// Position 0 is the refresh header, so row position 2 reads list index 1.
					Mail bean = adapter.list.get(position-1);
					Intent intent = new Intent(mContext,MasterMailBoxDetailActivity.class);
					intent.putExtra("mailId", bean.getMailId());
					intent.putExtra("title", bean.getTitle());
					intent.putExtra("count", bean.getReplyNum());
					// Starts the detail screen from the host activity with request code 1, so the
					// activity receives the result.
					getActivity().startActivityForResult(intent, 1);
					
				}
			}
		});
		pull_lv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Saved before the dialog appears, so the delete reply can remove the same row
				// later.
				deletePosition = position - 1;
				if(adapter != null && adapter.list != null && !adapter.list.isEmpty()){
					dialog(adapter.list.get(position-1).getMailId());
				}
				return true;
			}
		});
		page = 1;
		loadByPage(page);
	}

	/**
	 * 加载本页数据
	 */
	private void loadByPage(int page){
		String orgId = new PersonInfoCache(mContext).OrgId;
		// Same request as the all-mail tab except that ReplyState is "1"; values match the key
		// array by index, and PageSize is 10.
		sendConnection("KJ10012",new String[]{"OrgId","FId","ReplyState","ClassId","PersonId","PersonRole","PageSize","CurrentPage"},
				new String[]{orgId,"","1",classid,"","1","10",page+""},REQUEST_MAILBOX_NO_REPLY, showProgress, MailBoxListBean.class);
	}
	
	/*
	 * 长点item删除时弹出的dialog
	 */
	public void dialog(final String mailId) {
		Dialog.showSelectDialog(getActivity(), "确认删除本邮件吗", new Dialog.DialogClickListener() {
			@Override
			public void confirm() {
				// Stored here so the success branch can persist the id once the server confirms
				// the delete.
				deleteMailId = mailId;
				deleteMail(mailId);
			}
			
			@Override
			public void cancel() {
			}
		},  "确定");
	}

	/*
	 * 删除邮件
	 */
	private void deleteMail(String mailId) {
		showProgressDialog("正在删除...");
		sendConnection("KJ10027",new String[]{"MailId","PersonType"},
				new String[]{mailId,"1"},REQUEST_MAIL_DELETE, false, MailBoxListBean.class);
	}

	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_MAILBOX_NO_REPLY:
			pull_lv.onRefreshComplete(); // 刷新结束
			MailBoxListBean response = (MailBoxListBean) result;
			if (response != null && mailList != null) {
				if(response.getMailList() != null && !response.getMailList().isEmpty()){
					// Only a non-empty reply replaces mailList, so an empty page after earlier
					// data keeps the old list instead of switching to the empty view.
					mailList = response.getMailList();
				}
				if (!mailList.isEmpty()) {
					if (adapter == null) {
						// The first non-empty reply creates the adapter; after that, bindData
						// receives false for page 1 and true for later pages.
						adapter = new MailBoxNoReplyAdapter(mContext, mailList);
						pull_lv.setAdapter(adapter);
					} else {
						// Set again because loadEmptyPage may have replaced the list adapter.
						pull_lv.setAdapter(adapter);
						if(page == 1){
							adapter.bindData(response.getMailList(), false);
						}else{
							adapter.bindData(response.getMailList(), true);
						}
					}
				}else{
					loadEmptyPage();
				}
			}else{
				loadEmptyPage();
			}
			break;
		case REQUEST_MAIL_DELETE:
			dismissProgressDialog();
			showToast("删除成功");
			// Records the removed id in shared settings before the row is dropped from the list.
			SpUtils.setParam(mContext, "deleteMailId", deleteMailId);
			// 更新界面
			adapter.list.remove(deletePosition);
			adapter.notifyDataSetChanged();
			break;
		}

	}

	/*
	 * 加载空界面
	 */
	private void loadEmptyPage() {
		// Created on first need and kept for later empty results.
		if(emptyaAdapter == null){
			emptyaAdapter = new EmptyAdapter(mContext);
		}
		pull_lv.setAdapter(emptyaAdapter);
	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {
		switch (where) {
		case REQUEST_MAILBOX_NO_REPLY:
			// A failed list load ends the refresh and steps the page back; unlike the all-mail
			// tab, no error toast is shown.
			pull_lv.onRefreshComplete();
			if (page > 1) {
				page--;
			}
			break;
		case REQUEST_MAIL_DELETE:
			dismissProgressDialog();
			showToast("删除失败");
			break;
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the tab turns progress on for list loads; hiding it turns progress off and
		// dismisses any open dialog.
		if(!hidden){
			showProgress = true;
		}else{
			showProgress = false;
			dismissProgressDialog();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
	}
}
