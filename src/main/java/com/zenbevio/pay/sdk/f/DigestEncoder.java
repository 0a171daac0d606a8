/*
 * Hashes bytes with MD5 and returns 32 lowercase hex characters. If no MD5 provider is available,
 * it returns an empty string instead.
 */
package com.zenbevio.pay.sdk.f;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，输出小写十六进制
 */
public class DigestEncoder {

	public String encode(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
