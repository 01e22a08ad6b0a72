/*
 * Stand-in for XListView (me.maxwin.view, a pull-to-refresh ListView copied into apps as source;
 * no registry serves it): a ListView with a header row (the pull indicator), so item positions
 * count from 1. A drag down at its top asks the listener to refresh, a drag up at its end to
 * load more, each while enabled.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private boolean pullRefresh = true;
	private boolean pullLoad = true;
	private String refreshTime = "";
	private float downY;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The real view also adds a footer row with the adapter; this stub adds none.
		addHeaderView(new View(context));
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
	}

	/**
	 * Empty here, while the real view hides its header when a refresh ends.
	 */
	public void stopRefresh() {
	}

	public void stopLoadMore() {
	}

	/** The time of the last refresh, shown by the indicator. */
	public void setRefreshTime(String time) {
		refreshTime = time;
	}

	public String getRefreshTime() {
		return refreshTime;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
			float pulled = event.getY() - downY;
			float threshold = 60 * getResources().getDisplayMetrics().density;
			if (pulled > threshold && pullRefresh && !canScrollVertically(-1)) {
				listener.onRefresh();
			} else if (-pulled > threshold && pullLoad && !canScrollVertically(1)) {
				listener.onLoadMore();
			}
		}
		return super.onTouchEvent(event);
	}
}
