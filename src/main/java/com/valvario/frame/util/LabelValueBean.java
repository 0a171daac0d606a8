/*
 * Pairs a display label with a submitted value, for lists such as drop-down options. Ordering uses
 * the label: compareTo is case-sensitive, and CASE_INSENSITIVE_ORDER ignores case. Equality and
 * hashing use only the value, so beans with different labels but equal values are equal and can
 * still sort apart.
 */
package com.valvario.frame.util;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 封装有关可显示标签显示含义的信息,除了一个值用于作为字段的处理程序的HTML 标签值属性。通常用于一组LabelValueBeans，一个用于呈现选项下拉列表的成员。
 */

public class LabelValueBean implements Serializable, Comparable<Object> {

	private static final long serialVersionUID = -556592674407232674L;

	/**
	 * 这个值大小写是不敏感的LabelValueBean标签
	 */
	public static final Comparator<?> CASE_INSENSITIVE_ORDER = new LabelCaseInsensitiveComparator();

	// ------------------------------------------------------------- Properties

	private String label = null;
	private String value = null;

	// ----------------------------------------------------------- Constructors

	/**
	 * 构造函数
	 */
	public LabelValueBean() {
		super();
	}

	/**
	 * 构造函数设置必要属性。
	 * 
	 * @param label
	 * @param value
	 */
	public LabelValueBean(String label, String value) {
		this.label = label;
		this.value = value;
	}

	// --------------------------------------------------------- Public Methods

	/**
	 * 这个标签属性的比较
	 * 
	 * @param o
	 */
	public int compareTo(Object o) {
		// The argument must be a LabelValueBean, and this bean's label must be non-null.
		LabelValueBean mo = (LabelValueBean) o;
		String mol = mo.getLabel();
		return (this.getLabel().compareTo(mol));
	}

	/**
	 * 按值属性比较是否相等
	 * 
	 * @param obj
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return (true);
		}
		if (!(obj instanceof LabelValueBean)) {
			return (false);
		}
		LabelValueBean bean = (LabelValueBean) obj;
		// n counts null values: both null means equal, exactly one null means unequal, and
		// otherwise the strings are compared.
		int n = 0;
		if (getValue() == null) {
			n++;
		}
		if (bean.getValue() == null) {
			n++;
		}
		if (n == 2) {
			return (true);
		} else if (n == 1) {
			return (false);
		} else {
			return (getValue().equals(bean.getValue()));
		}
	}

	/**
	 * 返回标签
	 */
	public String getLabel() {
		return (this.label);
	}

	/**
	 * 返回值
	 */
	public String getValue() {
		return (this.value);
	}

	/**
	 * 返回一个支持相同值属性的哈希代码值
	 */
	public int hashCode() {
		// This matches equals: null values share the constant 17, and other values use their own
		// string hash.
		return (getValue() == null ? 17 : getValue().hashCode());
	}

	/**
	 * 设置标签
	 * 
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * 设置值
	 * 
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * 返回一个字符串包含值的标签和值标签属性
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("LabelValueBean[");
		sb.append(this.label);
		sb.append(", ");
		sb.append(this.value);
		sb.append("]");
		return (sb.toString());
	}

}
