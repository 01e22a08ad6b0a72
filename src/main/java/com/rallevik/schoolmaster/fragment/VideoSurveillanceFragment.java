/*
 * Shows the school's surveillance cameras as one list and opens live video for a tapped camera. A
 * list of Video areas arrives through the constructor or onRefresh and survives recreation through
 * the saved state. operateData flattens it into cameras, each tagged with its area's location
 * name, for VideoListAdapter; a null list shows a page with a call button instead. Tapping a
 * camera's screenshot calls getSnToken, which remembers the serial number and requests a token.
 * onSuccess pairs that remembered number with the returned token to launch the 360 camera player,
 * and onFailure shows a toast.
 */
package com.rallevik.schoolmaster.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qihoo.jia.Qihoo360Camera;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.MyBaseAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.Camera;
import com.rallevik.schoolmaster.bean.UsidAndSnTokenbean;
import com.rallevik.schoolmaster.bean.Video;
import com.rallevik.schoolmaster.mybase.NetWorkFragment;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.rallevik.schoolmaster.works.CameraSettingActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoSurveillanceFragment extends NetWorkFragment{

    @ViewInject(R.id.pull_lv)
    private PullToRefreshListView pull_lv;
    /**
     * Areas with their cameras. Null leads to the empty page, while an empty list still keeps the
     * list view shown.
     */
    private ArrayList<Video> videoListBean;
    private VideoListAdapter adapter;
    @ViewInject(R.id.ll_no_video_list_layout)
    private LinearLayout ll_no_video_list_layout;
    @ViewInject(R.id.ll_pull_to_refresh)
    private LinearLayout ll_pull_to_refresh;
    @ViewInject(R.id.btn_dial_now)
    private Button btn_dial_now;
    @ViewInject(R.id.tv_no_video_list_tip1)
    private TextView tv_no_video_list_tip1;
    /**
     * Request code passed to sendConnection and matched in onSuccess and onFailure to route the
     * token reply.
     */
    public final int REQUEST_360_SN_TOKEN = 1;  //360摄像头

    public VideoSurveillanceFragment(){}
    /**
     * Used when the list is already loaded. The list is kept by reference, and onSaveInstanceState
     * stores it so a fragment rebuilt through the no-argument constructor can restore it in
     * onCreate.
     */
    public VideoSurveillanceFragment(ArrayList<Video> videoListBean){
        this.videoListBean =  videoListBean;
    }

    @Override
    protected int createViewByLayoutId() {
        return R.layout.fragment_video_surveillance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates gets its list back from the saved state.
        if (savedInstanceState != null) {
            videoListBean = (ArrayList<Video>) savedInstanceState.getSerializable("videoListBean");
        }

        // New data arrives through onRefresh instead of the pull gesture.
        pull_lv.setMode(PullToRefreshBase.Mode.DISABLED);  // 设置禁止刷新

        operateData(videoListBean);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the read in onCreate under the same key.
        outState.putSerializable("videoListBean", videoListBean);
    }

    private void operateData(ArrayList<Video> videoListBean){

        // Any non-null list, even an empty one, switches to the list view; only null shows the
        // empty page.
        if (videoListBean != null) {
            ll_no_video_list_layout.setVisibility(View.GONE);
            ll_pull_to_refresh.setVisibility(View.VISIBLE);

            if (videoListBean != null && !videoListBean.isEmpty()) {
                // Flattens the areas into one camera list. For example, area A with two cameras
                // and area B with a null or empty list give two rows, both labelled A.
                ArrayList<Camera> allAreaCameraList = new ArrayList<>();
                for (int i = 0; i < videoListBean.size(); i++) {
                    ArrayList<Camera> areaCameraList = videoListBean.get(i).getCameraList();
                    if(areaCameraList != null && !areaCameraList.isEmpty()) {
                        for (int j = 0; j < areaCameraList.size(); j++){
                            // The location name is written onto the Camera objects themselves, so
                            // the caller's list is changed too.
                            areaCameraList.get(j).setLocationName(videoListBean.get(i).getLocationName());
                        }
                        allAreaCameraList.addAll(areaCameraList);
                    }
                }

                // The adapter is built once and attached to the list view; later calls hand it the
                // new cameras instead of replacing it.
                if (adapter == null) {
                    adapter = new VideoListAdapter(mContext, allAreaCameraList);
                    pull_lv.setAdapter(adapter);
                } else {
                    adapter.bindData(allAreaCameraList, false);
                }
            }
        } else {
            showNoDataPage();
        }
    }

    //设置 没有摄像头的情况空页面
    private void showNoDataPage(){

        String tipStr = UIUtils.getString(R.string.no_video_list_tip1);


        SpannableStringBuilder ssb = new SpannableStringBuilder(tipStr);
        // Colours seven characters starting at the first “ mark in the tip text, so the string
        // resource must contain that mark.
        int index = tipStr.indexOf("“");

        CharacterStyle span = new ForegroundColorSpan(UIUtils.getColor(R.color.no_video_list_tip_color2));
        ssb.setSpan(span, index, index+7 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_no_video_list_tip1.setText(ssb);

        // The button places a call directly with ACTION_CALL rather than opening the dialer.
        btn_dial_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000")));
            }
        });

        // Swaps the two containers that operateData shows in the opposite way.
        ll_no_video_list_layout.setVisibility(View.VISIBLE);
        ll_pull_to_refresh.setVisibility(View.GONE);
    }

    /**
     * Replaces the stored list so a later save keeps the new data, then redraws through the same
     * path as onCreate.
     */
    public void onRefresh(ArrayList<Video> list) {

        if(this != null) {
            this.videoListBean = list;
            operateData(list);
        }

    }

    /**
     * Binds each Camera to a row showing its location and name, a screenshot area that starts live
     * video and a settings link.
     */
    public class VideoListAdapter extends MyBaseAdapter<Camera>{
        private LayoutInflater mLayoutInflater;

        public VideoListAdapter(Activity mContext, List<Camera> list) {
            super(mContext, list);
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public View createView(int position, View convertView, ViewGroup parent) {
            final Camera item = list.get(position);
            ViewHolder holder = null;
            // Rows are recycled: a new view is inflated and its children cached in a ViewHolder
            // only when no old view is offered.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.listview_video_list_item, null);
                holder.rl_video_screenshot = (RelativeLayout) convertView.findViewById(R.id.rl_video_screenshot);
                holder.tv_video_class = (TextView) convertView.findViewById(R.id.tv_video_class);
                holder.tv_camera_setting = (TextView) convertView.findViewById(R.id.tv_camera_setting);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_video_class.setText(item.getLocationName() + "  " + item.getCameraName());

            // Listeners are set on every bind so a recycled row acts on its current camera, not
            // the one it showed before.
            holder.rl_video_screenshot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSnToken(item.getCameraSN());

                }
            });

            holder.tv_camera_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CameraSettingActivity receives the camera's name, id and serial number as
                    // extras.
                    Intent intent = new Intent(VideoSurveillanceFragment.this.mContext, CameraSettingActivity.class);
                    intent.putExtra("CameraName", item.getCameraName());
                    intent.putExtra("CameraId", item.getCameraId());
                    intent.putExtra("CameraSN", item.getCameraSN());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        private class ViewHolder{
            RelativeLayout rl_video_screenshot; //视频截图
            TextView tv_video_class;     //班级
            TextView tv_camera_setting;
        }
    }

    /**
     * Serial number of the last camera tapped. onSuccess pairs it with the returned token, so a
     * reply goes to whichever camera was tapped most recently.
     */
    private String playCameraSN ;
    //根据SN码请求数据
    protected void getSnToken(String sn){
        playCameraSN = sn;
        // Asks service ZB00008 for a token for this camera on behalf of the signed-in person. The
        // reply is parsed into UsidAndSnTokenbean and delivered to onSuccess or onFailure with
        // REQUEST_360_SN_TOKEN.
        sendConnection("ZB00008",new String[]{"PersonId","ActionType","CameraSN"},
                new String[]{GlobalConstant.PERSON_ID,"2",sn},REQUEST_360_SN_TOKEN, false, UsidAndSnTokenbean.class);
    }

    @Override
    public void onSuccess(Object result, int where) {
        switch (where) {
            case REQUEST_360_SN_TOKEN:
                // A null or differently typed result is ignored without feedback to the user.
                if(result!=null&&result instanceof UsidAndSnTokenbean){
                    UsidAndSnTokenbean response  = (UsidAndSnTokenbean) result;
                    // The SDK's own Camera type is written out in full because the app's bean with
                    // the same simple name is imported.
                    com.qihoo.jia.entity.Camera camera = new com.qihoo.jia.entity.Camera();
                    camera.setSN(playCameraSN);
                    camera.setSnToken(response.getSN_token());
                    Qihoo360Camera.startVideoActivity(camera);
                }
                break;
        }
    }

    @Override
    public void onFailure(String msg, Object error, int where) {
        switch (where) {
            case REQUEST_360_SN_TOKEN:
               // Only the token request reports failures; other request codes fall through
               // silently.
               ToastUtil.show(mContext,"直播摄像头初始化失败,请重试");
                break;
        }
    }
}
