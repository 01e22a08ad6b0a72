/*
 * Shows one teacher work plan fetched by its id and, when the caller asks for it, lets the user
 * approve or reject that plan. onCreate reads the "ProgramId" and "needCheck" extras and sends the
 * detail request. onParse turns the XML reply into a ProgramDetailResponse, and onSuccess fills
 * the header, picks a month or week adapter from the plan type and shows the audit state. The
 * confirm button sends the audit request for the checked radio button, and a successful audit
 * reports "hasAudit" back to the caller before closing. Tapping a list row opens that item in
 * TeacherProgramDetailOfWeekActivity.
 */
package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.Dom4JDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.TeacherProgramOfMonthDetailAdapter;
import com.rallevik.schoolmaster.adapter.TeacherProgramOfWeekDetailAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.customeview.NomalDialog;
import com.rallevik.schoolmaster.mybase.BaseEntity;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.newbeans.ProgramDetailResponse;
import com.rallevik.schoolmaster.newbeans.ProgramItem;
import com.rallevik.schoolmaster.utils.UIUtils;

import java.util.ArrayList;

/**
 * @Description: 老师工作计划详情
 */
public class TeacherProgramDetailActivity extends NetWorkActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Request codes passed to sendConnection and handed back as "where" to onParse, onSuccess and
     * onFailure, so each reply is routed by one of these two values.
     */
    private static final int REQUEST_PROGRAM_DETAIL = 0x01;
    private static final int REQUEST_PROGRAM_AUDIT = 0x02;

    @ViewInject(R.id.tv_plan_title)
    private TextView tv_plan_title;
    @ViewInject(R.id.tv_plan_time)
    private TextView tv_plan_time;
    @ViewInject(R.id.tv_plan_type)
    private TextView tv_plan_type;
    @ViewInject(R.id.tv_plan_teacher_name)
    private TextView tv_plan_teacher_name;
    @ViewInject(R.id.tv_plan_class_name)
    private TextView tv_plan_class_name;
    @ViewInject(R.id.lv_plan_goal)
    private ListView lv_plan_goal;
    @ViewInject(R.id.iv_plan_state)
    private ImageView iv_plan_state;
    @ViewInject(R.id.tv_plan_state)
    private TextView tv_plan_state;
    @ViewInject(R.id.rg_audit)
    private RadioGroup rg_audit;
    @ViewInject(R.id.btn_confirm_commit)
    private Button btn_confirm_commit;

    /**
     * Kept from the launching intent so auditProgram can send the same id later.
     */
    private String programId;//计划ID
    /**
     * Replaced by each detail reply; onItemClick indexes it by list position, so it stays null
     * until the first reply arrives.
     */
    private ArrayList<ProgramItem> programItemList;//计划的课程安排

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_program_detail);
        setTitleText(true,UIUtils.getString(R.string.tv_teacher_program));
        programId = getIntent().getStringExtra("ProgramId");
        // Without the extra the audit controls stay hidden, so the screen is read-only by default.
        boolean needCheck = getIntent().getBooleanExtra("needCheck", false);
        if(needCheck){
            rg_audit.setVisibility(View.VISIBLE);
            btn_confirm_commit.setVisibility(View.VISIBLE);
        }else{
            rg_audit.setVisibility(View.GONE);
            btn_confirm_commit.setVisibility(View.GONE);
        }
        // The listener is set even when the button is GONE; a hidden button receives no clicks, so
        // nothing is sent in read-only mode.
        btn_confirm_commit.setOnClickListener(this);
        getProgramDetail(programId);


        lv_plan_goal.setOnItemClickListener(this);
    }


    /*
    获取程序
     */
    public void getProgramDetail(String programId){
        // The reply comes back through onParse and then onSuccess or onFailure under
        // REQUEST_PROGRAM_DETAIL.
        sendConnection("KJ07006",new String[]{"ProgramId"},new String[]{programId},REQUEST_PROGRAM_DETAIL,true, ProgramDetailResponse.class);
    }

    @Override
    public Object onParse(int where, String result) {
        Object obj = null;
        switch (where){
            case REQUEST_PROGRAM_DETAIL:
                // A new XStream is built for each reply; NONE first removes every type permission,
                // then only null, primitives, the listed classes and any class in the response
                // bean package may be created from the XML.
                XStream xStream = new XStream(new Dom4JDriver());
                xStream.addPermission(NoTypePermission.NONE);
                xStream.addPermission(NullPermission.NULL);
                xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
                xStream.allowTypes(new Class[]{String.class, ArrayList.class,
                        ProgramDetailResponse.class, ProgramItem.class, BaseEntity.class});
                xStream.allowTypesByWildcard(new String[]{ProgramDetailResponse.class.getPackage().getName() + ".*"});
                // Annotations on the bean classes are read as they are met, and unknown tags are
                // skipped instead of failing the parse, so extra fields in the reply do not break
                // it.
                xStream.autodetectAnnotations(true);
                xStream.ignoreUnknownElements();
                // The root element Response maps to ProgramDetailResponse and each Content element
                // is read as a plain String, which is how the content list gets filled.
                xStream.alias("Response",ProgramDetailResponse.class);
                xStream.alias("Content",String.class);
                obj = xStream.fromXML(result);
                break;
        }
        // Any other request code, including the audit reply, returns null from here.
        return obj;
    }

    @Override
    public void onSuccess(Object result, int where) {
        switch (where){
            case REQUEST_PROGRAM_DETAIL:
                ProgramDetailResponse response = (ProgramDetailResponse) result;
                // A null reply leaves the views as they were laid out.
                if(response != null){
                    tv_plan_title.setText(response.getTitle());
                    tv_plan_teacher_name.setText(response.getCreatePerson());
                    tv_plan_class_name.setText(response.getClassName());
                    tv_plan_time.setText(response.getCreateDate());

                    String stype = response.getStype();
                    String state = response.getState();
                    ArrayList<String> contentList = response.getContentList();
                    programItemList = response.getProgramItemList();


                    // Type "3" shows the month label and fills the list from contentList; type "4"
                    // shows the week label and fills it from programItemList; any other type
                    // leaves the label and the list untouched.
                    if("3".equals(stype)){
                        tv_plan_type.setText("月");
                        tv_plan_type.setBackgroundResource(R.drawable.ic_month_plan);

                        lv_plan_goal.setAdapter(new TeacherProgramOfMonthDetailAdapter(mContext, contentList));

                    }else if("4".equals(stype)){
                        tv_plan_type.setText("周");
                        tv_plan_type.setBackgroundResource(R.drawable.ic_week_plan);
                        lv_plan_goal.setAdapter(new TeacherProgramOfWeekDetailAdapter(mContext, programItemList));
                    }

                    // State "4" gives the audit-through text, colour and icon, "5" the reject set,
                    // and every other value, including null, falls through to the waiting set.
                    if("4".equals(state)){
                        tv_plan_state.setText(UIUtils.getString(R.string.tv_audit_through));
                        tv_plan_state.setTextColor(UIUtils.getColor(R.color.tv_audit_through_color));
                        iv_plan_state.setBackgroundResource(R.drawable.ic_audit_through);
                    }else if("5".equals(state)){
                        tv_plan_state.setText(UIUtils.getString(R.string.tv_audit_reject));
                        tv_plan_state.setTextColor(UIUtils.getColor(R.color.tv_audit_reject_color));
                        iv_plan_state.setBackgroundResource(R.drawable.ic_audit_reject);
                    }else {
                        tv_plan_state.setTextColor(UIUtils.getColor(R.color.tv_audit_wait_color));
                        tv_plan_state.setText(UIUtils.getString(R.string.tv_audit_wait));
                        iv_plan_state.setBackgroundResource(R.drawable.ic_audit_wait);
                    }

                }
                break;
            case REQUEST_PROGRAM_AUDIT:
                final BaseEntity auditResponse = (BaseEntity) result;
                if(auditResponse != null){
                    // The dialog has neither button, so the user cannot close it; it only shows
                    // the completion text.
                    final NomalDialog tipDialog = new NomalDialog(mContext);
                    tipDialog.setContentText(UIUtils.getString(R.string.tv_audit_complete));
                    tipDialog.setCancelVisible(false);
                    tipDialog.setConfirmVisible(false);
                    tipDialog.show();
                    // After 3000 ms the dialog is closed and the screen finishes with RESULT_OK
                    // and "hasAudit" set to true, so the caller can tell that an audit happened.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(tipDialog != null){
                                tipDialog.dismiss();
                            }
                            Intent intent = new Intent();
                            intent.putExtra("hasAudit",true);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    },3000);
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMsg, Object result, int where) {

        // Both request codes show the server's error message as a toast and leave the screen open,
        // so the user can try again.
        switch (where){
            case REQUEST_PROGRAM_DETAIL:
                showToast(errMsg);
                break;
            case REQUEST_PROGRAM_AUDIT:
                showToast(errMsg);
                break;
        }
    }

    /*
    审核
     */
    private void auditProgram(String checkState){
        // Sends the stored plan id, the person id held in GlobalConstant, the chosen check state
        // and an empty remark; the reply is routed under REQUEST_PROGRAM_AUDIT.
        sendConnection("KJ07007",new String[]{"ProgramId","PersonId","CheckState","CheckRemark"},
                new String[]{programId, GlobalConstant.PERSON_ID,checkState,""},REQUEST_PROGRAM_AUDIT,true,BaseEntity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //确定提交审核
            case R.id.btn_confirm_commit:
                // Through maps to "1" and reject to "2"; with no radio button checked neither
                // branch matches and nothing is sent.
                int checkedId = rg_audit.getCheckedRadioButtonId();
                if(checkedId == R.id.rb_audit_through){
                    String checkState = "1";
                    auditProgram(checkState);
                }else if(checkedId == R.id.rb_audit_reject){
                    String checkState = "2";
                    auditProgram(checkState);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps before the detail reply arrives, or on a plan without items, are ignored.
        if(programItemList==null || programItemList.isEmpty())
            return;
        ProgramItem item = programItemList.get(position);
        if(item!=null){
            Intent intent = new Intent(mContext,TeacherProgramDetailOfWeekActivity.class);
            // The item travels as a serializable extra and is read back under the same key by the
            // week detail screen.
            intent.putExtra("programItem", item);
            startActivity(intent);
        }
    }
}
