/*
 * Fills a grid with album cells. The constructor keeps a LayoutInflater, the shared image loader
 * and the picture display options. createView inflates or reuses a cell, caches its views in a
 * ViewHolder tag, and writes the name, praise count, picture count and cover image from the
 * AlbumInfo at that position.
 */
package com.rallevik.schoolmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.newbeans.AlbumInfo;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;

import java.util.List;

public class SchollAblumAdapter extends MyBaseAdapter<AlbumInfo> {

    private LayoutInflater mLayoutInflater;
    private ImageLoader imageLoader;
    protected DisplayImageOptions options;

    public SchollAblumAdapter(Activity activity, List<AlbumInfo> list) {
        super(activity, list);
        this.mLayoutInflater = LayoutInflater.from(activity);
        initImageLoader(activity);
    }

    /**
     * The loader and options are fetched once here and shared by every cell's cover request.
     */
    private void initImageLoader(Context context) {
        this.imageLoader = ImageLoaderUtil.getImageLoader();
        this.options = ImageLoaderUtil.getPictureImageOptions();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.gridview_school_album_item, null);
            holder = new ViewHolder();
            holder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
            holder.tv_school_album_name = (TextView) convertView.findViewById(R.id.tv_school_album_name);
            holder.tv_school_album_number = (TextView) convertView.findViewById(R.id.tv_school_album_number);
            holder.tv_praise_number = (TextView) convertView.findViewById(R.id.tv_praise_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_school_album_name.setText(list.get(position).getName());
        holder.tv_praise_number.setText(list.get(position).getPraiseCount());
        // The picture count is followed by "张", so 12 shows "12张".
        holder.tv_school_album_number.setText(list.get(position).getPictureSize() + "张");
        // The cover URL is passed to the loader, which sets the image into the cell's ImageView
        // asynchronously using the stored options.
        imageLoader.displayImage(list.get(position).getThreadBoundUrl(), holder.iv_picture, options);
        return convertView;
    }

    /**
     * Holds one cell's views, kept in the cell's tag for reuse.
     */
    private class ViewHolder {
        ImageView iv_picture;
        TextView tv_school_album_name;
        TextView tv_praise_number;
        TextView tv_school_album_number;
    }
}
