/*
 * Encrypts with AES-128 in ECB mode with PKCS5 padding. A 16-digit number pads to 32 bytes, which
 * gives 44 Base64 characters on a single line.
 */
package com.dallanex.quickpay.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** 卡号以 AES(密钥为 key 的前16字节)加密后 Base64 发送 */
public class CardNoEncryptor {

	public static String encrypt(String cardNo, String key) {
		try {
			Charset utf8 = Charset.forName("UTF-8");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(utf8), 0, 16, "AES"));
			return Base64.encodeToString(cipher.doFinal(cardNo.getBytes(utf8)), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, including a key shorter than 16 UTF-8 bytes, surfaces as an unchecked
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
