/*
 * Decides whether one selected match needs a low-payout prompt by estimating its best theoretical
 * prize. For each outcome chosen on the match, it pairs the match with its partner from the
 * match-date list and gives the partner two fixed outcomes based on the partner's close value. It
 * then runs the BetCombiner singleton on the pair with 10 units and collects the resulting bets in
 * a shared list. maxPrizeSum greedily sums the prize labels of bets that isDisjoint accepts, and
 * checkLowPayout compares the best sum with the stake. The bet list is cleared at the start of
 * each check, and the combiner's state is replaced on every run.
 */
package com.lormevio.lottery.yczs.calc;

import android.text.TextUtils;

import com.lormevio.data.BetRecord;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.yczs.data.YczsMatchdate;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.RewardCalculationUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述： 竞彩足球提示彈框
 * 功能说明：获取选择的场次的最大奖金，选项数，根据是否是单关判断是否提示
 */
public class SelectItemParser {
    private HashMap<String, String> selections = new HashMap<>();
    private ArrayList<LotteryFootBall> matches = new ArrayList<>();
    private ArrayList<BetRecord> bets = new ArrayList<>();
    private static SelectItemParser instance;
    private LotteryFootBall currentMatch;

    public static SelectItemParser getInstance() {
        if (instance == null) {
            instance = new SelectItemParser();
        }
        return instance;
    }

    private SelectItemParser() {
    }

    /**
     * Returns {match name, option count} only when exactly one option is chosen and the best prize
     * is below its stake of 1 × 10 × 2 = 20. Otherwise it returns null, including for a null match
     * or a null or empty map. The match's item id must be a key in matchSelectResult.
     */
    public String[] checkLowPayout(HashMap<String, String> matchSelectResult, LotteryFootBall match, ArrayList<YczsMatchdate> matchDateDatas) {
        String result[] = null;
        if (matchSelectResult == null || match == null || matchSelectResult.size() == 0) {
            return result;
        } else {
            bets.clear();
            currentMatch = match;
            String selection = matchSelectResult.get(match.getItemid());
            String betInfo[] = selection.split(";");
            // flag counts the option characters on both sides of '|', so "31|0" gives 2 + 1 = 3.
            int flag = 0;
            if (betInfo.length > 0 && !TextUtils.isEmpty(betInfo[0])) {
                String[] content = betInfo[0].split("\\|");
                flag =content[0].length();
                if(!TextUtils.isEmpty(content[0])) { // 无让球
                    parseSpfOptions(content[0], match, matchDateDatas);
                }
                if(content.length>1&&!TextUtils.isEmpty(content[1])) { // 有让球
                        flag +=content[1].length();
                    parseRqspfOptions(content[1], match, matchDateDatas);
                }
            }
            Double maxData = 0.0;
            maxData = maxPrizeSum(bets);
            Logger2.info("ParseSeletItemUtil", "总金额：" + flag*10*2);
            Logger2.info("ParseSeletItemUtil", "理论奖金：" + maxData);
            Logger2.info("ParseSeletItemUtil","选项数："+ flag);
            // The stake mirrors the 10 units passed to BetCombiner times the 2 that starts every
            // odds product.
            if (maxData < flag*10*2&&flag==1) {
                result = new String[]{match.getName(),String.valueOf(flag)};
            }
        }
        return result;
    }


    /**
     * Each SPF code on the match becomes one BetCombiner run. The match gets that code alone and
     * the partner gets two outcomes, so the run yields one pair and two bets that share the 10
     * units.
     */
    private void parseSpfOptions(String spf, LotteryFootBall match,  ArrayList<YczsMatchdate> matchDateDatas) {
        // split("") gives one string per character, and the isEmpty check skips any empty piece.
        String checkSpf[] = spf.split("");
        for (int i = 0; i < checkSpf.length; i++) {
            if(!TextUtils.isEmpty(checkSpf[i])) {
                String hostOrder = null; // 主队胜负
                if ("3".equals(checkSpf[i])) {
                    hostOrder = "3";
                } else if ("1".equals(checkSpf[i])) {
                    hostOrder = "1";
                } else if ("0".equals(checkSpf[i])) {
                    hostOrder = "0";
                }

                BetCombiner combiner = BetCombiner.getInstance();

                selections.clear();
                matches.clear();
                LotteryFootBall tempBall = null;
                // The partner is the ball of the first entry whose matchid equals this match's
                // item id. If no entry matches, the method returns and the remaining options are
                // not processed.
                for (int k = 0; k < matchDateDatas.size(); ++k) {
                    if (match.getItemid().equals(matchDateDatas.get(k).getMatchid())) {
                        tempBall = matchDateDatas.get(k).getBall();
                        break;
                    }
                }
                if (tempBall == null) {
                    return;
                }
                matches.add(match);
                matches.add(tempBall);
                String bqc = null;
                String tempClose = tempBall.getClose();
                // A close of "1" or "+1" gives the partner an SPF away win plus an RQSPF home win
                // (codes 0 and 3 + 4 = 7); "-1" gives an SPF home win plus an RQSPF away win. Any
                // other close leaves the partner's selection null.
                if (("1".equals(tempClose) || "+1".equals(tempClose))) {
                    bqc = "0" + "|" + "3"; // 0|3

                } else if ("-1".equals(tempClose)) {
                    bqc = "3" + "|" + "0"; // 3|0

                }
                selections.put(match.getItemid(), hostOrder);
                selections.put(tempBall.getItemid(), bqc);
                // setSelection copies these collections into the combiner, so clearing them for
                // the next option leaves the bets already collected untouched.
                combiner.setSelection(10, matches, selections);
                ArrayList<BetRecord> currentBets = combiner.calculateBets();
                bets.addAll(currentBets);
            }
        }

    }

