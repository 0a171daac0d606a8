/*
 * Parses a win/draw/lose bet string of the form SPF|matches|pass types into a BetOrder of Bet
 * objects. Each match entry, "label=choices", becomes a BetOption. A '$' in the matches segment
 * separates dan entries, present on every bet, from tuo entries that are combined to fill the
 * rest. Without '$', bets are combinations of all entries. Pass counts must lie between 1 and 8,
 * and money is two per bet summed over all bets.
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

public class FootballSpfParser extends CodeParser {
    /**
     * 解析胜平负号码
     */
    public BetOrder parse(String codes) throws CodeFormatException {
        BetOrder bill = new BetOrder();

        int ticketNum = 0;
        String selectedIds = ",";
        List<BetOption> optionList = new ArrayList<BetOption>();

        String[] segs = StringUtil.splitter(codes, "|");
        if (segs.length != 3) {
            throw new CodeFormatException(5, "格式不符合要求  " + "必须是(SPF|号码|过关方式)", codes);
        }

        if (segs[0].equalsIgnoreCase("SPF") == false)
            throw new CodeFormatException(5, "格式不符合要求  " + "必须以SPF|开头", codes);

        int playWay = 0;
        // The whole string is searched. Since it must start with SPF, any '$' after it selects
        // dan-tuo mode.
        if (codes.indexOf("$") > 0) {
            //胆拖投注
            String[] danTuoCodes = StringUtil.splitter(segs[1], "$");
            if (danTuoCodes.length != 2) {
                throw new CodeFormatException(3, "胆拖号码格式错误", codes);
            }

            String danCodeString = danTuoCodes[0];
            String tuoCodeString = danTuoCodes[1];
            String[] danCode = StringUtil.splitter(danCodeString, ",");
            String[] tuoCode = StringUtil.splitter(tuoCodeString, ",");
            String[] sels = StringUtil.splitter(segs[2], ",");
            bill.setPassTypes(segs[2]);
            int danCodeLen = danCode.length;
            int tuoCodeLen = tuoCode.length;
            //最多支持
            for (int i = 0; i < sels.length; i++) {
                int pm = ChoiceCounter.passCount(sels[i]);
                if (danCodeLen < 1 || danCodeLen > pm) {
                    throw new CodeFormatException(3, "胆码和拖码与选择的过关方式不符", codes);
                }
                if (danCodeLen + tuoCodeLen < pm) {
                    throw new CodeFormatException(3, "胆码和拖码与选择的过关方式不符", codes);
                }
                
                // A count of 1 is accepted here without any setting. The same 1 to 8 range is
                // applied again in the branch without '$'.
                if (pm<1|| pm > 8) {
                    throw new CodeFormatException(3, "胜平负固定过关玩法不支持过关方式:" + sels[i], codes);                	
                }
            }
            List<BetOption> danSelects = new ArrayList<BetOption>();
            for (int i = 0; i < danCode.length; i++) {
                String[] matchCode = StringUtil.splitter(danCode[i], "=");
                if (matchCode.length != 2) {
                    throw new CodeFormatException(3, "号码格式错误 必须是(场次=选号)", codes);
                }

                BetOption bmatch = new BetOption();
                bmatch.setName(matchCode[0].trim());
                // The value 5 passed here matches the play type set on every Bet built below.
                bmatch.parseCodes(matchCode[1].trim(), 5);
                if (selectedIds.indexOf("," + matchCode[0].trim() + ",") >= 0) {
                    throw new CodeFormatException(3, "胆码中所选择的场次有重复", codes);
                }
                selectedIds += matchCode[0].trim() + ",";

                danSelects.add(bmatch);
            }

            List<BetOption> tuoSects = new ArrayList<BetOption>();
            for (int i = 0; i < tuoCode.length; i++) {
                String[] matchCode = StringUtil.splitter(tuoCode[i], "=");
                if (matchCode.length != 2) {
                    throw new CodeFormatException(3, "号码错误 (场次=选号)", codes);
                }
                BetOption bmatch = new BetOption();
                bmatch.setName(matchCode[0].trim());

                bmatch.parseCodes(matchCode[1].trim(), 5);
                // Tuo labels are checked against dan labels too, so a match cannot appear in both
                // parts. A tuo duplicate reports the same message as a dan duplicate.
                if (selectedIds.indexOf("," + matchCode[0].trim() + ",") >= 0) {
                    throw new CodeFormatException(3, "胆码中所选择的场次有重复", codes);
                }
                selectedIds += matchCode[0].trim() + ",";

                tuoSects.add(bmatch);
            }
            // Dan options precede tuo options in the list stored as the order's selections.
            optionList.addAll(danSelects);
            optionList.addAll(tuoSects);

            playWay = 5;//胆拖
            for (int i = 0; i < sels.length; i++) {
                String pmstr = sels[i];
                int pm = ChoiceCounter.passCount(pmstr);

                // Only pm minus the dan count is chosen from the tuo entries. With two dan, four
                // tuo and a pass count of 3, each Bet gets both dan plus one chosen tuo entry. A
                // null result is reported with code 2.
                List<?> result = Combinations.combinations(tuoCode.length, pm - danCode.length);
                if (result == null) {
                    throw new CodeFormatException(2, "选择的过关方式不正确 ", codes);
                }
                for (int r = 0; r < result.size(); r++) {
                    int[] ribs = (int[]) result.get(r);

                    Bet ticket = new Bet();
                    ticket.setPlayType(5);
                    ticket.setPassRange(pmstr);//过关方式

                    for (int k = 0; k < danSelects.size(); k++) {
                        ticket.addItem(danSelects.get(k));
                    }

                    // Positive entries in ribs mark, by index, which tuo options go on this Bet.
                    for (int k = 0; k < ribs.length; k++) {
                        if (ribs[k] > 0)
                            ticket.addItem(tuoSects.get(k));
                    }
                    ticketNum += ticket.countBets();
                    bill.addBet(ticket);
                }
            }
        } else {
            //不带胆拖
            String[] sections = StringUtil.splitter(segs[1], ",");
            String[] sels = StringUtil.splitter(segs[2], ",");
            bill.setPassTypes(segs[2]);
            List<BetOption> secs = new ArrayList<BetOption>();
            selectedIds = ",";
            for (int i = 0; i < sections.length; i++) {
                // Format errors in this branch use code 2, where the dan-tuo branch uses 3.
                String[] sect = StringUtil.splitter(sections[i], "=");
                if (sect.length != 2)
                    throw new CodeFormatException(2, "号码格式错误 " + "(场次=选号)", codes);
                BetOption bmatch = new BetOption();
                bmatch.setName(sect[0].trim());

                bmatch.parseCodes(sect[1].trim(), 5);
                if (selectedIds.indexOf("," + sect[0].trim() + ",") >= 0) {
                    throw new CodeFormatException(2, "比赛场次重复", codes);
                }
                selectedIds += sect[0].trim() + ",";

                secs.add(bmatch);
            }

            optionList = secs;

            for (int i = 0; i < sels.length; i++) {
                String pmstr = sels[i];
                int pm = ChoiceCounter.passCount(pmstr);
                if (pm<1|| pm > 8) {
                    throw new CodeFormatException(3, "胜平负固定过关玩法不支持过关方式:" + sels[i], codes);                	
                }

                // Every Bet here takes pm entries from all matches; for example, three matches
                // with a pass count of 2 ask for choices of 2 among 3. An empty result is refused
                // as well as null, a check the dan-tuo branch does not make.
                List<?> result = Combinations.combinations(sections.length, pm);
                if (result == null || result.size() == 0) {
                    throw new CodeFormatException(2, "选择的过关方式不正确 ", codes);
                }
                for (int r = 0; r < result.size(); r++) {
                    int[] ribs = (int[]) result.get(r);

                    Bet ticket = new Bet();
                    ticket.setPlayType(5);
                    ticket.setPassRange(pmstr);//过关方式

                    for (int k = 0; k < ribs.length; k++) {
                        if (ribs[k] > 0)
                            ticket.addItem(secs.get(k));
                    }
                    ticketNum += ticket.countBets();
                    bill.addBet(ticket);
                }
            }

            // Bet mode records 2 for plain bets and 5 for dan-tuo.
            playWay = 2;
        }
        bill.setCode(codes);
        bill.setBetMode((byte) playWay);//投注方式
        bill.setPlayType((byte) 5);//玩法
        // Two per bet, summed over all Bets, so 5 bets give 10.
        bill.setMoney(ticketNum * 2);
        // The count is read back from the order's ticket list after all Bets have been added.
        bill.setTicketCount(bill.getTickets().size());
        bill.setMatchIds(selectedIds);
        bill.setSelections(optionList);

        return bill;
    }
}
