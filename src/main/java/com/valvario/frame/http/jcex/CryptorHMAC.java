/*
 * Computes a keyed MD5 tag in the nested HMAC pattern. The two string overloads encode the message
 * as GB2312 and the key with the platform default charset, then delegate to the byte overload. The
 * byte overload runs two MD5 passes through one shared CryptorXMD5. Any failure in the string
 * overloads returns an empty array instead of throwing.
 */
package com.valvario.frame.http.jcex;

/**
 * 生成MAC
 **/

public class CryptorHMAC {

    /**
     * Holds digest state between calls, so calls on one CryptorHMAC must not overlap.
     */
    private CryptorXMD5 md5 = new CryptorXMD5();

    /**
     * MAC中使用的密钥
     */
    public static final String HMAC_KEY = "http://www.vendor.example";

    /**
     * 生成HMAC
     *
     * @param message
     * @return byte[]
     */
    public byte[] digestXMAC(String message) {
        try {
            return digestXMAC(HMAC_KEY.getBytes(), message.getBytes("GB2312"));
        } catch (Throwable e) {
            return new byte[0];
        }
    }

    /**
     * 生成Hmac
     *
     * @param key
     * @param message
     * @return byte[]
     */
    public byte[] digestXMAC(String key, String message) {
        try {
            return digestXMAC(key.getBytes(), message.getBytes("GB2312"));
        } catch (Throwable e) {
            return new byte[0];
        }
    }

    /**
     * 生成Hmac 算法简述：
     * <ol>
     * <li>密钥K不超过64字节时在K后补0至64字节，超过64字节时以K的MD5结果(16字节)代替K</li>
     * <li>将K按位异或0x36后拼接输入M，计算MD5</li>
     * <li>将K按位异或0x5C后拼接上一步的结果，计算MD5并返回</li>
     * </ol>
     *
     * @param key
     * @param in
     * @return byte[]
     */
    public byte[] digestXMAC(byte[] key, byte[] in) {

        byte[] xk;

        byte[] kk = new byte[64];

        // Keys of up to 64 bytes are zero-padded to 64. A longer key is replaced by its 16-byte
        // digest, so both pads are then 16 bytes long.
        if (key.length > kk.length) {
            kk = md5.digest(key);
        } else {
            System.arraycopy(key, 0, kk, 0, key.length);
        }

        byte[] xxk = new byte[kk.length + in.length];

        for (int i = 0; i < kk.length; i++) {
            xxk[i] = (byte) (0x36 ^ kk[i]);
        }

        System.arraycopy(in, 0, xxk, kk.length, in.length);

        byte[] xxkd = md5.digest(xxk);

        // The outer input is the key XOR 0x5C followed by the 16-byte inner digest.
        xk = new byte[kk.length + xxkd.length];

        for (int i = 0; i < kk.length; i++) {
            xk[i] = (byte) (0x5C ^ kk[i]);
        }

        System.arraycopy(xxkd, 0, xk, kk.length, xxkd.length);
        xk = md5.digest(xk);
        return xk;
    }

}
