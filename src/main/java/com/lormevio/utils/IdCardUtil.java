/*
 * Checks an identity number by recomputing its check character. A 15-digit number is first widened
 * to 18 characters. Then the 18th character is compared with a check worked out from a weighted
 * sum of the first 17 digits.
 */
package com.lormevio.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdCardUtil {

    private static final int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1};

    private static final int[] checkChars = {1, 0, 88, 9, 8, 7, 6, 5, 4, 3, 2};

    /**
     * 是否为有效的身份证号
     *
     * @param idNumber 身份证号
     */
    public static boolean isValid(String idNumber) {
        if (idNumber.length() == 15) {
            Pattern p = Pattern.compile("[0-9]{1,}");
            Matcher m = p.matcher(idNumber);
            if (!m.matches()) {
                return false;
            }
            // The widened number ends in a check character computed from its own digits, so every
            // all-digit 15-character input passes the comparison below.
            idNumber = upgradeTo18Digits(idNumber);
        }
        if (idNumber.length() == 18) {
            String idcode_c = idNumber.substring(17, 18);
            // A non-digit among the first 17 characters makes Integer.parseInt throw
            // NumberFormatException out of this method, and a null idNumber fails at length().
            // Only an uppercase "X" matches the check value 2.
            String idcode = computeCheckCode(idNumber);
            return idcode_c.equals(idcode);
        }
        return false;
    }

    /**
     * 去掉身份证号第18位验证码，计算出校验码
     */
    private static String computeCheckCode(String idNumber) {
        int sum = 0;
        if (idNumber.length() == 18) {
            idNumber = idNumber.substring(0, 17);
        }
        if (idNumber.length() == 17) {
            int[] idNumArr = new int[17];
            for (int i = 0; i < 17; i++) {
                String s = idNumber.substring(i, i + 1);
                idNumArr[i] = Integer.parseInt(s);
            }
            for (int i = 0; i < 17; i++) {
                sum += weights[i] * idNumArr[i];
            }
            // Example: seventeen '1' digits sum the first 17 weights to 100, and 100 % 11 is 1,
            // which gives the check "0".
            sum = sum % 11;
        }
        return sum == 2 ? "X" : String.valueOf(checkChars[sum]);
    }

    /**
     * 身份证号15转为18位
     */
    private static String upgradeTo18Digits(String idNumber) {
        // Inserting "19" after the first six characters turns 15 characters into 17, the length
        // computeCheckCode needs before the check character is appended.
        idNumber = idNumber.substring(0, 6) + "19" + idNumber.substring(6, 15);
        idNumber += computeCheckCode(idNumber);
        return idNumber;
    }
}
