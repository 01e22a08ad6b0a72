/*
 * Stand-in for xUtils 2 view injection (no registry serves it): the view id a field is bound to.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	/**
	 * The library's parentId member is absent here.
	 */
	int value();
}
