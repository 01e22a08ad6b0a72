/*
 * Lists sugar reward records, with a placeholder row when there are none. bindData either appends
 * a page or replaces the list, and getCount, getItemViewType and getView all branch on whether the
 * list is empty. A non-empty list yields type 1 rows showing the student, class, source, time,
 * avatar and amount. An empty list yields one type -1 row whose no-data tip appears only after a
 * replacing bindData has run.
 */
package com.rallevik.schoolmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.bean.Fans;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;
import com.rallevik.schoolmaster.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *糖粉记录
 */
public class PowderedSugarRecordAdapter extends BaseAdapter {

    private Context context;
    public List<Fans> list;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * This stays false until the first replacing bindData, so the empty row keeps its tip hidden
     * before any data has arrived.
     */
    private boolean showTip=false;

    public PowderedSugarRecordAdapter(Activity activity) {
        this.context = activity;
        list = new ArrayList<Fans>();
        this.imageLoader = ImageLoaderUtil.getImageLoader();
        this.options = ImageLoaderUtil.getParentImageOptions();
    }

    /**
     * Null data is ignored and triggers no refresh. With isMore the items are appended to the
     * current list; otherwise the given list itself becomes the backing list and showTip is set,
     * even when that list is empty.
     */
    public void bindData(List<Fans> data, boolean isMore) {
        if (data != null) {
            if (isMore) {
                list.addAll(data);
            } else {
                showTip=true;
                list = data;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // An empty list still reports one row so the placeholder can be drawn.
        return list.isEmpty() ? 1 : list.size();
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
    public int getItemViewType(int position) {
        // Type -1 is ListView's ignore type, so the placeholder view is not kept for recycling,
        // while data rows share type 1.
        return list.isEmpty() ? -1 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The layout and the holder fields depend on the row type, so a holder only has the
            // views of the layout it was built for.
            if(getItemViewType(position)==1){
                convertView = View.inflate(context, R.layout.listview_powdered_sugar_record_item, null);
                viewHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
                viewHolder.tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);
                viewHolder.tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
                viewHolder.tv_send_time = (TextView) convertView.findViewById(R.id.tv_send_time);
                viewHolder.tv_sugar_source = (TextView) convertView.findViewById(R.id.tv_sugar_source);
                viewHolder.tv_powdered_sugar_number = (TextView) convertView.findViewById(R.id.tv_powdered_sugar_number);
            }else{
                convertView = View.inflate(context, R.layout.load_empty_page, null);
                viewHolder.tv_no_data_tip=(TextView) convertView.findViewById(R.id.tv_no_data_tip);
                viewHolder.tv_no_data_tip.setVisibility(View.INVISIBLE);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(getItemViewType(position)==1){
            Fans fans = list.get(position);
            viewHolder.tv_person_name.setText(fans.getStuName());
            viewHolder.tv_class_name.setText(fans.getClassName());
            // A type of "1" means the reward came from the class circle; any other value is shown
            // as coming from the candy house.
            if("1".equals(fans.getType())){
                viewHolder.tv_sugar_source.setText("在班级圈奖励您糖粉");
            }else{
                viewHolder.tv_sugar_source.setText("在糖果屋奖励您糖粉");
            }
            viewHolder.tv_send_time.setText(fans.getCreateTime());
            imageLoader.displayImage(fans.getStuPhoto(), viewHolder.img_head, options);
            // The amount gets a "+" prefix, so 5 shows "+5".
            viewHolder.tv_powdered_sugar_number.setText("+" + fans.getRewardNum());
        }else if(showTip){
            viewHolder.tv_no_data_tip.setVisibility(View.VISIBLE);
            viewHolder.tv_no_data_tip.setText(UIUtils.getString(R.string.powdered_sugar_record_no_data));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_powdered_sugar_number;
        TextView tv_person_name;
        TextView tv_class_name;
        TextView tv_sugar_source;
        TextView tv_send_time;
        ImageView img_head;
        TextView tv_no_data_tip;
    }
}
