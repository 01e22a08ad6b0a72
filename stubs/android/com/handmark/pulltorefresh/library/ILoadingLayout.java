/*
 * Stand-in for Handmark's Android-PullToRefresh (no registry serves it): the labels of the
 * refresh indicator.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);
}
