/*
 * Loads the organisation's areas and their cameras from the server (request ZB00005) and shows
 * them in an animated expandable list, with areas as groups and cameras as children. Each area
 * with fewer than four cameras gets a trailing "添加摄像头" placeholder child that opens
 * CameraAddActivity. Long-pressing an area of data type "2" offers rename or delete, and each
 * camera row has delete and activate icons. Server results all arrive in onSuccess, keyed by
 * request code. Deletes and renames act on currentGroupPosition/currentChildPosition, recorded by
 * the click that started them, and isRefresh makes onResume reload after the add screen.
 */
package com.rallevik.schoolmaster.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qihoo.jia.Qihoo360Camera;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.AreaAndCameraListBean;
import com.rallevik.schoolmaster.bean.Camera;
import com.rallevik.schoolmaster.bean.Data;
import com.rallevik.schoolmaster.mybase.BaseEntity;
import com.rallevik.schoolmaster.mybase.NetWorkFragment;
import com.rallevik.schoolmaster.utils.DialogUtil;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.rallevik.schoolmaster.view.AnimatedExpandableListView;
import com.rallevik.schoolmaster.view.CustomDialog;
import com.rallevik.schoolmaster.works.CameraAddActivity;
import com.rallevik.schoolmaster.works.ModifyAreaNameActivity;

import java.util.ArrayList;
import java.util.List;

public class CameraManageFragment extends NetWorkFragment {

	/**
	 * Request codes passed to sendConnection and handed back as `where` in onSuccess to choose the
	 * handler, so the three values must stay distinct.
	 */
	public final int REQUEST_CAMERA_MANAGE = 1;
	public final int REQUEST_CAMERA_DELETE = 2;
	public final int REQUEST_DELETE_AREA_NAME = 3;

	@ViewInject(R.id.lv_camera_manage)
	private AnimatedExpandableListView lv_camera_manage;

	private CameraManageAdapter adapter;

	/**
	 * Positions of the area and camera that a pending delete, area delete or rename acts on; set
	 * by the click handlers before any dialog opens and read later in onSuccess and
	 * onActivityResult.
	 */
	private int currentGroupPosition;
	private int currentChildPosition;
	/**
	 * Request code for ModifyAreaNameActivity, matched in onActivityResult.
	 */
	public final int REQUEST_MODIFY_AREA_NAME_INTENT = 101;
	private PopupWindow popupWindow;

	/**
	 * Set when the add-camera screen is opened so onResume refetches the whole list; onRefresh and
	 * the rename path clear it because they update the list locally.
	 */
	private boolean isRefresh = false;// 标记是否需要刷新页面

	@Override
	protected int createViewByLayoutId() {
		return R.layout.fragment_camera_manage;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result of this first load arrives in onSuccess under REQUEST_CAMERA_MANAGE.
		getAreaAndCameraList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a return from CameraAddActivity triggers a refetch; other resumes keep the current
		// list.
		if (isRefresh) {
			getAreaAndCameraList();
		}
	}

	private void getAreaAndCameraList() {
		// Asks for the org's areas with ReqDataType "3" and parses the reply as
		// AreaAndCameraListBean.
		sendConnection("ZB00005",
				new String[] { "OrgId", "ReqDataType" }, new String[] {
						GlobalConstant.ORGID, "3" }, REQUEST_CAMERA_MANAGE,
				true, AreaAndCameraListBean.class);
	}

	/**
	 * Appends an area created elsewhere without a reload and cancels the pending reload in
	 * onResume. Does nothing while detached. On a list still empty, the area builds the adapter.
	 */
	public void onRefresh(Data newAddArea) {
		if (isAdded() && newAddArea != null) {
			isRefresh = false;
			// If an adapter exists but its list is still null, neither branch runs and the area is
			// not shown.
			if (adapter != null && adapter.areas != null) {
				adapter.areas.add(newAddArea);
				adapter.notifyDataSetChanged();
			} else if (adapter == null) {
				// The first area builds the adapter exactly as a first load does, so the list
				// listeners are installed once.
				ArrayList<Data> areaList = new ArrayList<Data>();
				areaList.add(newAddArea);
				adapter = new CameraManageAdapter(mContext);
				adapter.setData(areaList);
				lv_camera_manage.setAdapter(adapter);
				groupAdapterSet();
			}
		}
	}

