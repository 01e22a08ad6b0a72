/*
 * Lists, per activity type, a header and the teachers ranked under it. getView inflates a new item
 * for each position, hides the divider on the first one, and names the group from the VTypes type
 * code. It then calls getTeacherDetails, which appends one inflated ranking row per
 * TeacherVitality into the item's LinearLayout. Because rows are never recycled, each group
 * container starts empty and is filled once per getView call.
 */
package com.rallevik.schoolmaster.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.beans.TeacherVitality;
import com.rallevik.schoolmaster.beans.VTypes;

import java.util.List;

public class PartialRankingAdapter extends BaseAdapter {

    private List<VTypes> list;
    private Context context;
    /**
     * getView overwrites this with the type code of the item it bound most recently.
     */
    private String vType; //类型 1.班级圈 2.通知公告 3.家园联系 4.教学计划 5.大事记 6.家园沟通
    private String data; //开始日期
    private String endData; //结束日期

    public PartialRankingAdapter(List<VTypes> list, Context context, String data, String endData) {
        this.list = list;
        this.context = context;
        this.data = data;
        this.endData = endData;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored. Reusing a view would
        // append the teacher rows a second time into an already filled container.
        View view = View.inflate(context, R.layout.item_partial_ranking, null);
        LinearLayout ll_partial_ranking = (LinearLayout) view.findViewById(R.id.ll_partial_ranking);
        TextView tv_group = (TextView) view.findViewById(R.id.tv_group);
        View view_divider = view.findViewById(R.id.view_divider);
        if (position == 0) {
            view_divider.setVisibility(View.GONE);
        } else {
            view_divider.setVisibility(View.VISIBLE);
        }
        VTypes vTypes = list.get(position);
        // A null VTypes leaves the header without text and adds no teacher rows.
        if (vTypes != null) {
            vType = vTypes.getVType();
            String typeName = null;
            // The type code must parse as an integer. Codes 1 to 6 map to the group names listed
            // on the vType field, and each also fills the teacher rows; any other number leaves
            // typeName null and adds no rows.
            switch (Integer.valueOf(vType)) {
                case 1:
                    typeName = "班级圈";
                    getTeacherDetails(vTypes, ll_partial_ranking);
                    break;
                case 2:
                    typeName = "通知公告";
                    getTeacherDetails(vTypes, ll_partial_ranking);
                    break;
                case 3:
                    typeName = "家园联系";
                    getTeacherDetails(vTypes, ll_partial_ranking);
                    break;
                case 4:
                    typeName = "教学计划";
                    getTeacherDetails(vTypes, ll_partial_ranking);
                    break;
                case 5:
                    typeName = "大事记";
                    getTeacherDetails(vTypes, ll_partial_ranking);
                    break;
                case 6:
                    typeName = "家园沟通";
                    getTeacherDetails(vTypes, ll_partial_ranking);
                    break;
            }
            tv_group.setText(typeName);
        }
        return view;
    }

    /**
     * Adds one ranking row per teacher in list order, so the list index is the rank; a null or
     * empty list adds nothing.
     */
    private void getTeacherDetails(VTypes vTypes, LinearLayout holder) {
        List<TeacherVitality> teacherVitalityList = vTypes.getTeacherVitalityList();
        if (teacherVitalityList != null && teacherVitalityList.size() > 0) {
            for (int i = 0; i < teacherVitalityList.size(); i++) {
                View active_synthesize_ranking_item = View.inflate(context, R.layout.active_synthesize_ranking_item, null);
                TeacherVitality teacherVitality = teacherVitalityList.get(i);
                holder.addView(active_synthesize_ranking_item);
                TextView tv_name = (TextView) active_synthesize_ranking_item.findViewById(R.id.tv_name);
                TextView tv_number = (TextView) active_synthesize_ranking_item.findViewById(R.id.tv_number);
                TextView tv_sort = (TextView) active_synthesize_ranking_item.findViewById(R.id.tv_sort);
                tv_name.setText(teacherVitality.getTeacherName());
                // The count is followed by " 条", so a count of 12 shows "12 条".
                tv_number.setText(teacherVitality.getCount() + " 条");
                // Indexes 0 to 2 show only medal backgrounds and no text. From index 3 on, the
                // text is i + 1 on the generic background, so the fourth teacher shows "4".
                switch (i) {
                    case 0:
                        tv_sort.setBackgroundResource(R.drawable.rank_first);
                        break;
                    case 1:
                        tv_sort.setBackgroundResource(R.drawable.rank_second);
                        break;
                    case 2:
                        tv_sort.setBackgroundResource(R.drawable.rank_third);
                        break;
                    default:
                        tv_sort.setText(i + 1 + "");
                        tv_sort.setBackgroundResource(R.drawable.rank_other);
                        break;
                }
            }
        }
    }
}
