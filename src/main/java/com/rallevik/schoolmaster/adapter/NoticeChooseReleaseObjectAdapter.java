/*
 * Shows each ClassInfo as a CheckBox in a grid item, labelled with the class name and checked
 * according to the ClassInfo's isChecked flag, with rows recycled through a ViewHolder in the
 * view's tag.
 */
package com.rallevik.schoolmaster.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.newbeans.ClassInfo;

import java.util.List;

public class NoticeChooseReleaseObjectAdapter extends MyBaseAdapter<ClassInfo> {
    private Context context;
    /**
     * Holds the same list reference passed to the base constructor; createView reads from this
     * field.
     */
    private List<ClassInfo> list;

    public NoticeChooseReleaseObjectAdapter(Context context, List<ClassInfo> list) {
        super(context, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A CheckBox is looked up only for a newly inflated item; recycled items read it back from
        // the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.gridview_class_item, null);
            convertView.setTag(viewHolder);
            viewHolder.cb_class = (CheckBox) convertView.findViewById(R.id.cb_class);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ClassInfo classInfo = list.get(position);
        viewHolder.cb_class.setText(classInfo.getName());
        // Both branches are needed so a recycled CheckBox does not keep the state of the class it
        // showed before. The displayed state comes only from the flag, so a selection survives
        // scrolling only if it is written into the ClassInfo.
        if (classInfo.isChecked()) {
            viewHolder.cb_class.setChecked(true);
        } else {
            viewHolder.cb_class.setChecked(false);
        }
        return convertView;
    }

    class ViewHolder {
        CheckBox cb_class;
    }
}
