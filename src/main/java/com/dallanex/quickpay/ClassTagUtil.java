/*
 * Supplies a tag for statistics: the class's simple name, without its package.
 */
package com.dallanex.quickpay;

public class ClassTagUtil {

	/** 统计用的页面/类标签 */
	public static String getTag(Class<?> c) {
		return c.getSimpleName();
	}
}
