/*
 * Draws the current item and its neighbours as three centred text rows, each a third of the view's
 * height. Every touch is consumed from start to end. When the finger lifts, the vertical distance
 * becomes a whole number of item steps, or, for a tap, the tap's position picks one step.
 * setCurrentItem then clamps the index and tells the changing listeners. Scrolling listeners hear
 * start on touch down and finish on lift, even when the item does not change.
 */
package com.rallevik.schoolmaster.widget.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of the adapter's items showing the current one between its neighbours. A drag turns it
 * by one item per row height; a tap above or below the middle turns it by one.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 3;

	private WheelAdapter adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// The text size is 18 sp in pixels, so it follows the user's font scale.
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Without an adapter or with no items, the index stays as it is.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		// Listeners fire only on a real change, receiving the old and the new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int rowHeight() {
		// At least 1, so onTouchEvent never divides by zero before the view is laid out.
		return Math.max(1, getHeight() / VISIBLE_ITEMS);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			return true;
		case MotionEvent.ACTION_UP:
			float moved = event.getY() - downY;
			// Dragging up moves forward; with 50 px rows, a drag of 120 px up rounds 2.4 to 2
			// steps.
			int steps = Math.round(-moved / rowHeight());
			if (steps == 0) {
				// A short tap in the top third steps back one, and one in the bottom third steps
				// forward one; a tap in the middle changes nothing.
				steps = event.getY() < getHeight() / 3 ? -1 : event.getY() > getHeight() * 2 / 3 ? 1 : 0;
			}
			// Steps past either end are clamped by setCurrentItem.
			setCurrentItem(currentItem + steps);
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		int row = rowHeight();
		for (int i = -1; i <= 1; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
			// The baseline sits 65% of the way down each row; with 50 px rows, the middle item's
			// baseline is at 82.5 px.
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, row * (i + 1) + row * 0.65f, paint);
		}
	}
}
