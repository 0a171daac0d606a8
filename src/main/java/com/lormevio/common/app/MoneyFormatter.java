package com.lormevio.common.app;

import java.math.BigDecimal;

/**
 * Writes an amount of money in its plain form: "007" gives "7", "100.00" gives "100", "12.50"
 * gives "12.5". Text that is not a number is returned as it is.
 */
public class MoneyFormatter {

    public static String format(String money) {
        if (money == null)
            return null;
        try {
            BigDecimal value = new BigDecimal(money.trim()).stripTrailingZeros();
            if (value.scale() < 0)
                value = value.setScale(0);
            return value.toPlainString();
        } catch (NumberFormatException e) {
            return money;
        }
    }
}
