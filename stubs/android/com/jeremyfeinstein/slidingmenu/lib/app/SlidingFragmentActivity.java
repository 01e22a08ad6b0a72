/*
 * Stand-in for SlidingMenu's SlidingFragmentActivity (no registry serves it), on the app's NetWorkActivity whose API its subclass uses: it keeps one SlidingMenu laid over the content.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;

public abstract class SlidingFragmentActivity extends NetWorkActivity {

	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	/** Sets the menu layout and lays the menu over the content set before. */
	public void setBehindContentView(int layoutResId) {
		getSlidingMenu().setMenu(layoutResId);
		if (slidingMenu.getParent() == null) {
			// A later setContentView would drop this layer; the library attaches the menu after
			// onCreate instead.
			addContentView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
}
