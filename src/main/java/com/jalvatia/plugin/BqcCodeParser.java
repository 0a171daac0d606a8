/*
 * Turns a code string of the form "BQC|selections|pass ways" into a BetOrder. If the code contains
 * "$", the selections are a banker list and a dragged list; otherwise they are a plain comma list
 * of "match=choices" entries. Each entry becomes a BetOption, and the comma-delimited
 * matchCheckKey rejects repeated matches. For each pass way, index combinations are expanded into
 * Bet objects added to the order. Both branches set betCount and betType, then share the final
 * block that fills the order fields.
 */
package com.jalvatia.plugin;

import com.jalvatia.plugin.bet.Combinations;
import com.jalvatia.plugin.bet2.Bet;
import com.jalvatia.plugin.bet2.BetOption;
import com.jalvatia.plugin.bet2.ChoiceCounter;
import com.jalvatia.plugin.model.BetOrder;
import com.jalvatia.plugin.helper.CodeFormatException;
import com.jalvatia.plugin.helper.CodeParser;
import com.jalrino.rbc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 半全场 投注号码解析
 */
public class BqcCodeParser extends CodeParser {
	
	public BetOrder parse(String code) throws CodeFormatException {
		
		BetOrder order = new BetOrder();
		// matchCheckKey starts as a lone comma so every stored match name sits between two commas;
		// searching for ",name," then matches whole names only, e.g. key ",1,12," finds "12" but
		// not "2".
		String split = ",";
		String matchCheckKey = split;
		
		List<BetOption> optionList = new ArrayList<BetOption>();
		//格式 BQC|投注号码|过关方式
		String[] s = StringUtil.splitter(code, "|");
		
		if (s.length != 3) {
			throw new CodeFormatException(5, "格式不符合要求  必须是(BQC|号码|过关方式)", code);
		}
		
		if (!s[0].equalsIgnoreCase("BQC")) {
			throw new CodeFormatException(5, "格式不符合要求  必须以BQC|开头", code);
		}
		
		int betCount,betType;
		
		// Only a "$" after the first character of the whole code selects the banker/dragged form,
		// and s[1] must then split on "$" into exactly two parts.
		if (code.indexOf("$") > 0) {
			String[] tmp = StringUtil.splitter(s[1], "$");
			
			if (tmp.length != 2) {
				throw new CodeFormatException(3, "胆拖号码格式错误", code);
			}
			
			String[] danStr = StringUtil.splitter(tmp[0], ",");
			String[] tuoStr = StringUtil.splitter(tmp[1], ",");
			String[] PASSWAYS = StringUtil.splitter(s[2], ",");
			order.setPassMode(s[2]);
			
			//检查胆拖的合法性
			int danCount = danStr.length;
			int tuoCount = tuoStr.length;
			
			// For every pass way, bankers must number from one up to that way's match count, and
			// bankers plus dragged must reach it. This keeps the later combination size (count
			// minus bankers) between zero and the dragged count. The banker rules are checked
			// before the 1..4 range, so an out-of-range way can fail with the banker message
			// first.
			for (int i = 0; i < PASSWAYS.length; i++) {
				String passWay = PASSWAYS[i];
				int selectCount = ChoiceCounter.passCount(passWay);
				
				if (danCount < 1 || danCount > selectCount) {
					throw new CodeFormatException(3, "胆码和拖码与选择的过关方式不符", code);
				} else if (danCount + tuoCount < selectCount) {
					throw new CodeFormatException(3, "胆码和拖码与选择的过关方式不符", code);
				}
				
				if (selectCount < 1 || selectCount > 4) {
					throw new CodeFormatException(4, "半全场固定过关玩法不支持过关方式:" + passWay, code);
				}
			}
						
			//处理胆码
			List<BetOption> danOptionList = new ArrayList<BetOption>();
			for (int i = 0; i < danStr.length; i++) {
				String[] temp = StringUtil.splitter(danStr[i], "=");
				
				if (temp.length != 2) {
					throw new CodeFormatException(3, "this code is not valid", code);
				}
				
				BetOption option = new BetOption();
				option.setName(temp[0].trim());
				option.parseCodes(temp[1].trim(), 3);
				
				// The lookup and the key use the untrimmed name while the option stores the
				// trimmed one.
				if (matchCheckKey.indexOf(split + temp[0] + split) >= 0) {
					throw new CodeFormatException(3, "胆码中所选择的场次有重复", code);
				}
				
				matchCheckKey += temp[0] + split;
				
				danOptionList.add(option);
			}
			
			//处理拖码
			List<BetOption> tuoOptionList = new ArrayList<BetOption>();
			for (int i = 0; i < tuoStr.length; i++) {				
				String[] temp = StringUtil.splitter(tuoStr[i], "=");
				
				if (temp.length != 2) {
					throw new CodeFormatException(3, "号码错误 (场次=选号)", code);
				}
				
				BetOption option = new BetOption();
				option.setName(temp[0].trim());
				option.parseCodes(temp[1].trim(), 3);
				
				// Dragged names are checked against the same key the bankers filled, so one match
				// cannot be both banker and dragged.
				if (matchCheckKey.indexOf(split + temp[0] + split) >= 0) {
					throw new CodeFormatException(3, "胆码中所选择的场次有重复", code);
				}
				
				matchCheckKey += temp[0] + split;
				
				tuoOptionList.add(option);
			}
			
			// Bankers come first, then dragged, in input order; this list becomes the order's
			// items.
			optionList.addAll(danOptionList);
			optionList.addAll(tuoOptionList);
			
			//处理流程
			betCount = 0;
			//一个玩法一个玩法的处理
			for (int k = 0; k < PASSWAYS.length; k++) {
				String passWay = PASSWAYS[k];
				
				//过关方式对应的场次数
				int wayBetCount = ChoiceCounter.passCount(passWay);
				
				// Only the dragged part is combined. With 1 banker, dragged 2,3,4 and a way
				// counting 3 matches, 2 of the 3 dragged are chosen, giving 3 bets that each hold
				// the banker plus two dragged. Only a null result is rejected here, so an empty
				// list just adds no bets.
				List<?> combination = Combinations.combinations(tuoStr.length, wayBetCount - danStr.length);
				
				if (combination == null) {
					throw new CodeFormatException(2, "选择的过关方式不正确 ", code);
				}
				
				//对于每一种玩法, 组合结果有N个bet
				for (int i = 0; i < combination.size(); i++) {
					int[] temp = (int[])combination.get(i);
					
					Bet bet = new Bet();
					bet.setPlayType(3);
					bet.setPassRange(passWay);
					
					for (int h = 0; h < danOptionList.size(); h++) {
						bet.addItem(danOptionList.get(h));
					}
					
					for (int j = 0; j < temp.length; j++) {
						// A non-positive entry marks a dragged position left out; index j maps
						// straight into tuoOptionList.
						if (temp[j] <= 0) {
							continue;
						}
						
						bet.addItem(tuoOptionList.get(j));
					}
					
					// betCount sums countBets over every bet, which differs from the number of Bet
					// objects stored at the end.
					betCount += bet.countBets();
					order.addBet(bet);
				}
			}
			
			betType = 5;			
		} else {			
			/* 格式 BQC|投注号码|过关方式 */
			String[] matchStr = StringUtil.splitter(s[1], ",");
			String[] PASSWAYS = StringUtil.splitter(s[2], ",");
			order.setPassMode(s[2]);
			List<BetOption> items = new ArrayList<BetOption>();
			matchCheckKey = split;
			for (int i = 0; i < matchStr.length; i++) {
				String matchCode = matchStr[i];
				String[] tmp = StringUtil.splitter(matchCode, "=");
				
				if (tmp.length != 2) {
					throw new CodeFormatException(2, "号码格式错误 (场次=选号)", code);
				}
				
				BetOption option = new BetOption();
				option.setName(tmp[0].trim());
				option.parseCodes(tmp[1].trim(), 3);
				
				if (matchCheckKey.indexOf(split + tmp[0] + split) >= 0) {
					throw new CodeFormatException(2, "比赛场次重复", code);
				}
				
				matchCheckKey += tmp[0] + split;
				items.add(option);
			}
			
			optionList.addAll(items);						
						
			// 处理流程
			betCount = 0;
			for (int i = 0; i < PASSWAYS.length; i++) {
				String PASSWAY = PASSWAYS[i];
				int wayBetCount = ChoiceCounter.passCount(PASSWAY);
				
				// In this branch the 1..4 range check comes before combining.
				if (wayBetCount < 1 || wayBetCount > 4) {
					throw new CodeFormatException(4, "半全场固定过关玩法不支持过关方式:" + PASSWAY, code);
				}
				
				/* 选择N串1或单式,注数为组合数 */
				List<?> combination = Combinations.combinations(matchStr.length, wayBetCount);
				
				if (combination == null || combination.size() == 0) {
					throw new CodeFormatException(2, "选择的过关方式不正确 ", code);
				}
				
				for (int j = 0; j < combination.size(); j++) {
					int[] temp = (int[])combination.get(j);
					Bet bet = new Bet();
					bet.setPlayType(3);
					bet.setPassRange(PASSWAY);
					
					for (int k = 0; k < temp.length; k++) {
						if (temp[k] <= 0)
							continue;
						bet.addItem(items.get(k));
					}
					betCount += bet.countBets();
					order.addBet(bet);
				}
			}
			
			betType = 2;
		}
		
		order.setRawCode(code);
		order.setType((byte)betType);
		order.setGameType((byte)3);
		// Amount is twice the summed countBets, e.g. 6 gives 12, while setBetCount receives the
		// number of Bet objects.
		order.setAmount(betCount * 2);
		order.setBetCount(order.getBets().size());
		// The final key lists every match name in input order, e.g. ",1,2,3,".
		order.setMatchKey(matchCheckKey);
		order.setItems(optionList);
		
		return order;
	}

}
