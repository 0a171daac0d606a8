package com.valvario.frame.taglib.html;

import javax.servlet.jsp.JspException;

/**
 * Renders a select element (Struts' select tag) whose current value comes from the action's bean,
 * and publishes itself to the option tags nested in it under the framework's SELECT key.
 */
public class SelectTag extends org.apache.struts.taglib.html.SelectTag {

	private static final long serialVersionUID = -6211327016433964950L;

	public static final String SELECT_KEY = "com.valvario.frame.taglib.html.SELECT";

	private static final String BEAN_KEY = "com.valvario.frame.taglib.html.BEAN";

	public SelectTag() {
		name = BEAN_KEY;
	}

	public int doStartTag() throws JspException {
		int rtn = super.doStartTag();
		pageContext.setAttribute(SELECT_KEY, this);
		return rtn;
	}

	public int doEndTag() throws JspException {
		pageContext.removeAttribute(SELECT_KEY);
		return super.doEndTag();
	}

	public void release() {
		super.release();
		name = BEAN_KEY;
	}
}
