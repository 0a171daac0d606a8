package com.valvario.frame.util;

import java.util.Comparator;

/**
 * 实现忽略大小写的LabelValueBean中标签属性
 */

class LabelCaseInsensitiveComparator implements Comparator<Object> {
	/**
	 * @param o1
	 *            比较的第一个值
	 * @param o2
	 *            比较的第二个值
	 * @return -1,0即1 取决于在指定的序列中第一个值是否小于等于或大于第二个值
	 */
	public int compare(Object o1, Object o2) {
		// Both arguments must be LabelValueBean; order is by label ignoring case.
		return ((LabelValueBean) o1).getLabel().compareToIgnoreCase(
				((LabelValueBean) o2).getLabel());
	}
}
