/*
 * Loads one notice by the ItemId and ItemType extras through request "KJ06008". It shows title,
 * creation time, content, a type label, a not-released marker, the attached images and a receiver
 * summary. Tapping an image opens PicturePreViewActivity at that image. When started with
 * continueEdit, a tab group appears. Edit passes the loaded title, content, receivers, image urls
 * and class ids to NoticeEditActivity. Delete asks for confirmation in a popup before request
 * "KJ06004", and the activity then finishes with isDelete set. title, content, sendPerson,
 * imagelist and classIdList are filled in onSuccess and read only when edit is chosen.
 */
package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.NoticeDetailAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.ClassPerson;
import com.rallevik.schoolmaster.bean.Classes;
import com.rallevik.schoolmaster.bean.Files;
import com.rallevik.schoolmaster.bean.InformDetailsbean;
import com.rallevik.schoolmaster.bean.Person;
import com.rallevik.schoolmaster.mybase.BaseEntity;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.utils.DialogUtil;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：通知详情界面
 * 1.跳转到图片预览界面，显示大图
 */
public class NoticeDetailActivity extends NetWorkActivity implements RadioGroup.OnCheckedChangeListener {
    private static final int REQUEST_NOTICE_DETAIL = 1;
    private static final int REQUEST_NOTICE_DELETE = 2;
    @ViewInject(R.id.view_line)
    private View view_line;
    @ViewInject(R.id.tv_not_release_sign)
    private TextView tv_not_release_sign;
    @ViewInject(R.id.rg_tab)
    private RadioGroup rg_tab;
    @ViewInject(R.id.tv_notice_title)
    private TextView tv_notice_title;
    @ViewInject(R.id.tv_notice_type)
    private TextView tv_notice_type;
    @ViewInject(R.id.tv_send_to_person)
    private TextView tv_send_to_person;
    @ViewInject(R.id.tv_send_to_person_tip)
    private TextView tv_send_to_person_tip;
    @ViewInject(R.id.tv_notice_create_time)
    private TextView tv_notice_create_time;
    @ViewInject(R.id.tv_notice_content)
    private TextView tv_notice_content;
    @ViewInject(R.id.iv_notice_img)
    private TextView iv_notice_img;
    @ViewInject(R.id.lv_notice_img)
    private ListView lv_notice_img;
    private NoticeDetailAdapter detailAdapter;
    private String itemId;
    private String title;
    private String content;
    /**
     * Urls of attachments with Stype "1". This same list instance is handed to detailAdapter, to
     * the preview screen and to the edit screen.
     */
    private ArrayList<String> imagelist;
    private List<Files> fileList;
    private PopupWindow popupWindow;
    /**
     * Ids of the notice's receiver classes, filled only when the notice has no individual
     * receivers.
     */
    private ArrayList<String> classIdList;
    /**
     * Stays null unless the detail response yields a non-empty receiver string.
     */
    private String sendPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_all_detail);
        setTitleText(true, UIUtils.getString(R.string.title_tv_notice_detail));
        classIdList = new ArrayList<>();
        Intent intent = getIntent();
        itemId = intent.getStringExtra("ItemId");
        String itemType = intent.getStringExtra("ItemType");
        // Without this extra the tab group stays hidden and has no listener, so edit and delete
        // cannot be reached.
        boolean continueEdit = intent.getBooleanExtra("continueEdit", false);
        if (continueEdit) {
            view_line.setVisibility(View.VISIBLE);
            rg_tab.setVisibility(View.VISIBLE);
            rg_tab.setOnCheckedChangeListener(this);
        }
        fileList = new ArrayList<>();
        imagelist = new ArrayList<>();
        getInformationDetail(itemId, itemType);
        lv_notice_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (imagelist == null || imagelist.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(mContext, PicturePreViewActivity.class);
                intent.putStringArrayListExtra("imageUrlList", imagelist);
                // Rows come from imagelist in order, so the tapped position is the index of the
                // image the preview opens on.
                intent.putExtra("pointnumber", position);
                startActivity(intent);
            }
        });
    }

    private void getInformationDetail(String itemId, String itemType) {
        // PersonType and ReaderId are sent empty. The response comes back to onSuccess or
        // onFailure under REQUEST_NOTICE_DETAIL.
        sendConnection("KJ06008", new String[]{"ItemId", "ItemType", "PersonId", "PersonType", "ReaderId"}, new String[]{itemId, itemType, GlobalConstant.PERSON_ID, "", ""}, REQUEST_NOTICE_DETAIL, true, InformDetailsbean.class);
    }

    @Override
    public void onSuccess(Object result, int where) {
        switch (where) {
            case REQUEST_NOTICE_DETAIL:
                InformDetailsbean detailsbean = (InformDetailsbean) result;
                if (detailsbean != null) {
                    title = detailsbean.getTitle();
                    content = detailsbean.getContent();
                    tv_notice_title.setText(detailsbean.getTitle());
                    tv_notice_create_time.setText(detailsbean.getCreateDate());
                    tv_notice_content.setText(detailsbean.getContent());
                    // Type code "1" shows "区", "2" shows "园" and "3" shows "班"; "1" and "2" share
                    // a background. Any other code leaves the label as laid out.
                    if (detailsbean.getStype().equals("2")) {
                        tv_notice_type.setText("园");
                        tv_notice_type.setBackgroundResource(R.drawable.ic_kindergarten_label_bg);
                    } else if (detailsbean.getStype().equals("3")) {
                        tv_notice_type.setText("班");
                        tv_notice_type.setBackgroundResource(R.drawable.ic_class_label_bg);
                    } else if (detailsbean.getStype().equals("1")) {
                        tv_notice_type.setText("区");
                        tv_notice_type.setBackgroundResource(R.drawable.ic_kindergarten_label_bg);
                    }
                    // Written as "1".equals so a null state simply hides the marker.
                    if ("1".equals(detailsbean.getState())) {
                        tv_not_release_sign.setVisibility(View.VISIBLE);
                    } else {
                        tv_not_release_sign.setVisibility(View.GONE);
                    }
                    operateFile(detailsbean);
                    // An empty result leaves the tip as laid out and sendPerson null.
                    String receiverStr = operateReceiver(detailsbean);
                    if (!TextUtils.isEmpty(receiverStr)) {
                        sendPerson = receiverStr;
                        tv_send_to_person_tip.setVisibility(View.VISIBLE);
                        tv_send_to_person.setText(receiverStr);
                    }
                }
                break;
            case REQUEST_NOTICE_DELETE:
                BaseEntity response = (BaseEntity) result;
                // RESULT_OK with isDelete true tells the caller that this notice is gone.
                if (response != null) {
                    ToastUtil.show(mContext, "删除成功");
                    Intent intent = new Intent();
                    intent.putExtra("isDelete", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }

    }

    /**
     * 处理附件信息
     */
    private void operateFile(InformDetailsbean detailsbean) {
        // Only Stype "1" entries with a url that is neither empty nor the literal text "null" are
        // added to imagelist. Other attachments are skipped.
        fileList = detailsbean.getFilesList();
        if (fileList == null || fileList.isEmpty()) {
            return;
        }
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).getStype().equals("1")) {
                if (TextUtils.isEmpty(fileList.get(i).getUrl()) || "null".equals(fileList.get(i).getUrl())) {
                    continue;
                }
                imagelist.add(fileList.get(i).getUrl());
            }
        }
        // Later calls only need notifyDataSetChanged, because the adapter already holds imagelist
        // itself.
        if (detailAdapter == null) {
            detailAdapter = new NoticeDetailAdapter(mContext, imagelist);
            lv_notice_img.setAdapter(detailAdapter);
        } else {
            detailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理收件人信息
     */
    private String operateReceiver(InformDetailsbean detailsbean) {
        // Individual persons take priority: if there are any, only their names are returned and
        // classIdList stays empty. Otherwise, each class adds its id and then either its members'
        // names or, if it has none, its class name. Example: class X with members p and q, then
        // class Y with none, gives "p、q、Y". With neither list present, the result is "".
        ArrayList<Classes> classList = detailsbean.getClassList();
        ArrayList<Person> personList = detailsbean.getPersonList();
        // Cleared so that ids from an earlier response do not pile up.
        if (classIdList != null && !classIdList.isEmpty()) {
            classIdList.clear();
        }
        StringBuilder sb = new StringBuilder(16);
        if (personList != null && !personList.isEmpty()) {
            for (int i = 0; i < personList.size(); i++) {
                if (i < personList.size() - 1) {
                    sb.append(personList.get(i).getPersonName()).append("、");
                } else {
                    sb.append(personList.get(i).getPersonName());
                }

            }
            return sb.toString();
        } else if (classList != null && !classList.isEmpty()) {
            for (int i = 0; i < classList.size(); i++) {
                classIdList.add(classList.get(i).getClassId());
                ArrayList<ClassPerson> classPersonList = classList.get(i).getClassPersonList();
                if (classPersonList != null && !classPersonList.isEmpty()) {
                    for (int j = 0; j < classPersonList.size(); j++) {
                        if (j < classPersonList.size() - 1) {
                            sb.append(classPersonList.get(j).getClassPersonName()).append("、");
                        } else {
                            sb.append(classPersonList.get(j).getClassPersonName());
                        }
                    }
                    // Adds the separator between classes. It is skipped after the last class, so
                    // the result never ends in "、".
                    if (i < classList.size() - 1) {
                        sb.append("、");
                    }
                } else {
                    if (i < classList.size() - 1) {
                        sb.append(classList.get(i).getClassName()).append("、");
                    } else {
                        sb.append(classList.get(i).getClassName());
                    }
                }
            }

        }
        return sb.toString();
    }

    @Override
    public void onFailure(String errMsg, Object result, int where) {
        // Both failures only show the message. After a failed delete the activity stays open.
        switch (where) {
            case REQUEST_NOTICE_DETAIL:
                showToast(errMsg);
                break;
            case REQUEST_NOTICE_DELETE:
                showToast(errMsg);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // Values are whatever onSuccess stored. If edit is chosen before the detail arrives,
            // nulls and empty lists are passed.
            case R.id.rb_edit:
                Intent intent = new Intent(mContext, NoticeEditActivity.class);
                intent.putExtra("itemId", itemId);
                intent.putExtra("title", title);
                intent.putExtra("sendPerson", sendPerson);
                intent.putExtra("content", content);
                intent.putStringArrayListExtra("imageUrlList", imagelist);
                intent.putStringArrayListExtra("classIdList", classIdList);
                startActivity(intent);
                // Clearing the check lets the same tab be chosen again. It fires this listener
                // with -1, which matches no case.
                rg_tab.clearCheck();
                break;
            case R.id.rb_delete:
                showDeletePw(itemId);
                rg_tab.clearCheck();
                break;
        }
    }

    /**
     * The popup is kept in a field so dismissPopupWindow and onDestroy can close it. Confirm
     * closes it before sending the delete; cancel only closes it.
     */
    private void showDeletePw(final String itemId) {
        popupWindow = DialogUtil.showDialog(mContext, R.layout.pw_notice_edit);
        Button btn_confirm_delete = (Button) popupWindow.getContentView().findViewById(R.id.btn_confirm_delete);
        Button btn_cancel = (Button) popupWindow.getContentView().findViewById(R.id.btn_cancel);
        btn_confirm_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
                deleteNotice(itemId);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });
    }

    protected void deleteNotice(String itemId) {
        // Sends the notice id with the current person id. The reply comes back under
        // REQUEST_NOTICE_DELETE.
        sendConnection("KJ06004", new String[]{"Id", "PersonId"}, new String[]{itemId, GlobalConstant.PERSON_ID}, REQUEST_NOTICE_DELETE, true, BaseEntity.class);
    }

    private void dismissPopupWindow() {
        // Only a popup that is still showing is dismissed and its reference dropped, so repeated
        // calls do nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a delete popup left open when the activity is destroyed.
        dismissPopupWindow();
    }
}
