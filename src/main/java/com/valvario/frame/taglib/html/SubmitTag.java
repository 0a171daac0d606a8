package com.valvario.frame.taglib.html;

/**
 * Renders an input button of the form (Struts' submit tag).
 */
public class SubmitTag extends org.apache.struts.taglib.html.SubmitTag {

	private static final long serialVersionUID = 2874629307612513640L;
}
