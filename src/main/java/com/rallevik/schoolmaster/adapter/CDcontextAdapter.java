/*
 * Shows a letter and its replies as rows of sender name, formatted creation date and content, from
 * the list kept by MyBaseAdapter. Row views are reused through a ViewHolder stored in each view's
 * tag.
 */
package com.rallevik.schoolmaster.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.bean.Mail;
import com.rallevik.schoolmaster.utils.DateFormateUtil;

import java.util.ArrayList;

/**
 * 信件详情：先是来信，后面是各条回复，每行显示发信人、时间和内容
 */
public class CDcontextAdapter extends MyBaseAdapter<Mail> {
    private LayoutInflater mLayoutInflater;

    public CDcontextAdapter(Activity context, ArrayList<Mail> list) {
        super(context, list);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new view is inflated only when the list has none to recycle. Its three text views are
        // looked up once and kept in the holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the layout's root sizing attributes are not applied
            // against the list.
            convertView = mLayoutInflater.inflate(R.layout.contentdevelopment_itme, null);
            convertView.setTag(viewHolder);
            viewHolder.tv_cd_name = (TextView) convertView.findViewById(R.id.tv_cd_name);
            viewHolder.tv_cd_time = (TextView) convertView.findViewById(R.id.tv_cd_time);
            viewHolder.tv_cd_content = (TextView) convertView.findViewById(R.id.tv_cd_content);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call, since a recycled view still shows the previous
        // row's text.
        Mail bean = list.get(position);
        viewHolder.tv_cd_name.setText(bean.getPersonName());
        viewHolder.tv_cd_time.setText(DateFormateUtil.InfoShowdateFormat2(bean.getCreateDate()));
        viewHolder.tv_cd_content.setText(bean.getContent());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_cd_name;
        TextView tv_cd_time;
        TextView tv_cd_content;
    }
}
