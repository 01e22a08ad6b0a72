/*
 * Shows the names from the given ClassSingle list as a list in this fragment's layout, in list
 * order. A tap toggles the sliding menu, if one was given, and then passes the tapped row index to
 * the listener set through setOnClassClickListenner. Because names are added in classList order,
 * that index is also the index of the class in classList.
 */
package com.rallevik.schoolmaster.commun;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.bean.ClassSingle;

import java.util.ArrayList;
import java.util.List;

/**
 * 信箱右侧班级菜单：点击班级后关闭菜单，并把位置交给监听
 */
public class MenuFragment extends Fragment {

	private FragmentManager fragmentManager;
	private SlidingMenu slidingMenu;
	private List<ClassSingle> classList;
	private OnClassClickListenner onClassClickListenner;

	/**
	 * With this constructor the class list is empty, and slidingMenu and the listener stay null,
	 * so the view shows no rows.
	 */
	public MenuFragment() {
		this.classList = new ArrayList<ClassSingle>();
	}

	/**
	 * The list is kept as given, not copied. Names are read from it only in onCreateView, so later
	 * changes to it show only when the view is built again.
	 */
	public MenuFragment(FragmentManager fragmentManager, SlidingMenu slidingMenu, List<ClassSingle> classList) {
		this.fragmentManager = fragmentManager;
		this.slidingMenu = slidingMenu;
		this.classList = classList;
	}

	public void setOnClassClickListenner(OnClassClickListenner onClassClickListenner) {
		this.onClassClickListenner = onClassClickListenner;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.leftmenu_fragment, container, false);
		ListView lv_class_menu = (ListView) view.findViewById(R.id.lv_class_menu);
		List<String> names = new ArrayList<String>();
		// Each row text is getClassName of the class at the same index.
		for (ClassSingle classSingle : classList) {
			names.add(classSingle.getClassName());
		}
		lv_class_menu.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.leftmenu_item, R.id.tv_class_name, names));
		lv_class_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both calls are guarded, so a tap still works without a sliding menu or a
				// listener. The menu is toggled before the listener runs.
				if (slidingMenu != null) {
					slidingMenu.toggle();
				}
				if (onClassClickListenner != null) {
					onClassClickListenner.onclassClick(position);
				}
			}
		});
		return view;
	}

	public interface OnClassClickListenner {
		void onclassClick(int position);
	}
}
