/*
 * Turns a 任选九 code such as "号码:玩法:投注方式" into a BetOrder whose money is 2 per bet. parse splits the
 * code, and countChoices reads each 14-match half into a count of choices per match. The dan
 * counts and tuo counts are then checked against each other. Each flag array from Combinations
 * picks which tuo matches fill the bet, and the bets of all arrays are summed.
 */
package com.jalvatia.plugin;

import com.jalvatia.plugin.bet.Combinations;
import com.jalvatia.plugin.helper.ByteParser;
import com.jalvatia.plugin.helper.CodeFormatException;
import com.jalvatia.plugin.helper.CodeParser;
import com.jalvatia.plugin.model.BetOrder;
import com.jalrino.rbc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RjBetCalculator extends CodeParser {

	public RjBetCalculator() {
		super();
		this.setGameId("81");
		this.setGameName("任选九");
	}

	/**
	 * 任选九： 号码:玩法:投注方式，号码为14场，每场选3、1、0，未选的场次为#，至少选9场，
	 * 每注为其中9场；胆拖为 胆码14场$拖码14场，每场只在一边，胆码1-8场，每注含全部胆码。
	 * 投注方式为1、2或5（胆拖）。
	 */
	public BetOrder parse(String codes) throws CodeFormatException {
		// Surrounding spaces are trimmed first, and the code must give exactly three ":" parts.
		String[] sections = StringUtil.splitter(codes.trim(), ":");
		if (sections.length != 3)
			throw new CodeFormatException(-1, this.getGameName() + "投注格式不符合要求", codes);

		int playType = ByteParser.parseByte(sections[1]);
		int betWay = ByteParser.parseByte(sections[2]);
		if (betWay != 1 && betWay != 2 && betWay != 5) {
			throw new CodeFormatException(-1, this.getGameName() + "投注方式不支持", codes);
		}

		String[] halves = StringUtil.splitter(sections[0], "$");
		if (halves.length > 2)
			throw new CodeFormatException(-1, this.getGameName() + "投注格式不符合要求", codes);
		// Without "$" the only half is read as tuo and every dan count stays 0; with "$" halves[0]
		// is dan and halves[1] is tuo.
		boolean danTuo = halves.length == 2;
		int[] danChoices = danTuo ? countChoices(halves[0], codes) : new int[14];
		int[] tuoChoices = countChoices(halves[halves.length - 1], codes);

		// Dan choice counts multiply into every bet; tuo counts fill the other places of the 9.
		int danProduct = 1;
		int danNum = 0;
		List<Integer> tuo = new ArrayList<Integer>();
		for (int i = 0; i < 14; i++) {
			// Each match may carry choices on one side only.
			if (danChoices[i] > 0 && tuoChoices[i] > 0)
				throw new CodeFormatException(1, this.getGameName() + "胆码和拖码场次重复", codes);
			if (danChoices[i] > 0) {
				// E.g. dan matches "31" and "0" give danProduct 2 × 1 = 2.
				danProduct *= danChoices[i];
				danNum++;
			} else if (tuoChoices[i] > 0) {
				tuo.add(tuoChoices[i]);
			}
		}
		if (danNum + tuo.size() < 9)
			throw new CodeFormatException(1, this.getGameName() + "至少选择9场", codes);
		// In plain mode danNum is always 0, so this range only applies to dan-tuo.
		if (danTuo && (danNum < 1 || danNum > 8))
			throw new CodeFormatException(1, this.getGameName() + "胆码个数必须在1-8之间", codes);

		int ticketNum = 0;
		// Each bet takes 9 - danNum tuo matches. For a flag array marking tuo counts 1 and 3, it
		// adds danProduct × 1 × 3.
		for (int[] flags : Combinations.combinations(tuo.size(), 9 - danNum)) {
			int bets = danProduct;
			for (int k = 0; k < flags.length; k++) {
				if (flags[k] > 0)
					bets *= tuo.get(k);
			}
			ticketNum += bets;
		}

		BetOrder bill = new BetOrder();
		// Any dan-tuo code is stored as 5; otherwise a code with a single bet is 1 and one with
		// more bets is 2.
		bill.setBetMode((byte) (danTuo ? 5 : (ticketNum > 1 ? 2 : 1)));
		bill.setPlayType((byte) playType);
		bill.setMoney(ticketNum * 2);
		bill.setCode(codes);
		return bill;
	}

	/**
	 * 每场所选个数（#为0）；号码只能为3、1、0且不重复，必须是14场。
	 */
	private int[] countChoices(String half, String codes) throws CodeFormatException {
		String[] matches = StringUtil.splitter(half, ",");
		if (matches.length != 14)
			throw new CodeFormatException(1, this.getGameName() + "号码不符合要求", codes);
		int[] choices = new int[14];
		for (int i = 0; i < 14; i++) {
			String match = matches[i].trim();
			if ("#".equals(match))
				continue;
			for (int k = 0; k < match.length(); k++) {
				char c = match.charAt(k);
				// indexOf finds the first place of c, so a repeat fails: in "33" the second '3' is
				// at k=1 but indexOf gives 0.
				if ((c != '3' && c != '1' && c != '0') || match.indexOf(c) != k)
					throw new CodeFormatException(1, this.getGameName() + "号码只能为[310]且不能重复", codes);
			}
			// An entry that is empty after trimming also counts 0, the same as "#".
			choices[i] = match.length();
		}
		return choices;
	}
}
