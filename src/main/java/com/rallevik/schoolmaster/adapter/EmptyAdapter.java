package com.rallevik.schoolmaster.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;

/**
 * 列表无数据时显示的空页面：只有一行，提示暂无数据
 */
public class EmptyAdapter extends BaseAdapter {
	private Context context;

	public EmptyAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Always one row, so the list shows the message instead of an empty area.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// The message row can't be clicked or selected.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.load_empty_page, null);
		}
		((TextView) convertView.findViewById(R.id.tv_no_data_tip)).setText(R.string.no_data);
		return convertView;
	}
}
