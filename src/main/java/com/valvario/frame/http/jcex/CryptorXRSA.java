/*
 * Applies raw RSA modular exponentiation, without padding, to a byte array. It uses a fixed
 * modulus with either the public exponent 65537 or a private exponent. decryptD and encryptD
 * perform the same computation, as do decryptE and encryptE.
 */
package com.valvario.frame.http.jcex;

import java.math.BigInteger;

public class CryptorXRSA {

    /**
     * rsa模数
     */
    private static byte[] modulusBytes = "RSA_MODULUS_PLACEHOLDER".getBytes();

    /**
     * Reads the bytes as a big-endian two's-complement number, so a first byte of 0x80 or more
     * gives a negative value. modPow throws ArithmeticException if the modulus is not positive.
     */
    private static BigInteger modulus = new BigInteger(modulusBytes);

    private static BigInteger publicExponent = BigInteger.valueOf(65537L);

    /**
     * rsa私钥指数
     */
    private static byte[] privateExponentBytes = "RSA_PRIVATE_EXPONENT_PLACEHOLDER".getBytes();

    private static BigInteger privateExponent = new BigInteger(privateExponentBytes);

    /**
     * 用私钥指数做模幂运算
     *
     * @param bs
     * @return byte[]
     */
    public byte[] decryptD(byte bs[]) {

        // The input is also read as two's complement, yet modPow returns a value in 0..modulus-1
        // even for a negative base.
        BigInteger bi = new BigInteger(bs);

        bi = bi.modPow(privateExponent, modulus);

        // toByteArray gives the minimal two's-complement form, which can be shorter than the input
        // or start with a zero byte.
        return bi.toByteArray();
    }

    /**
     * 用公钥指数做模幂运算
     *
     * @param bs
     * @return byte[]
     */
    public byte[] decryptE(byte bs[]) {

        BigInteger bi = new BigInteger(bs);

        bi = bi.modPow(publicExponent, modulus);

        return bi.toByteArray();
    }

    /**
     * 用私钥指数做模幂运算
     *
     * @param bs
     * @return byte[]
     */
    public byte[] encryptD(byte bs[]) {

        BigInteger bi = new BigInteger(bs);

        bi = bi.modPow(privateExponent, modulus);

        return bi.toByteArray();
    }

    /**
     * 用公钥指数做模幂运算
     *
     * @param bs
     * @return byte[]
     */
    public byte[] encryptE(byte bs[]) {

        BigInteger bi = new BigInteger(bs);

        bi = bi.modPow(publicExponent, modulus);

        return bi.toByteArray();
    }
}
