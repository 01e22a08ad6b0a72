/*
 * Stand-in for xUtils 2 view injection (no registry serves it): a method called with the clicked
 * view when one of the given views is clicked.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	/**
	 * The library's parentId member is absent here.
	 */
	int[] value();
}
