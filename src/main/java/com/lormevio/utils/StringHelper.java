package com.lormevio.utils;

public final class StringHelper {

    private StringHelper() {
    }

    /** The text, or "" for null, so it can go into a switch or a comparison. */
    public static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
