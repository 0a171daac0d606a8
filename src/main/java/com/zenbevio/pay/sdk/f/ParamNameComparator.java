/*
 * Orders NameValuePair objects by name, ignoring letter case, through a raw Comparator.
 */
package com.zenbevio.pay.sdk.f;

import java.util.Comparator;

import org.apache.http.NameValuePair;

/**
 * 参数名字母排序算法
 */
public class ParamNameComparator implements Comparator {
	
	/**
	 * 按名称排序（忽略大小写）
	 */
	public int compareByName(NameValuePair o1, NameValuePair o2) {
		// Example: "Amount" against "bank" gives a negative result, so "Amount" sorts first.
		return o1.getName().compareToIgnoreCase(o2.getName());
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		// Any argument that is not a NameValuePair throws ClassCastException here.
		return compareByName((NameValuePair)o1, (NameValuePair)o2);
	}

}
