/*
 * Shows a pull-to-refresh, paged list of notice items for the logged-in person, and picks one of
 * three row adapters from the "FilterType" intent extra. LoadNoticeTask fetches a page on the
 * shared application executor and either replaces or appends to itemList, which every adapter
 * reads. Rows with no entry in imageListMap start a LoadNoticeImageListTask, and imageTaskMap
 * keeps one request per item id in flight; its result fills imageListMap and redraws the list. The
 * flags isLoading and isRefresh are shared between the list callbacks and the page task, and
 * NoticeDeleteTask removes a row and then schedules a refresh.
 */
package com.rallevik.schoolmaster.works;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.rallevik.schoolmaster.ImageExplorerActivity;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.commun.BaseActivity;
import com.rallevik.schoolmaster.commun.calendar.tools.ImageUtils;
import com.rallevik.schoolmaster.newbeans.Files;
import com.rallevik.schoolmaster.newbeans.Item;
import com.rallevik.schoolmaster.newbeans.ItemResponse;
import com.rallevik.schoolmaster.newbeans.NoticeDeleteResponse;
import com.rallevik.schoolmaster.newbeans.NoticeImageListResponse;
import com.rallevik.schoolmaster.service.NoticeDeleteService;
import com.rallevik.schoolmaster.service.NoticeImageService;
import com.rallevik.schoolmaster.service.NoticeService;
import com.rallevik.schoolmaster.utils.ConnectionUtil;
import com.rallevik.schoolmaster.utils.DateFormateUtil;
import com.rallevik.schoolmaster.view.CustomProgressDialog;
import com.rallevik.schoolmaster.view.Dialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * XListView calls onRefresh on pull-down and onLoadMore on pull-up; both go through the isLoading
 * guard so only one page request runs at a time.
 */
