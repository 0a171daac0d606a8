/*
 * Computes MD5 digests in plain Java and returns either 16 raw bytes or 32 uppercase hex
 * characters. Each public digest call runs reset, then update over the input, then finish. finish
 * pads the input, appends the bit length and encodes the chaining words into digestResult. update
 * passes each full 64-byte block to processBlock, which mixes it into state, and keeps any
 * leftover bytes in buffer. Every call reuses the instance fields state, bitCount, buffer and
 * digestResult, so calls on one instance must not overlap.
 */
package com.valvario.frame.http.jcex;

public class CryptorXMD5 {

    // Shift amounts for the four rounds

    static final int ROUND4_SHIFT_1 = 6;
    /**
     * Left-rotation amounts for each round; within a round the four values repeat in order across
     * its sixteen steps.
     */
    static final int ROUND3_SHIFT_4 = 23;
    static final int ROUND3_SHIFT_3 = 16;
    static final int ROUND3_SHIFT_2 = 11;
    static final int ROUND3_SHIFT_1 = 4;
    static final int ROUND2_SHIFT_4 = 20;
    static final int ROUND2_SHIFT_3 = 14;
    static final int ROUND2_SHIFT_2 = 9;
    static final int ROUND2_SHIFT_1 = 5;
    static final int ROUND1_SHIFT_4 = 22;
    static final int ROUND1_SHIFT_3 = 17;
    static final int ROUND1_SHIFT_2 = 12;
    static final int ROUND1_SHIFT_1 = 7;
    static final int ROUND4_SHIFT_4 = 21;
    static final int ROUND4_SHIFT_3 = 15;
    static final int ROUND4_SHIFT_2 = 10;
    /**
     * Padding source: one 1 bit followed by zeros. finish takes at most 64 bytes of it.
     */
    static final byte[] PADDING = new byte[]{(byte) 0x80, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Widens a byte to its unsigned value in 0..255, e.g. (byte)0x9C gives 156 rather than -100.
     */
    private static final long toUnsignedLong(byte b) {
        return (b >= 0) ? (long) b : (b & 0xFF);
    }

    /**
     * Bitwise select: each bit comes from c where b is 1 and from d where b is 0. Bits above 32 in
     * these longs can be junk, but only the low 32 survive the int cast in the step methods.
     */
    private final long funcF(long b, long c, long d) {
        return (((b) & (c)) | ((~b) & (d)));
    }

    /**
     * Select keyed on d: each bit comes from b where d is 1, otherwise from c.
     */
    private final long funcG(long b, long c, long d) {
        return (((b) & (d)) | ((c) & (~d)));
    }

    /**
     * Bitwise parity of the three words.
     */
    private final long funcH(long b, long c, long d) {
        return (((b) ^ (c) ^ (d)));
    }

    /**
     * The NOT sets the upper 32 bits of the long, and the int cast in stepI drops them.
     */
    private final long funcI(long b, long c, long d) {
        return ((c) ^ ((b) | (~d)));
    }

    /**
     * One MD5 operation: adds the mixing function, message word e, constant g and a, truncates the
     * sum to 32 bits, rotates it left by f, then adds b. The result is a long that can exceed 32
     * bits. Every later reader casts to int or masks bytes, so the arithmetic stays modulo 2^32.
     */
    private final long stepF(long a, long b, long c, long d, long e, long f,
                             long g) {
        long t = funcF(b, c, d) + (e) + (g) + (a);
        return (((((int) (t)) << ((int) (f)))
                | (((int) t) >>> ((int) ((32L - (f)))))) + (b));
    }

    /**
     * Same shape as stepF, with funcG as the mixing function.
     */
    private final long stepG(long a, long b, long c, long d, long e, long f,
                             long g) {
        long t = funcG(b, c, d) + (e) + (g) + (a);
        return (((((int) (t)) << ((int) (f)))
                | (((int) t) >>> ((int) ((32L - (f)))))) + (b));
    }

    /**
     * Same shape with funcH; stepI below uses funcI.
     */
    private final long stepH(long a, long b, long c, long d, long e, long f,
                             long g) {
        long t = funcH(b, c, d) + (e) + (g) + (a);
        return (((((int) (t)) << ((int) (f)))
                | (((int) t) >>> ((int) ((32L - (f)))))) + (b));
    }

    private final long stepI(long a, long b, long c, long d, long e, long f,
                             long g) {
        long t = funcI(b, c, d) + (e) + (g) + (a);
        return (((((int) (t)) << ((int) (f)))
                | (((int) t) >>> ((int) ((32L - (f)))))) + (b));
    }

    /**
     * Four chaining words; only their low 32 bits are meaningful.
     */
    private long[] state = new long[4]; // state (ABCD)
    /**
     * Message length in bits. bitCount[0] is encoded as the low length word and bitCount[1] as the
     * high one.
     */
    private long[] bitCount = new long[2]; // bit_count
    /**
     * Holds input bytes that have not yet made up a full 64-byte block.
     */
    private byte[] buffer = new byte[64]; // input buffer
    private byte[] digestResult = new byte[16]; // message digestResult

    /**
     * Reset the digest state.
     */
    private void reset() {
        // A zero count also makes the buffer index 0, so stale bytes left from an earlier digest
        // are overwritten before they are read.
        bitCount[0] = bitCount[1] = 0;

        // Standard MD5 initial chaining values.
        state[0] = 0x67452301L;
        state[1] = 0xefcdab89L;
        state[2] = 0x98badcfeL;
        state[3] = 0x10325476L;

    }

    /**
     * Mixes one 64-byte block into state. The block is read as sixteen little-endian words. Four
     * rounds of sixteen steps then each use every word once, in a round-specific order, with a, b,
     * c and d rotating roles.
     */
    private void processBlock(byte[] block) {
        long a = state[0];
        long b = state[1];
        long c = state[2];
        long d = state[3];

        long[] x = new long[16];

        decodeBytes(block, x, 64);

        a = stepF(a, b, c, d, x[0], ROUND1_SHIFT_1, 0xd76aa478L); // 1
        d = stepF(d, a, b, c, x[1], ROUND1_SHIFT_2, 0xe8c7b756L); // 2
        c = stepF(c, d, a, b, x[2], ROUND1_SHIFT_3, 0x242070dbL); // 3
        b = stepF(b, c, d, a, x[3], ROUND1_SHIFT_4, 0xc1bdceeeL); // 4
        a = stepF(a, b, c, d, x[4], ROUND1_SHIFT_1, 0xf57c0fafL); // 5
        d = stepF(d, a, b, c, x[5], ROUND1_SHIFT_2, 0x4787c62aL); // 6
        c = stepF(c, d, a, b, x[6], ROUND1_SHIFT_3, 0xa8304613L); // 7
        b = stepF(b, c, d, a, x[7], ROUND1_SHIFT_4, 0xfd469501L); // 8
        a = stepF(a, b, c, d, x[8], ROUND1_SHIFT_1, 0x698098d8L); // 9
        d = stepF(d, a, b, c, x[9], ROUND1_SHIFT_2, 0x8b44f7afL); // 10
        c = stepF(c, d, a, b, x[10], ROUND1_SHIFT_3, 0xffff5bb1L); // 11
        b = stepF(b, c, d, a, x[11], ROUND1_SHIFT_4, 0x895cd7beL); // 12
        a = stepF(a, b, c, d, x[12], ROUND1_SHIFT_1, 0x6b901122L); // 13
        d = stepF(d, a, b, c, x[13], ROUND1_SHIFT_2, 0xfd987193L); // 14
        c = stepF(c, d, a, b, x[14], ROUND1_SHIFT_3, 0xa679438eL); // 15
        b = stepF(b, c, d, a, x[15], ROUND1_SHIFT_4, 0x49b40821L); // 16

        a = stepG(a, b, c, d, x[1], ROUND2_SHIFT_1, 0xf61e2562L); // 17
        d = stepG(d, a, b, c, x[6], ROUND2_SHIFT_2, 0xc040b340L); // 18
        c = stepG(c, d, a, b, x[11], ROUND2_SHIFT_3, 0x265e5a51L); // 19
        b = stepG(b, c, d, a, x[0], ROUND2_SHIFT_4, 0xe9b6c7aaL); // 20
        a = stepG(a, b, c, d, x[5], ROUND2_SHIFT_1, 0xd62f105dL); // 21
        d = stepG(d, a, b, c, x[10], ROUND2_SHIFT_2, 0x2441453L); // 22
        c = stepG(c, d, a, b, x[15], ROUND2_SHIFT_3, 0xd8a1e681L); // 23
        b = stepG(b, c, d, a, x[4], ROUND2_SHIFT_4, 0xe7d3fbc8L); // 24
        a = stepG(a, b, c, d, x[9], ROUND2_SHIFT_1, 0x21e1cde6L); // 25
        d = stepG(d, a, b, c, x[14], ROUND2_SHIFT_2, 0xc33707d6L); // 26
        c = stepG(c, d, a, b, x[3], ROUND2_SHIFT_3, 0xf4d50d87L); // 27
        b = stepG(b, c, d, a, x[8], ROUND2_SHIFT_4, 0x455a14edL); // 28
        a = stepG(a, b, c, d, x[13], ROUND2_SHIFT_1, 0xa9e3e905L); // 29
        d = stepG(d, a, b, c, x[2], ROUND2_SHIFT_2, 0xfcefa3f8L); // 30
        c = stepG(c, d, a, b, x[7], ROUND2_SHIFT_3, 0x676f02d9L); // 31
        b = stepG(b, c, d, a, x[12], ROUND2_SHIFT_4, 0x8d2a4c8aL); // 32

        a = stepH(a, b, c, d, x[5], ROUND3_SHIFT_1, 0xfffa3942L); // 33
        d = stepH(d, a, b, c, x[8], ROUND3_SHIFT_2, 0x8771f681L); // 34
        c = stepH(c, d, a, b, x[11], ROUND3_SHIFT_3, 0x6d9d6122L); // 35
        b = stepH(b, c, d, a, x[14], ROUND3_SHIFT_4, 0xfde5380cL); // 36
        a = stepH(a, b, c, d, x[1], ROUND3_SHIFT_1, 0xa4beea44L); // 37
        d = stepH(d, a, b, c, x[4], ROUND3_SHIFT_2, 0x4bdecfa9L); // 38
        c = stepH(c, d, a, b, x[7], ROUND3_SHIFT_3, 0xf6bb4b60L); // 39
        b = stepH(b, c, d, a, x[10], ROUND3_SHIFT_4, 0xbebfbc70L); // 40
        a = stepH(a, b, c, d, x[13], ROUND3_SHIFT_1, 0x289b7ec6L); // 41
        d = stepH(d, a, b, c, x[0], ROUND3_SHIFT_2, 0xeaa127faL); // 42
        c = stepH(c, d, a, b, x[3], ROUND3_SHIFT_3, 0xd4ef3085L); // 43
        b = stepH(b, c, d, a, x[6], ROUND3_SHIFT_4, 0x4881d05L); // 44
        a = stepH(a, b, c, d, x[9], ROUND3_SHIFT_1, 0xd9d4d039L); // 45
        d = stepH(d, a, b, c, x[12], ROUND3_SHIFT_2, 0xe6db99e5L); // 46
        c = stepH(c, d, a, b, x[15], ROUND3_SHIFT_3, 0x1fa27cf8L); // 47
        b = stepH(b, c, d, a, x[2], ROUND3_SHIFT_4, 0xc4ac5665L); // 48

        a = stepI(a, b, c, d, x[0], ROUND4_SHIFT_1, 0xf4292244L); // 49
        d = stepI(d, a, b, c, x[7], ROUND4_SHIFT_2, 0x432aff97L); // 50
        c = stepI(c, d, a, b, x[14], ROUND4_SHIFT_3, 0xab9423a7L); // 51
        b = stepI(b, c, d, a, x[5], ROUND4_SHIFT_4, 0xfc93a039L); // 52
        a = stepI(a, b, c, d, x[12], ROUND4_SHIFT_1, 0x655b59c3L); // 53
        d = stepI(d, a, b, c, x[3], ROUND4_SHIFT_2, 0x8f0ccc92L); // 54
        c = stepI(c, d, a, b, x[10], ROUND4_SHIFT_3, 0xffeff47dL); // 55
        b = stepI(b, c, d, a, x[1], ROUND4_SHIFT_4, 0x85845dd1L); // 56
        a = stepI(a, b, c, d, x[8], ROUND4_SHIFT_1, 0x6fa87e4fL); // 57
        d = stepI(d, a, b, c, x[15], ROUND4_SHIFT_2, 0xfe2ce6e0L); // 58
        c = stepI(c, d, a, b, x[6], ROUND4_SHIFT_3, 0xa3014314L); // 59
        b = stepI(b, c, d, a, x[13], ROUND4_SHIFT_4, 0x4e0811a1L); // 60
        a = stepI(a, b, c, d, x[4], ROUND4_SHIFT_1, 0xf7537e82L); // 61
        d = stepI(d, a, b, c, x[11], ROUND4_SHIFT_2, 0xbd3af235L); // 62
        c = stepI(c, d, a, b, x[2], ROUND4_SHIFT_3, 0x2ad7d2bbL); // 63
        b = stepI(b, c, d, a, x[9], ROUND4_SHIFT_4, 0xeb86d391L); // 64

        // Adding rather than replacing makes each block's result depend on the chaining value that
        // came before it.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }

    private void update(byte[] inputBuffer, int inputLen) {
        int i = 0, index, partLen;

        byte[] block = new byte[64];
        // Bytes already buffered, i.e. total bytes so far mod 64. After 70 bytes, bitCount[0] is
        // 560 and index is 6.
        index = (int) (bitCount[0] >>> 3) & 0x3F;

        // Adds the new bit count and bumps the high word if the sum comes out smaller than the
        // addend.
        if ((bitCount[0] += (inputLen << 3)) < (inputLen << 3)) {
            bitCount[1]++;
        }
        // inputLen >>> 29 is the part of inputLen*8 above 32 bits.
        bitCount[1] += (inputLen >>> 29);

        partLen = 64 - index;
        // Example: index 6 and 200 new bytes give partLen 58. The buffer is completed and
        // processed, then blocks at offsets 58 and 122 are processed straight from the input. The
        // loop stops at i = 186, and the last 14 bytes go to buffer[0..13].
        if (inputLen >= partLen) {
            copyBytes(buffer, inputBuffer, index, 0, partLen);
            processBlock(buffer);
            for (i = partLen; i + 63 < inputLen; i += 64) {
                copyBytes(block, inputBuffer, 0, i, 64);
                processBlock(block);
            }
            index = 0;
        }
        // When the input does not complete the buffer, i is still 0 and all of the input is
        // appended at index.
        copyBytes(buffer, inputBuffer, index, i, inputLen - i);
    }

    private void copyBytes(byte[] dest, byte[] src, int destIndex,
                           int srcIndex, int length) {
        System.arraycopy(src, srcIndex, dest, destIndex, length);
    }

    private void finish() {
        byte[] bits = new byte[8];
        int index, padLen;

        // Encoded before padding because the update calls below advance bitCount.
        encodeLongs(bits, bitCount, 8);
        index = (int) ((bitCount[0] >>> 3) & 0x3f);
        // Pads until 56 bytes are buffered, leaving 8 bytes for the length. Index 20 pads 36;
        // index 60 pads 60, since 60+60 = 120 = 64 + 56.
        padLen = (index < 56) ? (56 - index) : (120 - index);
        update(PADDING, padLen);
        // Fills the final block exactly, so it is processed and buffer is empty afterwards.
        update(bits, 8);
        encodeLongs(digestResult, state, 16);
    }

    /**
     * Writes each long's low 32 bits as four little-endian bytes. length must be a multiple of 4,
     * with one source word per 4 bytes.
     */
    private void encodeLongs(byte[] dest, long[] source, int length) {
        int src = 0;
        for (int i = 0; i < length; i += 4) {
            dest[i] = (byte) (source[src] & 0xff);
            dest[i + 1] = (byte) ((source[src] >>> 8) & 0xff);
            dest[i + 2] = (byte) ((source[src] >>> 16) & 0xff);
            dest[i + 3] = (byte) ((source[src] >>> 24) & 0xff);
            src++;
        }
    }

    /**
     * Inverse of encodeLongs: every 4 little-endian bytes become one word in 0..2^32-1.
     */
    private void decodeBytes(byte[] src, long[] dest, int srcLength) {
        int x = 0;
        for (int i = 0; i < srcLength; i += 4) {
            dest[x] = toUnsignedLong(src[i])
                    | (toUnsignedLong(src[i + 1]) << 8)
                    | (toUnsignedLong(src[i + 2]) << 16)
                    | (toUnsignedLong(src[i + 3]) << 24);
            x++;
        }
    }

    /**
     * 生成MD5的16进制表示的字符串.
     *
     * @param b 字节流
     * @return String
     */
    public static String byteHEX(byte b) {
        // (byte)0xAB promotes to the int 0xFFFFFFAB, and >>> 4 then & 0xf gives 0xA. Negative
        // bytes therefore still yield the correct high digit, here giving "AB".
        char ob[] = new char[2];
        ob[0] = HEX_DIGITS[(b >>> 4) & 0xf];
        ob[1] = HEX_DIGITS[b & 0xf];
        return new String(ob);
    }

    /**
     * 将字符串生成MD5编码并以字符串形式返回.
     *
     * @param str
     * @return String
     */
    public String digest(String str) {
        reset();
        // Uses the platform default charset, so non-ASCII text can hash differently on different
        // platforms.
        byte[] bytes = str.getBytes();
        update(bytes, bytes.length);
        finish();
        StringBuffer sb = new StringBuffer();
        // The 16 digest bytes give 32 uppercase hex characters.
        for (int i = 0; i < 16; i++) {
            sb.append(byteHEX(digestResult[i]));
        }
        return sb.toString();
    }

    /**
     * 将字节数组生成MD5编码并以字节流形式返回.
     *
     * @param str
     * @return byte[]
     */
    public byte[] digest(byte[] str) {
        reset();
        update(str, str.length);
        finish();
        byte[] result = new byte[16];
        // Returns a copy, so a later digest call on this instance does not change an array already
        // handed out.
        System.arraycopy(digestResult, 0, result, 0, result.length);
        return result;
    }

}
