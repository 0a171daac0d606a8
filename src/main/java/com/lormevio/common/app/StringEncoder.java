package com.lormevio.common.app;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes a value in UTF-8 before it goes into a request body, for the fields the server
 * decodes once more; null becomes "".
 */
public class StringEncoder {

    public static String encode(String value) {
        if (value == null)
            return "";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
