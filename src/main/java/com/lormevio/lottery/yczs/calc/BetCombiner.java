/*
 * Builds two-match parlay bets from a set of chosen outcomes and spreads a fixed number of stake
 * units over them. setSelection stores the matches, the per-match selection strings and the unit
 * count in the shared singleton. calculateBets then pairs the selected match ids, expands each
 * pair into every outcome combination, and turns each combination into a BetRecord with its odds
 * product and order key. It hands the sorted list to distributeBonus, which weights the stakes by
 * the inverse of each record's odds product so that every record pays about the same, and
 * applyStakes writes the final multiple and prize label. Because one instance holds all of this
 * state, setSelection has to be called with fresh data before each calculateBets.
 */
package com.lormevio.lottery.yczs.calc;

import android.text.TextUtils;

import com.lormevio.data.BetRecord;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.RewardCalculationUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 类描述：
 * 功能说明：注数，奖金，过关方式
 */

public class BetCombiner {
    private int multiple;//倍数
    /**
     * Each entry is one outcome combination such as "A*3,B*7"; expandCartesian builds it and
     * calculateBets turns it into one record.
     */
    private ArrayList<String> comboStrings = new ArrayList<>();//组合标识
    private BetRecord currentItem;//当前要组合的投注项
    /**
     * Running product for the record being built: it starts at 2 and addSelection multiplies in
     * the odds of each chosen outcome.
     */
    private float oddsProduct;//赔率乘积
    private static BetCombiner instance = null;
    // 所有的组成数据
    int totalUnits;
    ArrayList<LotteryFootBall> matches = new ArrayList<>();
    /**
     * Maps a match's item id to its selection string; the part before ';' lists SPF outcome codes,
     * then '|', then RQSPF codes, e.g. "31|0".
     */
    HashMap<String, String> selections = new HashMap<>();
    /**
     * Order key of the record being built; calculateBets starts it with the play prefix and
     * addSelection appends one part per match.
     */
    private String playPrefix = "";
    private String itemKeys = "";
    /**
     * Chooses the order-key prefix and whether expandOptions reads selections; nothing in this
     * class reassigns it.
     */
    private String playType = "70"; // 70是混合

    private BetCombiner() {
    }

    public static BetCombiner getInstance() {
        if (instance == null) {
            instance = new BetCombiner();
        }
        return instance;
    }

    // 设置注数和选项
    public void setSelection(int allNote, ArrayList<LotteryFootBall> matchs, HashMap<String, String> matchChchecd) {
        // Null arguments leave the previous state as it was. comboStrings is also cleared at the
        // start of each calculateBets, so repeated calls do not add the same combinations again.
        if (matchs != null && matchChchecd != null) {
            totalUnits = allNote;
            matches.clear();
            selections.clear();
            comboStrings.clear();

            matches.addAll(matchs);
            selections.putAll(matchChchecd);
        }
    }

