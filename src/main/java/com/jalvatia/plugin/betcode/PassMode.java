package com.jalvatia.plugin.betcode;

import com.jalvatia.plugin.bet2.ChoiceCounter;

/**
 * Basketball pass modes, read the same way as football ones (bet2.ChoiceCounter).
 */
public class PassMode {
	public static int minPass(String code) {
		return ChoiceCounter.countChoices(code);
	}

	public static int maxPass(int playType, String code) {
		return ChoiceCounter.countChoices(playType, code);
	}

	public static int passCount(String code) {
		return ChoiceCounter.passCount(code);
	}

	public static int getMatchCount(String code) {
		return ChoiceCounter.passCount(code);
	}

	/**
	 * Most matches a mixed ticket may pass over: 4 once SFC (bit 7 of playTypeBits) is in it,
	 * else 8.
	 */
	public static int maxPassCount(long playTypeBits) {
		return (playTypeBits & (1L << 7)) != 0 ? 4 : 8;
	}
}
