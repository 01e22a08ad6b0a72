/*
 * Shows per-class attendance figures as ranked list rows. createView inflates a row on first use
 * and caches its views in a ViewHodler tag. It then writes the class name, rate, expected and
 * actual counts, leave and absence counts, and a rank badge. Rank comes only from the row
 * position, not from any field of Classes, so the order of the list is the ranking.
 */
package com.rallevik.schoolmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.bean.Classes;
import com.rallevik.schoolmaster.widget.CircleImageView;

import java.util.List;

public class ParkAttendanceAdapter extends MyBaseAdapter<Classes> {

    private Context context;
    /**
     * This is the same list reference handed to the superclass, and rows read their Classes from
     * it.
     */
    private List<Classes> list;

    public ParkAttendanceAdapter(Context context, List<Classes> list) {
        super(context, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A holder is built on every call but is replaced by the tagged one when the row is
        // recycled.
        ViewHodler hodler = new ViewHodler();
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.listview_park_attendance_item, null);
            hodler.park_item_tv_class = (TextView) view.findViewById(R.id.park_item_tv_class);
            hodler.park_item_attendance_rate = (TextView) view.findViewById(R.id.park_item_attendance_rate);
            hodler.park_item_due = (TextView) view.findViewById(R.id.park_item_due);
            hodler.CA_week_Actual = (TextView) view.findViewById(R.id.CA_week_Actual);
            hodler.compassionat_leave_number = (TextView) view.findViewById(R.id.compassionat_leave_number);
            hodler.sick_leave_number = (TextView) view.findViewById(R.id.sick_leave_number);
            hodler.absence_number = (TextView) view.findViewById(R.id.absence_number);
            hodler.image = (CircleImageView) view.findViewById(R.id.park_item_imageview);
            hodler.park_item_rank_number = (TextView) view.findViewById(R.id.park_item_rank_number);
            view.setTag(hodler);
        } else {
            hodler = (ViewHodler) view.getTag();
        }

        Classes classRow = list.get(position);
        if (classRow != null) {
            hodler.park_item_tv_class.setText(classRow.getClassName());
            // The rate is wrapped in parentheses after the label, so a value of 95% reads "(出勤率:
            // 95%)".
            hodler.park_item_attendance_rate.setText("(出勤率: " + classRow.getClassAttendanceRate() + ")");
            hodler.park_item_due.setText(classRow.getClassTotal());
            hodler.CA_week_Actual.setText(classRow.getClassAttendanceTotal());
            //事假人数
            hodler.compassionat_leave_number.setText(classRow.getClassThingAbsenceTotal());
            //病假人数
            hodler.sick_leave_number.setText(classRow.getClassSickAbsenceTotal());
            //缺勤人数
            hodler.absence_number.setText(classRow.getClassAbsenceTotal());
            //班级排名
            hodler.park_item_rank_number.setText(position < 3 ? "" : String.valueOf(position + 1));
            // Positions 0 to 2 get the medal images, and their rank text is set to empty just
            // above. From position 3 on, the generic image is used and the text is position + 1,
            // so position 3 shows "4".
            if (position == 0) {
                hodler.image.setImageResource(R.drawable.rank_first);
            } else if (position == 1) {
                hodler.image.setImageResource(R.drawable.rank_second);
            } else if (position == 2) {
                hodler.image.setImageResource(R.drawable.rank_third);
            } else {
                hodler.image.setImageResource(R.drawable.rank_other);
            }
        }
        return view;
    }

    /**
     * Holds one row's views; the trailing comments name the figure each TextView shows.
     */
    class ViewHodler {
        TextView park_item_tv_class;//班级名字
        TextView park_item_attendance_rate; //出勤率
        TextView park_item_due; // 应出
        TextView CA_week_Actual; // 实出
        TextView compassionat_leave_number; // 事假
        TextView sick_leave_number; // 病假
        TextView absence_number;  //旷课

        CircleImageView image;
        TextView park_item_rank_number;
    }
}