    /**
     * Keys are taken in HashMap iteration order, so which match comes first in a pair is not
     * fixed; n selected matches give n*(n-1)/2 pairs, one pair for two matches.
     */
    public ArrayList<BetRecord> calculateBets() {
        String[] strs = new String[selections.size()];
        int i = 0;
        itemKeys = "";
        ArrayList<BetRecord> dataList = new ArrayList<>();
        Set<Map.Entry<String, String>> entrys = selections.entrySet();
        for (Map.Entry<String, String> ent : entrys) {
            strs[i] = ent.getKey();
            itemKeys += strs[i] + ",";
            i++;
        }
        // combinations needs at least two keys; with fewer, marking the first two mask slots runs
        // past the array.
        List<String[]> allIds = combinations(strs, 2);

        // 计算玩法
        comboStrings.clear();
        expandOptions(allIds);

        Logger2.debug("BeishuUtil", " dataList=" + comboStrings.toString());
        // currentItem and playPrefix are fields because addSelection fills them while the ids of
        // this combination are processed.
        for (int dataIndex = 0; dataIndex < comboStrings.size(); dataIndex++) {
            String[] ids = comboStrings.get(dataIndex).split(",");
            currentItem = new BetRecord(); // 新建一个
            playPrefix = "";
            if ("72".equals(playType)) { //胜平负
                playPrefix += "SPF|";
            } else if ("70".equals(playType)||"71".equals(playType)) { //混合
                playPrefix += "HH|";
            } else if ("90".equals(playType)) { //让球胜平负
                playPrefix += "RQSPF|";
            } else if ("91".equals(playType)) { // 比分
                playPrefix += "CBF|";
            } else if ("93".equals(playType)) { // 总进球
                playPrefix += "JQS|";
            } else if ("92".equals(playType)) { //半全场
                playPrefix += "BQC|";
            } else if ("94".equals(playType)) { //胜负
                playPrefix += "SF|";
            } else if ("95".equals(playType)) { //让分胜负
                playPrefix += "RFSF|";
            } else if ("97".equals(playType)) { //大小分
                playPrefix += "DXF|";
            } else if ("96".equals(playType)) { //胜分差
                playPrefix += "SFC|";
            }
            // Every record starts at 2 before the odds are multiplied in; odds 1.50 and 2.00 give
            // 2 × 1.50 × 2.00 = 6.00, which becomes the record's score.
            oddsProduct = 2;
            for (int idIndex = 0; idIndex < ids.length; idIndex++) {
                addSelection(ids[idIndex]);
            }

            DecimalFormat format = new DecimalFormat("##0.00");
            currentItem.setScore(oddsProduct);
            currentItem.setMultiple(multiple);

            // Drops the trailing comma and appends the pass type and multiple: "HH|" + "A>SPF=3,"
            // + "B>RQSPF=0," becomes "HH|A>SPF=3,B>RQSPF=0|2*1$" followed by the multiple. This
            // needs at least one comma, and only the handled cases in addSelection append one.
            playPrefix = playPrefix.substring(0, playPrefix.lastIndexOf(",")) + "|2*1$" + multiple;
            currentItem.setOrderKey(playPrefix);
            // Provisional prize: applyStakes later overwrites the multiple and label of every
            // record, because distributeBonus gives each record at least one unit.
            currentItem.setLabel(format.format(oddsProduct * multiple));
            dataList.add(currentItem);
        }
        // Order comes from BetRecord.ScoreComparator; distributeBonus relies on the same order
        // when it maps its indexes back to these records.
        Collections.sort(dataList, new BetRecord.ScoreComparator());
        ArrayList<BetRecord> results = distributeBonus(dataList);
        return results;
    }

    /**
     * 返回一组字符串s中任选len个字符串的所有组合
     *
     * @param s   字符串数组
     * @param len 选出字符串的个数
     * @return 所有组合
     */
    public List<String[]> combinations(String[] s, int len) {
        // Walks bit masks over s, where a 1 marks a chosen string. The mask starts with the first
        // len slots set. Each step moves the first "10" to "01" and packs the 1s left of it to the
        // front, and the loop ends once the last len slots are all 1.
        int LEN = len;
        int n = s.length;
        List<String[]> result = new ArrayList<String[]>();

        int[] S = new int[n];
        for (int i = 0; i < S.length; i++) {
            S[i] = 0;
        }

        for (int i = 0; i < LEN; ++i) {
            S[i] = 1;
        }
        int tag2;
        do {
            result.add(pickSubset(S, s, LEN));

            // 找到第一对位置使得前面位置是1而后面位置是0
            // i < S.length - 1保证了不用非得是10结尾——后面S[i + 1] == 0则肯定有
            int tag = 0;
            // If no "10" pair exists, tag stays 0 and the mask is unchanged; the end check below
            // then finds the last len slots already set.
            for (int i = 0; i < S.length - 1; ++i) {
                if (S[i] == 1 && S[i + 1] == 0) {
                    S[i] = 0;
                    S[i + 1] = 1;
                    tag = i;
                    break;
                }
            }

            // 将交换位置左边的1全部移到最左边
            int numOfOne = 0;
            for (int i = 0; i < tag; ++i) {
                if (S[i] == 1) {
                    ++numOfOne;
                }
            }
            for (int i = 0; i < tag; ++i) {
                if (i < numOfOne) {
                    S[i] = 1;
                } else {
                    S[i] = 0;
                }
            }

            // 判断1是否已全部移到末尾
            tag2 = 1;
            for (int i = S.length - LEN; i < S.length; ++i) {
                if (S[i] == 0) {
                    tag2 = 0;
                    break;
                }
            }
        } while (!(tag2 != 0));

        // The loop exits before adding the final mask, so it is added here. For three strings and
        // len 2 the masks run 110, 101, 011, and this adds {s1, s2}. When len equals n the
        // starting mask is already final and was added once, so it is not added again.
        if (LEN != n) {
            result.add(pickSubset(S, s, LEN));
        }
        return result;
    }

