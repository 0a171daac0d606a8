package com.jalrino.rbc.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {
    /**
     * Splits on the literal delimiter and keeps every token, empty ones included: "a||b|" gives
     * {"a", "", "b", ""} and "" gives {""}. Callers check the token count, so nothing is dropped.
     */
    public static String[] splitter(String s, String delim) {
        List<String> tokens = new ArrayList<String>();
        int start = 0;
        int pos;
        while ((pos = s.indexOf(delim, start)) >= 0) {
            tokens.add(s.substring(start, pos));
            start = pos + delim.length();
        }
        tokens.add(s.substring(start));
        return tokens.toArray(new String[tokens.size()]);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
