/*
 * Renders a reset button by overriding SubmitTag hooks: the input type, a "Reset" default label,
 * and the name taken straight from property.
 */
package com.valvario.frame.taglib.html;

import javax.servlet.jsp.JspException;

public class ResetTag extends SubmitTag
{
	private static final long serialVersionUID = -2349947166802775058L;

	protected String getDefaultValue()
	{
		return "Reset";
	}
	
	protected String getElementOpen()
	{
		return "<input type=\"reset\"";
	}
	
	protected String prepareName()
		throws JspException
	{
		return property;
	}

}
