package com.valvario.frame.util;

/**
 * Request helpers of the tag library: the user's locale (getUserLocale), as Struts 1.3 keeps it.
 */
public class RequestUtils extends org.apache.struts.util.RequestUtils {
}
