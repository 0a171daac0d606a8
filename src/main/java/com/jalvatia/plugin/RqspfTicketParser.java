/*
 * Parses an RQSPF|selections|pass modes string into a BetOrder that holds one Bet for each match
 * combination. Each "id=options" item becomes a BetOption, and ChoiceCounter.count gives the
 * number of matches a pass mode combines, which must be 1 to 8. With '$' (type 5), every Bet holds
 * all dan options plus one combination of tuo options that fills the mode's size. Without '$'
 * (type 2), the Bets are combinations of all the options. Bet.countBets results are summed into
 * betCount, which sets the total amount.
 */
package com.jalvatia.plugin;

import com.jalvatia.plugin.bet.Combinations;
import com.jalvatia.plugin.bet2.Bet;
import com.jalvatia.plugin.bet2.BetOption;
import com.jalvatia.plugin.bet2.ChoiceCounter;
import com.jalvatia.plugin.helper.CodeFormatException;
import com.jalvatia.plugin.helper.CodeParser;
import com.jalvatia.plugin.model.BetOrder;
import com.jalrino.rbc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RqspfTicketParser extends CodeParser {
	@Override
	public BetOrder parse(String betCodes) throws CodeFormatException {
		BetOrder betEntry = new BetOrder();
		
        // Stays 0 until a branch sets 5 (dan-tuo) or 2 (plain).
        int type = 0;

		// 投注的注数
		int betCount = 0;
        
        // Same comma-wrapped convention: ids are checked as "," + id + ",", and dans and tuos
        // share it, so a match cannot appear in both.
        String matchIds = ",";

        // Flat list of every parsed option, dans first then tuos, passed to the order at the end.
        List<BetOption> bets = new ArrayList<BetOption>();

		String[] groups = StringUtil.splitter(betCodes, "|");
		
		// Exactly three groups are required in both branches, so no fold-count group is accepted
		// here.
		if(groups.length != 3) {
			throw new CodeFormatException(5,"格式不符合要求  必须是(SPF|号码|过关方式)",betCodes);
		}
		
		if (!(groups[0].equalsIgnoreCase("RQSPF"))) {
			throw new CodeFormatException(5, "格式不符合要求  必须以RQSPF|开头", betCodes);
		}

        if(betCodes.indexOf("$") >0) {
        	type = 5;

			String[] danTuoArr = StringUtil.splitter(groups[1], "$");
			if (danTuoArr.length != 2) {
				throw new CodeFormatException(3, "胆拖号码格式错误", betCodes);
			}
	
			String[] danArr = StringUtil.splitter(danTuoArr[0], ",");
			String[] tuoArr = StringUtil.splitter(danTuoArr[1], ",");
			
			String[] passModesArr = StringUtil.splitter(groups[2], ",");

			betEntry.setPassMode(groups[2]);

            int danLen = danArr.length;
			int tuoLen = tuoArr.length;
		
			//过关方式验证
			for(int i = 0;i < passModesArr.length;i++) {	
				
                int passModeNum = ChoiceCounter.count(passModesArr[i]);
                
				// A mode needs at least one dan, no more dans than its size, and enough dans plus
				// tuos to fill it; e.g. two dans and three tuos allow sizes 2 to 5.
				if(danLen < 1 || danLen > passModeNum) {
					throw new CodeFormatException(3, "胆码和拖码与选择的过关方式不符", betCodes);
				}
				if(danLen + tuoLen < passModeNum) {
					throw new CodeFormatException(3, "胆码和拖码与选择的过关方式不符", betCodes);
				}
				if(passModeNum < 1 || passModeNum > 8){
					throw new CodeFormatException(3, "胜平负固定过关玩法不支持过关方式:" + passModesArr[i], betCodes);
				}

			}

			List<BetOption> danOptions = new ArrayList<BetOption>();

			for(int j = 0;j < danArr.length;j ++) {				
				String item = danArr[j];
			
				String[] itemCodes = StringUtil.splitter(item, "=");
	
				if(itemCodes.length != 2) {
					throw new CodeFormatException(3, "号码格式错误 必须是(场次=选号)", betCodes);			
				}
                
                BetOption option = new BetOption();

                option.setName(itemCodes[0].trim());
                // The second argument is the same value 1 that each Bet gets as its play type.
                option.parseCodes(itemCodes[1].trim(), 1);				

                if(matchIds.indexOf("," + itemCodes[0].trim() + ",") >= 0) {
    				throw new CodeFormatException(3, "胆码中所选择的场次有重复", betCodes);						
				}
				matchIds += itemCodes[0].trim() + ",";

                danOptions.add(option);
			}

            List<BetOption> tuoOptions = new ArrayList<BetOption>();

            for(int i = 0;i < tuoArr.length;i ++) {	
                String item = tuoArr[i];
			
				String[] itemCodes = StringUtil.splitter(item, "=");
	
				if(itemCodes.length != 2) {
					throw new CodeFormatException(3, "号码错误 (场次=选号)", betCodes);						
				}

                BetOption option = new BetOption();

                option.setName(itemCodes[0].trim());
                option.parseCodes(itemCodes[1].trim(), 1);
                
                if(matchIds.indexOf("," + itemCodes[0].trim() + ",") >= 0) {
    				throw new CodeFormatException(3, "胆码中所选择的场次有重复", betCodes);						
				}
				matchIds += itemCodes[0].trim() + ",";

				tuoOptions.add(option);
            }
            
            bets.addAll(danOptions);
            bets.addAll(tuoOptions);

            for(int i = 0;i < passModesArr.length;i++) {

                String passMode = passModesArr[i];

                int passModeNum = ChoiceCounter.count(passMode);

                // Chooses passModeNum - danArr.length tuos, e.g. two dans, three tuos and size 3
                // choose 1 of 3, giving three Bets that each hold both dans. Only null is
                // rejected, so an empty list just adds no Bets.
                List<int[]> mupi = Combinations.combinations(tuoArr.length, passModeNum - danArr.length);

				if(mupi == null) {
					throw new CodeFormatException(2, "选择的过关方式不正确 ", betCodes);
				}

                for(int m = 0;m < mupi.size();m ++) {
                    int[] tuoIdx = mupi.get(m);

                    Bet bet = new Bet();
                    bet.setPlayType(1);
                    bet.setPassRange(passMode);
                    
                    //把胆码加入
                    for(int d = 0;d < danOptions.size();d ++) {
                        bet.addItem(danOptions.get(d));
                    }

                    //拖码的添加，然后计算注数
                    for(int t = 0;t < tuoIdx.length;t ++) {
                        if(tuoIdx[t] > 0) {
                            bet.addItem(tuoOptions.get(t));
                        }
                    }

					// Stake counts come from each Bet, so the per-option counts stay inside
					// BetOption and Bet.
					betCount += bet.countBets();
                    betEntry.addBet(bet);
                }

            }

        }
        else {
            String[] betCodesArr = StringUtil.splitter(groups[1], ",");
            String[] passModesArr = StringUtil.splitter(groups[2], ",");

            betEntry.setPassMode(groups[2]);

            //记录所有的比赛场次
            List<BetOption> options = new ArrayList<BetOption>();

            for(int i = 0;i < betCodesArr.length;i ++){
                
                String[] temp = StringUtil.splitter(betCodesArr[i], "=");

				if(temp.length != 2) {
                    throw new CodeFormatException(2,"号码格式错误 (场次=选号)",betCodes);
                }
                
                BetOption option = new BetOption();

                option.setName(temp[0].trim());
                option.parseCodes(temp[1].trim(), 1);

                if(matchIds.indexOf("," + temp[0].trim() + ",") >= 0) {
    				throw new CodeFormatException(2,"比赛场次重复",betCodes);
				}

				matchIds += temp[0].trim() + ",";
                
                options.add(option);
            }

            //把这个加入
            bets.addAll(options);

            //统计注数
            for(int i = 0;i < passModesArr.length;i++) {
                
                String passMode = passModesArr[i];

                //统计过关方式
				int passModeNum = ChoiceCounter.count(passMode);

                // The plain branch checks the range only, since there are no dans.
                if(passModeNum < 1 || passModeNum > 8){
                    throw new CodeFormatException(3, "胜平负固定过关玩法不支持过关方式:" + passMode, betCodes);
                }
				
				// E.g. four matches and a mode of size 3 give four Bets.
				List<int[]>splist = Combinations.combinations(betCodesArr.length,passModeNum);
				// An empty list is rejected here, unlike the dan-tuo branch, which rejects only
				// null.
				if(splist == null || splist.size() == 0) {
					throw new CodeFormatException(2, "选择的过关方式不正确 ", betCodes);
				}

				for(int j = 0;j< splist.size();j ++) {
					 int[] idx = splist.get(j);

                     Bet bet = new Bet();
                     bet.setPlayType(1);
                     bet.setPassRange(passMode);

                     for(int jx = 0;jx < idx.length;jx ++){
                        if(idx[jx] > 0) {
                            bet.addItem(options.get(jx));
                        }	 
                     }

					 betCount += bet.countBets();

                     //这是种过关方式下的所有组合
                     betEntry.addBet(bet);
				}
            }

            // Set only after all modes parse; if any mode throws, no order is returned.
            type = 2;
        }

        betEntry.setRawTicket(betCodes);
        betEntry.setType((byte)type);
        betEntry.setStatus((byte) 1);
        // Each counted stake is worth 2 units.
        betEntry.setTotalAmount(betCount * 2);
        // Stores the number of Bet objects added, not the stake sum in betCount; it is read before
        // setBets gets the option list.
        betEntry.setBetCount(betEntry.getBets().size());
        betEntry.setMatchIds(matchIds);
        betEntry.setBets(bets);

		return betEntry;
	}
}
