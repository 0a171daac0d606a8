/*
 * Parses a goal-count lottery ticket string of the form "JQS|picks|pass types" into a BetOrder.
 * Each pick is "match=codes" and becomes a BetOption. A "$" in the string selects banker/drag
 * mode, where picks before the "$" are in every bet. For each comma-separated pass type, the match
 * count from ChoiceCounter picks how many options go into each Bet; one Bet is built per
 * combination. The bets' counts are summed to set the amount. Format errors are thrown as
 * CodeFormatException with a numeric category.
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

public class JqsTicketParser2 extends CodeParser
{
	public JqsTicketParser2()
	{
	}
	
	/**
	 * Splitting on "|" must give exactly three parts or the parse fails before any option is
	 * built. The banker branch and the plain branch each fill ticket, options and matchStr; the
	 * shared tail then stamps the totals.
	 */
	public BetOrder parse(String code) throws CodeFormatException
	{
		BetOrder ticket = new BetOrder();
		// Holds the comma-wrapped list of match names seen so far, such as ",1,2,". A name is a
		// duplicate when ",name," already occurs, so the leading comma keeps "2" from matching
		// inside "12".
		String matchStr = ",";
		List<BetOption> options = new ArrayList<BetOption>();
		byte ticketType = 0;
		int totalBetCount = 0;
		String[] strArr = StringUtil.splitter(code, "|");
		if(strArr.length != 3)
		{
			throw new CodeFormatException(5, "格式不符合要求  必须是(JQS|号码|过关方式)", code);
		}
		
		if(!strArr[0].equalsIgnoreCase("JQS"))
		{
			throw new CodeFormatException(5, "格式不符合要求  必须以JQS|开头", code);
		}
		
		
		// The "$" is looked for in the whole code, not only the picks part. Index 0 is excluded,
		// and the "JQS" prefix already rules it out there.
		if(code.indexOf("$")>0)//胆拖
		{
			String[] strArr2 = StringUtil.splitter(strArr[1], "$");
			if(strArr2.length != 2)
			{
				throw new CodeFormatException(3, "胆拖号码格式错误", code);
			}
			String[] par1 = StringUtil.splitter(strArr2[0], ",");
			String[] mh = StringUtil.splitter(strArr2[1], ",");
			String[] vvList = StringUtil.splitter(strArr[2], ",");
			ticket.setPassTypes(strArr[2]);
			int danCount = par1.length;
			int tuoCount = mh.length;
			// For every pass type of size v, the bankers must number from 1 to v. Bankers plus
			// drags must reach v, so each bet can be filled.
			for(int i=0;i<vvList.length;i++)
			{
				int v = ChoiceCounter.getMatchCount(vvList[i]);
				if(danCount<1 || danCount > v)
					throw new CodeFormatException(3, "胆码和拖码与选择的过关方式不符", code);
				if((danCount+tuoCount)<v)
					throw new CodeFormatException(3, "胆码和拖码与选择的过关方式不符", code);
				if(v<1 || v>6)
					throw new CodeFormatException(4, "进球数固定过关玩法不支持过关方式:"+vvList[i], code);	
			}
			List<BetOption> tdm = new ArrayList<BetOption>();
			for(int k=0;k<par1.length;k++)
			{
				String n =par1[k];
				String[] players = StringUtil.splitter(n, "=");
				if(players.length != 2)
					throw new CodeFormatException(3, "this code is not valid", code);
				BetOption op = new BetOption();
				op.setName(players[0].trim());
				op.parseCodes(players[1].trim() , 4);
				// The banker and drag loops share matchStr, so one match name cannot appear twice
				// or as both banker and drag.
				if(matchStr.indexOf(","+players[0].trim()+",")>=0)
					throw new CodeFormatException(3, "胆码中所选择的场次有重复", code);
				else 
				{
					matchStr+=players[0].trim()+",";						
				}
				tdm.add(op);
			}
			List<BetOption> tdm1 =new ArrayList<BetOption>();
			for(int k=0;k<mh.length;k++)
			{
				String n =mh[k];
				String[] players =StringUtil.splitter(n, "=");
				if(players.length != 2)
					throw new CodeFormatException(3, "号码错误 (场次=选号)", code);
				BetOption op = new BetOption();
				op.setName(players[0].trim());
				op.parseCodes(players[1].trim() , 4);
				if(matchStr.indexOf(","+players[0].trim()+",")>=0)
					throw new CodeFormatException(3, "胆码中所选择的场次有重复", code);
				else 
				{
					matchStr+=players[0].trim()+",";						
				}
				tdm1.add(op);
			}
			// Options keep bankers first, then drags, in input order.
			options.addAll(tdm);
			options.addAll(tdm1);
			int tempBetCount=0;
			for(int i=0;i<vvList.length;i++)
			{
				String s=vvList[i];
				int v = ChoiceCounter.getMatchCount(s);
				// Only the drags are combined. With v=3 and two bankers, each combination picks
				// one drag.
				List<int[]> list = Combinations.combinations(mh.length, v-tdm.size());
				if(list == null)
					throw new CodeFormatException(2, "选择的过关方式不正确 ", code);
				for(int j=0;j<list.size();j++)
				{
					int[] sq = list.get(j);
					Bet vv1 = new Bet();
					vv1.setPlayType (4);
					vv1.setPassRange (s);
					// Each bet receives every banker before its chosen drags.
					for(int pp=0;pp<tdm.size();pp++){
						vv1.addItem(tdm.get(pp));
					}
					for(int t=0;t<sq.length;t++){
						// A positive entry at position t selects the drag option at the same index
						// t.
						if(sq[t]>0){						
							vv1.addItem(tdm1.get(t));
						}
					}
					tempBetCount+=vv1.countBets();
					ticket.addBet(vv1);
				}	
			}
			totalBetCount = tempBetCount;
			ticketType = 5;
		}
		else{
			ticket.setPassTypes(strArr[2]);
			
			String[] matchRes = StringUtil.splitter(strArr[1], ",");
			String[] vvList = StringUtil.splitter(strArr[2], ",");
			
			List<BetOption> vs = new ArrayList<BetOption>();
			for(int k=0;k<matchRes.length;k++)
			{
				String n =matchRes[k];
				String[] players = StringUtil.splitter(n, "=");
				if(players.length != 2)
					throw new CodeFormatException(2, "号码格式错误 (场次=选号)", code);
				BetOption op = new BetOption();
				op.setName(players[0].trim());
				op.parseCodes(players[1].trim() , 4);
				if(matchStr.indexOf(","+players[0].trim()+",")>=0)
					throw new CodeFormatException(2, "比赛场次重复", code);
				else 
				{
					matchStr+=players[0].trim()+",";
				}
				vs.add (op);
			}
			options.addAll(vs);
			int tempBetCount=0;
			for(int i=0;i<vvList.length;i++)
			{
				String s = vvList[i];
				int v = ChoiceCounter.getMatchCount(s);
				// Pass types covering fewer than 1 or more than 6 matches are rejected before any
				// combination is built.
				if(v < 1 || v > 6)
					throw new CodeFormatException(4, "进球数固定过关玩法不支持过关方式:" + s, code);
				List<int[]> l = Combinations.combinations(matchRes.length, v);
				// An empty combination list is rejected here as well as null, such as when v
				// exceeds the number of picks.
				if(l == null || l.size() ==0)
					throw new CodeFormatException(2, "选择的过关方式不正确 ", code);
				for(int j=0;j<l.size();j++)
				{
					int[] sq = l.get(j);
					Bet vv1 = new Bet();
					vv1.setPlayType (4);
					vv1.setPassRange (s);
					for(int t=0;t<sq.length;t++){
						if(sq[t]>0){						
							vv1.addItem(vs.get(t));
						}
					}
					tempBetCount+=vv1.countBets();
					ticket.addBet(vv1);
				}	
			}
			totalBetCount = tempBetCount;
			ticketType = 2;
		}
		
		
		ticket.setCode(code);
		ticket.setSelectType(ticketType);
		ticket.setLotteryType((byte)4);
		// Each counted bet costs 2, so 6 bets give an amount of 12.
		ticket.setAmount(totalBetCount*2);
		// This is the number of Bet objects added, not the summed bet count.
		ticket.setBetItemCount(ticket.getBets().size());
		ticket.setMatches(matchStr);
		ticket.setOptions(options);
		return ticket;
	}
}
