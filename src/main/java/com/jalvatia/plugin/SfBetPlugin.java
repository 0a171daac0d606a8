/*
 * Parses an SF bet string into a BetOrder, counting the single tickets it covers and its price.
 * The string is split on "|"; a "$" switches to a dan/tuo form with an optional minimum dan count,
 * otherwise all listed matches are combined freely. Each match entry "id=sel/sel" is checked
 * through BetValidator, its selection count is recorded, and repeated ids are rejected. For each
 * pass mode, groups of matches come from Combinations.combinations, and each sub-group sized from
 * the mode's lower to upper bound adds the product of its selection counts to the total.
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
import java.util.Map;

public class SfBetPlugin extends CodeParser
{
    /**
     * Passed unchanged to every BetValidator call in parse.
     */
    private String lotteryCode = "84";

    /**
     * Fields are split only by plain separators, so any spaces inside the string stay part of ids
     * and selections.
     */
    public BetOrder parse(String code) throws CodeFormatException {
        String[] codeIn = StringUtil.splitter(code, "|");

        if (!codeIn[0].equalsIgnoreCase("SF")) {
            throw new CodeFormatException(5, "格式不符合要求  必须以SF|开头", code);
        }
        String[] noStrArray;
        String[] redArray;
        int totalcount = 0;
        // Play type written to the order: 2 for the plain form, 5 once a "$" is found.
        int operation_type = 2;
        int count = 0;
        // Starts with a comma so every id in prestr is wrapped in commas, letting indexOf(",id,")
        // match the first id too without matching ids that only share digits.
        String prestr = ",";
        if (code.indexOf("$") > 0) {
            operation_type = 5;
            if ((codeIn.length != 4) && (codeIn.length != 3)) {
                throw new CodeFormatException(9, "格式不符合要求  必须是(SF|胆码$拖码|过关方式|胆容错数)", code);
            }
            String[] dgm_method = StringUtil.splitter(codeIn[2], ",");

            BetValidator.validatePassMode(this.lotteryCode, dgm_method);
            String[] dantuoArray = StringUtil.splitter(codeIn[1], "$");
            if (dantuoArray.length != 2) {
                throw new CodeFormatException(12, "投注串不符合要求 胆拖必须是(SF|胆码$拖码|过关方式|胆容错数)", code);
            }
            String[] danArray = StringUtil.splitter(dantuoArray[0], ",");
            String[] tuoArray = StringUtil.splitter(dantuoArray[1], ",");
            // na and ta hold the number of selections per dan and tuo match, in input order, and
            // are the factors multiplied into ticket counts below.
            int[] na = new int[danArray.length];
            int[] ta = new int[tuoArray.length];
            Map<String, String> sequences = new HashMap();

            for (int i = 0; i < danArray.length; i++) {
                noStrArray = StringUtil.splitter(danArray[i], "=");
                if (noStrArray.length != 2) {
                    throw new CodeFormatException(13, "投注串不符合要求(13)", code);
                }
                // Keys are trimmed while the prestr check is not, so " 1" and "1" pass that check
                // but collide here; the size test after the loops catches them.
                sequences.put(noStrArray[0].trim(), noStrArray[0].trim());

                redArray = StringUtil.splitter(noStrArray[1], "/");

                BetValidator.validateSelections(this.lotteryCode, redArray, code);

                na[i] = redArray.length;
                if (prestr.indexOf("," + noStrArray[0] + ",") >= 0) {
                    throw new CodeFormatException(2, "比赛场次重复", code);
                }
                prestr = prestr + noStrArray[0] + ",";
            }

            for (int i = 0; i < tuoArray.length; i++) {
                noStrArray = StringUtil.splitter(tuoArray[i], "=");
                if (noStrArray.length != 2) {
                    throw new CodeFormatException(14, "投注串不符合要求(14)", code);
                }
                sequences.put(noStrArray[0].trim(), noStrArray[0].trim());

                redArray = StringUtil.splitter(noStrArray[1], "/");

                BetValidator.validateSelections(this.lotteryCode, redArray, code);

                ta[i] = redArray.length;

                if (prestr.indexOf("," + noStrArray[0] + ",") >= 0) {
                    throw new CodeFormatException(2, "比赛场次重复", code);
                }
                prestr = prestr + noStrArray[0] + ",";
            }

            // Catches dan and tuo entries naming the same match, including whitespace variants.
            if (sequences.size() != danArray.length + tuoArray.length) {
                throw new CodeFormatException(15, "存在重复投注场次(15)", code);
            }

            int dan = 0;
            if (codeIn.length == 4) {
                try {
                    dan = Integer.parseInt(codeIn[3]);
                } catch (Exception ex) {
                    throw new CodeFormatException(8, "胆容错必须是数字", code);
                }
            } else {
                // Without a fourth field every dan match must be in each group.
                dan = danArray.length;
            }

            // The dan count must lie between 1 and the number of dan matches.
            if ((dan <= 0) || (dan > danArray.length))
            {
                throw new CodeFormatException(16, "胆容错设置不符合要求(16)", code);
            }
            for (int i = 0; i < dgm_method.length; i++) {
                String dgm = dgm_method[i];

                // minm and maxm bound the sub-group sizes counted below; maxm is also the size of
                // each full group.
                int minm = BetValidator.parseMultiple(dgm);

                int maxm = BetValidator.parseFoldCount(dgm);

                // Groups use j dan matches, from the minimum up to all of them; j above the group
                // size is rejected.
                for (int j = dan; j <= danArray.length; j++) {
                    if (j > maxm) {
                        throw new CodeFormatException(16, "胆容错设置不符合要求(16)", code);
                    }
                    // Each element is read as a flag array over dan positions, entries above zero
                    // marking chosen matches.
                    List part1 = Combinations.combinations(danArray.length, j);
                    if ((part1 != null) && (!part1.isEmpty()))
                    {
                        for (int k = 0; k < part1.size(); k++) {
                            int[] parta = (int[])part1.get(k);

                            // The chosen dan counts fill the first j slots; the remaining maxm - j
                            // slots are overwritten for each tuo choice, so the array can be
                            // reused.
                            int[] partb = new int[maxm];
                            int index = 0;
                            for (int n = 0; n < parta.length; n++) {
                                if (parta[n] > 0) {
                                    partb[(index++)] = na[n];
                                }

                            }

                            // The condition depends only on j, so it ends all dan choices for this
                            // j when too few tuo matches remain; a larger j may still proceed.
                            if (tuoArray.length + j < maxm) {
                                break;
                            }
                            List part2 = Combinations.combinations(tuoArray.length, maxm - j);
                            if ((part2 != null) && (!part2.isEmpty()))
                            {
                                for (int m = 0; m < part2.size(); m++) {
                                    int[] partc = (int[])part2.get(m);

                                    int tuoindex = 0;
                                    for (int y = 0; y < partc.length; y++) {
                                        if (partc[y] > 0) {
                                            partb[(j + tuoindex)] = ta[y];
                                            tuoindex++;
                                        }
                                    }
                                    // Example: dan A with 2 selections, tuo B with 1 and C with 2,
                                    // no dan field, minm = maxm = 2: groups [2,1] and [2,2] give 2
                                    // + 4, so totalcount 6, count 2, money 12.
                                    for (int x = minm; x <= maxm; x++) {
                                        List union = Combinations.combinations(maxm, x);
                                        for (int y = 0; y < union.size(); y++) {
                                            int zhushu = 1;
                                            int[] part3 = (int[])union.get(y);
                                            for (int z = 0; z < part3.length; z++) {
                                                if (part3[z] > 0) {
                                                    zhushu *= partb[z];
                                                }
                                            }
                                            totalcount += zhushu;
                                            // Here count grows once per sub-group, not once per
                                            // full group as in the plain form.
                                            count++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // The plain form has no dan count field.
            if (codeIn.length != 3) {
                throw new CodeFormatException(9, "格式不符合要求  必须是SF|号码|过关方式", code);
            }
            String[] dgm_method = StringUtil.splitter(codeIn[2], ",");

            BetValidator.validatePassMode(this.lotteryCode, dgm_method);
            String[] danArray = StringUtil.splitter(codeIn[1], ",");

            int[] na = new int[danArray.length];
            Map<String, String> sequences = new HashMap();

            for (int i = 0; i < danArray.length; i++) {
                noStrArray = StringUtil.splitter(danArray[i], "=");
                if (noStrArray.length != 2) {
                    throw new CodeFormatException(10, "投注串不符合要求(10)", code);
                }
                sequences.put(noStrArray[0].trim(), noStrArray[0].trim());

                redArray = StringUtil.splitter(noStrArray[1], "/");

                BetValidator.validateSelections(this.lotteryCode, redArray, code);

                na[i] = redArray.length;
                if (prestr.indexOf("," + noStrArray[0] + ",") >= 0) {
                    throw new CodeFormatException(2, "比赛场次重复", code);
                }
                prestr = prestr + noStrArray[0] + ",";
            }

            // Same whitespace-variant duplicate check as in the dan/tuo form.
            if (sequences.size() != danArray.length) {
                throw new CodeFormatException(11, "存在重复投注场次(11)", code);
            }

            for (int i = 0; i < dgm_method.length; i++) {
                String dgm = dgm_method[i];

                int minm = BetValidator.parseMultiple(dgm);

                int maxm = BetValidator.parseFoldCount(dgm);

                // A null or empty list means this pass mode adds nothing.
                List part1 = Combinations.combinations(danArray.length, maxm);
                if ((part1 != null) && (!part1.isEmpty()))
                {
                    for (int j = 0; j < part1.size(); j++) {
                        int[] parta = (int[])part1.get(j);

                        int[] partb = new int[maxm];
                        int index = 0;
                        for (int k = 0; k < parta.length; k++) {
                            if (parta[k] > 0) {
                                partb[(index++)] = na[k];
                            }

                        }

                        int zhushu = 0;
                        // Example: selection counts [2,1,1], minm 2, maxm 3: sizes 2 give 2 + 2 +
                        // 1 and size 3 gives 2, so this group adds 7 tickets.
                        for (int n = minm; n <= maxm; n++) {
                            List union = Combinations.combinations(maxm, n);
                            int sutemp = 0;
                            for (int m = 0; m < union.size(); m++) {
                                int zhushu1 = 1;
                                int[] part3 = (int[])union.get(m);
                                for (int x = 0; x < part3.length; x++) {
                                    if (part3[x] > 0) {
                                        zhushu1 *= partb[x];
                                    }
                                }
                                sutemp += zhushu1;
                            }

                            zhushu += sutemp;
                        }
                        totalcount += zhushu;
                        // Counts full groups of maxm matches.
                        count++;
                    }
                }
            }
        }

        BetOrder inf = new BetOrder();
        // The raw pass-mode field is stored, not the split list.
        inf.setPassMode(codeIn[2]);
        inf.setCode(code);
        inf.setPlayType((byte)operation_type);
        // Every order starts at multiple 1, so money covers a single multiple.
        inf.setMultiple((byte)1);
        // two units per bet
        inf.setMoney(totalcount * 2);
        inf.setItemCount(count);
        // Stores the comma-wrapped, untrimmed ids in input order, dan matches first.
        inf.setMatchIds(prestr);

        return inf;
    }
}
