/*
 * Parses a string to a byte, returning 0 whenever Byte.parseByte throws, as it does for null,
 * "abc" or "200".
 */
package com.jalvatia.plugin.helper;

public class ByteParser {
    public static byte parseByte(final String s) {
        byte byteValue;
        try {
            byteValue = Byte.parseByte(s);
        } catch (Exception ex) {
            byteValue = 0;
        }
        return byteValue;
    }
}
