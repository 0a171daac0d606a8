/*
 * Parses a bet code of the form play|selections|pass modes into a BetOrder, splitting the
 * selections into one Ticket for each combination of matches that each pass mode needs. Plain
 * input lists label=numbers entries. Input containing "$" is dan-tuo, where every ticket holds all
 * dan entries plus a combination of tuo entries. Match labels are gathered in one comma-wrapped
 * string that rejects repeats and is later stored as the order's match ids. The summed countBets
 * of all tickets sets the order amount.
 */
package com.jalvatia.plugin;

import com.jalvatia.plugin.bet.Combinations;
import com.jalvatia.plugin.betcode.Selection2;
import com.jalvatia.plugin.betcode.Ticket;
import com.jalvatia.plugin.betcode.PassMode;
import com.jalvatia.plugin.model.BetOrder;
import com.jalvatia.plugin.helper.CodeFormatException;
import com.jalvatia.plugin.helper.CodeParser;
import com.jalrino.rbc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 胜分差投注号码解析：SFC|号码|过关方式，号码中含$时按胆拖处理（胆码$拖码）。
 */
public class SfcCodeParser extends CodeParser {
	/**
	 * Defaults for this play; the protected constructor replaces all four, and parse reads them
	 * only through these fields.
	 */
	private String play = "SFC";
	private int playType = 7;
	private int maxPass = 4;
	private String playTitle = "胜分差";

	public SfcCodeParser() {
	}

	/**
	 * For the other jingcai basketball plays, which share these rules under their own code prefix,
	 * play number (as in Ticket.playName), most matches per ticket and name.
	 */
	protected SfcCodeParser(String play, int playType, int maxPass, String playTitle) {
		this.play = play;
		this.playType = playType;
		this.maxPass = maxPass;
		this.playTitle = playTitle;
	}