    /**
     * Same flow as parseSpfOptions, but the match's code is placed after a '|' so BetCombiner
     * reads it as RQSPF; "|3" becomes index 7.
     */
    private void parseRqspfOptions(String rqspf, LotteryFootBall match, ArrayList<YczsMatchdate> matchDateDatas) {
        String checkRqspf[] = rqspf.split("");
        for (int i = 0; i < checkRqspf.length; i++) {
            if(!TextUtils.isEmpty(checkRqspf[i])) {
                String hostOrder = null; // 主队胜负
                if ("3".equals(checkRqspf[i])) {
                    hostOrder = "3";
                } else if ("1".equals(checkRqspf[i])) {
                    hostOrder = "1";
                } else if ("0".equals(checkRqspf[i])) {
                    hostOrder = "0";
                }

                BetCombiner combiner = BetCombiner.getInstance();

                selections.clear();
                matches.clear();
                LotteryFootBall tempBall = null;
                for (int k = 0; k < matchDateDatas.size(); ++k) {
                    if (match.getItemid().equals(matchDateDatas.get(k).getMatchid())) {
                        tempBall = matchDateDatas.get(k).getBall();
                        break;
                    }
                }
                if (tempBall == null) {
                    return;
                }
                matches.add(match);
                matches.add(tempBall);
                String bqc = null;
                String tempClose = tempBall.getClose();
                if (("1".equals(tempClose) || "+1".equals(tempClose))) {
                    bqc = "0" + "|" + "3"; // 0|3

                } else if ("-1".equals(tempClose)) {
                    bqc = "3" + "|" + "0"; // 3|0

                }
                selections.put(match.getItemid(), "|" + hostOrder);
                selections.put(tempBall.getItemid(), bqc);
                combiner.setSelection(10, matches, selections);
                ArrayList<BetRecord> currentBets = combiner.calculateBets();
                bets.addAll(currentBets);
            }
        }

    }


    /**
     * For each start bet i, walks the later bets, keeps each one that isDisjoint accepts against
     * those already kept, and sums their labels; the largest sum is returned. Labels that fail to
     * parse add nothing, and an empty list returns 0.0.
     */
    private Double maxPrizeSum(ArrayList<BetRecord> bets) {
        Double maxPrize = 0.0;
        Double sum = 0.0;
        ArrayList<BetRecord> selectedBets = new ArrayList<BetRecord>();
        int size = bets.size();
        for (int i = 0; i < size; i++) { // 从每一注开始组合，找最大奖金
            sum = 0.0;
            selectedBets.add(bets.get(i));
            for (int j = i + 1; j < size; j++) {
                BetRecord check = bets.get(j);
                if (isDisjoint(selectedBets, check)) {
                    selectedBets.add(bets.get(j));
                }
            }
            for (BetRecord bet : selectedBets) {
                try {
                    sum += Double.parseDouble(bet.getLabel());
                } catch (NumberFormatException e) {
                }
            }
            maxPrize = maxPrize < sum ? sum : maxPrize;
            selectedBets.clear();
        }
        return maxPrize;
    }


    /**
     * Accepts check only when isConflicting returns true for every pairing of one of its rows with
     * a row already kept; a single false pairing rejects it.
     */
    private boolean isDisjoint(ArrayList<BetRecord> selectedBets, BetRecord check) {
        for (String[] rows : check.getRows()) {
            for (BetRecord everCheckLimitedRow : selectedBets) {
                for (String[] oldDatas : everCheckLimitedRow.getRows()) {
                    if (!isConflicting(rows, oldDatas)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Null rows give false, and rows of different matches always give true. For the same match,
     * the result comes from RewardCalculationUtils.isPlayWinning, applied to both rows' play
     * types, their outcome codes in slot 3 and that match's close value.
     */
    private boolean isConflicting(String[] newer, String[] older) {
        if (newer == null || older == null) {
            return false;
        }
        String newMatchId = newer[0];
        if (!newMatchId.equals(older[0])) {
            return true;
        }

        RewardCalculationUtils.HTPlayType newPlayType = RewardCalculationUtils.parsePlayType(newer[2]);
        RewardCalculationUtils.HTPlayType oldPlayType = RewardCalculationUtils.parsePlayType(older[2]);

        String newBirthday = newer[3];
        String oldBirthday = older[3];
        int close = 0;
        try {
            // A close value that is not an integer leaves close at 0.
            close = Integer.parseInt(getCloseValue(newMatchId));
        } catch (NumberFormatException e) {

        }

        return RewardCalculationUtils.isPlayWinning(newPlayType, newBirthday, oldPlayType, oldBirthday, close);
    }

    /**
     * Only the match being checked returns its own close; any other id, including the partner,
     * gets "0".
     */
    private String getCloseValue(String mId) {
        if (mId.equals(currentMatch.getItemid())) {
            return currentMatch.getClose();
        }
        return "0";
    }
}
