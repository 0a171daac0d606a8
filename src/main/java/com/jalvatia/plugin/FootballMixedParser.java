package com.jalvatia.plugin;

import com.jalvatia.plugin.bet.Combinations;
import com.jalvatia.plugin.bet2.Bet;
import com.jalvatia.plugin.bet2.BetOption;
import com.jalvatia.plugin.bet2.ChoiceCounter;
import com.jalvatia.plugin.bet2.CodeTable;
import com.jalvatia.plugin.helper.CodeFormatException;
import com.jalvatia.plugin.helper.CodeParser;
import com.jalvatia.plugin.model.BetOrder;
import com.jalrino.rbc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses mixed football codes HH|matches|passTypes, with an optional fourth segment "1". Each
 * match is label>play=codes, several plays (SPF, RQSPF, CBF, BQC, JQS) joined by "+"; "$" puts
 * dan matches before the tuo matches. With the fourth segment, only bets mixing two plays or more
 * are counted.
 */
public class FootballMixedParser extends CodeParser {

    /**
     * Most matches a pass may span, by play type 1 to 5: RQSPF 8, CBF 4, BQC 4, JQS 6, SPF 8.
     */
    private static final int[] MAX_PASS = {0, 8, 4, 4, 6, 8};

    private boolean singleAllowed = false;

    public void setSingleAllowed(boolean singleAllowed) {
        this.singleAllowed = singleAllowed;
    }

    public BetOrder parse(String codes) throws CodeFormatException {
        BetOrder bill = new BetOrder();
        String[] segs = StringUtil.splitter(codes, "|");
        if ((segs.length != 3 && segs.length != 4) || (segs.length == 4 && !"1".equals(segs[3]))) {
            throw new CodeFormatException(5, "格式不符合要求  " + "必须是(HH|号码|过关方式 或 HH|号码|过关方式|1)", codes);
        }
        if (segs[0].equalsIgnoreCase("HH") == false)
            throw new CodeFormatException(5, "格式不符合要求  " + "必须以HH|开头", codes);

        boolean danTuo = codes.indexOf("$") > 0;
        String[] danTuoCodes = StringUtil.splitter(segs[1], "$");
        if (danTuo && danTuoCodes.length != 2) {
            throw new CodeFormatException(3, "胆拖号码格式错误", codes);
        }
        // Labels are kept comma-wrapped, as in ",A,B,", across dan and tuo matches.
        StringBuilder selectedSegs = new StringBuilder(",");
        List<BetOption> danSelects = danTuo ? parseMatches(danTuoCodes[0], selectedSegs, codes)
                : new ArrayList<BetOption>();
        List<BetOption> tuoSelects = parseMatches(danTuoCodes[danTuo ? 1 : 0], selectedSegs, codes);
        List<BetOption> selects = new ArrayList<BetOption>(danSelects);
        selects.addAll(tuoSelects);

        int maxPassType = 8;
        for (BetOption option : selects) {
            for (int pt = 1; pt < 6; pt++) {
                if ((option.playGroupFlags() & (1L << pt)) != 0) {
                    maxPassType = Math.min(maxPassType, MAX_PASS[pt]);
                }
            }
        }

        int ticketNum = 0;
        String[] sels = StringUtil.splitter(segs[2], ",");
        for (String sel : sels) {
            int pm = ChoiceCounter.passCount(sel);
            if (danTuo && (danSelects.size() > pm || danSelects.size() + tuoSelects.size() < pm)) {
                throw new CodeFormatException(3, "胆码和拖码与选择的过关方式不符", codes);
            }
            // Single passes are taken only when every match is open for 单关; no pass may exceed the play limit.
            if (pm < 1 || pm > maxPassType || (!singleAllowed && pm < 2)) {
                throw new CodeFormatException(3, "当前混合过关投注不支持过关方式:" + sel, codes);
            }
            // Each bet holds all dan matches plus pm minus the dan count of the tuo matches.
            List<int[]> result = Combinations.combinations(tuoSelects.size(), pm - danSelects.size());
            if (result == null) {
                throw new CodeFormatException(2, "选择的过关方式不正确 ", codes);
            }
            for (int[] ribs : result) {
                Bet bet = new Bet();
                bet.setPlayType(6);
                bet.setPassRange(sel);
                bet.setBanker(segs.length == 4);
                for (BetOption dan : danSelects) {
                    bet.addItem(dan);
                }
                for (int k = 0; k < ribs.length; k++) {
                    if (ribs[k] > 0)
                        bet.addItem(tuoSelects.get(k));
                }
                ticketNum += bet.countBets();
                bill.addBet(bet);
            }
        }

        bill.setPassMode(segs[2]);
        bill.setCode(codes);
        bill.setBetMode((byte) (danTuo ? 5 : 2));
        bill.setPlayType((byte) 6);
        bill.setMoney(ticketNum * 2);
        bill.setMatchIds(selectedSegs.toString());
        bill.setSelectedItems(selects);
        return bill;
    }

    /**
     * Reads comma-separated label>play=codes+play=codes matches, adding each label to
     * selectedSegs; a label seen before is refused.
     */
    private List<BetOption> parseMatches(String matches, StringBuilder selectedSegs, String codes)
            throws CodeFormatException {
        List<BetOption> options = new ArrayList<BetOption>();
        for (String match : StringUtil.splitter(matches, ",")) {
            String[] matchCode = StringUtil.splitter(match, ">");
            if (matchCode.length != 2) {
                throw new CodeFormatException(3, "号码格式错误 必须是(场次>投注列表)", codes);
            }
            if (selectedSegs.indexOf("," + matchCode[0].trim() + ",") >= 0) {
                throw new CodeFormatException(3, "所选择的场次有重复", codes);
            }
            selectedSegs.append(matchCode[0].trim()).append(",");

            BetOption option = new BetOption();
            option.setName(matchCode[0].trim());
            for (String playCode : StringUtil.splitter(matchCode[1], "+")) {
                String[] items = StringUtil.splitter(playCode, "=");
                if (items.length != 2) {
                    throw new CodeFormatException(3, "号码格式错误 必须是(玩法=选号)", codes);
                }
                int pt;
                try {
                    pt = CodeTable.playTypeOf(items[0].trim());
                } catch (Exception ex) {
                    throw new CodeFormatException(3, ex.getMessage(), codes);
                }
                option.parseCodes(items[1].trim(), pt);
            }
            options.add(option);
        }
        return options;
    }
}
