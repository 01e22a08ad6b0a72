/*
 * Renders each published notice Item as a list row. The constructor fetches the shared image
 * loader and the notice image options once. createView then inflates or reuses a row, keeps its
 * child views in a ViewHolder stored as the row's tag, and fills the scope label, title, date,
 * content and an optional first-file thumbnail. Every row bound here hides the not-released mark.
 */
package com.rallevik.schoolmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.newbeans.Files;
import com.rallevik.schoolmaster.newbeans.Item;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class NoticePublishedAdapter extends MyBaseAdapter<Item> {

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Context context;

    /**
     * 构造函数
     */
    public NoticePublishedAdapter(Activity activity, List<Item> list) {
        super(activity, list);
        // The Activity also serves as the Context used to inflate each row layout.
        this.context = activity;
        this.imageLoader = ImageLoaderUtil.getImageLoader();
        this.options = ImageLoaderUtil.getNoticeImageOptions();
    }

    /**
     * item布局加载、数据展示
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // views are looked up once; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.listview_notice_item, null);
            convertView.setTag(viewHolder);
            viewHolder.tv_notice_type = (TextView) convertView.findViewById(R.id.tv_notice_type);
            viewHolder.tv_notice_title = (TextView) convertView.findViewById(R.id.tv_notice_title);
            viewHolder.tv_notice_create_time = (TextView) convertView.findViewById(R.id.tv_notice_create_time);
            viewHolder.tv_not_release_sign = (TextView) convertView.findViewById(R.id.tv_not_release_sign);
            viewHolder.iv_notice_img = (ImageView) convertView.findViewById(R.id.iv_notice_img);
            viewHolder.tv_notice_content = (TextView) convertView.findViewById(R.id.tv_notice_content);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //展示数据
        Item item = list.get(position);
        // A null item leaves the row, possibly a recycled one, exactly as it was.
        if (item != null) {
            // Stype picks the scope label: "1" and "2" share one background and "3" uses the class
            // background; any other value changes neither the text nor the background.
            if ("1".equals(item.getStype())) {
                viewHolder.tv_notice_type.setText("区");
                viewHolder.tv_notice_type.setBackgroundResource(R.drawable.ic_kindergarten_label_bg);
            } else if ("2".equals(item.getStype())) {
                viewHolder.tv_notice_type.setText("园");
                viewHolder.tv_notice_type.setBackgroundResource(R.drawable.ic_kindergarten_label_bg);
            } else if ("3".equals(item.getStype())) {
                viewHolder.tv_notice_type.setText("班");
                viewHolder.tv_notice_type.setBackgroundResource(R.drawable.ic_class_label_bg);
            }
            viewHolder.tv_notice_title.setText(item.getTitle());
            //隐藏未发布标签
            viewHolder.tv_not_release_sign.setVisibility(View.GONE);
            viewHolder.tv_notice_create_time.setText(item.getCreateDate());
            ArrayList<Files> filesList = item.getFilesList();
            //判断Url是否为空或者为null&&为空则隐藏ImageView，否则展示
            if ((filesList != null && !filesList.isEmpty()) && !TextUtils.isEmpty(item.getFilesList().get(0).getUrl()) && !"null".equals(item.getFilesList().get(0).getUrl())) {
                viewHolder.iv_notice_img.setVisibility(View.VISIBLE);
                imageLoader.displayImage(item.getFilesList().get(0).getUrl(), viewHolder.iv_notice_img, options);
            } else {
                viewHolder.iv_notice_img.setVisibility(View.GONE);
            }
            viewHolder.tv_notice_content.setText(item.getContent());
        }
        return convertView;
    }

    /**
     * Holds one row's six child views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView tv_notice_type;
        TextView tv_notice_title;
        TextView tv_notice_create_time;
        TextView tv_not_release_sign;
        ImageView iv_notice_img;
        TextView tv_notice_content;
    }
}