    /**
     * 选择子项
     *
     * @param S   值为1表示取对应下标的字符串
     * @param s   字符串数组
     * @param len 取len个字符串
     * @return 选出的字符串
     */
    private String[] pickSubset(int[] S, String[] s, int len) {
        // Copies the marked strings in index order; the mask must hold exactly len ones to fill
        // the array.
        String[] selected = new String[len];
        int flag = 0;
        for (int i = 0; i < S.length; i++) {
            if (S[i] == 1) {
                selected[flag++] = s[i];
            }
        }
        return selected;
    }

    /**
     * For each pair, builds one option list per match and then expands their product into
     * comboStrings. A match whose selection has nothing before ';', or any play type other than
     * 70, gives an empty list, and that pair adds no combination.
     */
    private void expandOptions(List<String[]> strss) {
        for (int strsIndex = 0; strsIndex < strss.size(); strsIndex++) {
            String[] strs = strss.get(strsIndex);
            List<String[]> optionss = new ArrayList<String[]>();
            for (int strIndex = 0; strIndex < strs.length; strIndex++) {
                String psid = strs[strIndex];
                ArrayList<String> options = new ArrayList<String>();
                if ("70".equals(playType)) {
                    String selege = selections.get(psid);
                    // Only the text before the first ';' is used.
                    String data[] = selege.split(";");
                    if (!TextUtils.isEmpty(data[0])) {
                        String obj = data[0];
                        appendOptions(options, obj.indexOf("|"), obj.toCharArray(), psid);
                    }
                }
                optionss.add(options.toArray(new String[options.size()]));
            }
            // 遍历结果数组
            expandCartesian(optionss, 0, "");
        }
    }

    // 展开二维数组
    private void expandCartesian(List<String[]> optionss, int level, String prefix) {
        // Depth-first product: level chooses the list being iterated, and prefix carries the
        // options chosen so far, each followed by a comma. For example, [[A*3, A*1], [B*7]] adds
        // "A*3,B*7" and "A*1,B*7", with the trailing comma removed at the last list.
        for (int arrIndex = 0; arrIndex < optionss.size(); arrIndex++) {
            if (arrIndex == level) {
                String[] rows = optionss.get(arrIndex);
                int length = rows.length;
                for (int col = 0; col < length; col++) {
                    // 当前的组合
                    String curS = prefix + rows[col] + ",";
                    if (arrIndex < optionss.size() - 1) { // 当前列不是最后一列
                        // 递归处理下一列
                        expandCartesian(optionss, arrIndex + 1, curS);
                    } else if (arrIndex == optionss.size() - 1) {
                        // 当前已是最后一列
                        comboStrings.add(curS.substring(0, curS.length() - 1));
                    }
                }
            }
        }
    }

