package com.jalrino.rbc.util;

import com.valvario.frame.http.jcex.CryptorXMD5;

public class MD5Util {

	/** MD5 of str as hex; the digest is the tree's CryptorXMD5. */
	public static String compute(String str) {
		return new CryptorXMD5().digest(str);
	}
}
