/*
 * Writes a JavaScript alert to the page when a message is found, otherwise nothing. It reads the
 * request attribute named by message, falls back to a TagUtils lookup keyed by the BEAN name
 * string, escapes the text, and wraps it in a script block.
 */
package com.valvario.frame.taglib.html;

import com.valvario.frame.taglib.TagUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class PromptTag extends TagSupport
{
	private static final long serialVersionUID = 7307985112303430435L;
	private String message;
	
	public int doEndTag()
		throws JspException
	{
		return 6;//EVAL_PAGE;
	}
	public int doStartTag()
		throws JspException
	{
		String data = (String)pageContext.getRequest().getAttribute(message);
		
		// An empty attribute counts as missing, so the fallback lookup is tried for both null and
		// "".
		if(data==null||data.length()==0)
			data = (String)TagUtils.getInstance().lookup(pageContext, "com.valvario.frame.taglib.html.BEAN", message, null);
		if(data!=null&&data.length()>0)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("<script language=\"JavaScript\">\r\n")
			.append("alert('")
			.append(escapeScript(data))
			.append("');\r\n")
			.append("</script>\r\n");
			TagUtils.getInstance().write(pageContext, sb.toString());
		}
		return SKIP_BODY;
	}
	// makes the text safe inside a quoted JavaScript string in a script block
	private static String escapeScript(String text)
	{
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<text.length();i++)
		{
			char c = text.charAt(i);
			// Example: it's <b> becomes it\'s \x3cb>; writing '<' as \x3c means the text cannot
			// end the script block early.
			switch(c)
			{
				case '\\':
					sb.append("\\\\");
					break;
				case '\'':
					sb.append("\\'");
					break;
				case '"':
					sb.append("\\\"");
					break;
				case '\r':
					sb.append("\\r");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '<':
					sb.append("\\x3c");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}
	public String getMessage()
	{
		return message;
	}
	public void release()
	{
		super.release();
		message = null;
	}
	public void setMessage(String message)
	{
		this.message = message;
	}
}
