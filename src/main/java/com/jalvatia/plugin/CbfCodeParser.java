/*
 * Parses "CBF|selections|pass ways" codes into a BetOrder by the same route as the BQC parser,
 * with 2 in place of 3 as the argument to parseCodes, setPlayType and setGameType. A "$" in the
 * code switches to banker/dragged parsing; otherwise every comma-separated "match=choices" entry
 * is read directly. matchCheckKey collects match names between commas to catch repeats and ends up
 * as the order's match key. Each pass way's index combinations become Bet objects, and their
 * summed countBets sets the amount.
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
 * 猜比分 投注号码解析
 */
public class CbfCodeParser extends CodeParser {
	
	public BetOrder parse(String code) throws CodeFormatException {
		BetOrder order = new BetOrder();
		// The leading comma lets ",name," searches match whole names, e.g. key ",3,13," finds "13"
		// but not "1".
		String split = ",";
		String matchCheckKey = split;
		
		List<BetOption> optionList = new ArrayList<BetOption>();
		
		//格式 CBF|投注号码|过关方式
		String[] s = StringUtil.splitter(code, "|");
		
		if (s.length != 3 ) {
			throw new CodeFormatException(5, "格式不符合要求  必须是(CBF|号码|过关方式)", code);
		}
		if (!s[0].equalsIgnoreCase("CBF")) {
			throw new CodeFormatException(5, "格式不符合要求  必须以CBF|开头", code);
		}
		
		int betCount,betType;
		
		// The "$" test runs on the whole code, but the split that follows is on s[1] alone, which
		// must yield exactly a banker part and a dragged part.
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
			
			// Each pass way needs one to count-many bankers and enough bankers plus dragged to
			// fill its count, e.g. a way counting 3 with 1 banker needs at least 2 dragged; ways
			// outside 1..4 are rejected after these checks.
			for (int i = 0; i < PASSWAYS.length; i++) {
				String passWay = PASSWAYS[i];
				int selectCount = ChoiceCounter.passCount(passWay);
				
				if (danCount < 1 || danCount > selectCount) {
					throw new CodeFormatException(3, "胆码和拖码与选择的过关方式不符", code);
				} else if (danCount + tuoCount < selectCount) {
					throw new CodeFormatException(3, "胆码和拖码与选择的过关方式不符", code);
				}
				
				if (selectCount < 1 || selectCount > 4) {
					throw new CodeFormatException(4, "猜比分固定过关玩法不支持过关方式:" + passWay, code);
				}
			}
						
			//处理胆码
			List<BetOption> danOptionList = new ArrayList<BetOption>();
			for (int i = 0; i < danStr.length; i++) {
				String[] temp = StringUtil.splitter(danStr[i], "=");
				
				if (temp.length != 2) {
					throw new CodeFormatException(3, "投注号码格式错误 必须是(场次=选号)", code);
				}
				
					BetOption option = new BetOption();
					option.setName(temp[0].trim());
					option.parseCodes(temp[1].trim(), 2);
					
					// The untrimmed name is compared and appended, while the option keeps the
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
					option.parseCodes(temp[1].trim(), 2);
					
					// The key already holds the banker names, so a dragged match repeating a
					// banker is rejected too.
					if (matchCheckKey.indexOf(split + temp[0] + split) >= 0) {
						throw new CodeFormatException(3, "胆码中所选择的场次有重复", code);
					}
					
					matchCheckKey += temp[0] + split;
					
					tuoOptionList.add(option);
			}
			
			optionList.addAll(danOptionList);
			optionList.addAll(tuoOptionList);
			
			//处理流程
			betCount = 0;
			//一个玩法一个玩法的处理
			for (int k = 0; k < PASSWAYS.length; k++) {
				String passWay = PASSWAYS[k];
				
				//过关方式对应的场次数
				int wayBetCount = ChoiceCounter.passCount(passWay);
				
				// Chooses count-minus-bankers entries from the dragged list, e.g. 2 bankers, 3
				// dragged and a way counting 4 choose 2 of 3, giving 3 bets. A null result is
				// rejected, but an empty one adds no bets.
				List<?> combination = Combinations.combinations(tuoStr.length, wayBetCount - danStr.length);
				
				if (combination == null) {
					throw new CodeFormatException(2, "选择的过关方式不正确 ", code);
				}
				
				//对于每一种玩法, 组合结果有N个bet
				for (int i = 0; i < combination.size(); i++) {
					int[] temp = (int[])combination.get(i);
					
					Bet bet = new Bet();
					bet.setPlayType(2);
					bet.setPassRange(passWay);
					
					for (int h = 0; h < danOptionList.size(); h++) {
						bet.addItem(danOptionList.get(h));
					}
					
					for (int j = 0; j < temp.length; j++) {
						// Positive entries pick dragged options by position; non-positive ones are
						// skipped.
						if (temp[j] <= 0) {
							continue;
						}
						
						bet.addItem(tuoOptionList.get(j));
					}
					
					// countBets per bet is summed for the amount, independently of how many Bet
					// objects are added.
					betCount += bet.countBets();
					order.addBet(bet);
				}
			}
			
			betType = 5;
		} else {
			// 格式 CBF|投注号码|过关方式
			String[] matchStr = StringUtil.splitter(s[1], ",");
			String[] PASSWAYS = StringUtil.splitter(s[2], ",");
			order.setPassMode(s[2]);
			
			List<BetOption> items = new ArrayList<BetOption>();
			matchCheckKey = split;
			for (int i = 0; i < matchStr.length; i++) {
				String entry = matchStr[i];
				String[] tmp = StringUtil.splitter(entry, "=");
				
				if (tmp.length != 2) {
					throw new CodeFormatException(2, "号码格式错误 (场次=选号)", code);
				}
				
				BetOption option = new BetOption();
				option.setName(tmp[0].trim());
				option.parseCodes(tmp[1].trim(), 2);
				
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
				
				// The lower bound here is 0 rather than 1, so a way counting zero reaches the
				// combination call, where a null or empty result is rejected.
				if (wayBetCount < 0 || wayBetCount > 4) {
					throw new CodeFormatException(4, "猜比分固定过关玩法不支持过关方式:" + PASSWAY, code);
				}
				
				/* 选择N串1或单式,注数为组合数 */
				List<?> combination = Combinations.combinations(matchStr.length, wayBetCount);
				
				if (combination == null || combination.size() == 0) {
					throw new CodeFormatException(2, "选择的过关方式不正确 ", code);
				}
				
				for (int j = 0; j < combination.size(); j++) {
					int[] temp = (int[])combination.get(j);
					Bet bet = new Bet();
					bet.setPlayType(2);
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
		order.setGameType((byte)2);
		// Amount is twice the summed countBets, e.g. 10 gives 20, while setBetCount gets the
		// number of Bet objects.
		order.setAmount(betCount * 2);
		order.setBetCount(order.getBets().size());
		// The key ends as every match name between commas, e.g. ",1,2,3,".
		order.setMatchKey(matchCheckKey);
		order.setItems(optionList);
		
		return order;
	}
}
