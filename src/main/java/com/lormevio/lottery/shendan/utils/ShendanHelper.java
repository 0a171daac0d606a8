/*
 * Turns a set of chosen football matches and their encoded picks into combination tickets, then
 * splits a fixed stake across those tickets. The constructor takes the match list, a map from
 * match id to pick string, the combination sizes, a play id and the total stake. buildStakeList
 * enumerates match subsets with combinations and expands each subset's picks into numeric
 * 'id*code' options through the add*Codes helpers. collectCombos forms their cartesian product,
 * and applyBallOdds prices each resulting line from the matching match's odds. allocateStakes
 * divides the stake into units of 2 so that line payouts come out about equal, and applyAllocation
 * passes the joined ticket codes and total money to the AllotComplete callback.
 */
package com.lormevio.lottery.shendan.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lormevio.adapters.FootBallTouzhuHTAdapter;
import com.lormevio.data.FbZhuData;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.RewardCalculationUtils;
import com.lormevio.utils.RewardCalculationUtils.HTPlayType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShendanHelper {
    /**
     * Each entry is a number of matches per combination. buildStakeList makes one pass per entry
     * and writes the value into each ticket code as 'n*1'.
     */
    private int[] selectCounts;
    /**
     * Numeric play id. It picks the ticket prefix and how pick strings are parsed, and for 90 it
     * shifts the 0/1/3 codes into the handicap range.
     */
    private String playId;
    /**
     * Receives the ';'-joined ticket codes and the total money as text after allocation.
     * applyAllocation calls it only when unitCount is not zero.
     */
    public interface AllotComplete{
        void updateResult(String touzhuCode,String systemMoney);
    }

    /**
     * Returns every priced line, sorted by FbZhuData.BonusComparator, with multiples already set
     * by allocateStakes; allotComplete is invoked during the call, before the list is returned.
     * With three chosen matches and selectCounts {2}, three match pairs are formed, and each pair
     * yields one line for each pairing of its picks.
     */
    public ArrayList<FbZhuData> buildStakeList(AllotComplete allotComplete) {
        // Reset so that ids from an earlier call are not carried over.
        itemIdsText = "";
        ArrayList<FbZhuData> bets = new ArrayList<>();
        String[] ids = new String[selectionMap.size()];
        // Ids come out in the HashMap's iteration order, which fixes the order of matches inside
        // each combination and each ticket code.
        Iterator<Map.Entry<String, String>> it = selectionMap.entrySet().iterator();
        int cnt = 0;
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            ids[cnt] = entry.getKey();
            // itemIdsText keeps a trailing comma after the last id.
            itemIdsText += ids[cnt] + ",";
            cnt++;
        }

        for (int comboIdx = 0; comboIdx < selectCounts.length; comboIdx++) {
            // collectCombos appends to resultLines, so it must be emptied before each combination
            // size, or the lines of the previous size would be priced again.
            resultLines.clear();
            List<String[]> subsets = combinations(ids, selectCounts[comboIdx]);
            buildSelectionLists(subsets);
            Logger2.debug("ShendanHelper", " dataList=" + resultLines.toString());

            for (int li = 0; li < resultLines.size(); li++) {
                String[] parts = resultLines.get(li).split(",");
                currentBet = new FbZhuData();
                codeBuffer = "";

                // The prefix marks the ticket's play, and play ids 70 and 71 share HH. On HH lines
                // each selection later writes '>PLAY=' before its code. An unknown play id leaves
                // the buffer empty.
                if ("72".equals(playId)) {
                    codeBuffer += "SPF|";
                } else if ("70".equals(playId) || "71".equals(playId)) {
                    codeBuffer += "HH|";
                } else if ("90".equals(playId)) {
                    codeBuffer += "RQSPF|";
                } else if ("91".equals(playId)) {
                    codeBuffer += "CBF|";
                } else if ("93".equals(playId)) {
                    codeBuffer += "JQS|";
                } else if ("92".equals(playId)) {
                    codeBuffer += "BQC|";
                } else if ("94".equals(playId)) {
                    codeBuffer += "SF|";
                } else if ("95".equals(playId)) {
                    codeBuffer += "RFSF|";
                } else if ("97".equals(playId)) {
                    codeBuffer += "DXF|";
                } else if ("96".equals(playId)) {
                    codeBuffer += "SFC|";
                }

                // 2.0 is the price of one unit, so after the loop oddsProduct is the payout of a
                // single unit. For example, picks at odds 1.5 and 2.0 give 2.0 × 1.5 × 2.0 = 6.0.
                oddsProduct = 2.0f;
                for (int pi = 0; pi < parts.length; pi++) {
                    String token = parts[pi];
                    // With any playFlag other than "0", no odds or codes are added for the tokens.
                    if (playFlag.equals("0")) {
                        applyBallOdds(token);
                    }
                }

                DecimalFormat fmt = new DecimalFormat("##0.00");
                currentBet.setStakeAmount(oddsProduct);
                currentBet.setMultiple(multiplier);
                // Each selection ends in a comma, and this cuts from the last one so the suffix
                // can follow. For example, 'SPF|1001=3,1002=1,' becomes 'SPF|1001=3,1002=1|2*1$1'
                // for a size of 2 and a multiplier of 1.
                codeBuffer = codeBuffer.substring(0, codeBuffer.lastIndexOf(","));
                codeBuffer += "|" + selectCounts[comboIdx] + "*1$" + multiplier;
                currentBet.setTicketCode(codeBuffer);
                // This bonus is provisional; applyAllocation replaces the multiple and bonus with
                // the allotted units.
                currentBet.setBonus(oddsProduct * multiplier);
                bets.add(currentBet);
            }
        }

        // The list is sorted here and again inside allocateStakes, so the allocation indices line
        // up with the returned list.
        Collections.sort(bets, new FbZhuData.BonusComparator());
        // Style 0 keeps the proportional split. Styles 1 and 2 would rebuild it around the first
        // or the last line.
        allocateStakes(bets, 0, allotComplete);
        return bets;
    }

    /**
     * Prices one 'itemId*code' token against the current line. It finds the match with that id,
     * multiplies oddsProduct by the chosen odds, and appends the id and the play code to
     * codeBuffer. It also adds a seven-field detail row to currentBet: id, handicap, play name,
     * result code, label, odds and close. It relies on buildStakeList having set currentBet,
     * codeBuffer and oddsProduct, and it changes nothing if no match has the id.
     */
    private void applyBallOdds(String token) {
        String itemId = token.substring(0, token.indexOf("*"));
        // The token must contain '*' followed by an integer; without '*', the first substring call
        // throws.
        int selection = Integer.parseInt(token.substring(token.indexOf("*") + 1));
        // playType groups the raw selection code into its play category
        int playType = selection;
        // Codes below 10 are the 0/1/3 result codes; under play 90 they become 4/5/7 so that they
        // read the RQSPF odds. The other ranges collapse to the base of their band, so 32 becomes
        // 30, while the original code still selects the entry within that band.
        if (selection >= 0 && selection < 10) {
            if ("90".equals(playId)) {
                playType = selection + 4;
            }
        } else if (selection >= 10 && selection < 30) {
            playType = 10;
        } else if (selection >= 30 && selection < 40) {
            playType = 30;
        } else if (selection >= 40 && selection < 60) {
            playType = 40;
        } else if (selection >= 60 && selection < 70) {
            playType = 60;
        } else if (selection >= 70 && selection < 80) {
            playType = 70;
        } else if (selection >= 80 && selection < 84) {
            playType = 80;
        } else if (selection >= 84) {
            playType = 84;
        }

        // If balls holds the same id twice, the token is priced and written twice.
        for (LotteryFootBall ball : balls) {
            if (itemId.equals(ball.getItemid())) {
                String[] detail = new String[7];
                codeBuffer += itemId;
                detail[0] = itemId;
                detail[6] = ball.getClose();
                String handicap = ball.getHn();
                if (handicap.length() > 3) {
                    handicap = handicap.substring(0, 3);
                }
                detail[1] = handicap;
                // Odds come from the field chosen for the grouped playType, as a comma-separated
                // list whose positions the cases below index.
                String rawOdd = pickOddsField(ball, playType);
                String[] oddParts = rawOdd.split(",");
                switch (playType) {
                    // For the 0/1/3 result codes the odds list runs win, draw, lose: code 3 reads
                    // index 0, code 1 reads index 1 and code 0 reads index 2.
                    case 0:
                        detail[2] = HTPlayType.SPF.name();
                        detail[3] = "0";
                        detail[4] = "负";
                        currentOdds = oddParts[2];
                        oddsProduct *= Float.parseFloat(currentOdds);
                        detail[5] = currentOdds;
                        // HH lines carry several plays, so each pick names its play; single-play
                        // lines only need '=code'.
                        if (codeBuffer.startsWith("HH")) {
                            codeBuffer += ">SPF=0,";
                        } else {
                            codeBuffer += "=0,";
                        }

                        break;
                    case 1:
                        detail[2] = HTPlayType.SPF.name();
                        detail[3] = "1";
                        detail[4] = "平";
                        currentOdds = oddParts[1];
                        oddsProduct *= Float.parseFloat(currentOdds);

                        detail[5] = currentOdds;
                        if (codeBuffer.startsWith("HH")) {
                            codeBuffer += ">SPF=1,";
                        } else {
                            codeBuffer += "=1,";
                        }
                        break;
                    case 3:
                        detail[2] = HTPlayType.SPF.name();
                        detail[3] = "3";
                        detail[4] = "胜";
                        currentOdds = oddParts[0];
                        oddsProduct *= Float.parseFloat(currentOdds);
                        detail[5] = currentOdds;
                        if (codeBuffer.startsWith("HH")) {
                            codeBuffer += ">SPF=3,";
                        } else {
                            codeBuffer += "=3,";
                        }
                        break;
                    // Cases 4, 5 and 7 are the handicap versions of 0, 1 and 3 and read the RQSPF
                    // odds in the same win, draw, lose order.
                    case 4:
                        detail[2] = HTPlayType.RQSPF.name();
                        detail[3] = "0";
                        detail[4] = "让负";
                        currentOdds = oddParts[2];
                        oddsProduct *= Float.parseFloat(currentOdds);
                        detail[5] = currentOdds;
                        if (codeBuffer.startsWith("HH")) {
                            codeBuffer += ">RQSPF=0,";
                        } else {
                            codeBuffer += "=0,";
                        }
                        break;
                    case 5:
                        detail[2] = HTPlayType.RQSPF.name();
                        detail[3] = "1";
                        detail[4] = "让平";
                        currentOdds = oddParts[1];
                        oddsProduct *= Float.parseFloat(currentOdds);
                        detail[5] = currentOdds;
                        if (codeBuffer.startsWith("HH")) {
                            codeBuffer += ">RQSPF=1,";
                        } else {
                            codeBuffer += "=1,";
                        }
                        break;
                    case 7:
                        detail[2] = HTPlayType.RQSPF.name();
                        detail[3] = "3";
                        detail[4] = "让胜";
                        currentOdds = oddParts[0];
                        oddsProduct *= Float.parseFloat(currentOdds);
                        detail[5] = currentOdds;
                        if (codeBuffer.startsWith("HH")) {
                            codeBuffer += ">RQSPF=3,";
                        } else {
                            codeBuffer += "=3,";
                        }
                        break;
                    case 10: {
                        // The CBF odds list holds 13 win scores, then 5 draws, then 13 losses,
                        // matching WIN_SCORES, DRAW_SCORES and LOSE_SCORES. Win code 10+k reads
                        // position k.
                        currentOdds = oddParts[selection - 10];
                        oddsProduct *= Float.parseFloat(currentOdds);
                        String scoreLabel = FootBallTouzhuHTAdapter.win_item[selection - 10];
                        detail[2] = HTPlayType.BF.name();
                        // The catch-all label has no real score, so 9:0 stands in for it in
                        // detail[3], just as the last entry of WIN_SCORES does in the ticket.
                        if ("胜其它".equals(scoreLabel)) {
                            detail[3] = "9:0";
                        } else {
                            detail[3] = scoreLabel;
                        }

                        detail[4] = scoreLabel;
                        detail[5] = currentOdds;
                        if (codeBuffer.startsWith("HH")) {
                            codeBuffer += ">CBF=" + WIN_SCORES[selection - 10] + ",";
                        } else {
                            codeBuffer += "=" + WIN_SCORES[selection - 10] + ",";
                        }
                        break;
                    }
                    case 30: {
                        // Draws start at position 13 of the odds list: code 32 reads oddParts[15]
                        // and writes 2:2.
                        currentOdds = oddParts[selection - 30 + 13];
                        oddsProduct *= Float.parseFloat(currentOdds);
                        String tieLabel = FootBallTouzhuHTAdapter.ping_item[selection - 30];
                        detail[2] = HTPlayType.BF.name();
                        if ("平其它".equals(tieLabel)) {
                            detail[3] = "9:9";
                        } else {
                            detail[3] = tieLabel;
                        }

                        detail[4] = tieLabel;
                        detail[5] = currentOdds;
                        if (codeBuffer.startsWith("HH")) {
                            codeBuffer += ">CBF=" + DRAW_SCORES[selection - 30] + ",";
                        } else {
                            codeBuffer += "=" + DRAW_SCORES[selection - 30] + ",";
                        }
                        break;
                    }
                    case 40: {
                        // Losses start at position 18, after the 13 wins and 5 draws: code 40
                        // reads oddParts[18] and writes 0:1.
                        currentOdds = oddParts[selection - 40 + 18];
                        oddsProduct *= Float.parseFloat(currentOdds);
                        String loseLabel = FootBallTouzhuHTAdapter.lose_item[selection - 40];
                        detail[2] = HTPlayType.BF.name();
                        if ("负其它".equals(loseLabel)) {
                            detail[3] = "0:9";
                        } else {
                            detail[3] = loseLabel;
                        }

                        detail[4] = loseLabel;
                        detail[5] = currentOdds;
                        if (codeBuffer.startsWith("HH")) {
                            codeBuffer += ">CBF=" + LOSE_SCORES[selection - 40] + ",";
                        } else {
                            codeBuffer += "=" + LOSE_SCORES[selection - 40] + ",";
                        }
                        break;
                    }
                    case 60: {
                        currentOdds = oddParts[selection - 60];
                        oddsProduct *= Float.parseFloat(currentOdds);
                        String jqLabel = FootBallTouzhuHTAdapter.JQS_ITEMS[selection - 60];
                        detail[2] = HTPlayType.ZJQ.name();
                        // detail[3] takes the leading digit of the label, except for the
                        // open-ended top label, which is written as 7.
                        if ("7+球".equals(jqLabel)) {
                            detail[3] = "7";
                        } else {
                            detail[3] = jqLabel.substring(0, 1);
                        }

                        detail[4] = jqLabel;
                        detail[5] = currentOdds;
                        if (codeBuffer.startsWith("HH")) {
                            codeBuffer += ">JQS=" + JQS_CODES[selection - 60] + ",";
                        } else {
                            codeBuffer += "=" + JQS_CODES[selection - 60] + ",";
                        }
                        break;
                    }
                    case 70: {
                        currentOdds = oddParts[selection - 70];
                        oddsProduct *= Float.parseFloat(currentOdds);
                        String bqcLabel = FootBallTouzhuHTAdapter.BQC_ITEMS[selection - 70];
                        detail[2] = HTPlayType.BQC.name();
                        // RewardCalculationUtils turns the half/full label into its result code,
                        // while the ticket uses the matching BQC_CODES pair.
                        detail[3] = RewardCalculationUtils.toResultCode(bqcLabel);
                        detail[4] = bqcLabel;
                        detail[5] = currentOdds;
                        if (codeBuffer.startsWith("HH")) {
                            codeBuffer += ">BQC=" + BQC_CODES[selection - 70] + ",";
                        } else {
                            codeBuffer += "=" + BQC_CODES[selection - 70] + ",";
                        }
                        break;
                    }
                    case 80: {
                        // Codes 80 to 83 give winIdx 0 to 3. Index 0 reads the second odds field,
                        // and any other value reads the first.
                        int winIdx = selection - 80;
                        if (winIdx == 0) {
                            currentOdds = oddParts[1];
                        } else {
                            currentOdds = oddParts[0];
                        }

                        oddsProduct *= Float.parseFloat(currentOdds);
                        if (winIdx == 0) {
                            detail[2] = "2选1";
                            detail[3] = "0";
                            detail[4] = "客胜";
                            detail[5] = currentOdds;
                        } else {
                            detail[2] = "2选1";
                            detail[3] = "3";
                            detail[4] = "主胜";
                            detail[5] = currentOdds;
                        }

                        // Unlike the other cases, this writes the '>SPF=' form whatever the
                        // prefix, and the code written is winIdx itself.
                        codeBuffer += ">SPF=" + String.valueOf(winIdx) + ",";
                        break;
                    }
                    case 84: {
                        // Codes from 84 up give loseIdx from 0. Index 0 reads the second field and
                        // the others read the first, and detail[3] is left empty in both branches.
                        int loseIdx = selection - 84;
                        if (loseIdx == 0) {
                            currentOdds = oddParts[1];
                        } else {
                            currentOdds = oddParts[0];
                        }

                        oddsProduct *= Float.parseFloat(currentOdds);
                        if (loseIdx == 0) {
                            detail[2] = "2选1";
                            detail[3] = "";
                            detail[4] = "客不败";
                            detail[5] = currentOdds;
                        } else {
                            detail[2] = "2选1";
                            detail[3] = "";
                            detail[4] = "主不败";
                            detail[5] = currentOdds;
                        }

                        codeBuffer += ">RQSPF=" + String.valueOf(loseIdx) + ",";
                        break;
                    }
                }

                // Rows are added in token order, so a line's items follow the order of its
                // matches.
                currentBet.getItems().add(detail);
            }
        }
    }
    /**
     * Returns all subsets of the given size. The mask starts with size ones on the left, and each
     * step swaps the first '10' pair to '01' and packs the ones before it to the far left. This
     * repeats until all the ones sit at the right. For {A,B,C} and size 2 the masks are 110, 101
     * and 011, giving AB, AC and BC. size must not exceed the array length, or filling the mask
     * runs past its end.
     */
    public List<String[]> combinations(String[] source, int size) {
        int total = source.length;
        List<String[]> results = new ArrayList<>();
        int[] mask = new int[total];

        for (int i = 0; i < total; i++) {
            mask[i] = 0;
        }

        for (int i = 0; i < size; i++) {
            mask[i] = 1;
        }

        boolean done;
        do {
            results.add(pickSubset(mask, source, size));
            int swapAt = 0;

            // Finds the leftmost 1 followed by a 0 and moves it one place right. If there is no
            // such pair, swapAt stays 0 and nothing is repacked.
            for (int i = 0; i < total - 1; i++) {
                if (mask[i] == 1 && mask[i + 1] == 0) {
                    mask[i] = 0;
                    mask[i + 1] = 1;
                    swapAt = i;
                    break;
                }
            }

            // The ones left of the swap point are packed to the front, which gives the next subset
            // in order. In 101, after the swap at index 1, the single one at index 0 stays put.
            int onesLeft = 0;
            for (int i = 0; i < swapAt; i++) {
                if (mask[i] == 1) {
                    onesLeft++;
                }
            }

            for (int i = 0; i < swapAt; i++) {
                if (i < onesLeft) {
                    mask[i] = 1;
                } else {
                    mask[i] = 0;
                }
            }

            // The walk ends when the last size positions are all ones, which is the final subset.
            done = true;
            for (int i = total - size; i < total; i++) {
                if (mask[i] == 0) {
                    done = false;
                    break;
                }
            }
        } while (!done);

        // The final mask is produced inside the loop but not yet recorded, so it is added here.
        // When size equals the length, the first mask is already the final one and was recorded by
        // the loop.
        if (size != total) {
            results.add(pickSubset(mask, source, size));
        }

        return results;
    }

    /**
     * Copies the entries whose mask bit is 1, keeping their source order. The mask must hold
     * exactly size ones, or the result is under-filled or overrun.
     */
    private String[] pickSubset(int[] mask, String[] source, int size) {
        String[] subset = new String[size];
        int cnt = 0;

        for (int i = 0; i < mask.length; i++) {
            if (mask[i] == 1) {
                subset[cnt++] = source[i];
            }
        }

        return subset;
    }

    /**
     * For each subset of match ids, turns each match's pick string into 'id*code' options
     * according to playId, then appends the cartesian product of those options to resultLines. A
     * play id not listed here leaves the option lists empty, and a subset with any empty option
     * list adds no lines.
     */
    private void buildSelectionLists(List<String[]> subsets) {
        for (int g = 0; g < subsets.size(); g++) {
            String[] group = subsets.get(g);
            List<String[]> optionGroups = new ArrayList<>();

            for (int gi = 0; gi < group.length; gi++) {
                String ballId = group[gi];
                ArrayList<String> options = new ArrayList<>();

                // Play 70 picks are ';'-separated sections: result codes with an optional '|'
                // handicap part, then scores, then two comma lists placed in the 60 and 70 bands.
                // Missing or empty sections are skipped.
                if ("70".equals(playId)) {
                    // In single mode the string is read as the two-way 80/84 codes instead.
                    if (singleMode) {
                        addWinLoseCodes(options, selectionMap.get(ballId), ballId);
                    } else {
                        String raw = selectionMap.get(ballId);
                        String[] sections = raw.split(";");
                        if (!TextUtils.isEmpty(sections[0])) {
                            String content = sections[0];
                            addCharCodes(options, content.indexOf("|"), content.toCharArray(), ballId);
                        }

                        if (sections.length > 1 && !TextUtils.isEmpty(sections[1])) {
                            addScoreCodes(options, sections[1], ballId);
                        }

                        if (sections.length > 2 && !TextUtils.isEmpty(sections[2])) {
                            addGoalCodes(options, sections[2], ballId, true);
                        }

                        if (sections.length > 3 && !TextUtils.isEmpty(sections[3])) {
                            addGoalCodes(options, sections[3], ballId, false);
                        }
                    }
                } else if ("91".equals(playId)) {
                    addScoreCodes(options, selectionMap.get(ballId), ballId);
                } else if ("93".equals(playId) || "92".equals(playId)) {
                    addJqsBqcCodes(options, selectionMap.get(ballId), ballId);
                } else if ("72".equals(playId) || "90".equals(playId)) {
                    // For plays 72 and 90, each character is a one-digit result code, and
                    // characters after '|' move to the handicap band.
                    String content = selectionMap.get(ballId);
                    addCharCodes(options, content.indexOf("|"), content.toCharArray(), ballId);
                } else if ("94".equals(playId) || "95".equals(playId) || "97".equals(playId)) {
                    addSfCodes(options, selectionMap.get(ballId), ballId);
                } else if ("96".equals(playId)) {
                    addGmCodes(options, selectionMap.get(ballId), ballId);
                } else if ("71".equals(playId)) {
                    // Play 71 strings join 'PLAY=values' sections with either '+' or ';', and both
                    // are split the same way.
                    String raw = selectionMap.get(ballId).replace("+", ";");
                    String[] sections = raw.split(";");
                    Log.e("ShendanHelper", "BB HT ht1 =" + raw);
                    for (int si = 0; si < sections.length; si++) {
                        addSpecialCodes(options, sections[si], ballId);
                    }
                }

                // There is one array per match, in subset order, and collectCombos takes one entry
                // from each.
                optionGroups.add(options.toArray(new String[options.size()]));
            }

            collectCombos(optionGroups, 0, "");
        }
    }

    /**
     * Builds a depth-first cartesian product. At groupIdx each option is appended to path and the
     * next group is visited; at the last group the path, minus its trailing comma, becomes one
     * line. The outer loop acts only when gi equals groupIdx. Groups [a*3,a*1] and [b*0] give
     * 'a*3,b*0' and 'a*1,b*0'.
     */
    private void collectCombos(List<String[]> groups, int groupIdx, String path) {
        for (int gi = 0; gi < groups.size(); gi++) {
            if (gi == groupIdx) {
                String[] arms = groups.get(gi);
                for (int idx = 0; idx < arms.length; idx++) {
                    String subPath = path + arms[idx] + ",";
                    if (gi < groups.size() - 1) {
                        collectCombos(groups, gi + 1, subPath);
                    } else if (gi == groups.size() - 1) {
                        resultLines.add(subPath.substring(0, subPath.length() - 1));
                    }
                }
            }
        }
    }

    /**
     * Parses one 'PLAY=values' section of play 71, and the section must contain '='. SFC values
     * are '/'-separated integers placed from 130 up. SF, RFSF and DXF values are single digits
     * with '/' ignored, placed at 100, 110 and 120 plus the digit, so 'RFSF=1/2' gives id*111 and
     * id*112. An unknown prefix adds nothing.
     */
    private void addSpecialCodes(ArrayList<String> options, String token, String ballId) {
        int eq = token.indexOf("=");
        String prefix = token.substring(0, eq);
        if ("SFC".equals(prefix)) {
            String[] parts = token.substring(eq + 1).split("/");
            for (int k = 0; k < parts.length; k++) {
                options.add(ballId + "*" + (130 + Integer.parseInt("" + parts[k])));
            }

            return;
        }

        // Removing '/' leaves one character per pick, so a multi-digit value would split into
        // separate codes.
        char[] vals = token.substring(eq + 1).replace("/", "").toCharArray();
        for (int k = 0; k < vals.length; k++) {
            if ("SF".equals(prefix)) {
                options.add(ballId + "*" + (100 + Integer.parseInt("" + vals[k])));
            } else if ("RFSF".equals(prefix)) {
                options.add(ballId + "*" + (110 + Integer.parseInt("" + vals[k])));
            } else if ("DXF".equals(prefix)) {
                options.add(ballId + "*" + (120 + Integer.parseInt("" + vals[k])));
            }
        }
    }

    /**
     * Reads comma-separated integers for play 96, each offset by 130: '1,3' gives id*131 and
     * id*133.
     */
    private void addGmCodes(ArrayList<String> options, String raw, String ballId) {
        String[] parts = raw.split(",");
        for (int i = 0; i < parts.length; i++) {
            options.add(ballId + "*" + (130 + Integer.parseInt("" + parts[i])));
        }
    }

    /**
     * Treats each character as a one-digit pick. The band depends on playId: 94 gives 100, 95
     * gives 110 and 97 gives 120, and any other id adds nothing.
     */
    private void addSfCodes(ArrayList<String> options, String raw, String ballId) {
        char[] vals = raw.toCharArray();
        for (int i = 0; i < vals.length; i++) {
            if ("94".equals(playId)) {
                options.add(ballId + "*" + (100 + Integer.parseInt("" + vals[i])));
            } else if ("95".equals(playId)) {
                options.add(ballId + "*" + (110 + Integer.parseInt("" + vals[i])));
            } else if ("97".equals(playId)) {
                options.add(ballId + "*" + (120 + Integer.parseInt("" + vals[i])));
            }
        }
    }

    /**
     * Reads comma-separated integers: play 93 maps them to the 60 goal-count band and play 92 to
     * the 70 half/full band. For example, '0,7' under 93 gives id*60 and id*67.
     */
    private void addJqsBqcCodes(ArrayList<String> options, String raw, String ballId) {
        String[] parts = raw.split(",");
        for (int i = 0; i < parts.length; i++) {
            if ("93".equals(playId)) {
                options.add(ballId + "*" + (60 + Integer.parseInt("" + parts[i])));
            } else if ("92".equals(playId)) {
                options.add(ballId + "*" + (70 + Integer.parseInt("" + parts[i])));
            }
        }
    }

    /**
     * When home is true the values go to the 60 band, and when false to the 70 band. Play 70 uses
     * this for its third and fourth sections.
     */
    private void addGoalCodes(ArrayList<String> options, String raw, String ballId, boolean home) {
        String[] parts = raw.split(",");
        for (int i = 0; i < parts.length; i++) {
            if (home) {
                options.add(ballId + "*" + (60 + Integer.parseInt("" + parts[i])));
            } else {
                options.add(ballId + "*" + (70 + Integer.parseInt("" + parts[i])));
            }
        }
    }

    /**
     * Chooses the odds string by code band: 0–3 and 100–109 read SPF, 4–9 and 110–119 read RQSPF,
     * and 10–59 read CBF. Bands 60–69 read JQS, 70–79 read BQC, 80–84 read the two-way odds,
     * 120–129 read HTN, and 130 and up read GM. Any other code, such as 85–99 or a negative one,
     * falls back to SPF. applyBallOdds passes the grouped playType, so 32 arrives as 30 and reads
     * CBF.
     */
    private String pickOddsField(LotteryFootBall ball, int selection) {
        return selection >= 0 && selection <= 3 || selection >= 100 && selection < 110 ? ball.getSpf()
                : selection > 3 && selection < 10 || selection >= 110 && selection < 120 ? ball.getRqspf()
                : selection >= 10 && selection < 60 ? ball.getCbf()
                : selection >= 60 && selection < 70 ? ball.getJqs()
                : selection >= 70 && selection < 80 ? ball.getBqc()
                : selection >= 80 && selection <= 84 ? ball.getSp2x1()
                : selection >= 120 && selection < 130 ? ball.getHtn()
                : selection >= 130 ? ball.getGm() : ball.getSpf();
    }

    /**
     * Reads 'wins|draws|losses', where each part is a comma list of indexes into the score tables,
     * into bands 10, 30 and 40. With no '|' every value is a win, and with one '|' the parts are
     * wins and draws. '0,2|1|3' gives id*10, id*12, id*31 and id*43. Empty entries in parts that
     * come before a separator are skipped.
     */
    private void addScoreCodes(ArrayList<String> options, String raw, String ballId) {
        int firstSep = raw.indexOf("|");
        int lastSep = raw.lastIndexOf("|");

        String[] parts;
        if (firstSep == -1) {
            parts = raw.split(",");
            for (int i = 0; i < parts.length; i++) {
                options.add(ballId + "*" + (10 + Integer.parseInt("" + parts[i])));
            }

            return;
        }

        if (firstSep == lastSep) {
            parts = raw.substring(0, firstSep).split(",");
            for (int i = 0; i < parts.length; i++) {
                if (!TextUtils.isEmpty(parts[i])) {
                    options.add(ballId + "*" + (10 + Integer.parseInt("" + parts[i])));
                }
            }

            parts = raw.substring(firstSep + 1).split(",");
            for (int i = 0; i < parts.length; i++) {
                options.add(ballId + "*" + (30 + Integer.parseInt("" + parts[i])));
            }

            return;
        }

        parts = raw.substring(0, firstSep).split(",");
        for (int i = 0; i < parts.length; i++) {
            if (!TextUtils.isEmpty(parts[i])) {
                options.add(ballId + "*" + (10 + Integer.parseInt("" + parts[i])));
            }
        }

        parts = raw.substring(firstSep + 1, lastSep).split(",");
        for (int i = 0; i < parts.length; i++) {
            if (!TextUtils.isEmpty(parts[i])) {
                options.add(ballId + "*" + (30 + Integer.parseInt("" + parts[i])));
            }
        }

        parts = raw.substring(lastSep + 1).split(",");
        for (int i = 0; i < parts.length; i++) {
            options.add(ballId + "*" + (40 + Integer.parseInt("" + parts[i])));
        }
    }

    /**
     * Reads a two-way pick: a lone digit is an 80-band code and '|digit' is an 84-band code. 'a|b'
     * gives both, taking a from the first character and b from the third character on, so '0|1'
     * gives id*80 and id*85.
     */
    private void addWinLoseCodes(ArrayList<String> options, String raw, String ballId) {
        int sep = raw.indexOf("|");
        if (sep == -1) {
            options.add(ballId + "*" + (80 + Integer.parseInt("" + raw)));
        } else if (sep == 0) {
            options.add(ballId + "*" + (84 + Integer.parseInt("" + raw.substring(1))));
        } else {
            options.add(ballId + "*" + (80 + Integer.parseInt("" + raw.substring(0, 1))));
            options.add(ballId + "*" + (84 + Integer.parseInt("" + raw.substring(2))));
        }
    }

    /**
     * Adds one code per character, copying the digit as-is before sep and adding 4 after it; the
     * separator itself is skipped. sep -1 means there is no handicap part. With '31|0' and sep 2
     * this gives id*3, id*1 and id*4.
     */
    private void addCharCodes(ArrayList<String> options, int sep, char[] vals, String ballId) {
        if (sep == -1) {
            for (int i = 0; i < vals.length; i++) {
                options.add(ballId + "*" + vals[i]);
            }
        } else {
            for (int i = 0; i < vals.length; i++) {
                if (i < sep) {
                    options.add(ballId + "*" + vals[i]);
                } else if (i > sep) {
                    options.add(ballId + "*" + (4 + Integer.parseInt("" + vals[i])));
                }
            }
        }
    }

    /**
     * Splits unitCount units across the bets in inverse proportion to each bet's one-unit payout,
     * so the payouts come out about equal, then hands the result to applyAllocation. style indexes
     * allotFailed. Styles 1 and 2 replace the split with one that covers the total spend on every
     * bet but the first or the last.
     */
    private ArrayList<FbZhuData> allocateStakes(ArrayList<FbZhuData> originalBets,
                                                 int style, AllotComplete allotComplete) {
        Collections.sort(originalBets, new FbZhuData.BonusComparator());
        double reciprocalSum = 0.0;
        // Integer division, since each unit costs 2: a total of 21 gives 10 units.
        unitCount = totalStake / 2;
        ArrayList<Double> reciprocals = new ArrayList<>();
        int i;
        for (i = 0; i < originalBets.size(); i++) {
            double rec = 1.0 / originalBets.get(i).getStakeAmount();
            reciprocals.add(rec);
            reciprocalSum += rec;
        }

        // Worked example: 10 units and payouts of 4.0 and 8.0 give reciprocals 0.25 and 0.125, a
        // sum of 0.375 and a scale of about 26.67. The floored shares are then 6 and 3, for a
        // total of 9.
        double scale = unitCount / reciprocalSum;
        int[] allocation = new int[reciprocals.size()];
        int total = 0;
        for (i = 0; i < reciprocals.size(); i++) {
            int share = (int) (reciprocals.get(i) * scale);
            // Every bet gets at least one unit. If this pushes total above unitCount, unitCount is
            // raised to total below so the money spent matches the units assigned.
            if (share == 0) {
                share++;
            }

            allocation[i] = share;
            total += share;
        }
        if (total > unitCount) {
            unitCount = total;
        }

        // Each estimate is the allocation times the payout, the bet's projected return; in the
        // example both are 24.
        double[] estimates = new double[reciprocals.size()];
        ArrayList<FbZhuData> sortable = new ArrayList<>();
        for (i = 0; i < reciprocals.size(); i++) {
            estimates[i] = allocation[i] / reciprocals.get(i);
            FbZhuData slot = new FbZhuData();
            slot.setIndex(i);
            slot.setStakeAmount(estimates[i]);
            sortable.add(slot);
        }

        // Spare units left by flooring go one each to the first slots in the comparator's order of
        // estimates. In the example the single spare unit lifts one bet to 7 or 4 units.
        Collections.sort(sortable, new FbZhuData.BonusComparator());
        for (i = 0; i < unitCount - total; i++) {
            allocation[sortable.get(i).getIndex()]++;
        }

        // A style is marked failed if any bet's rounded return falls below the total spent,
        // unitCount × 2. With 7 and 3 units, the returns of 28 and 24 both cover 20.
        allotFailed[style] = false;
        for (i = 0; i < reciprocals.size(); i++) {
            double estimate = allocation[i] / reciprocals.get(i);
            if (unitCount * 2 > (int) (estimate + 0.5)) {
                Logger2.info("ShendanHelper", "无法计算->type=" + style);
                allotFailed[style] = true;
                break;
            }
        }

        // Styles 1 and 2 are skipped when the check failed, which leaves the proportional split in
        // place.
        switch (style) {
            case 1:
                if (allotFailed[style]) {
                    break;
                }

                allocation = new int[reciprocals.size()];
                int leadBack = 0;
                for (i = reciprocals.size() - 1; i > 0; i--) {
                    // ceil(2·unitCount / payout) is the fewest units whose return covers the whole
                    // spend; a spend of 20 at a payout of 8.0 needs 3 units. The first bet then
                    // takes whatever units remain.
                    allocation[i] = (int) Math.ceil(unitCount * 2 * (reciprocals.get(i) * 1.0));
                    leadBack += allocation[i];
                }

                allocation[0] = unitCount - leadBack;
                break;
            case 2:
                if (allotFailed[style]) {
                    break;
                }

                allocation = new int[reciprocals.size()];
                leadBack = 0;
                for (i = 0; i < reciprocals.size() - 1; i++) {
                    // The same rule in reverse: every bet but the last gets just enough units to
                    // cover the spend, and the last takes the remainder.
                    allocation[i] = (int) Math.ceil(unitCount * 2 * (reciprocals.get(i) * 1.0));
                    leadBack += allocation[i];
                }

                allocation[reciprocals.size() - 1] = unitCount - leadBack;
                break;
        }

        applyAllocation(allocation, originalBets, allotComplete);
        return originalBets;
    }

    /**
     * Writes each nonzero allocation into its bet as the multiple, with bonus equal to units ×
     * one-unit payout, and joins those bets' ticket codes with ';'. The allocation must match the
     * bets index for index. If the lengths differ, the bets are left unchanged and touzhuCodeText
     * keeps its previous value. Returns the total money as text.
     */
    private String applyAllocation(int[] allocation, ArrayList<FbZhuData> bets, AllotComplete allotComplete) {
        if (allocation != null && allocation.length == bets.size()) {
            // 循环列表的的单关个数，分别设置不同的倍数，并设置总金额
            touzhuCodeText = "";
            for (int i = 0; i < allocation.length; i++) {
                if (allocation[i] != 0) {
                    bets.get(i).setMultiple(allocation[i]);
                    double bonus = allocation[i] * bets.get(i).getStakeAmount();
                    DecimalFormat fmt = new DecimalFormat("##0.00");
                    FbZhuData bet = bets.get(i);
                    bet.setBonus(bonus);
                    touzhuCodeText += bet.getTicketCode() + ";";
                }
            }
        }
        // When there are units, the trailing ';' is dropped, the money is set to unitCount × 2,
        // and each '$' in the codes becomes '_'. The callback then receives both strings.
        if (unitCount != 0) {
            touzhuCodeText = touzhuCodeText.substring(0,touzhuCodeText.length()-1);
            systemMoneyText =""+unitCount*2;
            touzhuCodeText = touzhuCodeText.replace("$","_");
            allotComplete.updateResult(touzhuCodeText,systemMoneyText);
        }
        Logger2.info("ShendanHelper","touzhuCode = "+touzhuCodeText);
        Logger2.info("ShendanHelper","systemMoney = "+systemMoneyText);
        return systemMoneyText;
    }

    /**
     * Odds text of the selection priced last, set by each case of applyBallOdds.
     */
    private String currentOdds;
    /**
     * Matches searched by item id in applyBallOdds for odds, handicap and close values.
     */
    ArrayList<LotteryFootBall> balls = new ArrayList<>();
    /**
     * Maps match id to encoded pick string. Its keys are the matches that get combined, and the
     * string format depends on playId.
     */
    HashMap<String, String> selectionMap = new HashMap<>();
    /**
     * Lines of comma-joined 'id*code' tokens for the current combination size.
     */
    private ArrayList<String> resultLines = new ArrayList<>();
    private String itemIdsText = "";
    /**
     * Ticket code under construction for the current line; applyBallOdds appends to it.
     */
    private String codeBuffer = "";
    /**
     * When true, play 70 picks are read as the two-way 80/84 codes.
     */
    private boolean singleMode = false;
    /**
     * Only "0" lets buildStakeList price the tokens.
     */
    private String playFlag = "0";
    /**
     * Multiple given to each line, and written after '$' in its ticket code, before allocation.
     */
    private int multiplier = 1;
    private FbZhuData currentBet;
    /**
     * Running odds product for the current line, reset to 2.0 for each line.
     */
    private float oddsProduct;
    private String touzhuCodeText = "";
    private String systemMoneyText;
    /**
     * Total money to spend, which allocateStakes halves into units.
     */
    private final int totalStake;
    private boolean isActive = true;
    int index = 0;
    /**
     * One failure flag for each style from 0 to 2, set by allocateStakes.
     */
    boolean[] allotFailed = new boolean[3];
    /**
     * Read by applyAllocation both for the money text and as the guard on the callback.
     */
    int unitCount;
    // 设置比分
    public static final String[] WIN_SCORES = {"1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0",
            "4:1", "4:2", "5:0", "5:1", "5:2", "9:0"};
    /**
     * Ticket texts for draw indexes 0 to 4, with 9:9 as the catch-all.
     */
    public static final String[] DRAW_SCORES = {"0:0", "1:1", "2:2", "3:3", "9:9"};
    /**
     * Loss scores mirror WIN_SCORES index for index, with the sides swapped.
     */
    public static final String[] LOSE_SCORES = {"0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4",
            "1:4", "2:4", "0:5", "1:5", "2:5", "0:9"};
    /**
     * Goal-count ticket codes, indexed by code minus 60.
     */
    public static final String[] JQS_CODES = {"0", "1", "2", "3", "4", "5", "6", "7"};
    /**
     * Half/full ticket codes, indexed by code minus 70; each pairs two of the result digits 3, 1
     * and 0.
     */
    private static final String[] BQC_CODES = {"3-3", "3-1", "3-0", "1-3", "1-1", "1-0", "0-3", "0-1", "0-0"};
    public static final String[] HALF_CODES = {"01", "02", "03", "04", "05", "06"};


    /**
     * Stores the references passed in, so the map and the list are used as given rather than
     * copied.
     */
    public ShendanHelper(ArrayList<LotteryFootBall> balls, HashMap<String, String> selectionMap, int[] selectCounts, String playId, int totalStake) {
        this.balls = balls;
        this.selectionMap = selectionMap;
        this.selectCounts = selectCounts;
        this.playId = playId;
        this.totalStake = totalStake;

    }
}
