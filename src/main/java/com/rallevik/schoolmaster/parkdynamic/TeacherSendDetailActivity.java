/*
 * Shows one teacher's per-type activity detail for a date range. onCreate reads the teacher and
 * the start and end dates from the launching Intent, fills the name and avatar, then requests
 * "KJ150003". onSuccess binds the returned list to the ListView.
 */
package com.rallevik.schoolmaster.parkdynamic;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.TeacherSendDetailAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.bean.PartialRankingDetailsResponse;
import com.rallevik.schoolmaster.bean.VTypeVitality;
import com.rallevik.schoolmaster.beans.TeacherVitality;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.rallevik.schoolmaster.widget.CircleImageView;

import java.util.List;

public class TeacherSendDetailActivity extends NetWorkActivity {
    private static final int REQUEST_TEACHER_SEND_DETAIL = 1;
    @ViewInject(R.id.img_touxiang)
    private CircleImageView img_touxiang;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.lv_teancher_send_detail)
    private ListView lv_teancher_send_detail;

    private List<VTypeVitality> list;
    private TeacherVitality teacherVitality;
    private String startDate;
    private String endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_ranking_teachersenddetail);
        setTitleText(true, UIUtils.getString(R.string.title_tv_teacher_send_detail));
        Intent intent = getIntent();
        if (intent != null) {
            // The launching screen must pass "teacherVitality", "startDate" and "endDate"; without
            // the teacher, the header stays blank.
            teacherVitality = (TeacherVitality) intent.getSerializableExtra("teacherVitality");
            startDate = intent.getStringExtra("startDate");
            endDate = intent.getStringExtra("endDate");
        }
        if (teacherVitality != null) {
            tv_name.setText(teacherVitality.getTeacherName());
            ImageLoaderUtil.getImageLoader().displayImage(teacherVitality.getTeacherPicture(), img_touxiang,
                    ImageLoaderUtil.getTeacherImageOptions());
        }
        getPartialRankingDetails();
    }

    private void getPartialRankingDetails() {
        // Defaults to an empty PersonId when no teacher was passed, so the request is still sent.
        String personId = "";
        if (teacherVitality!=null){
            personId = teacherVitality.getTeacherPersonId();
        }
        // The dates are forwarded exactly as received from the Intent.
        sendConnection("KJ150003", new String[]{"orgId", "PersonId", "StartDate", "EndDate"},
                new String[]{GlobalConstant.ORGID, personId, startDate, endDate}, REQUEST_TEACHER_SEND_DETAIL, true, PartialRankingDetailsResponse.class);
    }

    @Override
    public void onSuccess(Object result, int requestCode) {
        switch (requestCode) {
            case REQUEST_TEACHER_SEND_DETAIL:
                PartialRankingDetailsResponse response = (PartialRankingDetailsResponse) result;
                if (response != null) {
                    list = response.getVTypeVitalityList();
                    // A null or empty list sets no adapter, so the ListView stays empty with no
                    // message.
                    if (list != null && list.size() > 0) {
                        lv_teancher_send_detail.setAdapter(new TeacherSendDetailAdapter(mContext, list));
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMsg, Object result, int requestCode) {
        // The server's error text is shown as a toast, and nothing else changes.
        switch (requestCode) {
            case REQUEST_TEACHER_SEND_DETAIL:
                showToast(errMsg);
                break;
        }
    }
}
