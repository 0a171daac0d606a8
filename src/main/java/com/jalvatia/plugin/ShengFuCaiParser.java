/*
 * Parses a 14-match string "choices:play type:bet way" into a BetOrder holding a bitmap of the
 * chosen results. Each match allows only the digits 3, 1 and 0. Duplicates and totals outside 14
 * to 38 are refused, and the money is two times the product of the choices per match.
 */
package com.jalvatia.plugin;

import com.jalvatia.plugin.helper.CodeFormatException;
import com.jalvatia.plugin.helper.CodeParser;
import com.jalvatia.plugin.helper.ByteParser;
import com.jalvatia.plugin.model.BetOrder;
import com.jalrino.rbc.util.StringUtil;

public class ShengFuCaiParser extends CodeParser {

	public ShengFuCaiParser() {
		super();
		this.setGameId("80");
		this.setGameType(15);
		this.setGameName("胜负彩");
	}

	/**
	 * 胜负彩： 号码:玩法:投注方式，号码为14场，每场只能选3、1、0，
	 * 投注方式只能为1或2
	 */
	public BetOrder parse(String codes) throws CodeFormatException {
		String[] sections = StringUtil.splitter(codes.trim(), ":");

		if (sections.length != 3)
			throw new CodeFormatException(-1, this.getGameName() + "投注格式不符合要求", codes);

		int playType = ByteParser.parseByte(sections[1]);
		int betWay = ByteParser.parseByte(sections[2]);
		if (betWay != 1 && betWay != 2) {
			throw new CodeFormatException(-1, this.getGameName() + "投注方式不支持", codes);
		}

		String[] breakNumberCodes = StringUtil.splitter(sections[0], ",");
		int gameNum = breakNumberCodes.length;
		if (gameNum != 14)
			throw new CodeFormatException(1, this.getGameName() + "号码不符合要求", codes);
		int ticketNum = 0;
		// Starts at 2 and is multiplied by each match's choice count; for example, one match with
		// "31" and thirteen single picks gives 4.
		int optionNum = 2;
		long breakNumberMap = 0;
		for (int i = 0; i < gameNum; i++) {
			String breakCode = breakNumberCodes[i].trim();
			int len = breakCode.length();
			optionNum *= len;
			ticketNum += len;
			for (int k = 0; k < len; k++) {
				int bn = Character.digit(breakCode.charAt(k), 10);

				if (bn < 0 || bn > 3 || bn == 2)
					throw new CodeFormatException(1, this.getGameName() + "号码只能为[310]", codes);
				// Each match owns four bits, so fourteen matches fit in 56 bits. A digit repeated
				// in one match sets the same bit and is caught by the bit count below.
				breakNumberMap |= 1L << (bn + i * 4);
			}
		}
		if (Long.bitCount(breakNumberMap) != ticketNum)
			throw new CodeFormatException(1, this.getGameName() + "号码有重复", codes);
		if (ticketNum < 14 || ticketNum > 38)
			throw new CodeFormatException(1, this.getGameName() + " 号码个数必须在14-38之间", codes);

		// Mode 2 when any match has more than one choice, else 1.
		int ticketType = ((optionNum > 2) ? 2 : 1);

		BetOrder bill = new BetOrder();
		bill.setCodeMap(breakNumberMap);
		bill.setSecondCodeMap(0L);
		bill.setThirdCodeMap(0L);
		bill.setBetMode((byte) ticketType);
		bill.setPlayType((byte) playType);
		bill.setMoney(optionNum);
		bill.setCode(codes);

		return bill;
	}
}
