/*
 * The touch handling only records where a gesture starts and acts on release, so the surface jumps
 * to its open or closed place without following the finger. open and close set that place and the
 * open flag, then notify every listener in the order they were added, on every call even when the
 * state is unchanged.
 */
package com.rallevik.schoolmaster.works.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list row that swipes open: its first child is the menu underneath, its last child the
 * surface on top. Dragging the surface left by more than the touch slop opens the row (the
 * surface moves left by the menu's width), dragging it right closes it.
 */
public class SwipeLayout extends FrameLayout {

	public interface SwipeListener {
		void onOpen(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}

	private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
	private final int touchSlop;
	private float downX;
	private boolean open;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addSwipeListener(SwipeListener listener) {
		listeners.add(listener);
	}

	public boolean isOpen() {
		return open;
	}

	public void open() {
		// Needs at least one child; with a single child, that child is both menu and surface.
		// Before layout the menu's width is 0, so the surface does not move.
		View menu = getChildAt(0);
		getChildAt(getChildCount() - 1).setTranslationX(-menu.getWidth());
		open = true;
		for (SwipeListener listener : listeners) {
			listener.onOpen(this);
		}
	}

	public void close() {
		getChildAt(getChildCount() - 1).setTranslationX(0);
		open = false;
		for (SwipeListener listener : listeners) {
			listener.onClose(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			// Children still receive the down event and plain taps; the row takes the gesture only
			// once a horizontal move passes the slop.
			return false;
		}
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			// Example: with a slop of 16, releasing 40 pixels left of the down point while closed
			// gives dx -40, which opens the row; a 10-pixel drag does nothing.
			if (dx < -touchSlop && !open) {
				open();
			} else if (dx > touchSlop && open) {
				close();
			}
			return true;
		default:
			return true;
		}
	}
}
