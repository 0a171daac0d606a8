/*
 * Parses a mixed-play bet string of the form HH|matches|pass types, with an optional fourth
 * segment "1", into a BetOrder made of Tickets. Each match entry,
 * "label>play=numbers+play=numbers", becomes a Selection2, and the play types seen across all
 * entries cap the pass counts that may be chosen. A '$' in the matches segment splits banker (dan)
 * entries from the rest (tuo). In that case every ticket carries all dan selections plus one
 * combination of tuo ones. Without '$', tickets are built from combinations of all entries, and
 * the order's money is two per bet summed over all tickets.
 */
package com.jalvatia.plugin;

import com.jalvatia.plugin.bet.Combinations;
import com.jalvatia.plugin.betcode.PassMode;
import com.jalvatia.plugin.betcode.PlayTypeCodes;
import com.jalvatia.plugin.betcode.Selection2;
import com.jalvatia.plugin.betcode.Ticket;
import com.jalvatia.plugin.helper.CodeFormatException;
import com.jalvatia.plugin.helper.CodeParser;
import com.jalvatia.plugin.model.BetOrder;
import com.lormevio.utils.Logger2;
import com.jalrino.rbc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BasketballMixedParser extends CodeParser {

    /**
     * When true, pass counts below 2 are let through as long as they do not exceed what the play
     * types allow. It is read during each parse call, so set it before parsing.
     */
    private boolean singleAllowed = false;

    public void setSingleAllowed(boolean singleAllowed) {
        this.singleAllowed = singleAllowed;
    }

    public BetOrder parse(String codes) throws CodeFormatException {
        try {
            BetOrder bill = new BetOrder();
            String[] segs = StringUtil.splitter(codes, "|");
            if (segs.length != 3 && segs.length != 4) {
                throw new CodeFormatException(5, "格式不符合要求  " + "必须是(HH|号码|过关方式 或 HH|号码|过关方式|1)", codes);
            }

            boolean isSingleTicket = false;
            // A fourth segment must be exactly "1". It marks every ticket built below as single,
            // and any other value is rejected.
            if (segs.length == 4) {
            	if("1".equals(segs[3])){
            		isSingleTicket = true;
            	}else {
            		throw new CodeFormatException(5, "格式不符合要求  " + "必须是(HH|号码|过关方式 或 HH|号码|过关方式|1)", codes);
            	}
            }

            if (segs[0].equalsIgnoreCase("HH") == false)
                throw new CodeFormatException(5, "格式不符合要求  " + "必须以HH|开头", codes);

            Ticket ticket = null;
            int playWay = 0;
            int ticketNum = 0;
            // Labels are kept comma-wrapped, as in ",A,B,", so the duplicate test needs a comma on
            // both sides. For example, ",11," does not contain ",1,". The test uses the trimmed
            // label, as the selection does.
            String selectedSegs = ",";
            List<Selection2> selects = null;

            // Pass types are split once here and used by both branches. The raw segment is also
            // kept on the order as given.
            String[] sels = StringUtil.splitter(segs[2], ",");
            bill.setPassTypes(segs[2]);
            // The search covers the whole code string, not only the matches segment. Since the
            // string must start with HH, any '$' after it selects dan-tuo mode.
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
                int danCodeLen = danCode.length;
                int tuoCodeLen = tuoCode.length;

                // Bit set of every play type used by any dan or tuo entry, OR-ed in per play code.
                // It feeds maxPassCount below.
                long playTypes = 0L;
                List<Selection2> danSelects = new ArrayList<Selection2>();
                for (int i = 0; i < danCodeLen; i++) {
                    String[] matchCode = StringUtil.splitter(danCode[i], ">");
                    if (matchCode.length != 2) {
                        throw new CodeFormatException(3, "号码格式错误 必须是(场次>投注列表)", codes);
                    }
                    Selection2 selection = new Selection2();
                    selection.setLabel(matchCode[0].trim());

                    for (String playCode : StringUtil.splitter(matchCode[1], "+")) {
                        String[] items = StringUtil.splitter(playCode, "=");
                        if (items.length != 2) {
                            throw new CodeFormatException(3, "号码格式错误 必须是(玩法=选号)", codes);
                        }
                        // Each play code maps to a bit index. That index is used both for the
                        // playTypes mask and to tell parseNumbers how to read the numbers.
                        int pt = PlayTypeCodes.fromCode(items[0].trim());
                        playTypes |= 1L << pt;
                        selection.parseNumbers(items[1].trim(), pt);
                    }
                    // The duplicate test runs after the entry's numbers are parsed, so a repeated
                    // label is reported only once its play codes are valid.
                    if (selectedSegs.indexOf("," + matchCode[0].trim() + ",") >= 0) {
                        throw new CodeFormatException(3, "胆码中所选择的场次有重复", codes);
                    }
                    selectedSegs += matchCode[0].trim() + ",";

                    danSelects.add(selection);
                }

                List<Selection2> tuoSelects = new ArrayList<Selection2>();
                for (int i = 0; i < tuoCodeLen; i++) {
                    String[] matchCode = StringUtil.splitter(tuoCode[i], ">");
                    if (matchCode.length != 2) {
                        throw new CodeFormatException(3, "号码格式错误 必须是(场次>投注列表)", codes);
                    }
                    Selection2 selection = new Selection2();
                    selection.setLabel(matchCode[0].trim());

                    for (String playCode : StringUtil.splitter(matchCode[1], "+")) {
                        String[] items = StringUtil.splitter(playCode, "=");
                        if (items.length != 2) {
                            throw new CodeFormatException(3, "号码格式错误 必须是(玩法=选号)", codes);
                        }
                        int pt = PlayTypeCodes.fromCode(items[0].trim());
                        playTypes |= 1L << pt;
                        selection.parseNumbers(items[1].trim(), pt);
                    }
                    // Labels from the dan loop are already in the list, so a match given both as
                    // dan and as tuo is refused here.
                    if (selectedSegs.indexOf("," + matchCode[0].trim() + ",") >= 0) {
                        throw new CodeFormatException(3, "所选择的场次有重复", codes);
                    }
                    selectedSegs += matchCode[0].trim() + ",";

                    tuoSelects.add(selection);
                }
                // Dan selections come first, then tuo, in the list saved on the order.
                selects = new ArrayList<Selection2>();
                selects.addAll(danSelects);
                selects.addAll(tuoSelects);

                // The cap is taken over the union of play types from all entries, not per match.
                int maxPassType = PassMode.maxPassCount(playTypes);
                //最多支持
                for (int i = 0; i < sels.length; i++) {
                    int pm = PassMode.passCount(sels[i]);
                    // Each pass count needs at least one dan and no more dan than it names
                    // matches; for example, two dan with a pass count of 1 fails.
                    if (danCodeLen < 1 || danCodeLen > pm) {
                        throw new CodeFormatException(3, "胆码和拖码与选择的过关方式不符", codes);
                    }
                    // Dan plus tuo must supply at least pm matches, or no ticket could be filled.
                    if (danCodeLen + tuoCodeLen < pm) {
                        throw new CodeFormatException(3, "胆码和拖码与选择的过关方式不符", codes);
                    }
                    
                    // A pass count below 2 is accepted only when singleAllowed is set. In that case
                    // it is only logged and still turned into tickets. One above what the play
                    // types allow is always refused.
                    if ((pm < 2 || pm > maxPassType)) {
                        //投单关可以投所有的混合过关玩法
                        if (!singleAllowed || pm > maxPassType) {
                            throw new CodeFormatException(3, "当前混合过关投注不支持过关方式:" + sels[i], codes);
                        } else {
                            Logger2.log("GamePlugin_71", "是篮球混投所有的比赛都支持单关！不抛异常！");
                        }
                    }
                }

                playWay = 9;
                //胆拖
                for (int i = 0; i < sels.length; i++) {
                    String pmstr = sels[i];
                    int pm = PassMode.passCount(pmstr);

                    // Only the tuo part is combined. With one dan, three tuo and a pass count of
                    // 3, the call is asked for choices of 2 among the 3 tuo entries, and each
                    // choice plus the dan forms one ticket. A null result is reported with code 2.
                    List<?> result = Combinations.combinations(tuoCode.length, pm - danCode.length);
                    if (result == null) {
                        throw new CodeFormatException(2, "选择的过关方式不正确 ", codes);
                    }
                    for (int r = 0; r < result.size(); r++) {
                        int[] ribs = (int[]) result.get(r);

                        ticket = new Ticket();
                        ticket.setPlayType(playWay);
                        // The ticket keeps the pass type text as given, not the parsed count.
                        ticket.setCode(pmstr);//过关方式

                        ticket.setSingle(isSingleTicket);
                        for (int k = 0; k < danSelects.size(); k++) {
                            ticket.addSelection(danSelects.get(k));
                        }

                        // Each entry of ribs is a flag for the tuo entry at the same index; a
                        // positive value puts that selection on the ticket.
                        for (int k = 0; k < ribs.length; k++) {
                            if (ribs[k] > 0)
                                ticket.addSelection(tuoSelects.get(k));
                        }
                        // Bets are counted per ticket and summed, and the total sets the money
                        // below.
                        ticketNum += ticket.countBets();
                        bill.addTicket(ticket);
                    }
                }
            } else {
                //不带胆拖
                String[] danCode = StringUtil.splitter(segs[1], ",");
                int matchCount = danCode.length;

                long playTypes = 0L;
                List<Selection2> danSelects = new ArrayList<Selection2>();
                // selects and danSelects are the same list, so entries added through selects are
                // the ones indexed by danSelects when tickets are filled.
                selects = danSelects;
                for (int i = 0; i < matchCount; i++) {
                    String[] matchCode = StringUtil.splitter(danCode[i], ">");
                    if (matchCode.length != 2) {
                        throw new CodeFormatException(3, "号码格式错误 必须是(场次>投注列表)", codes);
                    }

                    Selection2 selection = new Selection2();
                    selection.setLabel(matchCode[0].trim());

                    for (String playCode : StringUtil.splitter(matchCode[1], "+")) {
                        String[] items = StringUtil.splitter(playCode, "=");
                        if (items.length != 2) {
                            throw new CodeFormatException(3, "号码格式错误 必须是(玩法=选号)", codes);
                        }
                        int pt = PlayTypeCodes.fromCode(items[0].trim());
                        playTypes |= 1L << pt;
                        selection.parseNumbers(items[1].trim(), pt);
                    }
                    if (selectedSegs.indexOf("," + matchCode[0].trim() + ",") >= 0) {
                        throw new CodeFormatException(3, "胆码中所选择的场次有重复", codes);
                    }
                    selectedSegs += matchCode[0].trim() + ",";

                    selects.add(selection);
                }

                int maxPassType = PassMode.maxPassCount(playTypes);
                //最多支持
                for (int i = 0; i < sels.length; i++) {
                    String playPassType = sels[i];
                    int pm = PassMode.passCount(playPassType);

                    // Same pass-count rule as in the dan-tuo branch. There are no dan count checks
                    // here, only the play-type cap.
                    if (pm < 2 || pm > maxPassType) {
                        //投单关可以投所有的混合过关玩法
                        if (!singleAllowed || pm > maxPassType) {
                            throw new CodeFormatException(3, "当前混合过关投注不支持过关方式:" + playPassType, codes);
                        } else {
                            Logger2.log("GamePlugin_71", "是篮球混投所有的比赛都支持单关！不抛异常！");
                        }
                    }

                    // Here pm matches are chosen from all entries; for example, four entries with
                    // a pass count of 2 ask for choices of 2 among 4.
                    List<?> result = Combinations.combinations(danCode.length, pm);
                    if (result == null) {
                        throw new CodeFormatException(2, "选择的过关方式不正确 ", codes);
                    }
                    for (int r = 0; r < result.size(); r++) {
                        int[] ribs = (int[]) result.get(r);

                        ticket = new Ticket();
                        ticket.setPlayType(9);
                        ticket.setCode(playPassType);

                        ticket.setSingle(isSingleTicket);
                        for (int k = 0; k < ribs.length; k++) {
                            if (ribs[k] > 0)
                                ticket.addSelection(danSelects.get(k));
                        }
                        ticketNum += ticket.countBets();
                        bill.addTicket(ticket);
                    }
                }

                // This branch returns here with bet mode 2. The dan-tuo branch falls through to
                // the block below, which differs only in using bet mode 5.
                bill.setCode(codes);
                bill.setBetMode((byte) 2);//投注方式
                bill.setPlayType((byte) 9);//玩法
                // Two per bet, so a total of 6 bets gives 12.
                bill.setMoney(ticketNum * 2);//总投注金额
                // The same comma-wrapped label string used for the duplicate checks is stored as
                // the match ids.
                bill.setMatchIds(selectedSegs);
                bill.setSelections(selects);
                return bill;
            }
            bill.setCode(codes);
            bill.setBetMode((byte) 5);
            bill.setPlayType((byte) 9);
            bill.setMoney(ticketNum * 2);
            bill.setMatchIds(selectedSegs);
            bill.setSelections(selects);
            return bill;
        } catch (CodeFormatException ex) {
            throw ex;
        } catch (Exception ex) {
            // Any other exception raised above is rewrapped here with code 1. The specific
            // CodeFormatExceptions keep their original code.
            throw new CodeFormatException(1, ex.getMessage(), codes);
        }
    }
}
