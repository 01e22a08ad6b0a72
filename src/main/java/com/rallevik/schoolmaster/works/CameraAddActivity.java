/*
 * Lists every camera of the organisation and lets the user pick one unbound camera to activate for
 * the area passed in the Intent. loadData requests the area and camera list, and onSuccess
 * flattens the cameras of all areas into one list for CameraAdapter. Tapping a row moves the
 * single check mark to that camera. The title's right button then runs the Qihoo360Camera add step
 * and sends the bind and name-sync requests for each checked camera. A successful bind closes the
 * screen, and the request codes route each reply in onSuccess and onFailure.
 */
package com.rallevik.schoolmaster.works;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qihoo.jia.Qihoo360Camera;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.MyBaseAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.AreaAndCameraListBean;
import com.rallevik.schoolmaster.bean.Camera;
import com.rallevik.schoolmaster.bean.Data;
import com.rallevik.schoolmaster.mybase.BaseEntity;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.storage.sp.PersonInfoCache;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备激活
 */
public class CameraAddActivity extends NetWorkActivity {

	@ViewInject(R.id.lv_camera_add)
	private ListView lv_camera_add;
	private CameraAdapter cameraAdapter;
	//服务器请求表示
	public final int REQUEST_CAMERA_LIST = 1;
	public final int REQUEST_CAMERA_BIND = 2;
	public final int REQUEST_SYNCHRONIZE_CAMERA_NAME = 3;

	
	/**
	 * Area id and location type from the launching Intent, sent as LocationId and LocationType
	 * when binding; they stay null if the Intent lacks them.
	 */
	private String areaId;
	private String LocationType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_add);
		setTitleText(true, UIUtils.getString(R.string.title_tv_camera_add));
		setTitleRightText(true, UIUtils.getString(R.string.tv_activate));
		setTitleLeftIcon(false, R.drawable.ic_back);
		setTitleLeftText(true, UIUtils.getString(R.string.cancel));
		Intent intent = getIntent();
		if (intent != null) {
			areaId = intent.getStringExtra("areaId");
			LocationType = intent.getStringExtra("LocationType");
		}
		loadData();
		lv_camera_add.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only rows whose camera has no location name (shown as not bound by the adapter)
				// can be checked. Tapping one checks it and unchecks all others, so at most one
				// camera is checked after any tap.
				if (cameraAdapter != null && cameraAdapter.list != null && TextUtils.isEmpty(cameraAdapter.list.get(position).getLocationName())) {
					for (int i = 0; i < cameraAdapter.list.size(); i++) {
						if (i == position) {
							cameraAdapter.list.get(i).setChecked(true);
						} else {
							cameraAdapter.list.get(i).setChecked(false);
						}
					}
					cameraAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void clickRightLayout(View view) {
		super.clickRightLayout(view);
		// flag stays true while no checked camera has been found, so the reminder toast below
		// appears only when nothing is selected.
		boolean flag =true;
		if (cameraAdapter != null && cameraAdapter.list != null) {
			for (int i = 0; i < cameraAdapter.list.size(); i++) {
				if (cameraAdapter.list.get(i).isChecked()) {
					flag = false;
					System.out.println(i+"----位置----选择的摄像机sn编号---------"+cameraAdapter.list.get(i).getCameraSN());
					// The three steps run in this order for each checked camera; if startAddCamera
					// throws, bind and name sync are skipped for that camera and a toast asks the
					// user to leave and reenter the page.
					try{
						//第一步
						Qihoo360Camera.startAddCamera();//这个方法有可能抛出异常	
						//第二步
						bindCamera(cameraAdapter.list.get(i).getCameraSN());
						//第三步
						synchronousCameraName(cameraAdapter.list.get(i).getCameraSN());
					}catch(Exception e){
						e.printStackTrace();
						ToastUtil.show(mContext, "摄像机未能初始化成功,请退出此页面后重新进入");
					}
				}
			}
			if (flag) {
				ToastUtil.show(mContext, "请选择要激活的摄像头");
			}
		}
	}
	/**
	 * 绑定摄像机
	 * @param cameraSN
	 */
	private void bindCamera(String cameraSN){
		// Sends ActionType 1 with the single serial number as SNList, plus the person and org ids;
		// the reply arrives in onSuccess under REQUEST_CAMERA_BIND.
		sendConnection("ZB00001", 
				new String[] { "PersonId","OrgId","LocationType","LocationId", "ActionType", "SNList",}, 
				new String[] { GlobalConstant.PERSON_ID, GlobalConstant.ORGID, LocationType, areaId, "1", cameraSN }, 
				REQUEST_CAMERA_BIND, false, BaseEntity.class);
		
	}
	/**
	 * 同步摄像机名称
	 * 
	 * @param synchronousCameraSn
	 */
	private void synchronousCameraName(String synchronousCameraSn) {
		// The last parameter has an empty name and carries the serial number wrapped in XML; for
		// serial ABC it is <SNList><Snbean><Sn>ABC</Sn></Snbean></SNList>. Usid is read from a new
		// PersonInfoCache on each call.
		sendConnection(
				"ZB00009",
				new String[] { "PersonId", "OrgId", "Usid", "Type", "" },
				new String[] { GlobalConstant.PERSON_ID,
						GlobalConstant.ORGID,
						new PersonInfoCache(mContext).Usid, "1",
						"<SNList><Snbean><Sn>"+synchronousCameraSn+"</Sn></Snbean></SNList>" }, REQUEST_SYNCHRONIZE_CAMERA_NAME, false,
				BaseEntity.class);
	}


	/**
	 * 加载所有摄像机
	 */
	private void loadData() {
		// Asks with ReqDataType 0 for the organisation in ORGID; the reply is parsed as
		// AreaAndCameraListBean and handled in onSuccess under REQUEST_CAMERA_LIST.
		sendConnection("ZB00005", 
				new String[] { "OrgId", "ReqDataType" }, 
				new String[] { GlobalConstant.ORGID, "0" }, REQUEST_CAMERA_LIST, true, AreaAndCameraListBean.class);
	}

	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_CAMERA_LIST:
			if (result!=null && result instanceof AreaAndCameraListBean) {
				AreaAndCameraListBean areaAndCameraListBean = (AreaAndCameraListBean) result;	
				ArrayList<Data> dataList = areaAndCameraListBean.getDataList();
				// Cameras of all areas are collected into one list, and areas that are null or
				// have no cameras add nothing; for example, areas with 2, 0 and 3 cameras give a
				// list of 5.
				ArrayList<Camera> allCameraList = new ArrayList<Camera>();
				if (dataList != null && !dataList.isEmpty()) {
					for (int i = 0; i < dataList.size(); i++) {
						if (dataList.get(i) != null) {
							ArrayList<Camera> areaCameraList = dataList.get(i).getCameraList();
							if (areaCameraList != null && !areaCameraList.isEmpty()) {
								allCameraList.addAll(areaCameraList);
							}
						}
						if (allCameraList != null && !allCameraList.isEmpty()) {
							//设置数据
							if (cameraAdapter == null) {
								cameraAdapter = new CameraAdapter(mContext, allCameraList);
								lv_camera_add.setAdapter(cameraAdapter);
							} else {
								cameraAdapter.bindData(allCameraList, false);
								cameraAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
			break;
		case REQUEST_CAMERA_BIND://绑定摄像机
			// Any BaseEntity reply to the bind request closes the screen.
			if (result != null && result instanceof BaseEntity) {
				//调用激活成功
				finish();
			}
			break;
		case REQUEST_SYNCHRONIZE_CAMERA_NAME://同步摄像机名称
			// The name-sync reply needs no handling here.
			if (result != null) {
				if (result instanceof BaseEntity) {
					
				}
			}
			break;	
		default:
			break;
		}
	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {
		// Only bind failures are logged; failures of the list and name-sync requests pass through
		// without action.
		switch (where) {
		case REQUEST_CAMERA_BIND://绑定摄像机
			LogUtils.i("CameraAddActivity_onFailure_REQUEST_CAMERA_BIND : "+ errMsg);
			break;	
		default:
			break;
		}
	}

	/**
	 * 摄像机列表
	 */
	public class CameraAdapter extends MyBaseAdapter<Camera> {

		private Context context;
		public CameraAdapter(Activity context, List<Camera> data) {
			super(context, data);
			this.context = context;
		}

		@Override
		public View createView(int position, View convertview, ViewGroup parent) {
			// Rows are recycled: a new view inflates the item layout and stores its ViewHolder as
			// the tag, while a reused view takes the holder back from its tag.
			ViewHolder holder = null;
			if (convertview == null) {
				convertview = View.inflate(context, R.layout.listview_camera_list_item, null);
				holder = new ViewHolder();
				holder.iv_camera_state = (ImageView) convertview.findViewById(R.id.iv_camera_state);
				holder.tv_camera_sn = (TextView) convertview.findViewById(R.id.tv_camera_sn);
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			Camera item = list.get(position);
			if (item != null) {
				// Unbound cameras show only the serial number, with a selected or normal icon and
				// colour taken from isChecked. Bound cameras show the serial, the bound label and
				// the location name in the uncheckable colour, with the disabled icon.
				if (TextUtils.isEmpty(item.getLocationName())) {
					holder.tv_camera_sn.setText(item.getCameraSN());
					if (item.isChecked()) {
						holder.iv_camera_state.setImageResource(R.drawable.ic_area_item_selected);
						holder.tv_camera_sn.setTextColor(UIUtils.getColor(R.color.title_top_bg));
					} else {
						holder.iv_camera_state.setImageResource(R.drawable.ic_area_item_nomal);
						holder.tv_camera_sn.setTextColor(UIUtils.getColor(R.color.person_center_tv_color));
					}
				} else {
					holder.iv_camera_state.setImageResource(R.drawable.ic_camera_unselectedable);
					holder.tv_camera_sn.setText(item.getCameraSN()+"        已绑定    "+item.getLocationName());
					holder.tv_camera_sn.setTextColor(UIUtils.getColor(R.color.un_checkable_color));
				}
			}
			return convertview;
		}
		private class ViewHolder{
			ImageView iv_camera_state;
			TextView tv_camera_sn;
		}
	}


}
