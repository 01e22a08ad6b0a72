/*
 * Lists candidate group members under first-letter headings, each with a checkbox. Ticks are
 * recorded in a set that lives on the adapter, so they survive bindData swapping in a filtered
 * list. Every tick or untick is also reported through ContactCallBack.getMemberGroup.
 */
package com.rallevik.schoolmaster.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.interfaces.ContactCallBack;
import com.rallevik.schoolmaster.newbeans.GroupMember;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;
import com.rallevik.schoolmaster.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可添加的群成员列表：按首字母分组，勾选或取消时告诉 ContactCallBack
 */
public class GroupListAdapter extends AppBaseAdapter<GroupMember> {

	private final ContactCallBack callBack;
	/** The ticked members, kept across searches. */
	private final List<GroupMember> selected = new ArrayList<GroupMember>();

	public GroupListAdapter(List<GroupMember> list, Context context, ContactCallBack callBack) {
		super(list, context);
		this.callBack = callBack;
	}

	@Override
	public void bindData(List<GroupMember> list) {
		// Replaces the list but not selected, so members ticked before a search stay ticked when
		// they show up in the results.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.communi_item1, null);
			holder = new ViewHolder();
			holder.tv_sort_index = (TextView) convertView.findViewById(R.id.tv_sort_index);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.img_head = (CircleImageView) convertView.findViewById(R.id.img_head);
			holder.cb_item = (CheckBox) convertView.findViewById(R.id.cb_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GroupMember member = list.get(position);
		// 分类首字母第一次出现时显示
		if (position == getPositionForSection(member.getSortLetters().charAt(0))) {
			holder.tv_sort_index.setVisibility(View.VISIBLE);
			holder.tv_sort_index.setText(member.getSortLetters());
		} else {
			holder.tv_sort_index.setVisibility(View.GONE);
		}
		holder.tv_name.setText(member.getName());
		ImageLoaderUtil.getImageLoader().displayImage(member.getPicture(), holder.img_head,
				ImageLoaderUtil.getUserImageOptions());
		// The listener is set again on every bind because the view may be recycled from another
		// member. The final member captured here ties each click to the row's current member.
		holder.cb_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isAdd = ((CheckBox) v).isChecked();
				if (isAdd) {
					selected.add(member);
				} else {
					selected.remove(member);
				}
				callBack.getMemberGroup(member, isAdd);
			}
		});
		// setChecked runs after the listener is set, but a click listener fires only on user
		// clicks, so restoring the state does not call back.
		holder.cb_item.setChecked(selected.contains(member));
		return convertView;
	}

	/** The first row whose sort letter is the one given, or -1. */
	public int getPositionForSection(int section) {
		// A linear scan from the top, so each row's header check costs a pass over the list up to
		// its letter.
		for (int i = 0; i < getCount(); i++) {
			// The member's letter is uppercased before comparing, so section must be the uppercase
			// character code to match.
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	private static class ViewHolder {
		TextView tv_sort_index;
		TextView tv_name;
		CircleImageView img_head;
		CheckBox cb_item;
	}
}
