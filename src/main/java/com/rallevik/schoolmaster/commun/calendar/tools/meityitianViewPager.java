/*
 * Under a non-exact height, measures every current page with a large upper bound and passes the
 * tallest height on as an exact size. Only pages already added as children count.
 */
package com.rallevik.schoolmaster.commun.calendar.tools;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A ViewPager that, laid out with a wrap_content height, takes the height of its tallest page.
 */
public class meityitianViewPager extends ViewPager {

	public meityitianViewPager(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An exact height from the parent is used unchanged.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec, so AT_MOST with
				// it lets a page take as much height as it wants.
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
				height = Math.max(height, child.getMeasuredHeight());
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
