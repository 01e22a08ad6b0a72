/*
 * Shows one week-plan item passed in as the "programItem" extra: its execution date, weekday, time
 * span, name and content. It makes no requests and works only from the item it is given.
 */
package com.rallevik.schoolmaster.works;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.mybase.BaseActivity;
import com.rallevik.schoolmaster.newbeans.ProgramItem;
import com.rallevik.schoolmaster.utils.DateFormateUtil;
import com.rallevik.schoolmaster.utils.TimeUtils;
import com.rallevik.schoolmaster.utils.UIUtils;

/**
 * @Description: 老师的周计划安排
 */
public class TeacherProgramDetailOfWeekActivity extends BaseActivity {

    @ViewInject(R.id.tv_execute_date)
    private TextView tv_execute_date;
    @ViewInject(R.id.tv_day_of_week)
    private TextView tv_day_of_week;
    @ViewInject(R.id.tv_item_name)
    private TextView tv_item_name;
    @ViewInject(R.id.tv_duration_time)
    private TextView tv_duration_time;
    @ViewInject(R.id.tv_item_content)
    private TextView tv_item_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_program_of_week_detail_item);
        setTitleText(true,UIUtils.getString(R.string.tv_teacher_program_detail));
        ProgramItem programItem = (ProgramItem) getIntent().getSerializableExtra("programItem");
        // The execute date is expected as yyyy-MM-dd and rewritten into the yyyy年MM月dd日 pattern;
        // an empty result leaves the laid-out text in place.
        String executeDate  = DateFormateUtil.dateFormatFromStringTime(programItem.getExecuteDate(),
                "yyyy-MM-dd","yyyy年MM月dd日");
        if(!TextUtils.isEmpty(executeDate)){
            tv_execute_date.setText(executeDate);
        }
        // The weekday is worked out from the same yyyy-MM-dd string; an empty result also leaves
        // the view unchanged.
        String week = TimeUtils.getWeek(programItem.getExecuteDate(), "yyyy-MM-dd");
        if(!TextUtils.isEmpty(week)){
            tv_day_of_week.setText(week);
        }
        // Shown as begin~end with both values as received; by Java string concatenation a null
        // value appears as the text "null".
        tv_duration_time.setText(programItem.getBeginTime()+"~"+programItem.getEndTime());
        tv_item_name.setText(programItem.getItemName());
        // Two leading spaces indent the first line of the content.
        tv_item_content.setText("  " + programItem.getItemContent());


    }
}
