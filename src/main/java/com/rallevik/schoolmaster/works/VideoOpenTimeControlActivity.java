/*
 * Shows the list of locations whose video open-time switch can be toggled. The list is loaded with
 * request ZB00007 on create and bound to the inner adapter. Each row's SwitchButton flips that
 * row's OnOff locally and sends ZB00004, and a failed send reloads the list. The openAll flag
 * comes from the list reply's Reserve1 and is handed to the whole-garden screen, whose result
 * rewrites every row's OnOff. A missing or empty list shows a tip instead, whose clickable span
 * opens VideoSurveillanceActivity on its camera tab and closes this screen.
 */
package com.rallevik.schoolmaster.works;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.MyBaseAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.OpenTime;
import com.rallevik.schoolmaster.bean.OpenTimeListBean;
import com.rallevik.schoolmaster.mybase.BaseEntity;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.rallevik.schoolmaster.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class VideoOpenTimeControlActivity extends NetWorkActivity {

	@ViewInject(R.id.lv_open_time_control)
	private ListView lv_open_time_control;
	// 没有开放时段设置列表提示
	@ViewInject(R.id.tv_no_open_time_control_list_tip)
	private TextView tv_no_open_time_control_list_tip;

	/**
	 * Stays null until the first non-empty list reply, which is why the item click and
	 * onActivityResult check it first.
	 */
	private VideoOpenTimeControlAdapter adapter;
	/**
	 * List from the latest list reply; onActivityResult edits its OpenTime entries in place and
	 * then asks the adapter to redraw.
	 */
	private ArrayList<OpenTime> openTimeList;
	/**
	 * Passed to sendConnection as the request code and handed back as where in onSuccess and
	 * onFailure, to tell the replies apart.
	 */
	public final int REQUEST_VIDEO_OPEN_TIME_CONTROL_LIST = 1;
	public final int REQUEST_VIDEO_OPEN_TIME_CONTROL_SET = 2;
	// 一键全园监控时间设置
	public final int REQUEST_OPENALL_INTENT = 101;
	/**
	 * Sent to the whole-garden screen as the extra "openAll" and updated from its result and from
	 * each list reply.
	 */
	private boolean openAll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_open_time_control);
		setTitleText(true, UIUtils.getString(R.string.title_tv_video_open_time_control));
		setTitleRigthIcon(true, R.drawable.ic_camera_open_time_control);
		loadData();
		lv_open_time_control.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the adapter's own list, so the tapped row's location name,
				// type and id go to the detail screen.
				if (adapter != null && adapter.list != null) {
					OpenTime openTime = adapter.list.get(position);
					Intent intent = new Intent(mContext, AreaOpenTimeDetailActivity.class);
					intent.putExtra("LocationName", openTime.getLocationName());
					intent.putExtra("LocationType", openTime.getLocationType());
					intent.putExtra("LocationId", openTime.getLocationId());
					startActivity(intent);
				}

			}
		});

	}

	@Override
	protected void clickRightLayout(View view) {
		super.clickRightLayout(view);
		// 一键全园监控时间设置
		Intent intent = new Intent(mContext, TheWholeGardenOpenTimeControlActivity.class);
		intent.putExtra("openAll", openAll);
		startActivityForResult(intent, REQUEST_OPENALL_INTENT);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {

		// The reply comes back to onSuccess under REQUEST_VIDEO_OPEN_TIME_CONTROL_LIST.
		sendConnection("ZB00007", new String[] { "OrgId", "LocationType" },
				new String[] { GlobalConstant.ORGID, "0" }, REQUEST_VIDEO_OPEN_TIME_CONTROL_LIST, true,
				OpenTimeListBean.class);
	}

	/**
	 * 执行开放时间设置请求
	 * 
	 * @param LocationId
	 *            区域编号
	 * @param OnOff
	 *            开关状态
	 */
	private void setOpenControl(String LocationId, String OnOff) {
		// OnOff arrives from the switch listener as "1" to turn on or "2" to turn off, while the
		// row itself stores "1" or "0".
		sendConnection("ZB00004",
				new String[] { "PersonId", "OrgId", "ActionType", "LocationId", "LocationType", "OnOff" },
				new String[] { GlobalConstant.PERSON_ID, GlobalConstant.ORGID, "0", LocationId, "2", OnOff },
				REQUEST_VIDEO_OPEN_TIME_CONTROL_SET, false, BaseEntity.class);
	}

	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		// 开放时间列表
		case REQUEST_VIDEO_OPEN_TIME_CONTROL_LIST:

			if (result == null || !(result instanceof OpenTimeListBean)) {
				showNoDataPage();
				break;
			}
			OpenTimeListBean response = (OpenTimeListBean) result;
			// Reserve1表示是否一键全园 0：不是 其他：是
			if ("0".equals(response.getReserve1())) {
				openAll = false;
			} else {
				openAll = true;
			}
			openTimeList = response.getOpenTimeList();
			// A null or empty list gives the same tip page as a bad reply, and the list view is
			// hidden.
			if (openTimeList == null || openTimeList.isEmpty()) {
				showNoDataPage();
				break;
			}
			tv_no_open_time_control_list_tip.setVisibility(View.GONE);
			lv_open_time_control.setVisibility(View.VISIBLE);
			// The first reply creates and sets the adapter, and later replies rebind it with
			// bindData(list, false).
			if (adapter == null) {
				adapter = new VideoOpenTimeControlAdapter(mContext, openTimeList);
				lv_open_time_control.setAdapter(adapter);
			} else {
				adapter.bindData(openTimeList, false);
			}
			break;
		// 开放时间设置
		case REQUEST_VIDEO_OPEN_TIME_CONTROL_SET:

			// A successful switch change only shows a toast, because the row was already updated
			// before the request went out.
			if (result == null || !(result instanceof BaseEntity)) {
				break;
			}
			ToastUtil.show(mContext, "操作成功");
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {
		ToastUtil.show(mContext, errMsg);
		if (where == REQUEST_VIDEO_OPEN_TIME_CONTROL_SET) {
			// 设置失败，重新加载列表以恢复服务器上的开关状态
			loadData();
		}
	}

	/**
	 * 显示没有数据页面
	 */
	private void showNoDataPage() {
		String tipStr = UIUtils.getString(R.string.no_video_open_time_control_tip);
		// 文字点击事件拼接
		SpannableStringBuilder ssb = new SpannableStringBuilder(tipStr);
		// The span starts just after "去" and covers the five characters after it: if "去" is at
		// index 3, characters 4 to 8 become clickable (end 9 is exclusive).
		int index = tipStr.indexOf("去");
		ssb.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// 设置超链接文字颜色必须在这里设置因为又被父类重写了
				ds.setColor(getResources().getColor(R.color.title_top_bg));
				// 去掉超链接下横线
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				// 跳转视频界面
				Intent intent = new Intent(mContext, VideoSurveillanceActivity.class);
				intent.putExtra("timeControlForward", true);
				startActivity(intent);
				// finish() closes this screen, so it does not stay under the video screen in the
				// back stack.
				finish();
			}
		}, index + 1, index + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 设置提示文字
		tv_no_open_time_control_list_tip.setText(ssb);
		// 需要设置上这一句,实现文字跳转
		tv_no_open_time_control_list_tip.setMovementMethod(LinkMovementMethod.getInstance());
		// Shows the tip and hides the list, the reverse of the visibility switch in onSuccess.
		tv_no_open_time_control_list_tip.setVisibility(View.VISIBLE);
		lv_open_time_control.setVisibility(View.GONE);
	}

	/**
	 * 监控开放时间设置适配器
	 */
	public class VideoOpenTimeControlAdapter extends MyBaseAdapter<OpenTime> {
		/**
		 * Kept to inflate row views in createView.
		 */
		private Context context;

		public VideoOpenTimeControlAdapter(Activity activity, List<OpenTime> data) {
			super(activity, data);
			context = activity;
		}

		@Override
		public View createView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// A new row view is inflated only when there is no view to reuse, and its holder is
			// stored as the tag so reused views skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.listview_open_time_control_item, null);
				holder = new ViewHolder();
				holder.tv_area_name = (TextView) convertView.findViewById(R.id.tv_area_name);
				holder.sb_open_control = (SwitchButton) convertView.findViewById(R.id.sb_open_control);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			// Declared final so the click listener below can read and change this row's item.
			final OpenTime openTime = list.get(position);
			if (openTime != null) {
				// Any OnOff other than "0", including null, shows the switch as on.
				if ("0".equals(openTime.getOnOff())) {
					holder.sb_open_control.closeSwitch();
				} else {
					holder.sb_open_control.openSwitch();
				}
				holder.tv_area_name.setText(openTime.getLocationName());
			}
			// The listener is set again on every bind, so a reused view always acts on the row it
			// is showing now.
			holder.sb_open_control.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 开放时段控制设置
					if ("0".equals(openTime.getOnOff())) {
						// For example, OnOff "0" becomes "1" and "1" is sent; otherwise "2" is
						// sent and the row stores "0".
						openTime.setOnOff("1");
						setOpenControl(openTime.getLocationId(), "1");
					} else {
						setOpenControl(openTime.getLocationId(), "2");
						openTime.setOnOff("0");
					}
					// Redraws the switch from the new OnOff at once, without waiting for the
					// reply; onFailure reloads the list to undo it.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			// 区域名
			TextView tv_area_name;
			// 开放时段控制开关
			SwitchButton sb_open_control;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the whole-garden request with data changes anything here; no
		// request is sent from this method.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_OPENALL_INTENT && data != null) {
				// True turns every row on ("1") and false turns every row off ("0"), then the list
				// is redrawn.
				if (data.getBooleanExtra("openAll", false)) {
					openAll = true;
					if (openTimeList != null) {
						for (int i = 0; i < openTimeList.size(); i++) {
							OpenTime openTime = openTimeList.get(i);
							openTime.setOnOff("1");
						}
					}
				} else {
					openAll = false;
					if (openTimeList != null && openTimeList.size() > 0) {
						for (int i = 0; i < openTimeList.size(); i++) {
							OpenTime openTime = openTimeList.get(i);
							openTime.setOnOff("0");
						}
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