public class NoticeActivity extends BaseActivity implements
		XListView.IXListViewListener {
	
	private XListView xListView;
	private BaseAdapter adapter;
	/**
	 * Page number of the last applied result: 1 after a refresh, otherwise the nextPage value that
	 * was just appended.
	 */
	private int currentPage = 0;
	/**
	 * Page requested by the next load-more. It starts at 1, so the first geneItems call fetches
	 * page 1; it becomes 2 after a refresh and grows by one after each non-empty appended page. An
	 * empty page leaves it unchanged, so the same page is requested again.
	 */
	private int nextPage = 1;
	private CustomProgressDialog progressDialog;
	/**
	 * Latest page task; the progress dialog's dismiss listener cancels it.
	 */
	private LoadNoticeTask noticeTask;
	
	/**
	 * Backing list for all three adapters. Adapter positions are indexes into it, while XListView
	 * click positions are one higher because of the list header.
	 */
	private List<Item> itemList = new ArrayList<Item>();
	/**
	 * Set true in LoadNoticeTask.onPreExecute and cleared in onPostExecute or onCancelled; refresh
	 * and load-more do nothing new while it is true.
	 */
	private boolean isLoading = false;
	private boolean noticePublished = false;
	private boolean noticeSaved = false;
	private LayoutInflater inflater;
	/**
	 * Set by onRefresh before the task starts. It makes doInBackground send lastId "0" and makes
	 * onPostExecute replace the list instead of appending to it.
	 */
	private boolean isRefresh=false;
	private String personId = "";
	/**
	 * Overwritten in onCreate by the intent extra, which is null when the extra is absent; null
	 * falls through to NoticeAdapter.
	 */
	private String filterType = "1";
	protected DisplayImageOptions options;// 异步图片加载配置
	/**
	 * Item id to the image URLs whose file stype is "1", filled by LoadNoticeImageListTask and
	 * cleared on refresh so images are fetched again.
	 */
	private Map<String, ArrayList<String>> imageListMap = new LinkedHashMap<String, ArrayList<String>>();
	/**
	 * Ids whose image-list request is in flight; an entry is put before launch and removed when
	 * the task finishes, whatever the result.
	 */
	private Map<String, Boolean> imageTaskMap = new LinkedHashMap<String, Boolean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice_layout);
		// 图片加载异步
		initImageLoader(getApplicationContext());
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(!TextUtils.isEmpty(GlobleApplication.getInstance().getPersonId())){
			personId = GlobleApplication.getInstance().getPersonId();
		}
		// getStringExtra returns null when the extra is missing; every later comparison calls
		// equals on a literal, so null does not throw.
		filterType = getIntent().getStringExtra("FilterType");
		noticePublished = getIntent().getBooleanExtra("noticePublish", false);
		noticeSaved = getIntent().getBooleanExtra("noticeSaved", false);
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            	// Position 0 is the XListView header and positions past the list are footer rows,
            	// so only 1..size map to an item (index position - 1).
            	if (position > 0 && position <= itemList.size()) {
            		goToDetailActivity(position - 1);
            	}
            }
        });
      
		if ("4".equals(filterType)) {
			xListView.setDividerHeight(ImageUtils.dp2px(getApplicationContext(), 1));
			adapter = new NoticeForPublishAdapter();
			xListView.setAdapter(adapter);
		} else if ("5".equals(filterType)) {
			xListView.setDividerHeight(ImageUtils.dp2px(getApplicationContext(), 1));
			adapter = new NoticeForNoPublishAdapter();
			xListView.setAdapter(adapter);
		} else {
			adapter = new NoticeAdapter();
			xListView.setAdapter(adapter);
		}
		// A publish or save just happened, so page 1 is reloaded through the refresh path.
		if (noticePublished || noticeSaved) {
			onRefresh();
		}
		
		// If onRefresh already started a task, isLoading is true here because AsyncTask runs
		// onPreExecute synchronously inside executeOnExecutor, so no second load starts. Otherwise
		// the first page is loaded behind a progress dialog. Nothing is loaded while personId is
		// empty.
		if(!isLoading && (itemList == null || itemList.size() == 0) && !TextUtils.isEmpty(personId)){
			showProgressDialog(getString(R.string.loading_data));
			geneItems();
		}
	}
	
	private void initImageLoader(Context context) {

		// One options object is shared by every image row in NoticeAdapter. The fade-in is applied
		// whether the bitmap comes from the network, disk or memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.aio_image_fail_round) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.aio_image_fail_round)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.aio_image_fail_round) // 设置图片加载或解码过程中发生错误显示的图片
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.cacheOnDisc(true)// 是否本地缓存
				.cacheInMemory(true)// 是否内存缓存
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.displayer(new FadeInBitmapDisplayer(300, true, true, true))// 图片加载好后渐入的动画时间
				.build();// 构建完成
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onRefresh() {
		// A pull during a running load only closes the header instead of queueing another request.
		if (!isLoading) {
			if(!ConnectionUtil.isNetworkAvailable(this)){
				showToast("网络不可用,请检查您的网络！");
				onLoad();
				return;
			}
			isRefresh = true;
			noticeTask = new LoadNoticeTask();
			// A refresh always asks for page 1, whatever nextPage holds.
			noticeTask.executeOnExecutor(GlobleApplication.getInstance().es, 1);
		} else {
			xListView.stopRefresh();
			xListView.setRefreshTime(DateFormateUtil
					.dateFormatFromMs(System.currentTimeMillis()));
		}
	}
	
	@Override
	public void onLoadMore() {
		// Load-more while busy just collapses the footer.
		if (!isLoading) {
			geneItems();
		} else {
			xListView.stopLoadMore();
		}
	}
	
	/**
	 * Resets both the header and the footer and stamps the refresh time; called after every
	 * finish, cancel or missing network.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(DateFormateUtil
				.dateFormatFromMs(System.currentTimeMillis()));
	}
	
	/** 加载数据 */
	private void geneItems() {
		// The no-network path also closes the dialog that onCreate may have opened, because no
		// task will run to close it.
		if(!ConnectionUtil.isNetworkAvailable(this)){
			showToast("网络不可用,请检查您的网络！");
			onLoad();
			dismissProgressDialog();
			return;
		}
		noticeTask = new LoadNoticeTask();
		// isRefresh is false on this path, so doInBackground sends the last loaded item's id as
		// lastId together with nextPage.
		noticeTask.executeOnExecutor(GlobleApplication.getInstance().es, nextPage);
	}
	
	@Override
	public void showToast(String message) {
		Toast toast = Toast.makeText(getApplicationContext(), message,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	private void showProgressDialog(String message) {
		// A new dialog is made only when none is showing, so overlapping callers share one dialog.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(message);
			// The listener only ever targets noticeTask, even when the dialog was opened by
			// NoticeDeleteTask. Cancelling an already finished task has no effect.
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (noticeTask != null && !noticeTask.isCancelled()) {
						noticeTask.cancel(true);
					}
				}
			});
			progressDialog.show();
		}
	}
	
	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Cleared so the next showProgressDialog builds a fresh dialog with its own message.
			progressDialog = null;
		}
	}
	
	/**
	 * pos is an index into itemList, not a list-view position.
	 */
	private void goToDetailActivity(int pos){
		// Type "2" opens BigEventDetailsActivity with only id and type; any other type opens
		// InfromDetailsActivity, which also gets the person id, a fixed PersionType of "4" and an
		// empty ReaderId.
		if("2".equals(itemList.get(pos).getType())){
			Intent intent = new Intent(getApplicationContext(),
					BigEventDetailsActivity.class);
			intent.putExtra("ItemId", itemList.get(pos).getId());
			intent.putExtra("ItemType", itemList.get(pos).getType());
			startActivity(intent);
		}else{
	        Intent intent = new Intent(getApplicationContext(),
	                InfromDetailsActivity.class);
	        intent.putExtra("ItemId", itemList.get(pos).getId());
	        intent.putExtra("ItemType", itemList.get(pos).getType());
	        intent.putExtra("PersonId", personId);
	        intent.putExtra("PersionType", "4");
	        intent.putExtra("ReaderId", "");
	        startActivity(intent);
		}
	}
	
	private class LoadNoticeTask extends
			AsyncTask<Integer, Void, ItemResponse> {
		
		private Integer pageNum;
		/**
		 * Shadows the activity's itemList, which is why the outer list is reached through
		 * NoticeActivity.this.
		 */
		private ArrayList<Item> itemList;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
		}
		
		@Override
		protected ItemResponse doInBackground(Integer... params) {
			
			pageNum = params[0];
			String lastId = "0";
			// For a refresh, or when nothing is loaded yet, lastId stays "0"; otherwise the id of
			// the last item shown is sent together with the page number.
			if (!isRefresh) {
				if(NoticeActivity.this.itemList != null && NoticeActivity.this.itemList.size() > 0){
					lastId =  NoticeActivity.this.itemList.get(NoticeActivity.this.itemList.size() - 1).getId();
				}
			}
			ItemResponse itemResponse = NoticeService.getNotice(personId, "1", filterType, "10", String.valueOf(pageNum), lastId);
			
			return itemResponse;
		}
		
		/* 这个方法在doInBackground完成后被执行，并且运行在UI线程，可以对doInBackground获得的对象进行使用 */
		@Override
		protected void onPostExecute(ItemResponse result) {
			super.onPostExecute(result);
			
			// A null result only resets the flags below; the list is left unchanged.
			if (result != null) {
				if ("0000".equals(result.getRespCode())) {
					itemList = result.getItems();
					// An empty page changes nothing, so a refresh that returns no items keeps the
					// old rows on screen.
					if(itemList != null && itemList.size() > 0){
						// Example: a refresh returning ten items clears the list, adds the ten,
						// and sets currentPage 1 and nextPage 2; a load-more after that requests
						// page 2 and on success sets currentPage 2 and nextPage 3.
						if(isRefresh){
							currentPage = 1;
							nextPage = 2;
							NoticeActivity.this.itemList.clear();
							// imageTaskMap is not cleared here, so a request still in flight keeps
							// its guard until it finishes.
							imageListMap.clear();
						}else{
							currentPage = nextPage;
							nextPage++;
						}
						NoticeActivity.this.itemList.addAll(itemList);
						adapter.notifyDataSetChanged();
					}
				} else {
					// A failure code shows the server text only when it is non-empty.
					if(result.getRespDesc() != null && !result.getRespDesc().equals("")){
						Toast.makeText(NoticeActivity.this.getApplicationContext(),
								result.getRespDesc(), Toast.LENGTH_SHORT).show();
					}
				}
			}
			// Reached on every completed outcome, so the list always unlocks and the dialog
			// closes.
			isLoading = false;
			isRefresh = false;
			onLoad();
			dismissProgressDialog();
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			isLoading = false;
			isRefresh = false;
			onLoad();
		}
	}

	/**
	 * Row adapter for filter values other than "4" and "5": type label, title, time, text and a
	 * first-image thumbnail.
	 */
	private class NoticeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Item item = (Item)getItem(position);
			final ViewHolder holder;
			final int pos = position;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.notice_item,
						null);
				holder.typeTv = (TextView)convertView.findViewById(R.id.typeTv);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.notice_content = (TextView) convertView
						.findViewById(R.id.notice_content);
				holder.notice_image = (ImageView) convertView
						.findViewById(R.id.notice_image);
				holder.setting_view_basic_item_h_container = (LinearLayout) convertView
						.findViewById(R.id.setting_view_basic_item_h_container);
				holder.bar = (ProgressBar) convertView
						.findViewById(R.id.loading);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reattached on every bind because a recycled view must open the detail screen of its
			// current position; this index has no header offset.
			holder.setting_view_basic_item_h_container.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goToDetailActivity(pos);
				}
			});
			// stype "1", "2" and "3" map to one-character labels; any other value clears the label
			// so a recycled row keeps no old text.
			if("1".equals(item.getStype())){
				holder.typeTv.setText("区");
			}else if("2".equals(item.getStype())){
				holder.typeTv.setText("园");
			}else if("3".equals(item.getStype())){
				holder.typeTv.setText("班");
			}else{
				holder.typeTv.setText("");
			}
			if(!TextUtils.isEmpty(item.getTitle())){
				holder.tv_title.setText(item.getTitle());
			}else{
				holder.tv_title.setText("");
			}
			if(!TextUtils.isEmpty(item.getCreateDate())){
				holder.tv_time.setText(item.getCreateDate());
			}else{
				holder.tv_time.setText("");
			}
			// Type "1" shows the content and type "2" the digest; any other type uses the content,
			// then the digest, then an empty string.
			if("1".equals(item.getType())){
				//通知
				if(!TextUtils.isEmpty(item.getContent())){
					holder.notice_content.setText(item.getContent());
				}else{
					holder.notice_content.setText("");
				}
			}else if("2".equals(item.getType())){
				//大事记
				if(!TextUtils.isEmpty(item.getDigest())){
					holder.notice_content.setText(item.getDigest());
				}else{
					holder.notice_content.setText("");
				}
			}else{
				if(!TextUtils.isEmpty(item.getContent())){
					holder.notice_content.setText(item.getContent());
				}else if(!TextUtils.isEmpty(item.getDigest())){
					holder.notice_content.setText(item.getDigest());
				}else{
					holder.notice_content.setText("");
				}
			}
			

			// 图片资源
			String imagePath = "";
			// A cached entry supplies its first URL as the thumbnail; an entry with an empty list
			// yields no thumbnail and no new request.
			if (imageListMap.containsKey(item.getId())) {
				ArrayList<String> imageList = imageListMap.get(item.getId());
				if (imageList != null && imageList.size()>0) {
					imagePath = imageList.get(0);
				}
			} else {
				// Starts a request only if none is in flight for this id, so rebinding the same
				// row while it is loading does not launch duplicates.
				if (!(imageTaskMap.containsKey(item.getId()) && imageTaskMap.get(item.getId()))) {
					
					imageTaskMap.put(item.getId(), true);
					LoadNoticeImageListTask loadNoticeImageListTask = new LoadNoticeImageListTask();
					loadNoticeImageListTask.executeOnExecutor(GlobleApplication.getInstance().es,
							item.getId(), item.getType());
				}
			}

			// Without a path the placeholder is shown and the tag and click listener are cleared,
			// so a recycled view neither opens the previous row's images nor accepts that row's
			// late bitmap.
			if (TextUtils.isEmpty(imagePath)) {
				holder.notice_image.setImageResource(R.drawable.aio_image_fail_round);
				holder.notice_image.setTag(null);
				holder.notice_image.setOnClickListener(null);
			} else {
				holder.notice_image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The list is read again at click time, so a refresh that cleared the map
						// makes the click do nothing.
						if (imageListMap.get(item.getId())!=null && imageListMap.get(item.getId()).size()>0) {
							Intent resultIntent = new Intent(getApplicationContext(),ImageExplorerActivity.class);
							resultIntent.putExtra("imageList", (Serializable) imageListMap.get(item.getId()));
							resultIntent.putExtra("tag", 1);
							startActivity(resultIntent);
						}
					}
				});
				holder.notice_image.setImageDrawable(null);
				holder.notice_image.setTag(null);
				// The tag records the URL this view now expects; onLoadingComplete compares it
				// with the loaded URI.
				holder.notice_image.setTag(imagePath);
				GlobleApplication.getInstance().imageLoader.displayImage(imagePath, holder.notice_image, options,
						new SimpleImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						switch (failReason.getType()) {
							case IO_ERROR:
								break;
							case DECODING_ERROR:
								break;
							case NETWORK_DENIED:
								break;
							case OUT_OF_MEMORY:
								break;
							case UNKNOWN:
								break;
						}
					}
					
					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						
						ImageView imageView = (ImageView) view;
						String imageUrlTag = (String) imageView.getTag();
						// A recycled view may finish loading a URL that belonged to an earlier
						// row; when the tag no longer matches, that bitmap is blanked.
						if (!TextUtils.isEmpty(imageUrlTag) && !imageUrlTag.equals(imageUri)) {
							imageView.setImageDrawable(null);
						}
					}
				});
			}
			return convertView;
		}
		private class ViewHolder {
			TextView typeTv;
			TextView tv_title;
			TextView tv_time;// 发送时间
			TextView notice_content;
			ImageView notice_image;
			LinearLayout setting_view_basic_item_h_container;
			ProgressBar bar;// 进度圈
		}

	}
	
	/**
	 * Row adapter for filter "5": title, author, organisation, scope label and a state badge, with
	 * edit and delete buttons.
	 */
	private class NoticeForNoPublishAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Item item = (Item)getItem(position);
			final ViewHolder holder;
			final int pos = position;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.notice_item2,
						null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.typeTv = (TextView) convertView
						.findViewById(R.id.typeTv);
				holder.teacherTv = (TextView) convertView
						.findViewById(R.id.teacherTv);
				holder.classTv = (TextView) convertView
						.findViewById(R.id.classTv);
				holder.state_edit = (TextView) convertView
						.findViewById(R.id.state_edit);
				holder.editIv = (ImageView) convertView
						.findViewById(R.id.editIv);
				holder.deleteIv = (ImageView) convertView
						.findViewById(R.id.deleteIv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Edit and delete appear only when the current person wrote the item and its type is
			// "1". INVISIBLE keeps the layout space, and invisible views do not receive clicks, so
			// the listeners attached below only fire on shown buttons.
			if (!TextUtils.isEmpty(personId)&&!TextUtils.isEmpty(item.getPersonId())&&
					personId.equals(item.getPersonId()) && "1".equals(item.getType())) {
				holder.editIv.setVisibility(View.VISIBLE);
				holder.deleteIv.setVisibility(View.VISIBLE);
			} else {
				holder.editIv.setVisibility(View.INVISIBLE);
				holder.deleteIv.setVisibility(View.INVISIBLE);
			}
			holder.editIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The cached image list, if already fetched, is passed so the editor can show
					// the existing images.
					ArrayList<String> imageList = null;
					if (imageListMap.containsKey(item.getId())) {
						imageList = imageListMap.get(item.getId());
					}
					Intent intent = new Intent(getApplicationContext(), NoticePublishActivity.class);
					intent.putExtra("item", item);
					if (imageList != null && imageList.size() > 0) {
						intent.putExtra("imageList", (Serializable) imageList);
					}
					// Launched through the parent activity with request code 1200, so this
					// activity must be hosted inside a parent and the result goes to that parent.
					NoticeActivity.this.getParent().startActivityForResult(intent, 1200);
				}
			});
            holder.deleteIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Dialog.showSelectDialog(NoticeActivity.this,
                            "您要删除当前未发布的通知公告吗？",
                            new Dialog.DialogClickListener() {

                                @Override
                                public void confirm() {
                					// The id and the row position are passed as strings; the task
                					// checks that the position still holds this id before removing
                					// it.
                					if (!TextUtils.isEmpty(personId)&&!TextUtils.isEmpty(item.getId())) {
                						NoticeDeleteTask noticeDeleteTask = new NoticeDeleteTask();
                						noticeDeleteTask.executeOnExecutor(GlobleApplication.getInstance().es, item.getId(),String.valueOf(pos));
                					}
                                }

                                @Override
                                public void cancel() {
                                }

                            }, "确定");
                }
            });
			// This adapter shows no thumbnail; the request only fills imageListMap so the edit
			// button can pass the images.
			if (imageListMap.containsKey(item.getId())) {
				ArrayList<String> imageList = imageListMap.get(item.getId());
				if (imageList != null && imageList.size()>0) {
					String imagePath = imageList.get(0);
				}
			} else {
				if (!(imageTaskMap.containsKey(item.getId()) && imageTaskMap.get(item.getId()))) {
					
					imageTaskMap.put(item.getId(), true);
					LoadNoticeImageListTask loadNoticeImageListTask = new LoadNoticeImageListTask();
					loadNoticeImageListTask.executeOnExecutor(GlobleApplication.getInstance().es,
							item.getId(), item.getType());
				}
			}
			
			if(!TextUtils.isEmpty(item.getTitle())){
				holder.tv_title.setText(item.getTitle());
			}else{
				holder.tv_title.setText("");
			}
			if(!TextUtils.isEmpty(item.getPersonName())){
				holder.teacherTv.setText(item.getPersonName());
			}else{
				holder.teacherTv.setText("");
			}
			if(!TextUtils.isEmpty(item.getOrgName())){
				holder.classTv.setText(item.getOrgName());
			}else{
				holder.classTv.setText("");
			}
			// Longer scope labels for the same stype values used by NoticeAdapter.
			if("1".equals(item.getStype())){
				holder.typeTv.setText("全区公告");
			}else if("2".equals(item.getStype())){
				holder.typeTv.setText("幼儿园公告");
			}else if("3".equals(item.getStype())){
				holder.typeTv.setText("班级通知");
			}else{
				holder.typeTv.setText("");
			}
			// States "1" to "4" get a label; only state "3" gets the red badge, and any other
			// value shows a gray "unknown" badge.
			if("1".equals(item.getState())){
				holder.state_edit.setText("草稿");
				holder.state_edit.setBackgroundResource(R.drawable.state_bg_green);
			}else if("2".equals(item.getState())){
				holder.state_edit.setText("提交");
				holder.state_edit.setBackgroundResource(R.drawable.state_bg_green);
			}else if("3".equals(item.getState())){
				holder.state_edit.setText("未通过");
				holder.state_edit.setBackgroundResource(R.drawable.state_bg_red);
			}else if("4".equals(item.getState())){
				holder.state_edit.setText("已发布");
				holder.state_edit.setBackgroundResource(R.drawable.state_bg_green);
			}else{
				holder.state_edit.setText("未知");
				holder.state_edit.setBackgroundResource(R.drawable.state_bg_gray);
			}
			return convertView;
		}
		private class ViewHolder {
			TextView tv_title;
			TextView typeTv;
			TextView teacherTv;
			TextView classTv;
			TextView state_edit;
			ImageView editIv;
			ImageView deleteIv;
		}
	
	}
	
	/**
	 * Row adapter for filter "4". Rows attach no click listeners, so taps reach onItemClick.
	 */
	private class NoticeForPublishAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Item item = (Item)getItem(position);
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.notice_item1,
						null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.readNumTv = (TextView) convertView
						.findViewById(R.id.readNumTv);
				holder.typeTv = (TextView) convertView
						.findViewById(R.id.typeTv);
				holder.teacherTv = (TextView) convertView
						.findViewById(R.id.teacherTv);
				holder.classTv = (TextView) convertView
						.findViewById(R.id.classTv);
				holder.datetimeTv = (TextView) convertView
						.findViewById(R.id.datetimeTv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(!TextUtils.isEmpty(item.getTitle())){
				holder.tv_title.setText(item.getTitle());
			}else{
				holder.tv_title.setText("");
			}
			if(!TextUtils.isEmpty(item.getPersonName())){
				holder.teacherTv.setText(item.getPersonName());
			}else{
				holder.teacherTv.setText("");
			}
			if(!TextUtils.isEmpty(item.getOrgName())){
				holder.classTv.setText(item.getOrgName());
			}else{
				holder.classTv.setText("");
			}
			if(!TextUtils.isEmpty(item.getCreateDate())){
				holder.datetimeTv.setText(item.getCreateDate());
			}else{
				holder.datetimeTv.setText("");
			}
			// The read count is shown with a prefix; an empty count clears the text.
			if(!TextUtils.isEmpty(item.getReadCount())){
				holder.readNumTv.setText("已读："+item.getReadCount());
			}else{
				holder.readNumTv.setText("");
			}
			// Here the label comes from the item type, not from stype as in the other adapters.
			if("1".equals(item.getType())){
				holder.typeTv.setText("幼儿园公告");
			}else if("2".equals(item.getType())){
				holder.typeTv.setText("大事记");
			}else{
				holder.typeTv.setText("");
			}
			
			return convertView;
		}
		private class ViewHolder {
			TextView tv_title;
			TextView readNumTv;
			TextView typeTv;
			TextView teacherTv;
			TextView classTv;
			TextView datetimeTv;
		}
	
	}
	
	/**
	 * Takes an item id and type, fetches that item's file list, and caches its image URLs.
	 */
	private class LoadNoticeImageListTask extends
			AsyncTask<String, Void, NoticeImageListResponse> {

		private String itemId;
		private String type;
		private NoticeImageListResponse noticeImageListResponse;
		private ArrayList<Files> FilesList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NoticeImageListResponse doInBackground(String... params) {
			itemId = params[0];
			type = params[1];
			noticeImageListResponse = NoticeImageService.getImageList(
					itemId, type);
			
			return noticeImageListResponse;
		}

		/* 这个方法在doInBackground完成后被执行，并且运行在UI线程，可以对doInBackground获得的对象进行使用 */
		@Override
		protected void onPostExecute(NoticeImageListResponse result) {
			super.onPostExecute(result);

			// Example: three files where two have stype "1" and a URL give a two-entry list, and
			// the first becomes the row thumbnail.
			if (result != null && "0000".equals(result.getRespCode())) {
				FilesList = result.getFilesList();
				if (FilesList!=null && FilesList.size()>0) {
					ArrayList<String> imageList = new ArrayList<String>();
					for (Files file : FilesList) {
						if ("1".equals(file.getStype()) && !TextUtils.isEmpty(file.getUrl())) {
							imageList.add(file.getUrl());
						}
					}
					
					// Stored even when no file passes the filter, so that id is not requested
					// again until a refresh clears the map.
					imageListMap.put(itemId, imageList);
					// Rebinding makes getView find the new entry and show the thumbnail.
					adapter.notifyDataSetChanged();
				}
			}
			// Removed on every outcome; after a null, failed or empty response there is still no
			// map entry, so the next bind of that row requests again.
			imageTaskMap.remove(itemId);
		}
	}
	
	/**
	 * Deletes one item on the server, removes it from the list if it is still at the same
	 * position, then reloads page 1.
	 */
	private class NoticeDeleteTask extends
	AsyncTask<String, Void, NoticeDeleteResponse> {
		String Id = "";
        int pos = -1;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("删除中...");
		}
		
		@Override
		protected NoticeDeleteResponse doInBackground(String... params) {
			
			Id = params[0];
			try {
			    // An unparsable position becomes -1, which later skips the local removal.
			    pos = Integer.parseInt(params[1]);
			} catch (NumberFormatException e) {
			    e.printStackTrace();
			    pos = -1;
			}
			NoticeDeleteResponse noticeDeleteResponse = NoticeDeleteService.getState(Id, personId);
			
			return noticeDeleteResponse;
		}
		
		/* 这个方法在doInBackground完成后被执行，并且运行在UI线程，可以对doInBackground获得的对象进行使用 */
		@Override
		protected void onPostExecute(NoticeDeleteResponse result) {
			super.onPostExecute(result);
			
			if (result != null) {
				if("0000".equals(result.getRespCode())){
				    //由于重新加载数据后，position发生变化删除可能会删除错误的草稿，所以加以判断
				    if(pos != -1 && itemList != null && itemList.size() > 0 && pos < itemList.size() &&
				            Id.equals(itemList.get(pos).getId())){
				        itemList.remove(pos);
				        adapter.notifyDataSetChanged();
				    }
				    //删除成功后延迟刷新
				    Handler handler = new Handler();
				    handler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            onRefresh();
                        }
                    }, 1000);
				    
				}else{
				    // The server description is shown as given, even when it is empty.
				    Toast.makeText(getApplicationContext(),
							result.getRespDesc(), Toast.LENGTH_SHORT).show();
				}
			}
			// Dismissing fires the listener from showProgressDialog, which also cancels noticeTask
			// if it has not already been cancelled.
			dismissProgressDialog();
		}
    }
}
