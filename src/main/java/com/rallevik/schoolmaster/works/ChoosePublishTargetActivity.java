/*
 * Lets the user choose who a notice goes to. It reads the role and the checked classes passed in
 * and shows the role as a radio choice. Only for stype 3, it loads the class list from the server
 * and checks the classes passed in. The right button of the title bar collects the checked
 * classes, refuses an empty set for stype 3, and returns the role and the classes as the result.
 */
package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.NoticeChooseReleaseObjectAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.newbeans.ChooseClassResponse;
import com.rallevik.schoolmaster.newbeans.ClassInfo;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.rallevik.schoolmaster.widget.MyGridView;

import java.util.ArrayList;

/**
 * 选择发布对象（旧版）：接收角色，班级通知（stype 3）另选班级。返回 targetList（[0] 为角色）与
 * ClassForCheckedList。
 */
public class ChoosePublishTargetActivity extends NetWorkActivity implements RadioGroup.OnCheckedChangeListener {

	private static final int REQUEST_CLASSES = 1;

	@ViewInject(R.id.rg_choose_object)
	private RadioGroup rg_choose_object;
	@ViewInject(R.id.gv_classes)
	private MyGridView gv_classes;

	private String stype;
	/**
	 * The default role when the caller passes no targetList.
	 */
	private String role = "教师";
	private ArrayList<ClassInfo> classList = new ArrayList<ClassInfo>();
	private ArrayList<ClassInfo> checkedList;
	private NoticeChooseReleaseObjectAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_publish_target);
		setTitleText(true, UIUtils.getString(R.string.title_tv_notice_select_object));
		setTitleRightText(true, UIUtils.getString(R.string.confirm));
		stype = getIntent().getStringExtra("stype");
		@SuppressWarnings("unchecked")
		ArrayList<String> targetList = (ArrayList<String>) getIntent().getSerializableExtra("targetList");
		@SuppressWarnings("unchecked")
		ArrayList<ClassInfo> checked = (ArrayList<ClassInfo>) getIntent().getSerializableExtra("ClassForCheckedList");
		// An empty list here lets the matching loop in onSuccess run when no classes were passed
		// in.
		checkedList = checked == null ? new ArrayList<ClassInfo>() : checked;
		if (targetList != null && !targetList.isEmpty()) {
			role = targetList.get(0);
		}
		// Any role string not matched here selects the teacher button.
		rg_choose_object.check("学生".equals(role) ? R.id.rb_student
				: "教师/学生".equals(role) ? R.id.rb_teacher_and_student : R.id.rb_teacher);
		// The listener is attached after the initial check, so that check does not reach
		// onCheckedChanged; role already matches it.
		rg_choose_object.setOnCheckedChangeListener(this);
		if ("3".equals(stype)) {
			gv_classes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Toggles the tapped class; adapter is set in onSuccess, and the grid has no
					// items to tap before then.
					classList.get(position).setChecked(!classList.get(position).isChecked());
					adapter.notifyDataSetChanged();
				}
			});
			// Asks for classes with an empty teacher id and GlobalConstant.ORGID; the reply
			// arrives in onSuccess or onFailure tagged REQUEST_CLASSES.
			sendConnection("KJ10005", new String[] { "TeacherId", "OrgId" }, new String[] { "", GlobalConstant.ORGID },
					REQUEST_CLASSES, true, ChooseClassResponse.class);
		} else {
			// Roles are the only choice outside stype 3.
			gv_classes.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		role = checkedId == R.id.rb_student ? "学生" : checkedId == R.id.rb_teacher_and_student ? "教师/学生" : "教师";
	}

	@Override
	protected void clickRightLayout(View view) {
		super.clickRightLayout(view);
		ArrayList<ClassInfo> chosen = new ArrayList<ClassInfo>();
		for (ClassInfo info : classList) {
			if (info.isChecked()) {
				chosen.add(info);
			}
		}
		// For other stypes classList stays empty, so an empty class list is returned.
		if ("3".equals(stype) && chosen.isEmpty()) {
			ToastUtil.show(mContext, "班级不能为空!");
			return;
		}
		ArrayList<String> targetList = new ArrayList<String>();
		// Keeps the input format, with the single role at index 0.
		targetList.add(role);
		Intent data = new Intent();
		data.putExtra("targetList", targetList);
		data.putExtra("ClassForCheckedList", chosen);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onSuccess(Object result, int where) {
		ChooseClassResponse response = (ChooseClassResponse) result;
		if (response != null && response.getClassList() != null) {
			// Replaces the list that the click handler and clickRightLayout read.
			classList = new ArrayList<ClassInfo>(response.getClassList());
			for (ClassInfo info : classList) {
				for (ClassInfo checked : checkedList) {
					// Classes are matched by class id, not by object, because the checked list
					// came through the intent; this costs one comparison per pair.
					if (info.getClassId().equals(checked.getClassId())) {
						info.setChecked(true);
					}
				}
			}
			adapter = new NoticeChooseReleaseObjectAdapter(mContext, classList);
			gv_classes.setAdapter(adapter);
		}
	}

	@Override
	protected void onFailure(String errMsg, Object result, int where) {
		// A failure only shows the message; the grid stays empty, so with stype 3 confirming is
		// then refused.
		showToast(errMsg);
	}
}
