/*
 * Renders notice Items into rows of the notice layout: a scope label whose text and background
 * come from stype, the title, a marker shown when state is "1", the creation date string, an
 * optional picture from the first attached file, and the content text. Images are loaded through
 * the shared Universal Image Loader instance with the notice display options, both fetched once in
 * the constructor. Rows are recycled through a ViewHolder kept in each view's tag, so every field
 * a row can show must be set again on each call.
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

public class NoticeAdapter extends MyBaseAdapter<Item> {

    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public NoticeAdapter(Activity context, List<Item> list) {
        super(context, list);
        this.context = context;
        // Both come from ImageLoaderUtil once here, so each row reuses them instead of asking
        // again.
        imageLoader = ImageLoaderUtil.getImageLoader();
        options = ImageLoaderUtil.getNoticeImageOptions();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // With no recycled row, the layout is inflated and its six child views are found once and
        // stored in the holder.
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
        Item item = list.get(position);
        // A null Item skips all binding, leaving a recycled row showing its previous notice.
        if (item != null) {
            // stype "1" shows "区" and "2" shows "园", both on the kindergarten label background;
            // "3" shows "班" on the class background. Any other value, null included, changes
            // neither text nor background, so a recycled row keeps its old label.
            if ("1".equals(item.getStype())) {
                viewHolder.tv_notice_type.setText("区");
                viewHolder.tv_notice_type.setBackgroundResource(R.drawable
                        .ic_kindergarten_label_bg);
            } else if ("2".equals(item.getStype())) {
                viewHolder.tv_notice_type.setText("园");
                viewHolder.tv_notice_type.setBackgroundResource(R.drawable
                        .ic_kindergarten_label_bg);
            } else if ("3".equals(item.getStype())) {
                viewHolder.tv_notice_type.setText("班");
                viewHolder.tv_notice_type.setBackgroundResource(R.drawable
                        .ic_class_label_bg);
            }
            viewHolder.tv_notice_title.setText(item.getTitle());
            // Visibility is set in both branches so a recycled row does not carry the marker over
            // from an earlier item.
            if ("1".equals(item.getState())) {
                viewHolder.tv_not_release_sign.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_not_release_sign.setVisibility(View.GONE);
            }
            viewHolder.tv_notice_create_time.setText(item.getCreateDate());
            ArrayList<Files> filesList = item.getFilesList();
            // Only the first file is used, and only when its URL is neither null, empty nor the
            // literal text "null"; e.g. a first URL of "null" hides the image. An empty or null
            // file list also hides it.
            if (filesList != null && !filesList.isEmpty() && !TextUtils.isEmpty
                    (item.getFilesList().get(0).getUrl()) && !"null".equals(item
                    .getFilesList().get(0).getUrl())) {
                viewHolder.iv_notice_img.setVisibility(View.VISIBLE);
                imageLoader.displayImage(item.getFilesList().get(0).getUrl(), viewHolder
                        .iv_notice_img, options);
            } else {
                viewHolder.iv_notice_img.setVisibility(View.GONE);
            }
            // The full content is shown whatever the item's type.
            viewHolder.tv_notice_content.setText(item.getContent());
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_notice_type;
        TextView tv_notice_title;
        TextView tv_notice_create_time;
        TextView tv_not_release_sign;
        ImageView iv_notice_img;
        TextView tv_notice_content;
    }
}
