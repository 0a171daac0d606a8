package com.lormevio.lottery.base.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Numbers read from server text and user input, with 0 standing for text that is not one.
 */
public class NumberParser {

    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    /** The first number in the text, e.g. "12.5" from "奖池12.5亿", or null when there is none. */
    public static String extractFirstNumber(String text) {
        if (text == null)
            return null;
        Matcher m = NUMBER.matcher(text);
        return m.find() ? m.group() : null;
    }

    public static int parseIntOrZero(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static float parseFloatOrZero(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return 0f;
        }
    }
}
