package com.jalvatia.plugin.betcode;

/**
 * Basketball selection codes and their bits in Selection2: SF (play 5) bits 0-1, RFSF (6) bits
 * 2-3, SFC (7) bits 4-15 (home wins by 1-5 ... 26+ as 01-06, away wins as 11-16), DXF (8) bits
 * 16-17. In SF and RFSF "3" is a home win and "0" a home loss; in DXF "3" is over, "0" under.
 */
public class PlayTypeCodes {
	private static final String[] CODES = {"3", "0", "3", "0",
			"01", "02", "03", "04", "05", "06", "11", "12", "13", "14", "15", "16", "3", "0"};
	/**
	 * The first bit of plays 5 to 8, then the end of play 8.
	 */
	private static final int[] FIRST_BIT = {0, 2, 4, 16, 18};

	public static boolean isValid(int playType, String code) {
		return codeIndex(playType, code) >= 0;
	}

	/**
	 * The code's bit, or -1 when the play has no such code.
	 */
	public static int codeIndex(int playType, String code) {
		if (playType >= 5 && playType <= 8) {
			for (int i = FIRST_BIT[playType - 5]; i < FIRST_BIT[playType - 4]; i++) {
				if (CODES[i].equals(code)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Keeps only the play's bits; any other play number gives 0.
	 */
	public static long playTypeBits(int playType, long bits) {
		if (playType < 5 || playType > 8) {
			return 0;
		}
		return bits & ((1L << FIRST_BIT[playType - 4]) - (1L << FIRST_BIT[playType - 5]));
	}

	public static String codeName(int bit) {
		return CODES[bit];
	}

	public static int countCodes(int playType, long bits) {
		return Long.bitCount(playTypeBits(playType, bits));
	}

	/**
	 * Play number of a play code (the inverse of Ticket.playName for SF, RFSF, SFC and DXF), or
	 * -1.
	 */
	public static int fromCode(String code) {
		for (int playType = 5; playType <= 8; playType++) {
			if (Ticket.playName(playType).equals(code)) {
				return playType;
			}
		}
		return -1;
	}
}
