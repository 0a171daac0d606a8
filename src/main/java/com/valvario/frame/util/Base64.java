/*
 * Encodes bytes into the standard Base64 alphabet with '=' padding, and decodes Base64 text or
 * bytes back while skipping characters outside the alphabet. encodeTable maps each 6-bit value to
 * its character. decodeTable, filled once in the static block, maps ASCII codes back to 6-bit
 * values and marks all others with -1. Both decoders strip invalid input and size the output from
 * the trailing padding. They then decode every full group but the last in a loop and finish the
 * last group according to its padding case.
 */
package com.valvario.frame.util;

/**
 * 这个类提供编码和解码64位BASE64算法。
 */
public class Base64 {
	private static final byte[] encodeTable = { (byte) 'A', (byte) 'B',
			(byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G',
			(byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L',
			(byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q',
			(byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V',
			(byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z', (byte) 'a',
			(byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f',
			(byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k',
			(byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p',
			(byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u',
			(byte) 'v', (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z',
			(byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4',
			(byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9',
			(byte) '+', (byte) '/' };

	/**
	 * The table is indexed by ASCII code; its 128 entries cover every character the filters let
	 * through.
	 */
	private static final byte[] decodeTable = new byte[128];

	static {
		int i;

		// Every entry starts at -1, so isBase64Char rejects any character the loops below do not
		// fill.
		for (i = 0; i < 128; i++)
			decodeTable[i] = (byte) -1;

		// The three ranges fill values 0-25, 26-51 and 52-61; for example, 'c' gives 28 and '5'
		// gives 57.
		for (i = 'A'; i <= 'Z'; i++)
			decodeTable[i] = (byte) (i - 'A');

		for (i = 'a'; i <= 'z'; i++)
			decodeTable[i] = (byte) (i - 'a' + 26);

		for (i = '0'; i <= '9'; i++)
			decodeTable[i] = (byte) (i - '0' + 52);

		decodeTable['+'] = 62;
		decodeTable['/'] = 63;
	}

	/**
	 * 移除字符串中无效的BASE64字符
	 */
	private static String removeInvalidChars(String text) {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0, len = text.length(); i < len; i++) {
			// Only ASCII chars are tested, after the cast to byte.
			if (text.charAt(i) < 128 && isBase64Char((byte)text.charAt(i))) {
				stringBuffer.append(text.charAt(i));
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * 返回true，如果ch是有效的BASE64的字符集
	 */
	private static boolean isBase64Char(byte ch) {
		// '=' counts as valid even though decodeTable marks it -1, so padding survives filtering.
		// A negative byte is rejected before it can index the table.
		boolean result = true;
		if (ch != '=') {
			if (ch >= 0 && ch < 128) {
				if (decodeTable[ch] == -1) {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 移除无效的bytes在目前的缓冲区。有效的字节是下面任意一种： 0-9A-Za-z+/=
	 * 
	 * @param src
	 * @return
	 */
	private static byte[] removeInvalidBytes(byte[] src) {
		// Kept bytes go into a scratch array of the source length, which is then trimmed to the
		// count j.
		byte[] tmpByte = new byte[src.length];
		int j = 0;

		for (int i = 0; i < src.length; i++) {
			if (isBase64Char(src[i])) {
				tmpByte[j] = src[i];
				j++;
			}
		}
		byte[] dest = new byte[j];
		System.arraycopy(tmpByte, 0, dest, 0, j);
		return dest;
	}

	/**
	 * BASE64解码字符串。 忽略无效字符
	 * 
	 * @param src
	 * @return
	 */
	public static byte[] decode(String src) {
		String tmp = removeInvalidChars(src);

		byte[] result = null;
		byte c1, c2, c3, c4;
		int destIndex = 0;

		// The output size comes from the padding: '==' leaves one byte in the last group, one '='
		// leaves two, and none leaves three. For example, 8 characters ending in one '=' give
		// (2-1)*3+2 = 5 bytes. The filtered text needs at least two characters for these checks.
		if (tmp.charAt(tmp.length() - 2) == '=') {
			result = new byte[((tmp.length() / 4) - 1) * 3 + 1];
		} else if (tmp.charAt(tmp.length() - 1) == '=') {
			result = new byte[((tmp.length() / 4) - 1) * 3 + 2];
		} else {
			result = new byte[(tmp.length() / 4) * 3];
		}
		// The loop stops before the last four characters, which hold the possibly padded final
		// group handled below. It assumes the filtered length is a multiple of four.
		for (int sourceIndex = 0; sourceIndex < tmp.length() - 4; sourceIndex += 4) {
			c1 = decodeTable[tmp.charAt(sourceIndex)];
			c2 = decodeTable[tmp.charAt(sourceIndex + 1)];
			c3 = decodeTable[tmp.charAt(sourceIndex + 2)];
			c4 = decodeTable[tmp.charAt(sourceIndex + 3)];

			// Four 6-bit values become three bytes, split as 6+2, 4+4 and 2+6 bits.
			result[destIndex] = (byte) ((c1 << 2) | (c2 >> 4));
			result[destIndex + 1] = (byte) (((c2 & 0xf) << 4) | (c3 >> 2));
			result[destIndex + 2] = (byte) (((c3 & 0x3) << 6) | c4);

			destIndex += 3;
		}

		// With '==' only two characters carry data: the 6 bits of c1 and the top 2 bits of c2 form
		// the last byte.
		if (tmp.charAt(tmp.length() - 2) == '=') {
			c1 = decodeTable[tmp.charAt(tmp.length() - 4)];
			c2 = decodeTable[tmp.charAt(tmp.length() - 3)];
			result[result.length - 1] = (byte) ((c1 << 2) | (c2 >> 4));
		} else if (tmp.charAt(tmp.length() - 1) == '=') {
			c1 = decodeTable[tmp.charAt(tmp.length() - 4)];
			c2 = decodeTable[tmp.charAt(tmp.length() - 3)];
			c3 = decodeTable[tmp.charAt(tmp.length() - 2)];

			result[result.length - 2] = (byte) ((c1 << 2) | (c2 >> 4));
			result[result.length - 1] = (byte) (((c2 & 0xf) << 4) | (c3 >> 2));
		} else {
			c1 = decodeTable[tmp.charAt(tmp.length() - 4)];
			c2 = decodeTable[tmp.charAt(tmp.length() - 3)];
			c3 = decodeTable[tmp.charAt(tmp.length() - 2)];
			c4 = decodeTable[tmp.charAt(tmp.length() - 1)];

			result[result.length - 3] = (byte) ((c1 << 2) | (c2 >> 4));
			result[result.length - 2] = (byte) (((c2 & 0xf) << 4) | (c3 >> 2));
			result[result.length - 1] = (byte) (((c3 & 0x3) << 6) | c4);
		}
		return result;
	}

	/**
	 * BASE64解码字节数组。
	 */
	public static byte[] decode(byte[] src) {
		// Same steps as decode(String) but over bytes. removeInvalidBytes keeps '=', so the
		// padding checks still see it.
		byte[] tmp = removeInvalidBytes(src);

		byte[] result = null;
		byte c1, c2, c3, c4;
		int destIndex = 0;

		if (tmp[tmp.length - 2] == '=') {
			result = new byte[((tmp.length / 4) - 1) * 3 + 1];
		} else if (tmp[tmp.length - 1] == '=') {
			result = new byte[((tmp.length / 4) - 1) * 3 + 2];
		} else {
			result = new byte[(tmp.length / 4) * 3];
		}
		for (int sourceIndex = 0; sourceIndex < tmp.length - 4; sourceIndex += 4) {
			c1 = decodeTable[tmp[sourceIndex]];
			c2 = decodeTable[tmp[sourceIndex + 1]];
			c3 = decodeTable[tmp[sourceIndex + 2]];
			c4 = decodeTable[tmp[sourceIndex + 3]];

			result[destIndex] = (byte) ((c1 << 2) | (c2 >> 4));
			result[destIndex + 1] = (byte) (((c2 & 0xf) << 4) | (c3 >> 2));
			result[destIndex + 2] = (byte) (((c3 & 0x3) << 6) | c4);

			destIndex += 3;
		}

		if (tmp[tmp.length - 2] == '=') {
			c1 = decodeTable[tmp[tmp.length - 4]];
			c2 = decodeTable[tmp[tmp.length - 3]];
			result[result.length - 1] = (byte) ((c1 << 2) | (c2 >> 4));
		} else if (tmp[tmp.length - 1] == '=') {
			c1 = decodeTable[tmp[tmp.length - 4]];
			c2 = decodeTable[tmp[tmp.length - 3]];
			c3 = decodeTable[tmp[tmp.length - 2]];

			result[result.length - 2] = (byte) ((c1 << 2) | (c2 >> 4));
			result[result.length - 1] = (byte) (((c2 & 0xf) << 4) | (c3 >> 2));
		} else {
			c1 = decodeTable[tmp[tmp.length - 4]];
			c2 = decodeTable[tmp[tmp.length - 3]];
			c3 = decodeTable[tmp[tmp.length - 2]];
			c4 = decodeTable[tmp[tmp.length - 1]];

			result[result.length - 3] = (byte) ((c1 << 2) | (c2 >> 4));
			result[result.length - 2] = (byte) (((c2 & 0xf) << 4) | (c3 >> 2));
			result[result.length - 1] = (byte) (((c3 & 0x3) << 6) | c4);
		}
		return result;
	}

	/**
	 * byte字节的数组Base64编码
	 * 
	 * @param src
	 * @return
	 */
	public static byte[] encode(byte[] src) {
		byte[] result = null;
		int c0, c1, c2;
		int destIndex = 0;
		// odd is the number of bytes left after the whole 3-byte groups. Any remainder takes a
		// full 4-character group; for example, 5 bytes give (1+1)*4 = 8 characters.
		int odd = src.length % 3;

		if (odd == 0) {
			result = new byte[src.length * 4 / 3];
		} else {
			result = new byte[((src.length / 3) + 1) * 4];
		}
		for (int sourceIndex = 0, n = src.length - odd; sourceIndex < n; sourceIndex += 3) {
			// & 0xff turns signed bytes into 0-255, so the right shifts bring in zeros.
			c0 = src[sourceIndex] & 0xff;
			c1 = src[sourceIndex + 1] & 0xff;
			c2 = src[sourceIndex + 2] & 0xff;

			result[destIndex] = encodeTable[(c0 >>> 2) & 0x3f];
			result[destIndex + 1] = encodeTable[((c0 << 4) | (c1 >>> 4)) & 0x3f];
			result[destIndex + 2] = encodeTable[((c1 << 2) | (c2 >>> 6)) & 0x3f];
			result[destIndex + 3] = encodeTable[c2 & 0x3f];
			destIndex += 4;
		}

		switch (odd) {
		// With one leftover byte, its top 6 bits make one character and its low 2 bits plus four
		// zero bits make the next, followed by two '='.
		case 1:
			c0 = src[src.length - 1] & 0xff;

			result[result.length - 4] = encodeTable[(c0 >>> 2) & 0x3f];
			result[result.length - 3] = encodeTable[(c0 << 4) & 0x3f];
			result[result.length - 2] = (byte) '=';
			result[result.length - 1] = (byte) '=';
			break;
		// Two leftover bytes give 16 bits over three characters, the last one padded with two zero
		// bits, followed by one '='.
		case 2:
			c0 = src[src.length - 2] & 0xff;
			c1 = src[src.length - 1] & 0xff;

			result[result.length - 4] = encodeTable[(c0 >>> 2) & 0x3f];
			result[result.length - 3] = encodeTable[((c0 << 4) | (c1 >>> 4)) & 0x3f];
			result[result.length - 2] = encodeTable[(c1 << 2) & 0x3f];
			result[result.length - 1] = (byte) '=';
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Base64 encodes a byte array. The resulting String is returned.
	 */
	public static String encodeS(byte[] src) {
		// Uses the platform default charset; every byte encode produces is ASCII.
		return new String(encode(src));
	}
}
