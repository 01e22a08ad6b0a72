/*
 * Expands or collapses a group through the standard ExpandableListView calls, then fades the whole
 * list from 60% to full opacity over 300 ms. The nested adapter base class makes getChildView and
 * getChildrenCount final and routes them to getRealChildView and getRealChildrenCount, so
 * subclasses implement those two instead.
 */
package com.rallevik.schoolmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose groups open and close with an animation; its adapter gives the real
 * children through getRealChildView and getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final int DURATION = 300;

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean expandGroupWithAnimation(int groupPosition) {
		// The result is expandGroup's own, false when the group was already open; the fade plays
		// in either case.
		boolean expanded = expandGroup(groupPosition);
		fadeIn();
		return expanded;
	}

	public boolean collapseGroupWithAnimation(int groupPosition) {
		boolean collapsed = collapseGroup(groupPosition);
		fadeIn();
		return collapsed;
	}

	private void fadeIn() {
		// The animation runs on the whole list view, not just on the children of the group.
		AlphaAnimation animation = new AlphaAnimation(0.6f, 1f);
		animation.setDuration(DURATION);
		startAnimation(animation);
	}

	/**
	 * Subclasses cannot override the child methods below; they supply the real views and counts
	 * through the two abstract methods.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}
	}
}