	/**
	 * Called only when an adapter is first attached, so the group and child listeners are set a
	 * single time.
	 */
	private void groupAdapterSet() {
		lv_camera_manage.setGroupIndicator(null);
		// A failure while setting the divider is caught so the list still works with the default
		// divider.
		try {
			// 设置分隔线
			lv_camera_manage.setDivider(UIUtils
					.getDrawable(R.color.divider_line_color));
			lv_camera_manage.setDividerHeight(UIUtils.dip2px(1));
		} catch (Exception e) {
			e.printStackTrace();
		}

		lv_camera_manage.expandGroupWithAnimation(0);
		lv_camera_manage
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {

						// Toggles the group with animation; returning true stops the list's own
						// non-animated expand or collapse.
						if (lv_camera_manage.isGroupExpanded(groupPosition)) {
							lv_camera_manage
									.collapseGroupWithAnimation(groupPosition);
						} else {
							lv_camera_manage
									.expandGroupWithAnimation(groupPosition);
						}
						return true;
					}
				});

		lv_camera_manage
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, final int groupPosition,
							int childPosition, long id) {

						// Only the placeholder child reacts to a tap; real cameras are handled
						// through their icons in getRealChildView.
						if (adapter != null
								&& !adapter.areas.isEmpty()
								&& adapter.getChild(groupPosition, childPosition) != null
								&& "添加摄像头"
										.equals(adapter.getChild(groupPosition,
												childPosition).getCameraName())) {

							// Marks the page for a reload so a camera added on the next screen
							// appears when the user comes back.
							isRefresh = true;

							Intent intent = new Intent(mContext,
									CameraAddActivity.class);
							// The area id and data type let the add screen bind the new camera to
							// this area.
							intent.putExtra("areaId",
									adapter.areas.get(groupPosition).getId());
							intent.putExtra("LocationType",
									adapter.areas.get(groupPosition)
											.getDataType());
							startActivity(intent);
						}

						return true;
					}
				});
	}

	private void deleteCamera(final String LocationType, final String sn,
			final String areaId) {

		// The server delete starts only when the dialog's "删除" button is pressed; closing the
		// dialog otherwise changes nothing.
		CustomDialog dialog = new CustomDialog(mContext);
		dialog.setModel(2);
		dialog.setTitleMessage("确定要删除摄像头吗？");
		dialog.setMessage("删除后将取消与班级绑定关系,如果再次激活该摄像头,请长按摄像头背面的设置按钮;");
		dialog.setRightBtnListener("删除", new CustomDialog.DialogListener() {

			@Override
			public void doClickButton(Button btn, CustomDialog dialog) {
				deleteCameraFromServer(LocationType, sn, areaId);
			}
		});
		dialog.show();
	}

	private void deleteCameraFromServer(String LocationType, String sn,
			String areaId) {
		// Sends the camera SN as SNList with ActionType "2"; on success onSuccess removes the
		// child at the stored positions.
		sendConnection(
				"ZB00001",
				new String[] { "PersonId", "OrgId", "SNList", "LocationType",
						"LocationId", "ActionType" },
				new String[] { GlobalConstant.PERSON_ID, GlobalConstant.ORGID,
						sn, LocationType, areaId, "2" }, REQUEST_CAMERA_DELETE,
				true, BaseEntity.class);
	}

	private void activateCamera() {
		CustomDialog dialog = new CustomDialog(mContext);
		dialog.setModel(2);
		dialog.setMessage("确定要激活摄像头吗?");
		dialog.setRightBtnListener("确定", new CustomDialog.DialogListener() {

			@Override
			public void doClickButton(Button btn, CustomDialog dialog) {

				// The SDK's add-camera flow starts only if the 360 SDK init flag is set; otherwise
				// a toast asks the user to leave and re-enter the page.
				if (GlobalConstant.APP_SDK_FOR_360_INIT) {

					Qihoo360Camera.startAddCamera();
				} else {

					ToastUtil.show(mContext, "摄像机未能初始化成功,请退出此页面后重新进入");
				}
			}
		});
		dialog.show();
	}

	private void showOperatePW(final String pubAreaId, final String name) {

		// The popup reference is kept so dismissPopupWindow and onDestroy can close it.
		popupWindow = DialogUtil.showDialog(mContext,
				R.layout.pw_modify_area_name);

		View btn_modify_area_name = popupWindow.getContentView().findViewById(
				R.id.btn_modify_area_name);
		View btn_delete_area = popupWindow.getContentView().findViewById(
				R.id.btn_delete_area);

		btn_modify_area_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new name comes back through onActivityResult and is applied locally, so no
				// reload is needed on resume.
				isRefresh = false;

				Intent intent = new Intent(mContext,
						ModifyAreaNameActivity.class);
				intent.putExtra("PubAreaId", pubAreaId);
				intent.putExtra("PubAreaName", name);
				intent.putExtra("ActionType", "2");
				// Sends the area id and current name with ActionType "2"; the edited name is read
				// back in onActivityResult.
				startActivityForResult(intent, REQUEST_MODIFY_AREA_NAME_INTENT);
				dismissPopupWindow();
			}
		});

		btn_delete_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Area deletion goes through a second confirmation dialog before any request is
				// sent.
				deleteAreaPW(pubAreaId, name);
				dismissPopupWindow();
			}
		});

		View btn_cancel = popupWindow.getContentView().findViewById(
				R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});
	}

	private void deleteAreaPW(final String pubAreaId, final String areaName) {

		CustomDialog dialog = new CustomDialog(mContext);
		dialog.setModel(2);
		dialog.setTitleMessage("确定要删除这个区域名称吗？");
		dialog.setMessage("删除后，将删除区域名称内所有摄像头的绑定状态;");
		dialog.setRightBtnListener("删除", new CustomDialog.DialogListener() {

			@Override
			public void doClickButton(Button btn, CustomDialog dialog) {
				deleteArea(pubAreaId, areaName);
			}
		});
		dialog.show();
	}

	private void deleteArea(final String pubAreaId, final String name) {

		// Sends ActionType "3" for this area; on success onSuccess removes the group at
		// currentGroupPosition.
		sendConnection("ZB00002", new String[] {
				"PersonId", "PubAreaId", "PubAreaName", "OrgId", "ActionType" },
				new String[] { GlobalConstant.PERSON_ID, pubAreaId, name,
						GlobalConstant.ORGID, "3" }, REQUEST_DELETE_AREA_NAME,
				false, BaseEntity.class);
	}

	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_CAMERA_MANAGE:

			if (result != null && result instanceof AreaAndCameraListBean) {
				AreaAndCameraListBean areaAndCameraListBean = (AreaAndCameraListBean) result;

				ArrayList<Data> areaList = areaAndCameraListBean.getDataList();

				if (areaList != null && !areaList.isEmpty()) {

					// 添加"添加摄像头"条目
					for (int i = 0; i < areaList.size(); i++) {

						if (areaList.get(i) != null) {
							ArrayList<Camera> childCameraList = areaList.get(i)
									.getCameraList();
							if (childCameraList == null) {
								childCameraList = new ArrayList<Camera>();
							}
							if (childCameraList.size() < 4) {
								Camera camera = new Camera();
								camera.setCameraName("添加摄像头");
								childCameraList.add(camera);
							}
							// Written back because a null camera list was replaced by a new list.
							areaList.get(i).setCameraList(childCameraList);
						}
					}

					// The first load creates the adapter and its listeners; later reloads replace
					// the data in the same adapter. An empty or missing area list leaves the
					// current display unchanged.
					if (adapter == null) {

						adapter = new CameraManageAdapter(mContext);
						adapter.setData(areaList);
						lv_camera_manage.setAdapter(adapter);
						groupAdapterSet();
					} else {

						adapter.setData(areaList);
						adapter.notifyDataSetChanged();
					}
				}
			}

			break;

		case REQUEST_CAMERA_DELETE:

			if (result != null && result instanceof BaseEntity) {

				ToastUtil.show(mContext, "删除成功");
				// The camera is removed locally only after the server confirms, at the positions
				// saved when its delete icon was tapped.
				if (adapter != null && !adapter.areas.isEmpty()
						&& adapter.areas.get(currentGroupPosition) != null
						&& adapter.areas.get(currentGroupPosition)
								.getCameraList().get(currentChildPosition) != null) {

					adapter.areas.get(currentGroupPosition).getCameraList()
							.remove(currentChildPosition);
					adapter.notifyDataSetChanged();
				}
			}

			break;

		case REQUEST_DELETE_AREA_NAME:

			// Removes the whole area at the position saved by the long-press that opened the
			// popup.
			if (result != null && result instanceof BaseEntity && adapter != null
					&& !adapter.areas.isEmpty()
					&& adapter.areas.get(currentGroupPosition) != null) {

				adapter.areas.remove(currentGroupPosition);
				adapter.notifyDataSetChanged();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Failures are ignored and the list is left as it was.
	 */
	@Override
	public void onFailure(String errMsg, Object result, int where) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled rename, or one returning no data, leaves the list untouched.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case REQUEST_MODIFY_AREA_NAME_INTENT:

				String pubAreaName = data.getStringExtra("PubAreaName");
				// An empty name is ignored; otherwise the area at currentGroupPosition is renamed
				// and redrawn without contacting the server again.
				if (!TextUtils.isEmpty(pubAreaName) && adapter != null
						&& !adapter.areas.isEmpty()
						&& adapter.areas.get(currentGroupPosition) != null) {

					adapter.areas.get(currentGroupPosition).setName(
							pubAreaName);
					adapter.notifyDataSetChanged();
				}

				break;

			default:
				break;
			}
		}
	}

	private void dismissPopupWindow() {

		// The reference is cleared after dismissal, so a second call does nothing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes any open popup so it does not outlive the fragment.
		dismissPopupWindow();
	}

	/**
	 * Groups are the areas, and children are each area's camera list including any placeholder.
	 * The fragment changes the areas list directly and then calls notifyDataSetChanged.
	 */
	public class CameraManageAdapter extends
			AnimatedExpandableListView.AnimatedExpandableListAdapter {

		private LayoutInflater inflater;
		private List<Data> areas;

		public CameraManageAdapter(Context context) {

			inflater = LayoutInflater.from(context);
		}

		/**
		 * Keeps the given list itself, so later adds and removes made by the fragment act on the
		 * same list the adapter draws.
		 */
		public void setData(List<Data> areas) {
			this.areas = areas;
		}

		@Override
		public Camera getChild(int groupPosition, int childPosition) {
			return areas.get(groupPosition).getCameraList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, so with hasStableIds true an id follows the row position,
			// not a particular camera.
			return childPosition;
		}

		@Override
		public View getRealChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder holder;
			final Camera item = getChild(groupPosition, childPosition);
			if (convertView == null) {
				holder = new ChildHolder();
				convertView = inflater.inflate(
						R.layout.listview_camera_manage_item, parent, false);
				holder.iv_camera = (ImageView) convertView
						.findViewById(R.id.iv_camera);
				holder.tv_camera_name = (TextView) convertView
						.findViewById(R.id.tv_camera_name);
				holder.iv_camera_delete = (ImageView) convertView
						.findViewById(R.id.iv_camera_delete);
				holder.iv_camera_activate = (ImageView) convertView
						.findViewById(R.id.iv_camera_activate);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}

			// The placeholder row shows the add icon, the accent colour and the name only;
			// INVISIBLE hides the icons but keeps their space in the layout.
			if ("添加摄像头".equals(item.getCameraName())) {

				holder.iv_camera.setImageResource(R.drawable.ic_camera_add);
				holder.iv_camera_delete.setVisibility(View.INVISIBLE);
				holder.iv_camera_activate.setVisibility(View.INVISIBLE);
				holder.tv_camera_name.setTextColor(UIUtils
						.getColor(R.color.title_top_bg));
				holder.tv_camera_name.setText(item.getCameraName());
			} else {

				holder.iv_camera.setImageResource(R.drawable.ic_camera);
				holder.iv_camera_delete.setVisibility(View.VISIBLE);
				holder.iv_camera_activate.setVisibility(View.VISIBLE);
				holder.tv_camera_name.setTextColor(UIUtils
						.getColor(R.color.person_center_tv_tip_color));
				// A real camera row reads as the SN, three spaces, then the name.
				holder.tv_camera_name.setText(new StringBuilder().append(
						item.getCameraSN()).append("   ").append(item.getCameraName()).toString());
			}

			// Listeners are rebound on every bind because a recycled view may now show a different
			// row, and the captured positions must be this row's.
			holder.iv_camera_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Positions are saved before the dialog so the REQUEST_CAMERA_DELETE handler
					// can remove this exact row once the server confirms.
					currentGroupPosition = groupPosition;
					currentChildPosition = childPosition;
					deleteCamera(areas.get(groupPosition).getDataType(), item
							.getCameraSN(), areas.get(groupPosition).getId());
				}
			});

			holder.iv_camera_activate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Activation does not use this row's camera; it opens the SDK's generic add
					// flow.
					activateCamera();
				}
			});

			return convertView;
		}

		@Override
		public int getRealChildrenCount(int groupPosition) {
			return areas.get(groupPosition).getCameraList().size();
		}

		@Override
		public Data getGroup(int groupPosition) {
			return areas.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return areas.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * 提供父项的绘图界面.
		 */
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			final Data item = getGroup(groupPosition);
			// 优化ListView
			GroupHolder holder;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = inflater.inflate(
						R.layout.group_camera_manage_item, parent, false);
				holder.tv_group_area = (TextView) convertView
						.findViewById(R.id.tv_group_area);
				holder.iv_group_arrow = (ImageView) convertView
						.findViewById(R.id.iv_group_arrow);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}

			// The arrow image tracks whether the group is currently expanded.
			if (isExpanded) {

				holder.iv_group_arrow
						.setBackgroundResource(R.drawable.ic_group_close);
			} else {
				holder.iv_group_arrow
						.setBackgroundResource(R.drawable.ic_group_open);
			}

			holder.tv_group_area.setText(item.getName());

			// 判断是否能够修改名字
			if ("2".equals(item.getDataType())) {

				holder.tv_group_area
						.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {

								// Saved for the rename result and area-delete success handlers.
								currentGroupPosition = groupPosition;

								showOperatePW(areas.get(groupPosition).getId(),
										areas.get(groupPosition).getName());
								return true;
							}
						});
			} else {
				holder.tv_group_area.setOnLongClickListener(null);
				holder.tv_group_area.setLongClickable(false);
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Holders are stored in each view's tag so recycled rows skip repeated findViewById lookups.
	 */
	private static class GroupHolder {
		TextView tv_group_area;
		ImageView iv_group_arrow;
	}

	private static class ChildHolder {
		ImageView iv_camera;
		TextView tv_camera_name;
		ImageView iv_camera_delete;
		ImageView iv_camera_activate;
	}
}
