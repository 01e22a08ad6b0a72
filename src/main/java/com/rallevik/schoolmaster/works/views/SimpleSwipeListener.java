/*
 * SwipeLayout calls each registered listener on every open() and close(), and these bodies ignore
 * both calls.
 */
package com.rallevik.schoolmaster.works.views;

/**
 * A SwipeLayout listener that does nothing; override only what is needed.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

	@Override
	public void onOpen(SwipeLayout layout) {
	}

	@Override
	public void onClose(SwipeLayout layout) {
	}
}
