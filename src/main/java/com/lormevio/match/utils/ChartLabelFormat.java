package com.lormevio.match.utils;

import java.math.BigDecimal;

/**
 * Chart and table labels: a number with a fixed count of decimals, rounded half up.
 */
public class ChartLabelFormat {

    public static String format(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * A numeric string; one that does not parse is shown as it is.
     */
    public static String format(String value, int decimals) {
        try {
            return format(Double.parseDouble(value), decimals);
        } catch (NumberFormatException | NullPointerException e) {
            return value;
        }
    }

    /**
     * Axis labels of the percentage chart, with two decimals: 100 gives "100.00".
     */
    public static String format(float value) {
        return format((double) value, 2);
    }

    /**
     * The hot index is signed: a positive value gets a leading "+", so 12 gives "+12".
     */
    public static String formatHot(double value, int decimals) {
        String text = format(value, decimals);
        return value > 0 ? "+" + text : text;
    }
}
