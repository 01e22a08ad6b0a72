/*
 * Shows a list of goal strings, one per row, each labelled with "目标" and its one-based position,
 * recycling rows through a ViewHolder kept in the view's tag.
 */
package com.rallevik.schoolmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;

import java.util.List;

/**
 * 教学计划详情适配器
 */
public class MyProgramDetailAdapter extends MyBaseAdapter<String> {

    private Context context;

    public MyProgramDetailAdapter(Activity context, List<String> list) {
        super(context, list);
        // Kept for View.inflate when a new row has to be built.
        this.context = context;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches the TextView only when no recycled row is offered; otherwise the
        // holder is read back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.listview_my_program_detail_item, null);
            convertView.setTag(viewHolder);
            viewHolder.tv_plan_item_goal = (TextView) convertView.findViewById(R.id.tv_plan_item_goal);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position is zero-based, hence the +1: index 0 holding "Read aloud" shows "目标1: Read
        // aloud". A null entry shows as "null".
        viewHolder.tv_plan_item_goal.setText("目标" + (position + 1) + ": " + list.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView tv_plan_item_goal;
    }
}
