package com.valvario.frame.util;

/**
 * Response helpers of the tag library: HTML filtering and URL encoding (filter, encodeURL), as
 * Struts 1.3 does them.
 */
public class ResponseUtils extends org.apache.struts.util.ResponseUtils {
}