    /**
     * Parses "matchId*index", so "A*7" gives id A and index 7. Indexes 0, 1 and 3 are the SPF away
     * win, draw and home win; 4, 5 and 7 are the same outcomes for RQSPF, matching the +4 shift in
     * appendOptions.
     */
    private void addSelection(String c) {
        String mid = c.substring(0, c.indexOf("*"));
        int selionIndex = Integer.parseInt(c.substring(c.indexOf("*") + 1));
        // Out-of-range indexes become -1, which no case below handles and which getPlayOdds reads
        // as SPF.
        if (selionIndex < 0 || selionIndex >= 10) {
            selionIndex = -1;
        }
    /*
     * 0~3:spf; 4~9:rqspf
     */
        for (LotteryFootBall ball : matches) {
            // Every ball whose id matches adds a row and appends its id to the order key.
            String id = ball.getItemid();
            if (mid.equals(id)) {
                // Row layout read by the adapter and by SelectItemParser: id, team name, play type
                // name, outcome code, outcome label, odds string.
                String[] row = new String[6];
                playPrefix += id;
                row[0] = id;
                String teamName = ball.getHn();
                if (teamName.length() > 5) { // 最多只能显示5个汉字
                    teamName = teamName.substring(0, 5);
                }
                row[1] = teamName;
                // The odds string is comma-separated as home, draw, away, so code 3 reads odds[0],
                // code 1 reads odds[1] and code 0 reads odds[2].
                String odds[] = getPlayOdds(ball, selionIndex).split(",");
                switch (selionIndex) {
                    case 0:
                        oddsProduct *= Float.parseFloat(odds[2]);
                        row[2] = RewardCalculationUtils.HTPlayType.SPF.name();
                        row[3] = "0";
                        row[4] = "客胜";
                        row[5] = odds[2];
                        // Under the mixed prefix "HH|" the play type goes before the code, e.g.
                        // "A>SPF=0,"; any other prefix gets only "=0,".
                        if (playPrefix.startsWith("HH")) {
                            playPrefix += ">SPF=0,";
                        } else {
                            playPrefix += "=0,";
                        }
                        break;

                    case 1:
                        oddsProduct *= Float.parseFloat(odds[1]);
                        row[2] = RewardCalculationUtils.HTPlayType.SPF.name();
                        row[3] = "1";
                        row[4] = "平";
                        row[5] = odds[1];
                        if (playPrefix.startsWith("HH")) {
                            playPrefix += ">SPF=1,";
                        } else {
                            playPrefix += "=1,";
                        }
                        break;

                    case 3:
                        oddsProduct *= Float.parseFloat(odds[0]);
                        row[2] = RewardCalculationUtils.HTPlayType.SPF.name();
                        row[3] = "3";
                        row[4] = "主胜";
                        row[5] = odds[0];
                        if (playPrefix.startsWith("HH")) {
                            playPrefix += ">SPF=3,";
                        } else {
                            playPrefix += "=3,";
                        }
                        break;

                    case 4:
                        oddsProduct *= Float.parseFloat(odds[2]);
                        row[2] = RewardCalculationUtils.HTPlayType.RQSPF.name();
                        row[3] = "0";
                        row[4] = "让球客胜";
                        row[5] = odds[2];
                        if (playPrefix.startsWith("HH")) {
                            playPrefix += ">RQSPF=0,";
                        } else {
                            playPrefix += "=0,";
                        }
                        break;

                    case 5:
                        oddsProduct *= Float.parseFloat(odds[1]);
                        row[2] = RewardCalculationUtils.HTPlayType.RQSPF.name();
                        row[3] = "1";
                        row[4] = "让球平";
                        row[5] = odds[1];
                        if (playPrefix.startsWith("HH")) {
                            playPrefix += ">RQSPF=1,";
                        } else {
                            playPrefix += "=1,";
                        }
                        break;

                    case 7:
                        oddsProduct *= Float.parseFloat(odds[0]);
                        row[2] = RewardCalculationUtils.HTPlayType.RQSPF.name();
                        row[3] = "3";
                        row[4] = "让球主胜";
                        row[5] = odds[0];
                        if (playPrefix.startsWith("HH")) {
                            playPrefix += ">RQSPF=3,";
                        } else {
                            playPrefix += "=3,";
                        }
                        break;

                }
                // Indexes 2, 6, 8, 9 and -1 match no case: the odds product stays unchanged, the
                // row keeps null in its last four slots, and the order key gets the id with no '='
                // part and no comma.
                currentItem.getRows().add(row);
            }
        }
    }

