/*
 * Binds each Mail in the inherited list to a row of the mailbox item layout, filling title (inside
 * 【】), content, sender's name, formatted creation date and reply count. The LayoutInflater is
 * fetched once in the constructor. createView either inflates a new row and caches its TextViews
 * in a ViewHolder on the view's tag, or pulls that holder back from a recycled row, and then
 * writes the Mail's fields into it.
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

import java.util.List;

public class MailBoxReplyAdapter extends MyBaseAdapter<Mail> {
    private LayoutInflater mLayoutInflater;

    public MailBoxReplyAdapter(Activity context, List<Mail> list) {
        super(context, list);
        // Fetched once from the Activity and reused for every row that has to be inflated.
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // With no recycled view the layout is inflated and its five TextViews are found once;
        // storing the holder in the tag lets later calls skip the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.listview_mailbox_item, null);
            convertView.setTag(viewHolder);
            viewHolder.mailbox_item_theme = (TextView) convertView.findViewById(R.id.tv_mailbox_theme);
            viewHolder.mailbox_item_descr = (TextView) convertView.findViewById(R.id.tv_mailbox_content);
            viewHolder.mailbox_item_who = (TextView) convertView.findViewById(R.id.tv_mailbox_who);
            viewHolder.mailbox_item_time = (TextView) convertView.findViewById(R.id.tv_mailbox_time);
            viewHolder.mailbox_item_commentCount = (TextView) convertView.findViewById(R.id.mailbox_reply_count);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // If the entry is null the row is not rewritten and keeps whatever a recycled view last
        // displayed.
        Mail bean = list.get(position);
        if (bean != null) {
            // Example: a title "Reply" shows as "【Reply】"; a null title shows as "【null】" by
            // concatenation.
            viewHolder.mailbox_item_theme.setText("【" + bean.getTitle() + "】");
            viewHolder.mailbox_item_descr.setText(bean.getContent());
            viewHolder.mailbox_item_who.setText(bean.getPersonName());
            viewHolder.mailbox_item_time.setText(DateFormateUtil.InfoShowdateFormat2(bean.getCreateDate()));
            viewHolder.mailbox_item_commentCount.setText(bean.getReplyNum());
        }

        return convertView;
    }

    /**
     * Caches the five TextViews of a row; static so it keeps no adapter reference.
     */
    static class ViewHolder {
        TextView mailbox_item_theme;
        TextView mailbox_item_descr;
        TextView mailbox_item_who;
        TextView mailbox_item_time;
        TextView mailbox_item_commentCount;
    }
}
