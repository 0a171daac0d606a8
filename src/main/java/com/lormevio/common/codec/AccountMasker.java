package com.lormevio.common.codec;

/**
 * The encoding that account data (card numbers, phone numbers, ID numbers, names, domains) travels
 * in between the app and the server, and is kept in on the client: each digit d becomes 9 - d,
 * each Latin letter its mirror in the alphabet (a and z, B and Y, ...), every other character
 * stays. The mapping is its own inverse, so the same call encodes a plain value and decodes an
 * encoded one: mask(mask(s)) equals s.
 */
public class AccountMasker {

    /** null stays null. */
    public static String mask(String value) {
        if (value == null)
            return null;
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c >= '0' && c <= '9')
                chars[i] = (char) ('0' + '9' - c);
            else if (c >= 'a' && c <= 'z')
                chars[i] = (char) ('a' + 'z' - c);
            else if (c >= 'A' && c <= 'Z')
                chars[i] = (char) ('A' + 'Z' - c);
        }
        return new String(chars);
    }

    /**
     * A mobile number with its middle hidden, as shown to people: the first three and the last four
     * digits stay and each one between becomes '*' (138****5678). The digits stay in the form the
     * value came in; shorter values are returned as they are. null stays null.
     */
    public static String maskMobile(String value) {
        if (value == null || value.length() <= 7)
            return value;
        StringBuilder masked = new StringBuilder(value.substring(0, 3));
        for (int i = 3; i < value.length() - 4; i++)
            masked.append('*');
        return masked.append(value.substring(value.length() - 4)).toString();
    }
}
