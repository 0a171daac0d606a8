package com.lormevio.utils;

import java.util.regex.Pattern;

/**
 * Shared regular expressions.
 */
public class Patterns {
    /** A whole server response code: an optional minus sign and decimal digits. */
    public static final Pattern NUMBER_PATTERN = Pattern.compile("-?\\d+");

    /** A football selection made of the win/draw/lose codes 3, 1 and 0. */
    public static final Pattern SELECTION_CODE = Pattern.compile("[310]+");
}