	/**
	 * Each rejection throws CodeFormatException carrying the whole input string; the numeric first
	 * argument is 5 for a wrong outer shape, otherwise 2 or 3.
	 */
	public BetOrder parse(String code) throws CodeFormatException {
		BetOrder betOrder = new BetOrder();

		int betType;
		int amount;
		// Keys are stored wrapped in commas, e.g. ",001,002,", so a lookup of ",01," cannot match
		// inside "001".
		String matchKeys = ",";
		List selections = new ArrayList();
		// 分割格式，必须是[玩法|号码|过关方式]
		String[] lvps = StringUtil.splitter(code, "|");
		// Only exactly three parts pass; an extra or missing | rejects the code before any
		// selection is parsed.
		if (lvps.length != 3) {
			throw new CodeFormatException(5, "格式不符合要求  必须是(" + play + "|号码|过关方式)", code);
		}
		if (!lvps[0].equalsIgnoreCase(play)) {
			throw new CodeFormatException(5, "格式不符合要求  必须以" + play + "|开头", code);
		}
		// Any "$" in the input switches to the dan-tuo format. The play prefix ("SFC|") is already
		// checked, so "$" can never sit at index 0.
		if (code.indexOf("$") > 0) {
			String[] jdcStr = StringUtil.splitter(lvps[1], "$");
			// Exactly one $ is allowed, splitting dan entries on the left from tuo entries on the
			// right.
			if (jdcStr.length != 2) {
				throw new CodeFormatException(3, "胆拖号码格式错误", code);
			}
			String[] danList = StringUtil.splitter(jdcStr[0], ",");
			String[] tuoList = StringUtil.splitter(jdcStr[1], ",");
			String[] guoguan = StringUtil.splitter(lvps[2], ",");
			betOrder.setPassWay(lvps[2]);
			int danCount = danList.length;
			int tuoCount = tuoList.length;
			// All pass modes are checked before any selection is parsed. Example: 2 dan, 1 tuo and
			// a pass mode of 4 matches fail, since 2+1 < 4.
			for (int i = 0; i < guoguan.length; i++) {
				int pass = PassMode.getMatchCount(guoguan[i]);
				if (danCount < 1 || danCount > pass) {//胆码数量在1.。。。和过关方式之间
					throw new CodeFormatException(3, "胆码和拖码与选择的过关方式不符", code);
				}
				if (danCount + tuoCount < pass) {
					throw new CodeFormatException(3, "胆码和拖码与选择的过关方式不符", code);
				}
				if (pass < 1 || pass > maxPass) {
					throw new CodeFormatException(3, playTitle + "固定过关玩法不支持过关方式:" + guoguan[i], code);
				}
			}

			List danSelections = new ArrayList();
			for (int i = 0; i < danList.length; i++) {
				String[] works = StringUtil.splitter(danList[i], "=");
				if (works.length != 2) {
					throw new CodeFormatException(3, "this code is not valid", code);

				}
				Selection2 selection = new Selection2();
				selection.setLabel(works[0].trim());
				selection.parseNumbers(works[1].trim(), playType);

				// matchKeys is shared by the dan and tuo loops, so a label used as dan cannot
				// reappear as tuo.
				if (matchKeys.indexOf("," + works[0].trim() + ",") >= 0) {
					throw new CodeFormatException(3, "胆码中所选择的场次有重复", code);
				}
				matchKeys += works[0].trim() + ",";
				danSelections.add(selection);
			}

			List tuoSelections = new ArrayList();
			for (int i = 0; i < tuoList.length; i++) {
				String[] works = StringUtil.splitter(tuoList[i], "=");
				if (works.length != 2) {
					throw new CodeFormatException(3, "号码错误 (场次=选号)", code);
				}

				Selection2 selection = new Selection2();
				selection.setLabel(works[0].trim());
				selection.parseNumbers(works[1].trim(), playType);

				if (matchKeys.indexOf("," + works[0].trim() + ",") >= 0) {
					throw new CodeFormatException(3, "胆码中所选择的场次有重复", code);
				}
				matchKeys += works[0].trim() + ",";
				tuoSelections.add(selection);
			}
			// The order's selections list dan entries first, then tuo entries.
			selections.addAll(danSelections);
			selections.addAll(tuoSelections);

			amount = 0;
			for (int i = 0; i < guoguan.length; i++) {
				List arrList = null;
				String passMode = guoguan[i];
				int pass = PassMode.getMatchCount(passMode);
				//参与拖码场次数量和拖码组合数量
				arrList = Combinations.combinations(tuoList.length, pass - danList.length);
				if (arrList == null) {
					throw new CodeFormatException(2, "选择的过关方式不正确 ", code);
				}
				// Each entry is an int array as long as the tuo list; positions above zero name
				// the tuo entries that join all dan entries on this ticket. Example: 1 dan, 3 tuo
				// and a 3-match pass mode ask for 2 of the 3 tuo entries.
				for (int s = 0; s < arrList.size(); s++) {
					int[] fs = (int[]) arrList.get(s);
					Ticket cc = new Ticket();
					cc.setPlayType(playType);
					cc.setCode(passMode);
					for (int d = 0; d < danSelections.size(); d++) {
						cc.addSelection((Selection2) danSelections.get(d));
					}
					for (int tuo = 0; tuo < fs.length; tuo++) {
						if (fs[tuo] > 0) {
							cc.addSelection((Selection2) tuoSelections.get(tuo));
						}
					}
					// amount sums bet counts over every ticket of every pass mode, not per pass
					// mode.
					amount += cc.countBets();
					betOrder.addTicket(cc);
				}
			}
			// betType is 5 for dan-tuo orders and 2 for plain ones.
			betType = 5;
		} else {
			String[] suanggouStr = StringUtil.splitter(lvps[1], ",");
			String[] guoguan = StringUtil.splitter(lvps[2], ",");
			betOrder.setPassWay(lvps[2]);
			List selectionList = new ArrayList();
			matchKeys = ",";
			for (int i = 0; i < suanggouStr.length; i++) {
				String[] works = StringUtil.splitter(suanggouStr[i], "=");
				if (works.length != 2) {
					throw new CodeFormatException(2, "号码格式错误 (场次=选号)", code);
				}
				Selection2 selection = new Selection2();
				selection.setLabel(works[0].trim());
				selection.parseNumbers(works[1].trim(), playType);

				if (matchKeys.indexOf("," + works[0].trim() + ",") >= 0) {
					throw new CodeFormatException(2, "比赛场次重复", code);
				}
				matchKeys += works[0].trim() + ",";
				selectionList.add(selection);
			}
			selections.addAll(selectionList);
			amount = 0;
			for (int i = 0; i < guoguan.length; i++) {
				String passMode = guoguan[i];
				int pass = PassMode.getMatchCount(passMode);
				// Pass counts above maxPass (4 for SFC) are rejected for this play.
				if (pass < 0 || pass > maxPass) {
					throw new CodeFormatException(3, playTitle + "固定过关玩法不支持过关方式:" + passMode, code);
				}
				// Each plain ticket takes pass of the entries; unlike dan-tuo, an empty result is
				// also rejected here.
				List arrList = Combinations.combinations(suanggouStr.length, pass);
				if (arrList == null || arrList.size() == 0) {
					throw new CodeFormatException(2, "选择的过关方式不正确 ", code);
				}
				for (int s = 0; s < arrList.size(); s++) {
					int[] fs = (int[]) arrList.get(s);
					Ticket cc = new Ticket();
					cc.setPlayType(playType);
					cc.setCode(passMode);
					for (int tuo = 0; tuo < fs.length; tuo++) {
						if (fs[tuo] > 0) {
							cc.addSelection((Selection2) selectionList.get(tuo));
						}
					}
					amount += cc.countBets();
					betOrder.addTicket(cc);
				}
			}
			betType = 2;
		}

		betOrder.setSource(code);

		betOrder.setBetType((byte) betType);
		betOrder.setGameType((byte) playType);
		// Each bet counts 2, so 6 bets give an amount of 12.
		betOrder.setAmount(amount * 2);
		// count is the number of tickets, not of bets.
		betOrder.setCount(betOrder.getTickets().size());
		betOrder.setMatchIds(matchKeys);
		betOrder.setSelections(selections);
		return betOrder;
	}

}
