/*
 * Standard Base64 over byte arrays, using the alphabet with + and /. decode skips tab, newline,
 * carriage return and space, strips trailing '=' padding by shortening its effective length, and
 * returns null on any other non-alphabet byte. encode emits four characters per three input bytes,
 * adds a newline after every 76 characters of full groups, pads the last group with '=' and builds
 * the String with the given charset.
 */
package com.lormevio.common.codec;

import java.io.UnsupportedEncodingException;

public final class Base642 {

    private final static byte[] ALPHABET = new byte[]{
            (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H',
            (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P',
            (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X',
            (byte) 'Y', (byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f',
            (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n',
            (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v',
            (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2', (byte) '3',
            (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) '+', (byte) '/'};

    public static byte[] decode(byte[] in) {
        return decode(in, in.length);
    }

    public static byte[] decode(byte[] in, int iLen) {
        byte[] out;
        // Upper bound on the output, at 3 bytes per 4 input characters including whitespace and
        // padding, e.g. 8 characters give 6; under 4 characters it is 0 and the empty array is
        // returned.
        int oLen = iLen / 4 * 3;
        if (oLen != 0) {
            byte[] tmp = new byte[oLen];
            // number of trailing '=' padding characters
            int pad = 0;
            // Scans backward from the end: trailing whitespace is dropped, each trailing '=' (61)
            // is counted in pad and dropped, and the first other byte starts the decoding pass
            // over the shortened length.
            while (true) {
                byte last = in[iLen - 1];
                if (last != 10 && last != 13 && last != 32 && last != 9) {
                    if (last != 61) {
                        int bits = 0;
                        int shiftto = 0;
                        int i = 0;
                        for (int index = 0; index < iLen; index++) {
                            int b = in[index];
                            if (b != 10 && b != 13 && b != 32 && b != 9) {
                                // Maps each character to its 6-bit value: A-Z to 0-25, a-z to
                                // 26-51 by subtracting 71, 0-9 to 52-61 by adding 4, + to 62 and /
                                // to 63.
                                if (b >= 65 && b <= 90) {
                                    b -= 65;
                                } else if (b >= 97 && b <= 122) {
                                    b -= 71;
                                } else if (b >= 48 && b <= 57) {
                                    b += 4;
                                } else if (b == 43) {
                                    b = 62;
                                } else {
                                    if (b != 47) {
                                        return null;
                                    }
                                    b = 63;
                                }

                                // bits gains 6 bits per character; after every fourth character
                                // its low 24 bits become three output bytes, and the masks ignore
                                // older bits still in the int.
                                bits = bits << 6 | (byte) b;
                                if (shiftto % 4 == 3) {
                                    tmp[i++] = (byte) ((bits & 0xff0000) >> 16);
                                    tmp[i++] = (byte) ((bits & 0xff00) >> 8);
                                    tmp[i++] = (byte) (bits & 0xff);
                                }

                                shiftto++;
                            }
                        }

                        // With padding the last group is short: shifting 6 bits per missing
                        // character aligns it as a full 24-bit group, then one '=' yields two
                        // bytes and two yield one, e.g. "QQ==" gives 16<<6|16, shifted by 12 to
                        // 0x410000, i.e. the single byte 0x41.
                        if (pad > 0) {
                            int shifted = bits << pad * 6;
                            tmp[i++] = (byte) ((shifted & 0xff0000) >> 16);
                            if (pad == 1) {
                                tmp[i++] = (byte) ((shifted & 0xff00) >> 8);
                            }
                        }

                        // Trims to the bytes actually written, which is fewer than oLen whenever
                        // whitespace or padding was present.
                        out = new byte[i];
                        System.arraycopy(tmp, 0, out, 0, i);
                        return out;
                    }
                    pad++;
                }
                iLen--;
            }
        }
        out = new byte[0];
        return out;
    }

    public static String encode(byte[] in, String charset) throws UnsupportedEncodingException {
        // Buffer sized from 4/3 of the input length plus extra slots for newlines and the final
        // padded group.
        int encodedLen = in.length * 4 / 3;
        byte[] out = new byte[encodedLen + (encodedLen / 76 + 3)];
        // len is the input length rounded down to a multiple of 3; the remaining 0 to 2 bytes go
        // through the switch below.
        int len = in.length - in.length % 3;
        int lineBreaks = 0;
        int j = 0;

        for (int i = 0; i < len; i += 3) {
            // Each 3-byte group splits into four 6-bit indexes; & 0xff stops negative bytes from
            // sign-extending before the shift.
            out[j++] = ALPHABET[(in[i] & 0xff) >> 2];
            out[j++] = ALPHABET[(in[i] & 3) << 4 | (in[i + 1] & 0xff) >> 4];
            out[j++] = ALPHABET[(in[i + 1] & 0xf) << 2 | (in[i + 2] & 0xff) >> 6];
            out[j++] = ALPHABET[in[i + 2] & 0x3f];
            // line break after every 76 encoded characters
            if ((j - lineBreaks) % 76 == 0 && j != 0) {
                out[j++] = 10;
                lineBreaks++;
            }
        }

        // One leftover byte gives two characters plus "==", two give three characters plus "=",
        // e.g. the single byte 0x41 gives indexes 16 and 16, so "QQ==".
        switch (in.length % 3) {
            case 1:
                out[j++] = ALPHABET[(in[len] & 0xff) >> 2];
                out[j++] = ALPHABET[(in[len] & 3) << 4];
                out[j++] = 61;
                out[j++] = 61;
                break;
            case 2:
                out[j++] = ALPHABET[(in[len] & 0xff) >> 2];
                out[j++] = ALPHABET[(in[len] & 3) << 4 | (in[len + 1] & 0xff) >> 4];
                out[j++] = ALPHABET[(in[len + 1] & 0xf) << 2];
                out[j++] = 61;
                break;
            default:
                break;
        }

        return new String(out, 0, j, charset);
    }
}
