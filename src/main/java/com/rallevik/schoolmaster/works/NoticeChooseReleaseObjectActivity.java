/*
 * Lets the user pick a receiver role (teacher "2", student "1", or both "3") and tick classes in a
 * grid, then returns the role, a joined string of the chosen class names and their ids as the
 * activity result. The class list arrives asynchronously from request "KJ10005" in onSuccess. Each
 * ClassInfo keeps its own checked flag. Grid taps, the select-all and cancel-all boxes, and the
 * radio group all change those flags and then refresh the adapter. changeCheckState brings the two
 * boxes back in line with the list after single taps, and firstClickAll decides whether the next
 * click on select-all selects or clears.
 */
package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.NoticeChooseReleaseObjectAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.widget.MyGridView;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.newbeans.ChooseClassResponse;
import com.rallevik.schoolmaster.newbeans.ClassInfo;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：选择发送对象
 */
public class NoticeChooseReleaseObjectActivity extends NetWorkActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private static final int REQUEST_CLASSES = 1;
    @ViewInject(R.id.gv_classes)
    private MyGridView gv_classes;
    @ViewInject(R.id.cb_select_all)
    private CheckBox cb_select_all;
    @ViewInject(R.id.cb_cancel_all)
    private CheckBox cb_cancel_all;
    @ViewInject(R.id.rg_choose_object)
    private RadioGroup rg_choose_object;
    private NoticeChooseReleaseObjectAdapter adapter;
    private List<ClassInfo> classList;
    /**
     * Default matches rb_teacher, which onCreate checks before the radio listener is attached, so
     * the initial choice never runs onCheckedChanged.
     */
    private String receiverRole = "2";
    /**
     * True when the next click on select-all should select every class; false after it has, so a
     * second click clears them instead.
     */
    private boolean firstClickAll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_class);
        setTitleText(true, UIUtils.getString(R.string.title_tv_notice_select_object));
        setTitleRightText(true, UIUtils.getString(R.string.confirm));

        classList = new ArrayList<>();
        // Checked before setOnCheckedChangeListener, so this does not fire onCheckedChanged or
        // clear anything.
        rg_choose_object.check(R.id.rb_teacher);
        rg_choose_object.setOnCheckedChangeListener(this);
        cb_select_all.setOnClickListener(this);
        cb_cancel_all.setOnClickListener(this);
        // The request is asynchronous; until onSuccess, classList is the empty list above and
        // adapter is null.
        getClasses();
        initCheckBoxListener();
        gv_classes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Also ignores taps before the list has loaded or when the server returned no
                // classes.
                if (classList == null || classList.isEmpty()) {
                    return;
                }
                ClassInfo info = classList.get(position);
                if (info.isChecked()) {
                    info.setChecked(false);
                } else {
                    info.setChecked(true);
                }
                adapter.notifyDataSetChanged();
                // After a single toggle, the two boxes may need to flip. For example, ticking the
                // last unticked class checks select-all.
                changeCheckState();
            }
        });
    }

    private void initCheckBoxListener() {
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking reacts; unchecking select-all leaves the classes as they are.
                // Unchecking cancel-all here fires its listener with false, which does nothing.
                if (isChecked) {
                    selectAll();
                    cb_cancel_all.setChecked(false);
                }
            }
        });
        cb_cancel_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Resetting firstClickAll makes the next select-all click select again rather
                    // than clear.
                    cancelAll();
                    firstClickAll = true;
                    cb_select_all.setChecked(false);
                }
            }
        });
    }

    @Override
    protected void clickRightLayout(View view) {
        super.clickRightLayout(view);
        StringBuilder sbName = new StringBuilder(16);
        ArrayList<String> idList = new ArrayList<>();
        // Names are joined with "、" after every checked class except the one at the last index. If
        // that last class is unchecked, the string ends in "、", which is removed below. Example:
        // A, B, C with A and B checked gives "A、B、", which becomes "A、B".
        if (classList != null && !classList.isEmpty()) {
            for (int i = 0; i < classList.size(); i++) {
                if (classList.get(i).isChecked()) {
                    if (i < classList.size() - 1) {
                        sbName.append(classList.get(i).getName()).append("、");
                    } else {
                        sbName.append(classList.get(i).getName());
                    }
                    idList.add(classList.get(i).getClassId());
                }
            }
        }
        // No checked class leaves the builder empty, so the user gets a toast and the screen stays
        // open.
        if (TextUtils.isEmpty(sbName.toString())) {
            ToastUtil.show(mContext, "班级不能为空!");
        } else {
            String sendPerson = sbName.toString();
            //去掉结尾的 、
            if (sendPerson.endsWith("、")) {
                sendPerson = sbName.toString().substring(0, sendPerson.length() - 1);
            }

            Intent intent = new Intent();
            intent.putExtra("receiverRole", receiverRole);
            intent.putExtra("sendPerson", sendPerson);
            intent.putExtra("classIdList", idList);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    private void getClasses() {
        // TeacherId is sent empty. The response is routed back to onSuccess or onFailure with
        // REQUEST_CLASSES.
        sendConnection("KJ10005", new String[]{"TeacherId", "OrgId"}, new String[]{"", GlobalConstant.ORGID}, REQUEST_CLASSES, true, ChooseClassResponse.class);
    }

    @Override
    public void onSuccess(Object result, int where) {
        switch (where) {
            case REQUEST_CLASSES:
                ChooseClassResponse response = (ChooseClassResponse) result;
                if (response != null) {
                    // classList is replaced by the server's list, which may be null; every later
                    // loop checks for null or empty first.
                    classList = response.getClassList();
                    if (classList == null || classList.isEmpty()) {
                        return;
                    }
                    // The adapter is built once, around this same list, so it draws the checked
                    // flags that taps and selectAll or cancelAll change on these ClassInfo
                    // objects.
                    if (adapter == null) {
                        adapter = new NoticeChooseReleaseObjectAdapter(mContext, classList);
                        gv_classes.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }

    }

    @Override
    public void onFailure(String errMsg, Object result, int where) {
        switch (where) {
            case REQUEST_CLASSES:
                showToast(errMsg);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Unchecking both boxes fires their listeners with false, which does nothing. The role
        // switch itself clears every class selection.
        cb_select_all.setChecked(false);
        cb_cancel_all.setChecked(false);
        firstClickAll = true;
        switch (checkedId) {
            case R.id.rb_teacher:
                receiverRole = "2";
                cancelAll();
                break;
            case R.id.rb_student:
                receiverRole = "1";
                cancelAll();
                break;
            case R.id.rb_teacher_and_student:
                receiverRole = "3";
                cancelAll();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles itself before onClick runs. On the first click the box is already
        // checked and its listener has called selectAll. On the next click the box has just been
        // unchecked, so the classes are cleared here.
        switch (v.getId()) {
            case R.id.cb_select_all:
                if (firstClickAll) {
                    firstClickAll = false;
                    cb_select_all.setChecked(true);
                } else {
                    firstClickAll = true;
                    cancelAll();
                }
                break;
            case R.id.cb_cancel_all:
                cancelAll();
                break;
        }
    }

    private void selectAll() {
        // Returning on an empty or null list also keeps adapter from being used before it exists.
        if (classList == null || classList.isEmpty()) {
            return;
        }
        for (int i = 0; i < classList.size(); i++) {
            if (!classList.get(i).isChecked()) {
                classList.get(i).setChecked(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void cancelAll() {
        if (classList == null || classList.isEmpty()) {
            return;
        }
        for (int i = 0; i < classList.size(); i++) {
            if (classList.get(i).isChecked()) {
                classList.get(i).setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * 遍历班级如果都选了则重新设置 checkbox的状态
     */
    private void changeCheckState() {
        // Both flags start true and each class clears one of them. For example, with 3 classes and
        // 2 checked, both end false, so both boxes are unchecked.
        boolean isEverySelect = true;
        boolean isEveryUnSelect = true;
        if (classList != null && !classList.isEmpty()) {
            for (int i = 0; i < classList.size(); i++) {
                if (!classList.get(i).isChecked()) {
                    isEverySelect = false;
                } else {
                    isEveryUnSelect = false;
                }
            }
        }
        if (isEverySelect) {
            // Checking select-all while everything is already checked makes its listener rerun
            // selectAll with no change, and unchecks cancel-all.
            cb_select_all.setChecked(true);
        } else {
            firstClickAll = true;
            cb_select_all.setChecked(false);
        }
        if (isEveryUnSelect) {
            cb_cancel_all.setChecked(true);
        } else {
            cb_cancel_all.setChecked(false);
        }
    }
}
