/*
 * Computes MD5 digests of bytes or strings and renders them as lowercase hex. Each call takes a
 * new MessageDigest from newDigest, so no digest state is shared between calls or threads.
 */
package com.lormevio.common.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Digest {

    static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            // A missing MD5 provider surfaces as an unchecked exception rather than a checked one.
            throw new RuntimeException(ex);
        }
    }

    public static byte[] digest(byte[] bytes) {
        return newDigest().digest(bytes);
    }


    public static byte[] digest(String text) {
        // The bytes come from the platform default charset, so the hash of non-ASCII text depends
        // on it.
        return digest(text.getBytes());
    }


    public static String digestHex(byte[] bytes) {
        return toHex(digest(bytes));
    }


    public static String digestHex(String text) {
        return toHex(digest(text));
    }


    public static String toHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // High nibble then low nibble, two characters per byte; e.g. 0xA5 gives "a5", so a
            // 16-byte MD5 yields 32 characters.
            buffer.append("0123456789abcdef".charAt(0xF & bytes[i] >>> 4));
            buffer.append("0123456789abcdef".charAt(0xF & bytes[i]));
        }
        return buffer.toString();
    }

}
