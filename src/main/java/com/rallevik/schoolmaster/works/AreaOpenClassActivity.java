/*
 * A screen where the user picks classes from a list fetched from the server and returns the picks
 * to the caller. On create it sends request ZB00005 for the organisation's classes. Classes
 * preselected by the caller arrive as the "classList" extra; they fill two parallel lists of names
 * and ids and the header text. When the response arrives, server entries whose ids match a
 * preselected class are marked checked. Each tap on a row toggles it and rebuilds the header. The
 * right title button returns names and ids through setResult.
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

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.MyBaseAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.AreaAndCameraListBean;
import com.rallevik.schoolmaster.bean.ClassModel;
import com.rallevik.schoolmaster.bean.Data;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class AreaOpenClassActivity extends NetWorkActivity {


    @ViewInject(R.id.lv_class)
    private ListView lv_class;

    @ViewInject(R.id.tv_open_class)
    private TextView tv_open_class;

    private ClassAdapter classAdapter;
    /**
     * classNameArr and classIdArr are kept parallel and together hold the current selection;
     * classList holds only the caller's original picks.
     */
    private ArrayList<String> classNameArr;
    private ArrayList<ClassModel> classList;
    private ArrayList<String> classIdArr;
    /**
     * Request code passed to sendConnection and matched against the where argument in onSuccess.
     */
    public final int REQUEST_CLASS_LIST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_to_class);
        setTitleText(true, UIUtils.getString(R.string.tv_choose_classes));
        setTitleRightText(true, UIUtils.getString(R.string.save));
        setTitleLeftIcon(true, R.drawable.ic_back);
        getClasses();
        classNameArr = new ArrayList<String>();
        classIdArr = new ArrayList<String>();
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is expected to be an ArrayList of ClassModel; when it is absent, nothing
            // is preselected and the header keeps its layout text.
            classList = (ArrayList<ClassModel>) intent.getSerializableExtra("classList");
            if (classList != null) {
                StringBuilder sbOpenClasses = new StringBuilder();
                for (int i = 0; i < classList.size(); i++) {
                    sbOpenClasses.append(classList.get(i).getClassName()).append("、");
                    classNameArr.add(classList.get(i).getClassName());
                    classIdArr.add(classList.get(i).getClassId());
                }
                // Drops the trailing separator, so classes A and B display as "A、B" rather than
                // "A、B、"; an empty list leaves the text unchanged.
                if (!TextUtils.isEmpty(sbOpenClasses.toString())) {
                    tv_open_class.setText(sbOpenClasses.toString().substring(0, sbOpenClasses.toString().length() - 1));
                }

            }
        }
        lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private StringBuilder sbClassNames;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilt from the lists on every tap, so the header always shows the whole
                // current selection.
                sbClassNames=new StringBuilder();
                if (classAdapter != null && classAdapter.list != null) {
                    Data classItem = classAdapter.list.get(position);
                    // The flag is toggled before the lists are updated, so the branch below reads
                    // the new state; notifyDataSetChanged redraws the row's icon and color.
                    classItem.setChecked(!classItem.isChecked());
                    classAdapter.notifyDataSetChanged();
                    // Tapping an unchecked class adds its name and id. Tapping it again unchecks
                    // it and removes the first matching name and id. The contains check stops a
                    // preselected id from being added twice.
                    if (classItem.isChecked() && !classIdArr.contains(classItem.getId())) {
                        classNameArr.add(classItem.getName());
                        classIdArr.add(classItem.getId());
                    } else {
                        classNameArr.remove(classItem.getName());
                        classIdArr.remove(classItem.getId());
                    }
                    for (int i=0; i<classNameArr.size(); i++){
                        sbClassNames.append(classNameArr.get(i)).append("、");

                    }
                    // This text keeps its trailing "、"; clickRightLayout removes it before
                    // returning the names.
                    tv_open_class.setText(sbClassNames.toString());

                }
            }
        });
    }

    @Override
    protected void clickRightLayout(View view) {
        super.clickRightLayout(view);
        // Saving does nothing until the class list has loaded into the adapter.
        if (classAdapter != null && classAdapter.list != null) {
            StringBuilder sbClassId = new StringBuilder();
            // This condition amounts to: at least one class is selected.
            if (classNameArr != null && (classNameArr == null || classNameArr.isEmpty() ? false : true)) {
                Intent intent = new Intent();
                // The returned names come from the displayed header text, not from classNameArr.
                String classNames = tv_open_class.getText().toString().trim();
                // 去掉末尾的分隔符
                intent.putExtra("OpenClassesName", classNames.endsWith("、")
                        ? classNames.subSequence(0, classNames.length() - 1) : classNames);
                // Joins the ids with commas and no trailing comma, so ids "12" and "15" become
                // "12,15".
                for (int i=0; i<classIdArr.size(); i++){
                    if (i < classIdArr.size() - 1) {
                        sbClassId.append(classIdArr.get(i)).append(",");
                    } else {
                        sbClassId.append(classIdArr.get(i));
                    }
                }
                intent.putExtra("OpenClassesId", sbClassId.toString());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastUtil.show(mContext,"请选择一个班级");
            }
        }
    }

    private void getClasses() {
        // Asks for the classes of the organisation in GlobalConstant.ORGID, with ReqDataType "4";
        // the reply is parsed as AreaAndCameraListBean and routed back with REQUEST_CLASS_LIST.
        sendConnection("ZB00005", new String[]{"OrgId", "ReqDataType"}, new String[]{GlobalConstant.ORGID, "4"}, REQUEST_CLASS_LIST, true, AreaAndCameraListBean.class);
    }

    @Override
    public void onSuccess(Object result, int where) {
        switch (where){
            case REQUEST_CLASS_LIST:
                // A result of any other type is ignored, as is an empty data list, which leaves
                // the list view blank.
                if (result != null && result instanceof AreaAndCameraListBean){
                    final AreaAndCameraListBean areaAndCameraListBean = (AreaAndCameraListBean) result;
                    final ArrayList<Data> dataList = areaAndCameraListBean.getDataList();
                    if (dataList != null && !dataList.isEmpty()){
                        // Checks every server entry against every preselected class and marks the
                        // entries whose ids match, so the caller's picks show as selected.
                        if (classList != null) {
                            for (int i = 0; i < classList.size(); i++) {
                                for (int j = 0; j < dataList.size(); j++) {
                                    if (dataList.get(j).getId().equals(classList.get(i).getClassId())) {
                                        dataList.get(j).setChecked(true);
                                    }
                                }
                            }
                        }

                        // The first response creates the adapter; later responses rebind the new
                        // data into the existing one.
                        if (classAdapter == null){
                            classAdapter = new ClassAdapter(mContext, dataList);
                            lv_class.setAdapter(classAdapter);
                        }else {
                            classAdapter.bindData(dataList, false);
                            classAdapter.notifyDataSetChanged();
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Failures are ignored, so a failed request leaves the list empty and the save button does
     * nothing.
     */
    @Override
    public void onFailure(String errMsg, Object result, int where) {

    }
    /**
     * Renders each class row with a reused camera-list item layout: a checked class shows the
     * selected icon and the title color, an unchecked one shows the normal icon and color.
     */
    public class ClassAdapter extends MyBaseAdapter<Data> {

        private Context context;

        public ClassAdapter(Activity activity, List<Data> data) {
            super(activity, data);
            context = activity;
        }

        @Override
        public View createView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the child views only for new rows; recycled rows get their
            // holder back from the view tag.
            if (convertView == null){
                convertView = View.inflate(context, R.layout.listview_camera_list_item, null);
                holder = new ViewHolder();
                holder.iv_camera_state = (ImageView) convertView.findViewById(R.id.iv_camera_state);
                holder.tv_camera_sn = (TextView) convertView.findViewById(R.id.tv_camera_sn);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            Data classItem = list.get(position);
            if (classItem != null){
                if (classItem.isChecked()){
                    holder.iv_camera_state.setImageResource(R.drawable.ic_area_item_selected);
                    holder.tv_camera_sn.setTextColor(UIUtils.getColor(R.color.title_top_bg));
                } else {
                    holder.iv_camera_state.setImageResource(R.drawable.ic_area_item_nomal);
                    holder.tv_camera_sn.setTextColor(UIUtils.getColor(R.color.person_center_tv_color));
                }
                holder.tv_camera_sn.setText(classItem.getName());
            }
            return convertView;
        }

        private class ViewHolder {

            ImageView iv_camera_state;
            TextView tv_camera_sn;
        }
    }

}
