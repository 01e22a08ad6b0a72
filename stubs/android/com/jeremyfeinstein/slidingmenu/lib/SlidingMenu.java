/*
 * Stand-in for SlidingMenu's SlidingMenu (no registry serves it): a layer over the screen that holds the menu layout, shown and hidden by toggle(), with the settings the app passes kept as given.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean slidingEnabled = true;
	private boolean fadeEnabled;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	/** Puts the layout in place of the menu shown so far. */
	public void setMenu(int layoutResId) {
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	/** The menu leaves this much of the content in sight, on the side away from the menu. */
	public void setBehindOffsetRes(int resId) {
		int offset = getResources().getDimensionPixelSize(resId);
		setPadding(mode == RIGHT ? offset : 0, 0, mode == RIGHT ? 0 : offset, 0);
	}

	public void setFadeEnabled(boolean enabled) {
		this.fadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		this.fadeDegree = degree;
	}

	/** Turns swiping the menu open on or off; toggle() still works. */
	public void setSlidingEnabled(boolean enabled) {
		// No swipe opens this stub's menu, so the flag is only kept; in the library it blocks
		// swiping.
		this.slidingEnabled = enabled;
	}

	/** Opens the menu when it is closed, closes it when it is open. */
	public void toggle() {
		// Shows or hides at once here; the library slides the menu with an animation.
		setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