    // 根据各个选项的奖金分配，达到每个赔率对应的收益相同
    private ArrayList<BetRecord> distributeBonus(ArrayList<BetRecord> optionsInfo) {
        // 根据注数和赔率分配资金
        Collections.sort(optionsInfo, new BetRecord.ScoreComparator());
        // Each record's weight is 1/score, so its units are proportional to 1/odds and its payout
        // (units × score) comes out about equal across records. For example, scores 2 and 8 with
        // 10 units give weights 0.5 and 0.125, agv = 10 / 0.625 = 16, units 8 and 2, and payouts
        // 16 and 16.
        ArrayList<Double> oddsRatios = new ArrayList<Double>();
        double totalOdds = 0;
        for (int i = 0; i < optionsInfo.size(); ++i) {
            double currentOddsRatio = 1 / optionsInfo.get(i).getScore();
            oddsRatios.add(currentOddsRatio);
            totalOdds += currentOddsRatio;
        }
        //分配注数倍数
        double agv = totalUnits / totalOdds;
        int[] currentDistributedMultiples = new int[oddsRatios.size()];
        int totalDistributedMultiples = 0;
        for (int i = 0; i < oddsRatios.size(); ++i) {
            // The cast truncates toward zero. A zero is raised to 1 so every record keeps a stake,
            // which can push the total above totalUnits.
            int tempUnit = (int) (oddsRatios.get(i) * agv);
            if (tempUnit == 0) {
                tempUnit++;
            }
            currentDistributedMultiples[i] = tempUnit;
            totalDistributedMultiples += tempUnit;
        }

        double scores[] = new double[oddsRatios.size()];
        ArrayList<BetRecord> scoreOptions = new ArrayList<>();
        for (int i = 0; i < oddsRatios.size(); ++i) {
            // Payout of each record at its current units; the sort below uses it to choose which
            // records receive the units lost to truncation.
            scores[i] = currentDistributedMultiples[i] / oddsRatios.get(i);

            BetRecord rd = new BetRecord();
            rd.setSortIndex(i);
            rd.setScore(scores[i]);
            scoreOptions.add(rd);
        }
        Collections.sort(scoreOptions, new BetRecord.ScoreComparator());
        // Gives one leftover unit each to the first records in ScoreComparator order, and
        // sortIndex maps back to positions in optionsInfo. For example, scores 3 and 5 with 10
        // units give 6 and 3 units, leaving 1. Truncation loses less than one unit per record, so
        // the leftover is fewer than the records. If raising zeros pushed the total to or past
        // totalUnits, nothing is added.
        for (int i = 0; i < totalUnits - totalDistributedMultiples; ++i) {
            int index = scoreOptions.get(i).getSortIndex();
            currentDistributedMultiples[index]++;
        }
        applyStakes(currentDistributedMultiples, optionsInfo);
        return optionsInfo;
    }

    /**
     * Does nothing when the counts differ. Each label is multiple × score at two decimals, so 6 ×
     * 3.0 gives "18.00".
     */
    private void applyStakes(int[] multiples, ArrayList<BetRecord> records) {
        if (multiples == null || multiples.length != records.size()) {
            return;
        }
        double financial = 0d;
        for (int i = 0; i < multiples.length; ++i) {
            int currentMultiple = multiples[i];
            if (currentMultiple != 0) {
                records.get(i).setMultiple(currentMultiple);
                financial = multiples[i] * records.get(i).getScore();
                DecimalFormat format = new DecimalFormat("##0.00");
                records.get(i).setLabel(format.format(financial));
            }
        }
    }

    /**
     * Indexes 0 to 3 read SPF odds, indexes 4 to 9 read RQSPF odds, and anything else falls back
     * to SPF.
     */
    private String getPlayOdds(LotteryFootBall ball, int index) {
        if (index >= 0 && index <= 3) { // SPF
            return ball.getSpf();
        } else if (index > 3 && index < 10) { // RQSPF
            return ball.getRqspf();
        }
        return ball.getSpf();
    }

    /**
     * Turns each option character into "psid*code". Characters after the '|' at yesPos are shifted
     * by 4 into the RQSPF range and the '|' itself is skipped, so "31|0" for A gives A*3, A*1 and
     * A*4. A non-digit character after '|' makes parseInt throw NumberFormatException.
     */
    private void appendOptions(ArrayList<String> options, int yesPos, char[] indexList, String psid) {
        if (yesPos == -1) { // 没有让球选项
            for (int i = 0; i < indexList.length; ++i) {
                options.add(psid + "*" + indexList[i]);
            }
        } else {
        /*
            '|'之前为胜平负选项，之后为让球胜平负选项，下标加4
		*/
            for (int i = 0; i < indexList.length; ++i) {
                if (i < yesPos) {
                    options.add(psid + "*" + indexList[i]);
                } else if (i > yesPos) {
                    options.add(psid + "*" + (Integer.parseInt(indexList[i] + "") + 4));
                }
            }
        }
    }


}
