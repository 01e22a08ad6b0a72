/*
 * Watches the touches that pass to its first child without consuming them. It records where a
 * gesture starts and, when the finger lifts, measures how far it moved. A pull past 60 dp calls
 * onRefresh or onLoadMore once and sets busy. Busy blocks further requests until refreshFinish or
 * loadmoreFinish clears it.
 */
package com.rallevik.schoolmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.rallevik.schoolmaster.interfaces.Pullable;

/**
 * A layout around one Pullable view. A drag down, when that view can be pulled down, asks the
 * listener for a refresh; a drag up, when it can be pulled up, for more. refreshFinish and
 * loadmoreFinish end the request.
 */
public class PullToRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener listener;
	private boolean busy;
	private float downY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Ends a refresh; the result is shown by nothing here. */
	public void refreshFinish(int refreshResult) {
		busy = false;
	}

	/** Ends a load of more. */
	public void loadmoreFinish(int loadResult) {
		busy = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only the start and end points count; the path in between is ignored.
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && !busy && listener != null) {
			View child = getChildAt(0);
			float pulled = event.getY() - downY;
			// This is 60 dp in pixels; on a density 2 screen, only a drag longer than 120 px
			// counts.
			float threshold = 60 * getResources().getDisplayMetrics().density;
			// A pull down is checked first; a child that is not Pullable never starts either
			// request.
			if (child instanceof Pullable && pulled > threshold && ((Pullable) child).canPullDown()) {
				busy = true;
				listener.onRefresh(this);
			} else if (child instanceof Pullable && -pulled > threshold && ((Pullable) child).canPullUp()) {
				busy = true;
				listener.onLoadMore(this);
			}
		}
		// Every event still reaches the children, so the child's own scrolling is unaffected.
		return super.dispatchTouchEvent(event);
	}
}
