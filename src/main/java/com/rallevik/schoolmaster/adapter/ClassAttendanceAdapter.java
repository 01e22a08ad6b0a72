/*
 * Feeds a list of Student records into a list view as attendance rows, in one of two layouts
 * chosen by the type code given at construction. The codes W and M both use the week layout, with
 * a name, three head counts and an avatar, while D uses the day layout, with a name, a state label
 * and an avatar. Each new row caches its views in a ViewHodler stored as the view tag, so recycled
 * rows skip the lookups. Avatars load through the application's shared ImageLoader.
 */
package com.rallevik.schoolmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.beans.Student;
import com.rallevik.schoolmaster.widget.CircleImageView;

import java.util.List;

public class ClassAttendanceAdapter extends BaseAdapter {
	private Context context;
	private List<Student> list;
	private String type;
	/**
	 * Taken from the application singleton in the main constructor; the no-argument constructor
	 * leaves it null.
	 */
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	public ClassAttendanceAdapter(Context context, List<Student> list,
			String type) {
		this.context = context;
		this.list = list;
		this.type = type;
		imageLoader = GlobleApplication.getInstance().imageLoader;
	}

	/**
	 * Leaves the list, context and type unset, so getCount reports zero rows.
	 */
	public ClassAttendanceAdapter() {
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		View view = arg1;
		ViewHodler hodler = null;
		// Only a brand-new row picks a layout; a recycled row reuses its tag, which works because
		// type is set only in the constructor and does not change afterwards.
		if (view == null) {
			hodler = new ViewHodler();

			if (type.equals("W") && !type.equals("")) {
				view = LayoutInflater.from(context).inflate(
						R.layout.classattendan_item_week, null);
				hodler.CA_week_name = (TextView) view
						.findViewById(R.id.CA_week_name);
				hodler.CA_week_due = (TextView) view
						.findViewById(R.id.CA_week_due);
				hodler.CA_week_Actual = (TextView) view
						.findViewById(R.id.CA_week_Actual);
				hodler.CAnon_week_arrival = (TextView) view
						.findViewById(R.id.CAnon_week_arrival);
				hodler.image = (CircleImageView) view
						.findViewById(R.id.CAitem_week_imageview);
				view.setTag(hodler);
			}
			if (type.equals("D") && !type.equals("")) {
				view = LayoutInflater.from(context).inflate(
						R.layout.classattendan_item_day, null);
				hodler.CA_day_name = (TextView) view
						.findViewById(R.id.CA_day_name);
				hodler.CA_day_state = (TextView) view
						.findViewById(R.id.CA_day_state);
				hodler.image = (CircleImageView) view
						.findViewById(R.id.CAitem_day_imageview);
				view.setTag(hodler);
			}
			if (type.equals("M") && !type.equals("")) {
				// M inflates the same week layout and binds the same views as W.
				view = LayoutInflater.from(context).inflate(
						R.layout.classattendan_item_week, null);
				hodler.CA_week_name = (TextView) view
						.findViewById(R.id.CA_week_name);
				hodler.CA_week_due = (TextView) view
						.findViewById(R.id.CA_week_due);
				hodler.CA_week_Actual = (TextView) view
						.findViewById(R.id.CA_week_Actual);
				hodler.CAnon_week_arrival = (TextView) view
						.findViewById(R.id.CAnon_week_arrival);
				hodler.image = (CircleImageView) view
						.findViewById(R.id.CAitem_week_imageview);
				view.setTag(hodler);
			}
		} else {
			hodler = (ViewHodler) view.getTag();
		}
		Student student = list.get(arg0);
		if (type.equals("W") && !type.equals("")) {
			hodler.CA_week_name.setText(student.getStuName());
			// Counts are shown with the 人 suffix, so a total of 30 displays as 30人.
			hodler.CA_week_due.setText(student.getStuTotal() + "人");
			hodler.CA_week_Actual.setText(student.getStuAttendanceTotal()
					+ "人");
			hodler.CAnon_week_arrival.setText(student.getStuAbsenceTotal()
					+ "人");
			imageLoader.displayImage(student.getHeadImg(), hodler.image,
					options);
		}
		if (type.equals("D") && !type.equals("")) {
			// State codes 1 to 5 each set a fixed label; any other code leaves the label's current
			// text in place.
			if (student.getStuState().equals("1")) {
				hodler.CA_day_state.setText("已到");
			}
			if (student.getStuState().equals("2")) {
				hodler.CA_day_state.setText("病假");
			}
			if (student.getStuState().equals("4")) {
				hodler.CA_day_state.setText("缺勤");
			}
			if (student.getStuState().equals("5")) {
				hodler.CA_day_state.setText("事假");
			}
			if (student.getStuState().equals("3")) {
				hodler.CA_day_state.setText("出园");
			}
			hodler.CA_day_name.setText(student.getStuName());
			imageLoader.displayImage(student.getHeadImg(), hodler.image,
					options);
		}
		if (type.equals("M") && !type.equals("")) {
			hodler.CA_week_name.setText(student.getStuName());
			hodler.CA_week_due.setText(student.getStuTotal() + "人");
			hodler.CA_week_Actual.setText(student.getStuAttendanceTotal()
					+ "人");
			hodler.CAnon_week_arrival.setText(student.getStuAbsenceTotal()
					+ "人");
			imageLoader.displayImage(student.getHeadImg(), hodler.image,
					options);
		}
		return view;
	}

	/**
	 * Holds the views of one row; a week row fills only the week fields and the image, and a day
	 * row fills only the day fields and the image.
	 */
	class ViewHodler {
		CircleImageView image;
		TextView CA_day_name;
		TextView CA_day_state;
		TextView CA_week_name;
		TextView CA_week_due;
		TextView CA_week_Actual;
		TextView CAnon_week_arrival;
	}
}
