/*
 * Validates an SXP betting code and turns it into a BetOrder with its bet count, money and match
 * ids. Plain codes list "id=sel/sel..." matches, while codes containing "$" split them into dan
 * and tuo parts, optionally followed by a dan minimum. Parsing happens in two passes: first every
 * field is checked, recording only each match's selection count. Then, for each pass mode
 * BetValidator accepts, products of those counts are summed over every subset allowed by the
 * mode's fold count and lower bound.
 */
package com.jalvatia.plugin;

import com.jalvatia.plugin.bet.BetValidator;
import com.jalvatia.plugin.bet.Combinations;
import com.jalvatia.plugin.model.BetOrder;
import com.jalvatia.plugin.helper.CodeFormatException;
import com.jalvatia.plugin.helper.CodeParser;
import com.jalrino.rbc.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class SxpParser extends CodeParser {

	/**
	 * Key under which BetValidator checks pass modes and selections for this play.
	 */
	private String gameId = "88";
	
	@Override
	public BetOrder parse(String code) throws CodeFormatException {
		// Fields are prefix, selections, pass modes and, for dan$tuo only, the optional dan
		// minimum.
		String cs[] = StringUtil.splitter(code, "|");
		if(cs[0].equalsIgnoreCase("SXP")==false)
			throw new CodeFormatException(5, "格式不符合要求  必须以SXP|开头", code);
		
		int betUnit = 1;
		int zhushu = 0;
		int bets = 0;
		// Holds ids as ",a,b,"; the comma wrapping keeps the duplicate search from matching one id
		// inside another.
		String matchIds = ",";
		int playType = 0;
		
		if(code.indexOf("$")>0){
			//胆拖方式
			
			//验证长度
			if (cs.length != 4 && cs.length != 3) {
				throw new CodeFormatException(9, "格式不符合要求  必须是(SXP|胆码$拖码|过关方式|胆容错数)", code);
			}
			
			//验证过关方式
			String[] pm = StringUtil.splitter(cs[2], ",");
			BetValidator.validatePassMode(gameId, pm);
			
			//验证投注串
			String bet[] = StringUtil.splitter(cs[1], "$");
			if (bet.length != 2) {
				throw new CodeFormatException(12, "投注串不符合要求 胆拖必须是(SXP|胆码$拖码|过关方式|胆容错数)", code);
			}
			
			String damas[] = StringUtil.splitter(bet[0], ",");
			String tuomas[] = StringUtil.splitter(bet[1], ",");
			
			int[] danChoices = new int[damas.length];
			int[] tuoChoices = new int[tuomas.length];
			
			HashMap<String, String> matchIdCol = new HashMap<String, String>();//验证是否存在相同场次号
			
			//验证胆码
			for(int i=0; i<damas.length; i++){
				String sm[] = StringUtil.splitter(damas[i], "=");
				if(sm.length != 2){
					throw new CodeFormatException(13,"投注串不符合要求(13)", code);
				}
				
				// Trimmed ids go into the map, raw ids into the string, so ids differing only in
				// spaces are caught by the size check with error 15.
				matchIdCol.put(sm[0].trim(), sm[0].trim());
				
				String c[] = StringUtil.splitter(sm[1], "/");
				//验证选择项
				BetValidator.validateSelections(gameId, c, code);
				danChoices[i] = c.length;
				
				if(matchIds.indexOf(","+sm[0]+",")>=0){
					throw new CodeFormatException(2,"比赛场次重复", code);
				}
				matchIds += sm[0]+",";
			}
			
			//验证拖码
			for(int i=0; i<tuomas.length; i++){
				String sm[] = StringUtil.splitter(tuomas[i], "=");
				if(sm.length != 2){
					throw new CodeFormatException(14,"投注串不符合要求(14)", code);
				}
				
				matchIdCol.put(sm[0].trim(), sm[0].trim());
				
				String c[] = StringUtil.splitter(sm[1], "/");
				//验证选择项
				BetValidator.validateSelections(gameId, c, code);
				tuoChoices[i] = c.length;
				
				if(matchIds.indexOf(","+sm[0]+",")>=0){
					throw new CodeFormatException(2,"比赛场次重复", code);
				}
				matchIds += sm[0]+",";
			}
			
			if(matchIdCol.size() != (damas.length + tuomas.length)){
				throw new CodeFormatException(15, "存在重复投注场次(15)", code);
			}
			
			//验证胆容错数
			int danRong = 0;
			// A missing fourth field means every dan match must appear in each ticket; a
			// non-numeric field becomes error 8.
			try{
				if(cs.length == 4){
					danRong = Integer.parseInt(cs[3]);
				}else{
					danRong = damas.length;
				}
			}catch(Exception e){
				throw new CodeFormatException(8, "胆容错必须是数字", code);
			}
			if(danRong <= 0 || danRong > damas.length){
				throw new CodeFormatException(16, "胆容错设置不符合要求(16)", code);
			}
			
			//计算注数
			for(int i=0;i<pm.length;i++){
				String passType = pm[i];
				
				//最小中奖场次
				int startBet = BetValidator.parseMultiple(passType);
				//玩法有多少场比赛
				int playMatchCount = BetValidator.parseFoldCount(passType);
				
				//胆中几场
				for(int j=danRong;j<=damas.length;j++){
					// Because j runs up to the dan count, any pass mode whose fold count is below
					// the number of dan matches throws error 16 here, even when the minimum itself
					// fits.
					if(j>playMatchCount){
						throw new CodeFormatException(16, "胆容错设置不符合要求(16)", code);
					}
					
					// Each int[] is read as a mask whose positive entries mark the chosen dan
					// indices.
					List<int[]> choose1 = Combinations.combinations(damas.length, j);
					if(choose1 == null || choose1.isEmpty())
						continue;
					
					for(int k=0;k<choose1.size();k++){
						int[] dan1 = choose1.get(k);
						int[] betchs = new int[playMatchCount];
						
						for(int s=0,q=0;s<dan1.length;s++){
							if(dan1[s]>0){
								betchs[q] = danChoices[s];
								q++;
							}
						}
						
						// This test does not depend on k, so breaking drops the whole j when the
						// tuo matches cannot fill the ticket.
						if(tuomas.length+j<playMatchCount){
							break;
						}
						
						List<int[]> choose2 = Combinations.combinations(tuomas.length, playMatchCount-j);
						if(choose2 == null || choose2.isEmpty())
							continue;
						
						for(int a=0; a<choose2.size(); a++){
							int[] tuo1 = choose2.get(a);
							for(int s=0, q=0;s<tuo1.length;s++){
								if(tuo1[s]>0){
									// Tuo counts fill the slots after the j dan counts; each tuo
									// combination rewrites the same slots.
									betchs[j+q] = tuoChoices[s];
									q++;
								}
							}
							
							// E.g. betchs [2,3,2] with lower bound 2 and fold 3 adds pairs 6, 4
							// and 6, then the triple 12, and raises bets four times.
							for(int l=startBet;l<=playMatchCount;l++){
								List<int[]> comb = Combinations.combinations(playMatchCount, l);
								for(int c=0;c<comb.size();c++){
									int[] use = comb.get(c);
									int thisBets = 1;
			
									for(int p=0;p<use.length;p++){
										if(use[p]>0){
											thisBets *= betchs[p];
										}
									}
									zhushu += thisBets;
									bets++;
								}
							}
						}
					}
				}
			}
			
			playType = 5;
		}else{
			//验证长度
			if(cs.length!=3){
				throw new CodeFormatException(9, "格式不符合要求  必须是SXP|号码|过关方式", code);
			}
			
			//验证过关方式
			String[] pm = StringUtil.splitter(cs[2], ",");
			BetValidator.validatePassMode(gameId, pm);
			
			String c[] = StringUtil.splitter(cs[1], ",");
			
			int[] subMatchChooseCount = new int[c.length];
			
			HashMap<String, String> matchIdCol = new HashMap<String, String>();//验证是否存在相同场次号
			
			for(int i=0;i<c.length;i++){
				String sm[] = StringUtil.splitter(c[i], "=");
				if(sm.length != 2){
					throw new CodeFormatException(10,"投注串不符合要求(10)", code);
				}
				
				matchIdCol.put(sm[0].trim(), sm[0].trim());
				
				String cc[] = StringUtil.splitter(sm[1], "/");
				//验证选择项
				BetValidator.validateSelections(gameId, cc, code);
				subMatchChooseCount[i] = cc.length;
				if(matchIds.indexOf(","+sm[0]+",")>=0){
					throw new CodeFormatException(2,"比赛场次重复", code);
				}
				matchIds += sm[0]+",";
			}
			
			if(matchIdCol.size() != c.length){
				throw new CodeFormatException(11, "存在重复投注场次(11)", code);
			}
			
			//计算注数
			for(int i=0;i<pm.length;i++){
				String passType = pm[i];
				
				//最小中奖场次
				int startBet = BetValidator.parseMultiple(passType);
				//玩法有多少场比赛
				int playMatchCount = BetValidator.parseFoldCount(passType);
				
				// Null or empty combinations leave this pass mode contributing nothing.
				List<int[]> choose = Combinations.combinations(c.length, playMatchCount);
				if(choose == null || choose.isEmpty())
					continue;
				
				for(int j=0;j<choose.size();j++){
					int[] use = choose.get(j);
					int[] betchs = new int[playMatchCount];
					
					for(int k=0,q=0;k<use.length;k++){
						if(use[k]>0){
							betchs[q] = subMatchChooseCount[k];
							q++;
						}
					}
					
					// E.g. counts 3,1 with fold 2 and lower bound 1: singles add 3+1 and the pair
					// adds 3, so lastBets is 7.
					int lastBets = 0;
					for(int l=startBet;l<=playMatchCount;l++){
						List<int[]> comb = Combinations.combinations(playMatchCount, l);
						int sub = 0;
						for(int k=0;k<comb.size();k++){
							int[] use1 = comb.get(k);
							int thisBets = 1;
	
							for(int p=0;p<use1.length;p++){
								if(use1[p]>0){
									thisBets *= betchs[p];
								}
							}
							
							sub += thisBets;
						}
						lastBets += sub;
					}
					zhushu += lastBets;
					// Plain tickets count once each, whatever their subset count.
					bets++;
				}
			}
			
			playType = 2;
		}
		
		BetOrder bo = new BetOrder();
		
		bo.setPassMode(cs[2]);//过关方式
		bo.setCode(code);
		bo.setPlayType((byte)playType);
		bo.setBetUnit((byte)betUnit);
		// Two per single bet, so 7 bets give 14.
		bo.setMoney(zhushu*2);
		bo.setBetCount(bets);
		bo.setMatchIds(matchIds);
	
		return bo;
	}

}
