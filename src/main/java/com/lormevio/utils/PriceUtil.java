/*
 * Computes bet counts, odds ranges and random number picks for several lottery play families, and
 * parses semicolon-separated bet strings into LotteryRecord objects. Small combinatorial helpers
 * feed the per-game counters: combination over permutation and factorial, and the long-based
 * combination11x5. The counters include betCount, kuaiSanBetCount, starBetCount and threeDCount.
 * parseRecords splits each entry at its first colon, fills a record's number fields in the layout
 * its game branch expects, then calls betCountForRecord, which maps the game code to one of those
 * counters. oddsForRecord sends records to oddsRange, kuaiSanOdds, starOdds or pk3Odds, which
 * return arrays of bet count, low value and high value; the static Random and the hezhiCounts map
 * are the shared state.
 */
package com.lormevio.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lormevio.data.LotteryLookup;
import com.lormevio.data.LotteryRecord;
import com.lormevio.lottery.ConstantlyActivity.CSPlayType;
import com.lormevio.lottery.DcBuyFragment.DCPLAYTYPE;
import com.lormevio.lottery.ElevenFiveActivity.PlayType;
import com.lormevio.lottery.HappyPoker3Activity.PK3PlayType;
import com.lormevio.lottery.KuaiThreeActivity.KtPlayTypeDetail;
import com.lormevio.lottery.PK3BuyCenterFragment;
import com.lormevio.lottery.ThreeDActivity.TDPlayType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.TreeSet;

public final class PriceUtil {
    /**
     * Shared generator for the three set-building methods below; randomInRange and its two
     * variants build a fresh Random on each call instead.
     */
    private static final Random random = new Random();
    /**
     * Keyed by the sum as decimal text, "3" through "18". kuaiSanOdds looks up each
     * space-separated code directly, so a code outside those keys gets null and unboxing it into
     * int throws NullPointerException. The values match hezhiCountString case by case.
     */
    private static HashMap<String, Integer> hezhiCounts = new HashMap<>();

    static {
        // The table is symmetric: the entry for s equals the entry for 21 − s, so 3 and 18 both
        // hold 240, and 10 and 11 both hold 9.
        hezhiCounts.put("3", 240);
        hezhiCounts.put("4", 80);
        hezhiCounts.put("5", 40);
        hezhiCounts.put("6", 25);
        hezhiCounts.put("7", 16);
        hezhiCounts.put("8", 12);
        hezhiCounts.put("9", 10);
        hezhiCounts.put("10", 9);
        hezhiCounts.put("11", 9);
        hezhiCounts.put("12", 10);
        hezhiCounts.put("13", 12);
        hezhiCounts.put("14", 16);
        hezhiCounts.put("15", 25);
        hezhiCounts.put("16", 40);
        hezhiCounts.put("17", 80);
        hezhiCounts.put("18", 240);
    }

    /**
     * Needs at least 6 numbers and a multiplier of at least 1, else 0. Example: 8 numbers at
     * multiplier 2 give C(8,6) = 28, times 2 = 56.
     */
    public static int combinationTimes(int zhucount, int zhumulti) {
        if (zhucount >= 6 && zhumulti >= 1) {
            return combination(zhucount, 6) * zhumulti;
        }
        return 0;
    }

    public static int combination(int n, int m) {
        // m ≤ 0 yields 0 here, so the factorial is never 0 on this path. Otherwise C(n,m) =
        // P(n,m)/m!, e.g. C(7,3) = 210/6 = 35. The product n·(n−1)…(n−m+1) is built in int, so the
        // result holds only while that product stays within int range; combination11x5 builds the
        // same count in long.
        int comb = m <= 0 ? 0 : permutation(n, m) / factorial(m);
        return comb;
    }

    /**
     * Recursion stops at m ≤ 1 and returns n, so P(n,1) = n and also P(n,0) = n; callers that can
     * pass m = 0 need their own guard.
     */
    private static final int permutation(int n, int m) {
        return m > 1 ? n * permutation(n - 1, m - 1) : n;
    }

    /**
     * Returns m itself for m ≤ 1, so factorial(1) = 1 but factorial(0) = 0, and dividing by
     * factorial(0) throws ArithmeticException.
     */
    private static final int factorial(int m) {
        return m > 1 ? m * factorial(m - 1) : m;
    }

    public static final int dantuoComboCount(int danserialsize, int tuoserialsize, int color) {
        // Rejects fewer than 1 dan, fewer than 2 tuos, or fewer than 7 numbers in total. Example:
        // 2 dans, 6 tuos and color 3 give C(6,4) = 15, times 3 = 45. With 6 dans the tuo selection
        // size is 0, factorial(0) is 0 and combinationCount divides by zero.
        if (danserialsize < 1 || tuoserialsize < 2 || danserialsize + tuoserialsize < 7) {
            return 0;
        }
        // combinationCount(color, 1) is color/1, so the colour count multiplies the tuo term
        // directly.
        return combinationCount(tuoserialsize, 6 - danserialsize) * combinationCount(color, 1);
    }

    /**
     * Same formula as combination without its m ≤ 0 guard, so m = 0 throws ArithmeticException.
     */
    private static final int combinationCount(int n, int m) {
        return permutation(n, m) / factorial(m);
    }

    public static final TreeSet<Integer> randomUniqueNumbers(int max, int count) {
        // The TreeSet drops repeats and keeps the values in ascending order.
        TreeSet<Integer> nums = new TreeSet<>();
        // Loops until count distinct values exist. Values span 1..max because a 0 from nextInt(max
        // + 1) is discarded, so count must not exceed max or the loop never ends.
        while (nums.size() < count) {
            int num = random.nextInt(max + 1);
            if (num > 0) {
                nums.add(num);
            }
        }
        return nums;
    }

    public static ArrayList<String> randomUniqueStrings(int max, int count) {
        // Values are 0..max − 1 as text, kept in draw order; duplicates are filtered by a linear
        // contains on the list. A count above max never terminates.
        ArrayList<String> nums = new ArrayList<>();
        while (nums.size() < count) {
            int num = random.nextInt(max);
            if (!nums.contains(String.valueOf(num))) {
                nums.add(String.valueOf(num));
            }
        }
        return nums;
    }

    public static final TreeSet<Integer> randomNumberSet(int max, int count) {
        // Values span 0..max − 1, sorted, with repeats absorbed by the set; count must be at most
        // max for the loop to end.
        TreeSet<Integer> nums = new TreeSet<>();
        while (nums.size() < count) {
            nums.add(random.nextInt(max));
        }
        return nums;
    }

    public static final int zuxuanCount(int redCount, int blueCount) {
        // Example: 6 reds and 3 blues give C(6,5) = 6 times C(3,2) = 3, i.e. 18; fewer than 5 reds
        // or 2 blues give 0.
        if (redCount >= 5 && blueCount >= 2) {
            return combination(redCount, 5) * combination(blueCount, 2);
        }
        return 0;
    }

    public static final int zuxuanWithDanCount(int danRedCount, int tuoRedCount, int danBlueCount, int tuoBlueCount) {
        // Needs at least 1 red dan, 2 red tuos, 2 blue tuos and 6 reds in total; the red term is
        // C(tuoRed, 5 − danRed).
        if (danRedCount < 1 || tuoRedCount < 2 || tuoBlueCount < 2 || danRedCount + tuoRedCount < 6) {
            return 0;
        }
        // Without a blue dan the blue term is C(tuoBlue, 2); with any blue dan it is just the blue
        // tuo count. Example: 2 red dans and 5 red tuos give C(5,3) = 10. With 4 blue tuos that is
        // 10 × 6 = 60 when danBlue is 0, and 10 × 4 = 40 otherwise. With 5 red dans the red term
        // asks for a selection of 0 and divides by zero.
        return danBlueCount == 0 ? (combinationOfFive(tuoRedCount, 5 - danRedCount) * combination(tuoBlueCount, 2))
                : (combinationOfFive(tuoRedCount, 5 - danRedCount) * tuoBlueCount);
    }

    private static final int combinationOfFive(int n, int m) {
        // Identical to combinationCount; m = 0 divides by zero.
        return permutation(n, m) / factorial(m);
    }

    public static final int lotto7Count(int danCount) {
        // Accepts 7 to 15 numbers; at 15 the int product P(15,7) = 32,432,400 still fits, and
        // C(15,7) = 6435.
        if (danCount < 7 || danCount > 15) {
            return 0;
        }
        return combination(danCount, 7);
    }

    public static int singleColumnCount(int danColumnCount, int danCount, int count, int up) {
        // A positive dan count that, with danColumnCount, reaches up is refused with a log line
        // and 0. Past that check danColumnCount plays no part: the result is C(count, up −
        // danCount), e.g. count 8, up 4 and danCount 1 give C(8,3) = 56.
        if (danCount > 0 && danCount + danColumnCount == up) {
            Logger2.debug("PriceUtil", "单柱不能设定胆");
            return 0;
        }
        return safeCombination(count, up - danCount);
    }

    public static int columnCount(int danColumnCount, int count, int up) {
        // Example: count 6, up 3 and danColumnCount 1 give C(6,2) = 15; a selection size above
        // count gives 0 through safeCombination.
        return safeCombination(count, up - danColumnCount);
    }

    public static final int safeCombination(int n, int m) {
        // n < m returns 0, and m ≤ 0 also returns 0 through combination, so an empty selection
        // never counts as 1 here.
        if (n < m) {
            return 0;
        }
        return combination(n, m);
    }

    public static final int combinations3(int n) {
        // Closed form of C(n,3); a product of three consecutive integers is divisible by 6, so the
        // division is exact. Example: n = 5 gives 4·5·3/6 = 10.
        return n < 3 ? 0 : (n - 1) * n * (n - 2) / 6;
    }

    public static final int combinations2(int n) {
        // Closed form of C(n,2); n = 5 gives 4·5/2 = 10.
        return n < 2 ? 0 : (n - 1) * n / 2;
    }

    public static final int multiplyPositive(int factor1, int factor2) {
        // Either factor below 1 yields 0 rather than a zero or negative product.
        return (factor1 < 1 || factor2 < 1) ? 0 : factor1 * factor2;
    }

    public static final int guardedCombination(int n, int m) {
        // Same rule as safeCombination and validCombination.
        return n < m ? 0 : combination(n, m);
    }

    public static final int zoneValue(int start) {
        // Below 10 the value is start/2 + 1, so 0 and 1 give 1 and 8 and 9 give 5, and exactly 10
        // gives 5. From 11 it is 5 − ((start − 11)/2 + 1), so 11 and 12 give 4 and 17 and 18 give
        // 1. Subtraction binds tighter than the shift, so start − 11 is shifted as a whole.
        // starOdds and starBetCount add this value for each picked sum.
        return start < 10 ? (start >> 1) + 1 : start == 10 ? 5 : (5 - ((start - 11 >> 1) + 1));
    }

    public static final int triangleCount(int reddanlength) {
        // Lookup for lengths 2 to 6; any other length leaves count at 0.
        int count = 0;
        switch (reddanlength) {
            case 2:
                count = 1;
                break;
            case 3:
                count = 6;
                break;
            case 4:
                count = 10;
                break;
            case 5:
                count = 15;
                break;
            case 6:
                count = 21;
                break;
        }
        return count;
    }

    public static final int pairTriangleCount(int reddanlength) {
        // The listed entries equal C(n,2) for n = 2..6 (1, 3, 6, 10, 15); other lengths give 0.
        int count = 0;
        switch (reddanlength) {
            case 2:
                count = 1;
                break;
            case 3:
                count = 3;
                break;
            case 4:
                count = 6;
                break;
            case 5:
                count = 10;
                break;
            case 6:
                count = 15;
                break;
        }
        return count;
    }

    public static final int permutationPairs(int reddanlength) {
        // The listed entries equal n·(n − 1) for n = 2..10, e.g. 4 gives 12; other lengths give 0.
        int count = 0;
        switch (reddanlength) {
            case 2:
                count = 2;
                break;
            case 3:
                count = 6;
                break;
            case 4:
                count = 12;
                break;
            case 5:
                count = 20;
                break;
            case 6:
                count = 30;
                break;
            case 7:
                count = 42;
                break;
            case 8:
                count = 56;
                break;
            case 9:
                count = 72;
                break;
            case 10:
                count = 90;
                break;
        }
        return count;
    }

    public static final int validCombination(int n, int m) {
        // Same rule as safeCombination.
        return n < m ? 0 : combination(n, m);
    }

    public static int randomInRange(int min, int max) {
        Random random2 = new Random();
        // nextInt(max) needs max > 0, else it throws IllegalArgumentException. The draw 0..max − 1
        // is reduced modulo the span and shifted by min; for min 1 and max 6 each draw 0..5 maps
        // to 1..6.
        return random2.nextInt(max) % (max - min + 1) + min;
    }

    public static int randomInRangeExcept(int min, int max, int exceptNum) {
        Random random2 = new Random();
        // Same mapping as randomInRange, redrawn while the value equals exceptNum. If exceptNum is
        // the only value the mapping can produce, as with min = max = 1, the loop never ends.
        int newRandom = random2.nextInt(max) % (max - min + 1) + min;
        while (newRandom == exceptNum) {
            newRandom = random2.nextInt(max) % (max - min + 1) + min;
        }

        return newRandom;
    }

    public static int randomInRangeExceptTwo(int min, int max, int exceptNum1, int exceptNum2) {
        Random random2 = new Random();
        // Redraws while the value hits either excluded number; the reachable range must hold some
        // other value or the loop never ends.
        int newRandom = random2.nextInt(max) % (max - min + 1) + min;
        while (newRandom == exceptNum1 || newRandom == exceptNum2) {
            newRandom = random2.nextInt(max) % (max - min + 1) + min;
        }

        return newRandom;
    }

    public static String pk3PrizeString(PK3PlayType playType) {
        // Unlisted types leave the empty string. Each figure equals pk3BaseCount for the same type
        // with isBaoxuan false.
        String prize = "";
        switch (playType) {
            case renxuan1:
                prize = "5";
                break;
            case renxuan2:
                prize = "33";
                break;
            case renxuan3:
                prize = "116";
                break;
            case renxuan4:
                prize = "46";
                break;
            case renxuan5:
                prize = "22";
                break;
            case renxuan6:
                prize = "12";
                break;
            case duizi:
                prize = "88";
                break;
            case baozi:
                prize = "6400";
                break;
            case shunzi:
                prize = "400";
                break;
            case tonghua:
                prize = "90";
                break;
            case tonghuashun:
                prize = "2150";
                break;
            default:
                break;
        }
        return prize;
    }

    public static int calcMultiple(int chaseMoney, int dayMissCount, int maxSprizeAmount, int lastMulti,
                                   int lastChaseAmount, int maxChaseMoney) {
        // The target, chaseMoney plus dayMissCount, is divided in float by the gap maxSprizeAmount
        // − lastChaseAmount and rounded up. Example: 20 + 10 = 30 over 50 − 20 = 30 gives 1.
        int maxDayZhuijiaAmount = (chaseMoney + dayMissCount);
        int defaultMutiple = (int) Math.ceil(maxDayZhuijiaAmount / (float) (maxSprizeAmount - lastChaseAmount));
        // A multiple above maxChaseMoney becomes 0, and one below lastMulti is raised to
        // lastMulti. With a gap of 0, a positive target divides to infinity and casts to
        // Integer.MAX_VALUE, so it becomes 0 for any smaller maxChaseMoney.
        if (defaultMutiple > maxChaseMoney) {
            defaultMutiple = 0;
        } else if (defaultMutiple >= lastMulti) {
            defaultMutiple = defaultMutiple;
        } else {
            defaultMutiple = lastMulti;
        }
        return defaultMutiple;
    }

    public static int calcMultipleWithRate(int chaseRate, int dayMissCount, int maxSprizeAmount,
                                           int lastMulti, int lastChaseAmount, int maxChaseAmount) {
        int defaultMutiple;
        // Stops at 0 when dayMissCount is 0 and (maxSprizeAmount −
        // lastChaseAmount)·100/lastChaseAmount is below chaseRate. With lastChaseAmount 0 that
        // ratio is infinite or NaN, the comparison is false, and the formula branch runs.
        if (dayMissCount == 0 && ((float) (maxSprizeAmount - lastChaseAmount) * 100 / (float) lastChaseAmount < chaseRate)) {
            defaultMutiple = 0;
        } else {
            // Solved from 100·m·maxSprizeAmount ≥ (100 + chaseRate)·(dayMissCount +
            // m·lastChaseAmount), so for a positive denominator m is the smallest int meeting it.
            // Example: dayMissCount 10, chaseRate 50, maxSprizeAmount 30 and lastChaseAmount 10
            // give 1500/(3000 − 1000 − 500) = 1.
            defaultMutiple = (int) Math
                    .ceil(dayMissCount * (float) (100 + chaseRate) / (float) (maxSprizeAmount * 100 - lastChaseAmount * 100 - lastChaseAmount * chaseRate));
            // A negative multiple, which a negative denominator produces, or one above
            // maxChaseAmount becomes 0; anything below lastMulti is raised to lastMulti.
            if (defaultMutiple > maxChaseAmount || defaultMutiple < 0) {
                defaultMutiple = 0;
            } else if (defaultMutiple >= lastMulti) {
                defaultMutiple = defaultMutiple;
            } else {
                defaultMutiple = lastMulti;
            }
        }
        return defaultMutiple;
    }

    public static String hezhiCountString(int sum) {
        // Same values as hezhiCounts, returned as text; sums outside 3..18 give the empty string.
        String count = "";
        switch (sum) {
            case 3:
                count = String.valueOf(240);
                break;
            case 4:
                count = String.valueOf(80);
                break;
            case 5:
                count = String.valueOf(40);
                break;
            case 6:
                count = String.valueOf(25);
                break;
            case 7:
                count = String.valueOf(16);
                break;
            case 8:
                count = String.valueOf(12);
                break;
            case 9:
                count = String.valueOf(10);
                break;
            case 10:
                count = String.valueOf(9);
                break;
            case 11:
                count = String.valueOf(9);
                break;
            case 12:
                count = String.valueOf(10);
                break;
            case 13:
                count = String.valueOf(12);
                break;
            case 14:
                count = String.valueOf(16);
                break;
            case 15:
                count = String.valueOf(25);
                break;
            case 16:
                count = String.valueOf(40);
                break;
            case 17:
                count = String.valueOf(80);
                break;
            case 18:
                count = String.valueOf(240);
                break;
            default:
                break;
        }
        return count;
    }

    public static final int sumFrequency(int sum) {
        // Covers sums 0 to 27 and is symmetric: the entry for s equals the entry for 27 − s,
        // peaking at 75 for 13 and 14. threeDCount adds one entry per picked sum, so picks "0 13"
        // count 1 + 75 = 76. Other sums give 0.
        int count = 0;
        switch (sum) {
            case 0:
            case 27:
                count = 1;
                break;
            case 1:
            case 26:
                count = 3;
                break;
            case 2:
                count = 6;
                break;
            case 3:
                count = 10;
                break;
            case 4:
                count = 15;
                break;
            case 5:
                count = 21;
                break;
            case 6:
                count = 28;
                break;
            case 7:
                count = 36;
                break;
            case 8:
                count = 45;
                break;
            case 9:
                count = 55;
                break;
            case 10:
                count = 63;
                break;
            case 11:
                count = 69;
                break;
            case 12:
                count = 73;
                break;
            case 13:
                count = 75;
                break;
            case 14:
                count = 75;
                break;
            case 15:
                count = 73;
                break;
            case 16:
                count = 69;
                break;
            case 17:
                count = 63;
                break;
            case 18:
                count = 55;
                break;
            case 19:
                count = 45;
                break;
            case 20:
                count = 36;
                break;
            case 21:
                count = 28;
                break;
            case 22:
                count = 21;
                break;
            case 23:
                count = 15;
                break;
            case 24:
                count = 10;
                break;
            case 25:
                count = 6;
                break;
            default:
                count = 0;
                break;
        }
        return count;
    }

    /**
     * 11选5可能的赔率最小值和最大值的
     *
     * @param type
     * @param codes
     * @return
     */
    public static float[] oddsRange(PlayType type, String codes) {
        // The result is {bet count, low, high}, or null when codes are empty or no odds text comes
        // back. Example: renxuan2 with "01 02 03" has 3 bets and odds text "6~18", giving {3, 6,
        // 18}.
        float result[] = null;
        if (TextUtils.isEmpty(codes))
            return result;
        String odds = "";
        // betCount does its own "|" and "$" splitting; the counts computed below only feed
        // oddsText.
        int bc = betCount(type, codes);
        // With "$", the part before it is counted as dans and the part after as tuos; any other
        // number of parts leaves odds empty and the result null. Without "$" every number is
        // passed as a tuo with 0 dans.
        if (codes.contains("$")) {
            String[] ds = codes.split("\\$");
            if (ds.length == 2) {
                int dancount = ds[0].split(" ").length;
                int tuocount = ds[1].split(" ").length;
                odds = oddsText(type, bc, tuocount, dancount);
            }
        } else {
            odds = oddsText(type, bc, codes.split(" ").length, 0);
        }

        if (!TextUtils.isEmpty(odds)) {
            // A "low~high" text gives two bounds; a single figure serves as both.
            if (odds.contains("~")) {
                result = new float[]{bc, Float.valueOf(odds.split("~")[0]), Float.valueOf(odds.split("~")[1])};
            } else {
                result = new float[]{bc, Float.valueOf(odds), Float.valueOf(odds)};
            }
        }
        return result;
    }


    /**
     * Returns null for a bet count of 0 or less. Returns the base factor alone for a single bet,
     * and for any qian1/2/3, qian2zuxuan, qian3zuxuan or renxuan5 bet. Only renxuan2–4 and
     * renxuan6–8 build ranges from the total numbers and dans.
     */
    public static String oddsText(PlayType playType, int betCount, int trueCount, int danCount) {
        String odd = null;
        if (betCount <= 0) {
            return odd;
        }
        int base = playTypeFactor(playType);
        if (betCount == 1) {
            odd = String.valueOf(base);
        } else {
            if (playType == PlayType.qian1 || playType == PlayType.qian2 || playType == PlayType.qian3) {
                odd = String.valueOf(base);
            } else if (playType == PlayType.qian2zuxuan || playType == PlayType.qian3zuxuan) {
                odd = String.valueOf(base);
            } else if (playType == PlayType.renxuan5) {
                odd = String.valueOf(base);
            } else {
                int minNum = playTypeCount(playType);
                // A ballCount of 12 sits above any total of 11, so the third band stays closed
                // unless the test below lowers it.
                int ballCount = 12;
                if (playType == PlayType.renxuan2 || playType == PlayType.renxuan3 || playType == PlayType.renxuan4) {
                    // 5 − (11 − total) ≥ minNum holds from total = 6 + minNum on, e.g. 8 for
                    // renxuan2; only then does ballCount become the total and the third band open.
                    if ((5 - (11 - trueCount - danCount)) >= minNum) {
                        ballCount = trueCount + danCount;
                    }

                    // Bands by total numbers: up to 5, from 6 to below ballCount, from ballCount
                    // to below 11, and exactly 11. Example: renxuan3 with 9 numbers and no dans
                    // lands in the third band, with high C(5,3)·19 = 190 and low C(3,3)·19 = 19,
                    // giving "19~190". renxuan2 with 3 numbers stays in the first band: C(3,2)·6 =
                    // 18 gives "6~18".
                    if (trueCount + danCount <= 5) {
                        int maxsub = combination11x5(trueCount, minNum - danCount) * base;
                        return String.valueOf(base) + "~" + String.valueOf(maxsub);
                    } else if (trueCount + danCount > 5 && trueCount + danCount < ballCount) {
                        int maxsub = combination11x5(5 - danCount, minNum - danCount) * base;
                        return String.valueOf(base) + "~" + String.valueOf(maxsub);
                    } else if (trueCount + danCount >= ballCount && trueCount + danCount < 11) {
                        int maxsub = combination11x5(5 - danCount, minNum - danCount) * base;
                        int minnum = combination11x5((5 - (11 - trueCount)), minNum - danCount) * base;
                        return String.valueOf(minnum) + "~" + String.valueOf(maxsub);
                    } else if (trueCount + danCount == 11) {
                        int maxsub = combination11x5(5 - danCount, minNum - danCount) * base;
                        return String.valueOf(maxsub);
                    }
                }

                // For renxuan6–8 the high is C(trueCount − (5 − danCount), minNum − 5)·base.
                // Example: renxuan6 with 8 numbers and no dans gives C(3,1)·90 = 270, returned as
                // a single figure.
                if (playType == PlayType.renxuan6 || playType == PlayType.renxuan7 || playType == PlayType.renxuan8) {
                    // More than 5 dans gives a range from base up to C(trueCount, minNum −
                    // danCount)·base.
                    if (danCount > 5) {
                        int maxsub = combination11x5(trueCount, minNum - danCount) * base;
                        return String.valueOf(base) + "~" + String.valueOf(maxsub);
                    } else if (danCount > 0) {
                        int maxsub = combination11x5((trueCount - (5 - danCount)), (minNum - 5)) * base;
                        if (minNum - danCount <= 5) {
                            int minsub = 0;
                            // The loop tries i = 0..danCount, skips any i with 5 − i above minNum
                            // − danCount + i, and keeps the smallest positive C(minNum − danCount,
                            // 5 − i)·base. Example: renxuan7 with 2 dans and 6 tuos gives high
                            // C(3,2)·26 = 78 and low C(5,5)·26 = 26, so "26~78".
                            for (int i = 0; i <= danCount; i++) {
                                if ((5 - i) > (minNum - (danCount - i))) {
                                    continue;
                                }
                                int temp = combination11x5(minNum - danCount, 5 - i) * base;
                                if (temp > 0 && ((minsub == 0) || temp < minsub)) {
                                    minsub = temp;
                                }
                            }
                            return String.valueOf(minsub) + "~" + String.valueOf(maxsub);
                        } else {
                            // When minNum − danCount exceeds 5 the low is C(trueCount − 5, minNum
                            // − 5 − danCount)·base.
                            int minsub = combination11x5((trueCount - 5), (minNum - 5 - danCount)) * base;
                            return String.valueOf(minsub) + "~" + String.valueOf(maxsub);
                        }
                    } else {
                        int maxsub = combination11x5((trueCount - (5 - danCount)), (minNum - 5)) * base;
                        return String.valueOf(maxsub);
                    }
                }
            }
            // Reached when no band or branch above returned, leaving odd null.
            return odd;
        }
        return odd;
    }

    private static int playTypeFactor(PlayType playType) {
        // Base figure per play type; a type without a case keeps 1.
        int result = 1;
        switch (playType) {
            case qian1:
                result = 13;
                break;
            case qian2:
                result = 130;
                break;
            case qian3:
                result = 1170;
                break;
            case qian2zuxuan:
                result = 65;
                break;
            case qian3zuxuan:
                result = 195;
                break;
            case renxuan2:
                result = 6;
                break;
            case renxuan3:
                result = 19;
                break;
            case renxuan4:
                result = 78;
                break;
            case renxuan5:
                result = 540;
                break;
            case renxuan6:
                result = 90;
                break;
            case renxuan7:
                result = 26;
                break;
            case renxuan8:
                result = 9;
                break;
            default:
                return result;
        }
        return result;
    }

    /**
     * Function: 根据最小复式求出基数
     */

    public static int playTypeCount(PlayType playType) {
        // Numbers one bet needs per play type; qian1, qian2, qian3 and unlisted types keep 1.
        // betCount and oddsText both read it.
        int result = 1;
        switch (playType) {
            case qian2zuxuan:
                result = 2;
                break;
            case qian3zuxuan:
                result = 3;
                break;
            case renxuan2:
                result = 2;
                break;
            case renxuan3:
                result = 3;
                break;
            case renxuan4:
                result = 4;
                break;
            case renxuan5:
                result = 5;
                break;
            case renxuan6:
                result = 6;
                break;
            case renxuan7:
                result = 7;
                break;
            case renxuan8:
                result = 8;
                break;
            default:
                return result;
        }
        return result;
    }

    public static int betCount(PlayType type, String codes) {
        // "$" is checked on the raw string so dan/tuo strings take the dan/tuo path; types without
        // a case leave 0.
        int count = 0;
        boolean containsDan = codes.contains("$");
        String[] separates = codes.split("\\|");
        switch (type) {
            case qian1:
                // qian1, qian2 and qian3 multiply the number counts of the first one, two or three
                // "|" fields, so "01 02|03 04 05" for qian2 gives 2·3 = 6. A missing field throws
                // ArrayIndexOutOfBoundsException; parseRecords pads these types with extra "-"
                // fields.
                count = separates[0].trim().split(" ").length;
                break;
            case qian2:
                count = separates[0].trim().split(" ").length * separates[1].trim().split(" ").length;
                break;

            case qian3:
                count = separates[0].trim().split(" ").length * separates[1].trim().split(" ").length
                        * separates[2].trim().split(" ").length;
                break;

            case qian2zuxuan:
            case qian3zuxuan:
            case renxuan2:
            case renxuan3:
            case renxuan4:
            case renxuan5:
            case renxuan6:
            case renxuan7:
            case renxuan8:
                count = betCountByComma(codes, containsDan, playTypeCount(type));
                break;
        }

        return count;
    }

    /**
     * Function: 根据空格分隔的方式计算注数：前2、前3组选，任选2，任选3，任选4，任选5，任选6，任选7，任选8
     */

    private static int betCountByComma(String codes, boolean containsDan, int minLenth) {
        int betcount = 0;
        if (containsDan) {
            String[] danTuo = codes.split("\\$");
            if (danTuo.length != 2) {
                return betcount;
            } else {
                int dancount = danTuo[0].split(" ").length;
                int tuocount = danTuo[1].split(" ").length;
                if (minLenth - dancount <= 0 || tuocount < (minLenth - dancount)) {
                    Logger2.error("PriceUtil", " 11选5 投注号码出错！");
                    return betcount;
                }
                betcount = combination11x5(tuocount, minLenth - dancount);
            }
        } else {
            // Without dans the result is C(n, minLenth); renxuan2 with "01 02 03 04" gives 6, and
            // fewer than minLenth numbers log and give 0.
            String[] count = codes.split(" ");
            if (count.length < minLenth) {
                Logger2.error("PriceUtil", " 11选5 投注号码出错！");
                return betcount;
            }
            betcount = combination11x5(count.length, minLenth);
        }
        return betcount;
    }

    /**
     * The product is built in long one factor at a time, and each step divides exactly. Unlike
     * combination, n = 0 returns 1.
     */
    public static int combination11x5(int m, int n) {
        Logger2.debug("PriceUtil", "n:" + m + ", m:" + n);
        // m < n returns 0 before the sign check, so the exception for negative n fires only when m
        // ≥ n.
        if (m < n) {
            return 0;
        }
        if (n < 0)
            throw new IllegalArgumentException("必须是正整数！");
        long result = 1;
        for (int i = 1; i <= n; i++) {
            // After step i the value equals C(m − n + i, i), which is why each division is exact.
            // Example C(5,3): 1·3/1 = 3, 3·4/2 = 6, 6·5/3 = 10.
            result = result * (m - n + i) / i;
        }
        // The cast keeps only the low 32 bits when the count exceeds int.
        return (int) result;
    }

    public static float[] kuaiSanOdds(KtPlayTypeDetail type, String codes) {
        // A null type returns null before the array is built; every case also returns null for
        // empty codes.
        float[] ret = null;
        if (type == null)
            return ret;
        ret = new float[3];
        switch (type) {
            case hezhi:
                if (TextUtils.isEmpty(codes))
                    return null;
                String[] sumCodes = codes.split(" ");
                // With several sums the count is the number of sums, and low and high are the
                // smallest and largest table values; "4 10" gives count 2, low 9 and high 80. A
                // single sum uses its table value for both bounds.
                if (sumCodes.length > 1) {
                    int sum = 0;
                    int min = Integer.MAX_VALUE;
                    for (String sumCode : sumCodes) {
                        int codeSum = hezhiCounts.get(sumCode);
                        if (codeSum < min) {
                            min = codeSum;
                        }
                        if (codeSum > sum) {
                            sum = codeSum;
                        }
                    }
                    if (sum > min) {
                        ret[0] = sumCodes.length;
                        ret[1] = min;
                        ret[2] = sum;
                    } else if (sum == min && sum != 0) {
                        ret[0] = sumCodes.length;
                        ret[1] = min;
                        ret[2] = sum;
                    } else {
                        return null;
                    }
                } else {
                    ret[0] = (sumCodes.length);
                    ret[1] = hezhiCounts.get(sumCodes[0]);
                    ret[2] = hezhiCounts.get(sumCodes[0]);
                }
                break;
            case erbutonghao:// 3注
                if (TextUtils.isEmpty(codes))
                    return null;
                int len = codes.split(" ").length;
                // Three or more numbers give C(len, 2) bets with low 8 and high 24; exactly two
                // give one bet at 8; one number logs and returns null.
                if (len >= 3) {
                    ret[0] = (combination11x5(len, 2));
                    ret[1] = (8);
                    ret[2] = (8 * 3);
                } else if (len == 2) {
                    ret[0] = (1);
                    ret[1] = (8);
                    ret[2] = (8);
                } else {
                    Logger2.error("PriceUtil", "快三 erbutonghao 投注号码错误");
                    return null;
                }
                break;
            case ertonghaodanxuan:
                if (TextUtils.isEmpty(codes))
                    return null;
                String[] secondDaoTuo = codes.split("\\|");
                // The two "|" groups multiply, so "11 22|3 4 5" gives 2·3 = 6 bets at 80; any
                // other group count returns null.
                if (secondDaoTuo.length == 2) {
                    String[] dans = secondDaoTuo[0].split(" ");
                    String[] tuos = secondDaoTuo[1].split(" ");
                    int dancount = dans.length;
                    ret[0] = (dancount * tuos.length);
                    ret[1] = (80);
                    ret[2] = (80);
                } else {
                    Logger2.error("PriceUtil", "快三 ertonghaodanxuan 投注号码错误");
                    return null;
                }
                break;
            case ertonghaofuxuan:
                if (TextUtils.isEmpty(codes))
                    return null;
                String[] tonghao = codes.split(" ");
                // A string of only spaces splits to an empty array, so it returns null here
                // despite passing the empty check.
                if (tonghao.length > 0) {
                    ret[0] = (tonghao.length);
                    ret[1] = (15);
                    ret[2] = (15);
                } else {
                    return null;
                }
                break;
            case sanbutonghao:
                if (TextUtils.isEmpty(codes))
                    return null;
                String[] secondbutong = codes.split(" ");
                if (secondbutong.length > 0) {
                    // Fewer than 3 numbers give C(n,3) = 0 bets, but the array is still returned.
                    ret[0] = (combination11x5(secondbutong.length, 3));
                    ret[1] = 40;
                    ret[2] = 40;
                } else {
                    return null;
                }
                break;
            case sanlianhaotongxuan:// 1注
                if (TextUtils.isEmpty(codes))
                    return null;
                // The tongxuan cases read nothing from codes beyond its being non-empty and report
                // one bet.
                ret[0] = (1f);
                ret[1] = (10f);
                ret[2] = (10f);
                break;
            case santonghaodanxuan:
                if (TextUtils.isEmpty(codes))
                    return null;
                String[] santonghaodan = codes.split(" ");
                if (santonghaodan.length > 0) {
                    ret[0] = (santonghaodan.length);
                    ret[1] = (240);
                    ret[2] = (240);
                } else {
                    return null;
                }
                break;
            case santonghaotongxuan:// 1注
                if (TextUtils.isEmpty(codes))
                    return null;
                ret[0] = (1);
                ret[1] = (40);
                ret[2] = (40);
                break;
            default:
                return null;
        }
        return ret;
    }

    public static float[] starOdds(CSPlayType type, String codes) {
        // The array is allocated before the empty check, and empty codes return null. Any case
        // that breaks out of the switch also returns null at the end, such as a number count
        // outside a case's range.
        float[] ret = new float[3];
        if (TextUtils.isEmpty(codes))
            return null;
        String[] nums = codes.split(" ");
        switch (type) {
            case star1zhixuan:
                // Keeps the text two characters past the last "-", skipping the dash and the space
                // after it. parseRecords prefixes star1 codes with "- - - - ", so "- - - - 135"
                // leaves "135", and each character counts as one number for 3 bets.
                String starCode = codes.substring(codes.lastIndexOf("-") + 2);
                if (starCode.length() > 0) {
                    ret[0] = (starCode.length());
                    ret[1] = 10;
                    ret[2] = 10;
                    return ret;
                }
                break;
            case star2zhixuan:
                // "- - - 12 345" leaves "12 345", giving 2·3 = 6 bets; fewer than two groups throw
                // ArrayIndexOutOfBoundsException.
                starCode = codes.substring(codes.lastIndexOf("-") + 2);
                if (starCode.length() > 0) {
                    String[] codeGroup = starCode.split(" ");
                    int group1Count = codeGroup[0].length();
                    int group2Count = codeGroup[1].length();
                    ret[0] = group1Count * group2Count;
                    ret[1] = 100;
                    ret[2] = 100;
                    return ret;
                }
                break;
            case star3zhixuan:
                starCode = codes.substring(codes.lastIndexOf("-") + 2);
                if (starCode.length() > 0) {
                    String[] codeGroup = starCode.split(" ");
                    int group1Count = codeGroup[0].length();
                    int group2Count = codeGroup[1].length();
                    int group3Count = codeGroup[2].length();
                    ret[0] = (group1Count * group2Count) * group3Count;
                    ret[1] = 1000;
                    ret[2] = 1000;
                    return ret;
                }
                break;
            case star5zhixuan:
                // Five space-separated groups, one digit per character; the bet count is the
                // product of the group lengths.
                if (codes.length() > 0) {
                    int group1Count = nums[0].length();
                    int group2Count = nums[1].length();
                    int group3Count = nums[2].length();
                    int group4Count = nums[3].length();
                    int group5Count = nums[4].length();
                    ret[0] = ((((group1Count * group2Count) * group3Count) * group4Count) * group5Count);
                    ret[1] = 100000;
                    ret[2] = 100000;

                    return ret;
                }
                break;
            case star5tongxuan:
                if (codes.length() > 0) {
                    int group1Count = nums[0].length();
                    int group2Count = nums[1].length();
                    int group3Count = nums[2].length();
                    int group4Count = nums[3].length();
                    int group5Count = nums[4].length();

                    int countA = group1Count * group2Count;
                    int countB = group4Count * group5Count;
                    int countC = (group1Count * group2Count) * group3Count;
                    float minAmount, maxAmount;

                    // The low takes the smaller of the group 1–2 and group 4–5 products, times
                    // group 3 and 20. With one digit per group the bounds work out to low 20 and
                    // high 20440 for 1 bet.
                    if (countA >= countB) {
                        minAmount = countB * group3Count * 20.0F;
                    } else {
                        minAmount = countA * group3Count * 20.0F;
                    }

                    maxAmount = (countC - 1) * 20.0F + (group5Count * (group3Count * group4Count) - 1) * 20.0F
                            + ((countA - 1) * 200.0F + (countB - 1) * 200.0F + 20440.0F);
                    ret[0] = (group1Count * group2Count * group3Count * group4Count * group5Count);
                    ret[1] = (minAmount);
                    ret[2] = (maxAmount);
                    return ret;
                }
                break;
            case daxiaodanshuang:
                // A fixed single bet with 4 for both bounds, whatever codes holds.
                ret[0] = (1);
                ret[1] = (4);
                ret[2] = (4);
                return ret;
            case star2zuxuan:
                int len = nums.length;
                // 2 to 6 numbers give C(len, 2) bets; other counts break out and return null.
                if (len <= 6 && len >= 2) {
                    ret[0] = (combination11x5(len, 2));
                    ret[1] = 50;
                    ret[2] = 50;
                    return ret;
                }
                break;
            case star3zu3:
                // 2 to 10 numbers give C(n,2)·2 bets, e.g. 3 numbers give 6.
                if (nums.length < 2 || nums.length > 10) {
                    return null;
                }
                ret[0] = (combination11x5(nums.length, 2) * 2);
                ret[1] = 320;
                ret[2] = 320;
                return ret;
            case star3zu6:
                len = nums.length;
                // Accepts 2 numbers, where C(2,3) = 0 bets are still returned; starBetCount
                // requires 3.
                if (len <= 6 && len >= 2) {
                    ret[0] = (combination11x5(len, 3));
                    ret[1] = 160;
                    ret[2] = 160;
                    return ret;
                }
                break;
            case star2zuxuanhezhi:
                if (nums.length == 1) {
                    // Sums 0 and 18 on their own are one bet at 100 for both bounds.
                    if (codes.equals("18") || "0".equals(codes)) {
                        ret[0] = (1);
                        ret[1] = (100);
                        ret[2] = (100);
                        return ret;
                    }
                } else if (nums.length == 2) {
                    // contains matches substrings, so "0" is also found inside "10"; the third
                    // test keeps a pair such as "18 10" out of this branch.
                    if (codes.contains("18") && codes.contains("0") && !codes.contains("10")) {
                        ret[0] = (2);
                        ret[1] = (100);
                        ret[2] = (100);
                        return ret;
                    }
                }

                boolean isEvenNumber = false;
                int temp = 0;
                for (String num : nums) {
                    int i = Integer.valueOf(num);
                    // Any even sum holds a pair, so the maximum is 100 once one is picked.
                    isEvenNumber |= (i % 2 == 0);
                    temp += zoneValue(i);
                }
                // Other picks count the sum of zoneValue over the sums: "3 8" gives 2 + 5 = 7
                // bets, with high 100 since 8 is even.
                ret[0] = (temp);
                ret[1] = (50);
                ret[2] = (isEvenNumber ? 100 : 50);

                return ret;

        }
        return null;
    }

    public static float[] pk3Odds(PK3PlayType type, String codes) {
        // Null or empty codes, or a null type, return null.
        if (TextUtils.isEmpty(codes))
            return null;
        if (type == null)
            return null;
        float ret[] = new float[3];
        int playTypeFactor = pk3PlayFactor(type);
        // With factor 1 the bet count is the number of codes. A lone "包选" string, which
        // parseRecords writes when no numbers follow the play code, counts as 1.
        int betCount = pk3CombinationCount(codes, playTypeFactor);
        boolean isBaoxuan = codes.contains("包选");
        int minOdd = pk3BaseCount(type, isBaoxuan);
        ret[0] = betCount;
        switch (type) {
            case renxuan1:
                ret[1] = minOdd;
                // renxuan1 and renxuan2 cap the high at three times the base: renxuan2 with 4
                // numbers has C(4,2) = 6 bets and a range of 33 to 99.
                ret[2] = minOdd * Math.min(betCount, 3);
                break;
            case renxuan2:
                ret[1] = minOdd;
                ret[2] = minOdd * Math.min(betCount, 3);
                break;
            case renxuan3:
            case renxuan4:
            case renxuan5:
            case renxuan6:
                String[] codesList = codes.split(" ");
                // The low is C(n − 3, factor − 3)·base and the high C(n − 1, factor − 1)·base;
                // renxuan4 with 6 codes gives C(3,1)·46 = 138 to C(5,3)·46 = 460.
                ret[1] = combination11x5(codesList.length - 3, playTypeFactor - 3) * minOdd;
                ret[2] = combination11x5(codesList.length - 1, playTypeFactor - 1) * minOdd;
                break;
            case duizi:
            case baozi:
            case shunzi:
            case tonghua:
            case tonghuashun:
                // For a "包选" string with more than one bet, the high adds the plain base to the
                // "包选" base, e.g. duizi 7 + 88 = 95.
                if (isBaoxuan) {
                    if (betCount == 1) {
                        ret[1] = minOdd;
                        ret[2] = minOdd;
                    } else {
                        ret[1] = minOdd;
                        ret[2] = (minOdd + pk3BaseCount(type, false));
                    }
                } else {
                    ret[1] = minOdd;
                    ret[2] = minOdd;
                }
                break;
            default:
                return null;
        }
        return ret;
    }

    private static int pk3BaseCount(PK3PlayType type, boolean isBaoxuan) {
        // Group types have two figures chosen by isBaoxuan, renxuan figures ignore it, and
        // unlisted types return 0.
        switch (type) {
            case renxuan1:
                return 5;
            case renxuan2:
                return 33;
            case renxuan3:
                return 116;
            case renxuan4:
                return 46;
            case renxuan5:
                return 22;
            case renxuan6:
                return 12;
            case duizi:
                return isBaoxuan ? 7 : 88;
            case baozi:
                return isBaoxuan ? 500 : 6400;
            case shunzi:
                return isBaoxuan ? 33 : 400;
            case tonghua:
                return isBaoxuan ? 22 : 90;
            case tonghuashun:
                return isBaoxuan ? 535 : 2150;
            default:
                return 0;
        }
    }

    private static int pk3CombinationCount(String codes, int factor) {
        // Fewer codes than factor give 0; otherwise C(n, factor).
        if (TextUtils.isEmpty(codes))
            return 0;
        String[] nums = codes.split(" ");
        if (nums.length >= factor) {
            return combination11x5(nums.length, factor);
        }
        return 0;
    }

    private static int pk3PlayFactor(PK3PlayType playType) {
        // renxuan1 and every group type keep 1, so their bet count is the number of codes.
        int result = 1;
        switch (playType) {
            case renxuan2:
                result = 2;
                break;
            case renxuan3:
                result = 3;
                break;
            case renxuan4:
                result = 4;
                break;
            case renxuan5:
                result = 5;
                break;
            case renxuan6:
                result = 6;
                break;
            default:
                return result;
        }
        return result;
    }

    public static float[] oddsForRecord(@NonNull String mLotteryType, @NonNull LotteryRecord record) {
        // The @NonNull annotations are not checked at run time here, so nulls are tested
        // explicitly and give null. Each enum valueOf throws IllegalArgumentException for a name
        // it lacks, and nothing in this method catches it.
        float mBetOdds[] = null;
        if (record != null && mLotteryType != null && record.getPlayType() != null && record.getRed1() != null) {
            switch (mLotteryType) {
                case "56":
                case "55":
                case "59":
                case "54":
                case "57":
                    // Game codes 56, 55, 59, 54 and 57 share the PlayType path, read from the play
                    // type name and red1.
                    mBetOdds = oddsRange(PlayType.valueOf(record.getPlayType()), record.getRed1());
                    break;
                case "06":
                case "09":
                case "10":
                case "08":
                    mBetOdds = kuaiSanOdds(KtPlayTypeDetail.valueOf(record.getPlayType()), record.getRed1());
                    break;
                case "04":
                    mBetOdds = starOdds(CSPlayType.valueOf(record.getPlayType()), record.getRed1());
                    break;
                case "58":
                    mBetOdds = pk3Odds(PK3PlayType.valueOf(record.getPlayType()), record.getRed1());
                    break;
                default:
                    // Other game codes log an error and return null.
                    Logger2.error("PriceUtil", "暂不支持该彩种进行智能追号！===" + mLotteryType);
                    break;
            }
        }
        return mBetOdds;
    }

    public static int betCountForRecord(@NonNull String mLotteryType, @NonNull LotteryRecord record) {
        // Every failure path returns 0: unmapped codes, cases that break, and caught exceptions
        // all reach the final log line, while successful cases return directly.
        int mBetCount = 0;
        if (record != null && mLotteryType != null && record.getPlayType() != null && record.getRed1() != null) {
            // The game code is first mapped to a tag, and the tag then picks the counter; codes
            // without a mapping keep −1 and fall to the default.
            int lotteryTypeTag = -1;
            try {
                switch (mLotteryType) {
                    case "01":
                        lotteryTypeTag = 17;
                        break;
                    case "03":
                        lotteryTypeTag = 12;
                        break;
                    case "04":
                        lotteryTypeTag = 10;
                        break;
                    case "06":
                        lotteryTypeTag = 5;
                        break;
                    case "07":
                        lotteryTypeTag = 15;
                        break;
                    case "08":
                        lotteryTypeTag = 8;
                        break;
                    case "09":
                        lotteryTypeTag = 6;
                        break;
                    case "10":
                        lotteryTypeTag = 7;
                        break;
                    case "20":
                        lotteryTypeTag = 9;
                        break;
                    case "50":
                        lotteryTypeTag = 18;
                        break;
                    case "51":
                        lotteryTypeTag = 16;
                        break;
                    case "52":
                        lotteryTypeTag = 14;
                        break;
                    case "53":
                        lotteryTypeTag = 13;
                        break;
                    case "54":
                        lotteryTypeTag = 3;
                        break;
                    case "55":
                        lotteryTypeTag = 1;
                        break;
                    case "56":
                        lotteryTypeTag = 0;
                        break;
                    case "57":
                        lotteryTypeTag = 4;
                        break;
                    case "58":
                        lotteryTypeTag = 11;
                        break;
                    case "59":
                        lotteryTypeTag = 2;
                        break;
                    default:
                        break;
                }

                switch (lotteryTypeTag) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // Strips "dantuo" from the record's own play type through setPlayType, so
                        // later readers of the record see the shortened name, e.g.
                        // "renxuan5dantuo" becomes "renxuan5". The "$" left in red1 still sends
                        // betCount down its dan/tuo path.
                        if (record.getPlayType().contains("dantuo")) {
                            record.setPlayType(record.getPlayType().replace("dantuo", ""));
                        }
                        return betCount(PlayType.valueOf(record.getPlayType()), record.getRed1());
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        // Same in-place strip; kuaiSanBetCount then routes a "$" string to
                        // kuaiSanDantuoCount.
                        if (record.getPlayType().contains("dantuo")) {
                            record.setPlayType(record.getPlayType().replace("dantuo", ""));
                        }
                        return kuaiSanBetCount(KtPlayTypeDetail.valueOf(record.getPlayType()), record.getRed1());
                    case 10:
                    case 9:
                        return starBetCount(CSPlayType.valueOf(record.getPlayType()), record.getRed1());
                    case 11:
                        int factor = pk3PlayFactor(PK3PlayType.valueOf(record.getPlayType()));
                        return pk3CombinationCount(record.getRed1(), factor);
                    case 12:
                    case 13:
                        return threeDCount(TDPlayType.valueOf(record.getPlayType()), record.getRed1());
                    case 14:
                        return fiveNumberCount(record.getRed1());
                    case 15:
                        // C(n,7) over the space-separated numbers.
                        return combination11x5(record.getRed1().split(" ").length, 7);
                    case 16:
                        // Exactly 7 groups are required, one digit per character, so "12 3 4 5 6 7
                        // 89" gives 2·1·1·1·1·1·2 = 4; any other length breaks and returns 0.
                        String nums[] = record.getRed1().split(" ");
                        if (nums != null && nums.length == 7) {
                            int redCount = nums[0].length() * nums[1].length() * nums[2].length() * nums[3].length() * nums[4].length() * nums[5].length();
                            return redCount * nums[6].length();
                        }
                        break;
                    case 17:
                        // red1 is passed as the reds or dans, red2 as the tuos or matrix key, and
                        // blue1 as the blues, the fields parseRecords fills for game code 01.
                        return dantuoRecordCount(record.getPlayType(), record.getRed1(), record.getRed2(), record.getBlue1());
                    case 18:
                        // recordCount reads the four zone fields parseRecords fills for game code
                        // 50.
                        return recordCount(record);
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger2.error("PriceUtil", e.toString());
            }
            Logger2.error("PriceUtil", "暂不支持该彩种进行智能追号！或者选择 投注号码格式不正确：" + mLotteryType);
        }
        return mBetCount;
    }

    /**
     * Reads code and thirdCode as the two zones. For "dantuo", every code part but the back-zone
     * dan must be non-empty, or the result is 0.
     */
    private static int recordCount(LotteryRecord record) {
        if (record == null) {
            return 0;
        }
        String red = record.getRed1();
        String blue = record.getBlue1();
        if ("putong".equals(record.getPlayType())) {
            if (!TextUtils.isEmpty(red) && !TextUtils.isEmpty(blue)) {
                // Example: 6 reds and 3 blues give C(6,5)·C(3,2) = 6·3 = 18; either zone empty
                // gives 0.
                return combination11x5(red.split(" ").length, 5) * combination11x5(blue.split(" ").length, 2);
            } else {
                return 0;
            }
        } else if ("dantuo".equals(record.getPlayType())) {
            String reddan = record.getRed2();
            String bluedan = record.getBlue2();
            // red1 holds the front dans, red2 the front tuos, blue1 the back dans and blue2 the
            // back tuos. parseRecords leaves blue1 empty when the back zone has no "$", which
            // gives 0 blue dans and the C(tuo,2) branch.
            if (!TextUtils.isEmpty(red) && !TextUtils.isEmpty(reddan) && !TextUtils.isEmpty(bluedan)) {
                return zuxuanWithDanCount(red.split(" ").length, reddan.split(" ").length,
                        TextUtils.isEmpty(blue) ? 0 : blue.split(" ").length, bluedan.split(" ").length);
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * putong: C(reds,6)*blues, so 7 reds and 2 blues give 14. dantuo reads 1 to 5 dans from red
     * and the tuos from reddan. For spinmatrix, reddan holds the matrix key stored by parseRecords.
     */
    private static int dantuoRecordCount(String playType, String red, String reddan, String blue) {
        if (TextUtils.isEmpty(playType) || TextUtils.isEmpty(red) || TextUtils.isEmpty(blue)) {
            return 0;
        }
        String reddans[] = null;
        String reds[] = red.split(" ");
        if (!TextUtils.isEmpty(reddan)) {
            reddans = reddan.split(" ");
        }
        String blues[] = blue.split(" ");
        if ("putong".equals(playType)) {
            return combination11x5(reds.length, 6) * combination11x5(blues.length, 1);
        } else if ("dantuo".equals(playType)) {
            // Zero dans or six or more give 0. Example: 2 dans, 6 tuos and 3 blues give C(6,4)·3 =
            // 45.
            if (reddans == null || reds.length <= 0 || reds.length >= 6) {
                return 0;
            }
            return combination11x5(reddans.length, 6 - reds.length) * combination11x5(blues.length, 1);
        } else if ("spinmatrix".equals(playType)) {//旋转矩阵
            // The value Utility.getSpinMoney returns for the key and the red and blue counts is
            // halved with integer division.
            return Utility.getSpinMoney(reddan, reds.length, blues.length) / 2;
        }
        return 0;
    }


    private static int fiveNumberCount(String code) {
        // Exactly five groups are needed, one digit per character, so "12 3 456 7 8" gives
        // 2·1·3·1·1 = 6; any other group count gives 0.
        if (TextUtils.isEmpty(code))
            return 0;
        String[] codes = code.split(" ");
        if (codes.length == 5) {
            return codes[0].length() * codes[1].length() * codes[2].length() * codes[3].length() * codes[4].length();
        }
        return 0;
    }

    private static int threeDCount(TDPlayType playType, String code) {
        // A null type or an empty code gives 0 before any splitting.
        if (playType == null)
            return 0;
        if (TextUtils.isEmpty(code))
            return 0;
        int count = 0;
        String[] codes = code.split(" ");
        switch (playType) {
            case zhixuan:
                if (codes.length == 3 && !TextUtils.isEmpty(codes[0]) && !TextUtils.isEmpty(codes[0])
                        && !TextUtils.isEmpty(codes[0]))
                    count = codes[0].length() * codes[1].length() * codes[2].length();
                break;
            case zhixuanhezhi:
                // Each picked sum adds its sumFrequency entry.
                for (String theCode : codes) {
                    int sum = Integer.valueOf(theCode);
                    count += sumFrequency(sum);
                }
                break;
            case zu3danshi:
                count = 1;
                break;
            case zu3fushi:
                // n numbers give C(n,2)·2 bets, e.g. 4 give 12; zu3danshi and zu6 are one bet each
                // whatever the codes.
                count = combination11x5(codes.length, 2) * 2;
                break;
            case zu6fushi:
                count = combination11x5(codes.length, 3);
                break;
            case zu6:
                count = 1;
                break;
            default:
                return 0;
        }
        return count;
    }

    private static int starBetCount(CSPlayType playType, String codes) {
        // Counts follow starOdds case by case, with two differences. star3zu6 needs 3 to 6 numbers
        // here. star2zuxuanhezhi has no special case for 0 and 18, but zoneValue gives each of
        // them 1, the same as starOdds.
        int count = 0;
        if (TextUtils.isEmpty(codes))
            return count;
        String[] nums = codes.split(" ");
        switch (playType) {
            case daxiaodanshuang:
                return 1;
            case star1zhixuan:
                String starCode = codes.substring(codes.lastIndexOf("-") + 2);
                if (starCode.length() > 0) {
                    count = starCode.length();
                }
                break;
            case star2zhixuan:
                starCode = codes.substring(codes.lastIndexOf("-") + 2);
                if (starCode.length() > 0) {
                    String[] codeGroup = starCode.split(" ");
                    int group1Count = codeGroup[0].length();
                    int group2Count = codeGroup[1].length();
                    count = group1Count * group2Count;
                }
                break;
            case star3zhixuan:
                starCode = codes.substring(codes.lastIndexOf("-") + 2);
                if (starCode.length() > 0) {
                    String[] codeGroup = starCode.split(" ");
                    int group1Count = codeGroup[0].length();
                    int group2Count = codeGroup[1].length();
                    int group3Count = codeGroup[2].length();
                    count = (group1Count * group2Count) * group3Count;
                }
                break;
            case star5zhixuan:
                if (codes.length() > 0) {
                    int group1Count = nums[0].length();
                    int group2Count = nums[1].length();
                    int group3Count = nums[2].length();
                    int group4Count = nums[3].length();
                    int group5Count = nums[4].length();
                    count = ((((group1Count * group2Count) * group3Count) * group4Count) * group5Count);

                }
                break;
            case star5tongxuan:
                if (codes.length() > 0) {
                    int group1Count = nums[0].length();
                    int group2Count = nums[1].length();
                    int group3Count = nums[2].length();
                    int group4Count = nums[3].length();
                    int group5Count = nums[4].length();
                    count = group1Count * group2Count * group3Count * group4Count * group5Count;
                }
                break;

            case star2zuxuanhezhi:
                for (String code : nums) {
                    int sum = Integer.valueOf(code);
                    count += zoneValue(sum);
                }
                break;
            case star2zuxuan:
                int len = nums.length;
                if (len <= 6 && len >= 2) {
                    count = combination11x5(len, 2);
                }
                break;
            case star3zu3:
                if (nums.length < 2 || nums.length > 10) {
                    return 0;
                }
                count = combination11x5(nums.length, 2) * 2;
                break;
            case star3zu6:
                len = nums.length;
                if (len <= 6 && len >= 3) {
                    count = combination11x5(len, 3);
                }
                break;
            default:
                return count;
        }
        return count;
    }

    private static int kuaiSanBetCount(KtPlayTypeDetail type, String codes) {
        // A null type or empty codes give 0. hezhi counts one bet per sum without consulting
        // hezhiCounts, so sums outside its keys still count here.
        int count = 0;
        if (type == null)
            return count;
        switch (type) {
            case hezhi:
                if (TextUtils.isEmpty(codes))
                    return count;
                String[] sumCodes = codes.split(" ");
                return sumCodes.length;

            case erbutonghao:// 3注
                if (TextUtils.isEmpty(codes))
                    return count;
                // A "$" routes erbutonghao to kuaiSanDantuoCount with group size 2, and
                // sanbutonghao below with size 3.
                if (codes.contains("$"))
                    return kuaiSanDantuoCount(codes, 2);
                int len = codes.split(" ").length;
                if (len >= 3) {
                    count = (combination11x5(len, 2));
                } else if (len == 2) {
                    count = (1);
                } else {
                    Logger2.error("PriceUtil", "快三 erbutonghao 投注号码错误");
                    return count;
                }
                break;
            case ertonghaodanxuan:
                if (TextUtils.isEmpty(codes))
                    return count;
                String[] secondDaoTuo = codes.split("\\|");
                if (secondDaoTuo.length == 2) {
                    String[] dans = secondDaoTuo[0].split(" ");
                    String[] tuos = secondDaoTuo[1].split(" ");
                    int dancount = dans.length;
                    count = (dancount * tuos.length);
                } else {
                    Logger2.error("PriceUtil", "快三 ertonghaodanxuan 投注号码错误");
                    return count;
                }
                break;
            case ertonghaofuxuan:
                if (TextUtils.isEmpty(codes))
                    return count;
                String[] tonghao = codes.split(" ");
                if (tonghao.length > 0) {
                    count = (tonghao.length);
                }
                break;
            case sanbutonghao:
                if (TextUtils.isEmpty(codes))
                    return count;
                if (codes.contains("$"))
                    return kuaiSanDantuoCount(codes, 3);
                String[] secondbutong = codes.split(" ");
                if (secondbutong.length > 0) {
                    count = (combination11x5(secondbutong.length, 3));
                }
                break;
            case sanlianhaotongxuan:// 1注
                if (TextUtils.isEmpty(codes))
                    return count;
                count = (1);
                break;
            case santonghaodanxuan:
                if (TextUtils.isEmpty(codes))
                    return count;
                String[] santonghaodan = codes.split(" ");
                if (santonghaodan.length > 0) {
                    count = (santonghaodan.length);
                }
                break;
            case santonghaotongxuan:// 1注
                if (TextUtils.isEmpty(codes))
                    return count;
                count = (1);
                break;
            default:
                return count;
        }
        return count;
    }

    private static int kuaiSanDantuoCount(String codes, int size) {
        // The split around "$" must give exactly two parts, and there must be fewer dans than
        // size. Example: size 3 with "1$2 3 4" gives C(3,2) = 3, while two dans for size 2 give 0.
        String[] danTuo = codes.split("\\$");
        if (danTuo.length != 2)
            return 0;
        int dancount = danTuo[0].trim().split(" ").length;
        if (dancount >= size)
            return 0;
        return combination11x5(danTuo[1].trim().split(" ").length, size - dancount);
    }

    /***********************************************************************
     * 解析智胆追号投注串为对应投注集合
     **********************************************************************/
    public static ArrayList<LotteryRecord> parseRecords(String mBetCodeStr, String mLotteryType) {
        // Entries are separated by ";". The numbers come before the first ":", and the play code
        // runs from that colon to the end, colon included, appended to the game code to form
        // lookup keys. An exception anywhere stops the loop and is logged, and the records built
        // so far are returned.
        ArrayList<LotteryRecord> records = new ArrayList<LotteryRecord>();
        try {
            String lotteryCodes[] = mBetCodeStr.split(";");
            for (int i = 0; i < lotteryCodes.length; i++) {
                Logger2.info("PriceUtil", "Code:" + lotteryCodes[i]);
                // These codes are exactly the ones the branches below handle, and the branches use
                // disjoint code sets, so each entry yields one record. Any other code gets a
                // record holding only gid and the text before ":" (or the whole entry), with no
                // play type or count.
                if (!mLotteryType.equals("01") && !mLotteryType.equals("50") && !mLotteryType.equals("54")
                        && !mLotteryType.equals("57") && !mLotteryType.equals("55") && !mLotteryType.equals("59")
                        && !mLotteryType.equals("56") && !mLotteryType.equals("20") && !mLotteryType.equals("04")
                        && !mLotteryType.equals("08") && !mLotteryType.equals("06") && !mLotteryType.equals("10")
                        && !mLotteryType.equals("09") && !mLotteryType.equals("52") && !mLotteryType.equals("51")
                        && !mLotteryType.equals("07") && !mLotteryType.equals("03") && !mLotteryType.equals("53")
                        && !mLotteryType.equals("58")) {
                    int index = lotteryCodes[i].indexOf(":");
                    if (index < 0) {
                        index = lotteryCodes[i].length();
                    }
                    String code = lotteryCodes[i].substring(0, index);
                    LotteryRecord record = new LotteryRecord();
                    record.setGid(mLotteryType);
                    record.setRed1(code);
                    records.add(record);

                }
                if (mLotteryType.equals("01")) {
                    // An entry without ":" makes indexOf return −1 and substring throw, which ends
                    // parsing through the outer catch.
                    String lotteryCode = lotteryCodes[i].substring(lotteryCodes[i].indexOf(":"),
                            lotteryCodes[i].length());
                    Logger2.info("PriceUtil", "Play Code:" + lotteryCode);
                    LotteryRecord record = new LotteryRecord();
                    record.setPlaydes(LotteryLookup.getBracketName(mLotteryType + lotteryCode));
                    record.setGid(mLotteryType);
                    record.setPlayType(LotteryLookup.getPlayKey(mLotteryType + lotteryCode));

                    // dcdantuo layout: dans before "$", tuos between "$" and "|", and blues
                    // between "|" and ":", with commas turned into spaces.
                    if (lotteryCode.equals(LotteryLookup.getPlayCode("dcdantuo"))) {
                        String dInfo = lotteryCodes[i].substring(0, lotteryCodes[i].indexOf("$"));
                        record.setRed1(dInfo.replaceAll(",", " ").trim());

                        String tInfo = lotteryCodes[i].substring(lotteryCodes[i].indexOf("$") + 1,
                                lotteryCodes[i].indexOf("|"));
                        record.setRed2(tInfo.replaceAll(",", " ").trim());

                        String bluedInfo = lotteryCodes[i].substring(lotteryCodes[i].indexOf("|") + 1,
                                lotteryCodes[i].indexOf(":"));
                        record.setBlue1(bluedInfo.replaceAll(",", " ").trim());

                    } else {
                        String nInfo = lotteryCodes[i].substring(0, lotteryCodes[i].indexOf("|"));
                        record.setRed1(nInfo.replaceAll(",", " ").trim());

                        String blueInfo = lotteryCodes[i].substring(lotteryCodes[i].indexOf("|") + 1,
                                lotteryCodes[i].indexOf(":"));
                        blueInfo = blueInfo.replaceAll(",", " ").trim();
                        // A "-" in the blue part marks a spin matrix. The text after it becomes
                        // red2 and the play type becomes spinmatrix, with a description for the
                        // three listed keys. The text before it is the blue list, so "09 10-S6E5"
                        // gives blue1 "09 10" and red2 "S6E5".
                        String blueParts[] = blueInfo.split("-");
                        nInfo = blueParts[0];
                        if (blueParts.length > 1) {
                            blueInfo = blueParts[1];
                            record.setRed2(blueInfo);
                            record.setPlayType(DCPLAYTYPE.spinmatrix.name());
                            if ("S6E5".equals(blueInfo)) {
                                record.setPlaydes("[旋转矩阵(中6保5)]");
                            } else if ("S6E4".equals(blueInfo)) {
                                record.setPlaydes("[旋转矩阵(中6保4)]");
                            } else if ("S5E5".equals(blueInfo)) {
                                record.setPlaydes("[旋转矩阵(中5保5)]");
                            }
                        }
                        record.setBlue1(nInfo);
                    }
                    // zhushu is set only after every number field is filled, since
                    // betCountForRecord reads them.
                    record.setZhushu(betCountForRecord(mLotteryType, record));
                    records.add(record);
                }

                if (mLotteryType.equals("50")) {
                    String lotteryCode = lotteryCodes[i].substring(lotteryCodes[i].indexOf(":"),
                            lotteryCodes[i].length());
                    Logger2.info("PriceUtil", "Play Code:" + lotteryCode);
                    LotteryRecord record = new LotteryRecord();
                    record.setPlaydes(LotteryLookup.getBracketName(mLotteryType + lotteryCode));
                    record.setGid(mLotteryType);
                    record.setPlayType(LotteryLookup.getPlayKey(mLotteryType + lotteryCode));

                    // Plain bets: reds before "|" and blues between "|" and ":".
                    if (lotteryCode.equals(LotteryLookup.getPlayCode("blputong"))
                            || (lotteryCode.equals(LotteryLookup.getPlayCode("blputongzhuijia")))) {
                        Logger2.info("PriceUtil", "dltputong");
                        String nInfo = lotteryCodes[i].substring(0, lotteryCodes[i].indexOf("|"));
                        record.setRed1(nInfo.replaceAll(",", " ").trim());

                        String blueInfo = lotteryCodes[i].substring(lotteryCodes[i].indexOf("|") + 1,
                                lotteryCodes[i].indexOf(":"));
                        record.setBlue1(blueInfo.replaceAll(",", " ").trim());
                    } else {
                        Logger2.info("PriceUtil", "dltdantuo");
                        String danluanInfo = "";
                        // Dan/tuo bets: the front zone before "|" splits at "$" into red1 dans and
                        // red2 tuos.
                        String[] nInfo = lotteryCodes[i].split("\\|");

                        // 前区：$ 之前一段与 $ 之后一段
                        String nInfo2 = nInfo[0].substring(0, nInfo[0].indexOf("$"));
                        record.setRed1(nInfo2.replaceAll(",", " ").trim());
                        nInfo2 = nInfo[0].substring(nInfo[0].indexOf("$") + 1, nInfo[0].length());
                        record.setRed2(nInfo2.replaceAll(",", " ").trim());
                        // 后区胆拖
                        if (nInfo[1].contains("$")) {
                            // 胆
                            danluanInfo = nInfo[1].substring(0, nInfo[1].indexOf("$")).replaceAll(",", " ").trim();
                            // 拖
                            nInfo2 = nInfo[1].substring(nInfo[1].indexOf("$") + 1, nInfo[1].indexOf(":"));
                        } else {
                            // 拖
                            nInfo2 = nInfo[1].substring(0, nInfo[1].indexOf(":"));
                        }
                        // blue1 stays empty when the back zone has no "$", which recordCount reads
                        // as no blue dans.
                        record.setBlue1(danluanInfo);
                        record.setBlue2(nInfo2.replaceAll(",", " ").trim());
                    }
                    record.setZhushu(betCountForRecord(mLotteryType, record));
                    records.add(record);
                }

                if (mLotteryType.equals("54") || mLotteryType.equals("56") || mLotteryType.equals("55")
                        || mLotteryType.equals("59") || mLotteryType.equals("57")) {

                    String lotteryCode = lotteryCodes[i].substring(lotteryCodes[i].indexOf(":"),
                            lotteryCodes[i].length());
                    Logger2.info("PriceUtil", "Play Code:" + lotteryCode);
                    LotteryRecord record = new LotteryRecord();
                    record.setPlaydes(LotteryLookup.getBracketName(mLotteryType + lotteryCode));
                    record.setGid(mLotteryType);
                    record.setPlayType(LotteryLookup.getPlayKey(mLotteryType + lotteryCode));

                    if (lotteryCode.equals(LotteryLookup.getPlayCode("qian1"))) {
                        // Padding with "|"-separated "-" fields gives five fields when the source
                        // holds 0, 1 or 2 separators for qian1, qian2 or qian3; betCount reads
                        // only the leading ones.
                        String nInfo = lotteryCodes[i].substring(0, lotteryCodes[i].indexOf(":")) + " | - | - | - | -";
                        record.setRed1(nInfo.replaceAll(",", " "));
                    } else if (lotteryCode.equals(LotteryLookup.getPlayCode("qian2"))) {
                        String nInfo = lotteryCodes[i].substring(0, lotteryCodes[i].indexOf(":")) + " | - | - | -";
                        record.setRed1(nInfo.replaceAll(",", " "));
                    } else if (lotteryCode.equals(LotteryLookup.getPlayCode("qian3"))) {
                        String nInfo = lotteryCodes[i].substring(0, lotteryCodes[i].indexOf(":")) + " | - | - ";
                        record.setRed1(nInfo.replaceAll(",", " "));
                    } else if (lotteryCode.equals(LotteryLookup.getPlayCode("renxuan6dantuo"))
                            || lotteryCode.equals(LotteryLookup.getPlayCode("renxuan5dantuo"))
                            || lotteryCode.equals(LotteryLookup.getPlayCode("renxuan4dantuo"))
                            || lotteryCode.equals(LotteryLookup.getPlayCode("renxuan3dantuo"))
                            || lotteryCode.equals(LotteryLookup.getPlayCode("renxuan2dantuo"))
                            || lotteryCode.equals(LotteryLookup.getPlayCode("renxuan7dantuo"))
                            || lotteryCode.equals(LotteryLookup.getPlayCode("renxuan8dantuo"))
                            || lotteryCode.equals(LotteryLookup.getPlayCode("qian2zuxuandantuo"))
                            || lotteryCode.equals(LotteryLookup.getPlayCode("qian3zuxuandantuo"))) {
                        // The "$" stays in red1, so betCount takes its dan/tuo path once
                        // betCountForRecord strips "dantuo" from the play type.
                        String nInfo = lotteryCodes[i].substring(0, lotteryCodes[i].indexOf(":")).replaceAll(",", " ");
                        record.setRed1(nInfo);

                    } else {
                        String nInfo = lotteryCodes[i].substring(0, lotteryCodes[i].indexOf(":")).replaceAll(",", " ");
                        record.setRed1(nInfo);
                    }
                    record.setZhushu(betCountForRecord(mLotteryType, record));
                    records.add(record);
                }

                if (mLotteryType.equals("20") || mLotteryType.equals("04")) {
                    String lotteryCode = lotteryCodes[i].substring(lotteryCodes[i].indexOf(":"),
                            lotteryCodes[i].length());
                    Logger2.info("PriceUtil", "Play Code:" + lotteryCode);
                    LotteryRecord record = new LotteryRecord();
                    record.setPlaydes(LotteryLookup.getBracketName(mLotteryType + lotteryCode));
                    record.setGid(mLotteryType);
                    record.setPlayType(LotteryLookup.getPlayKey(mLotteryType + lotteryCode));

                    // && binds tighter than ||, so each play code pair is matched only together
                    // with its own game code; the star3 codes below match for both games.
                    if ((lotteryCode.equals(LotteryLookup.getPlayCode("newstar1zhixuandan"))
                            || lotteryCode.equals(LotteryLookup.getPlayCode("newstar1zhixuanduo")))
                            && mLotteryType.equals("20")
                            || lotteryCode.equals(LotteryLookup.getPlayCode("star1zhixuan"))
                            && mLotteryType.equals("04")) {
                        // The "- " prefixes let starBetCount and starOdds find the numbers two
                        // characters past the last "-": star1 gets four, star2 three and star3
                        // two.
                        String nInfo = "- - - - "
                                + lotteryCodes[i].substring(0, lotteryCodes[i].indexOf(":"))
                                .replaceAll(",", " ");
                        record.setRed1(nInfo);
                    } else if ((lotteryCode.equals(LotteryLookup.getPlayCode("newstar2zhixuandan"))
                            || lotteryCode.equals(LotteryLookup.getPlayCode("newstar2zhixuanduo")))
                            && mLotteryType.equals("20")
                            || lotteryCode.equals(LotteryLookup.getPlayCode("star2zhixuan"))
                            && mLotteryType.equals("04")) {
                        String nInfo = "- - - "
                                + lotteryCodes[i].substring(0, lotteryCodes[i].indexOf(":"))
                                .replaceAll(",", " ");
                        record.setRed1(nInfo);
                    } else if (lotteryCode.equals(LotteryLookup.getPlayCode("newstar3zhixuandan"))
                            || lotteryCode.equals(LotteryLookup.getPlayCode("newstar3zhixuanduo"))
                            || lotteryCode.equals(LotteryLookup.getPlayCode("star3zhixuanduo"))
                            || lotteryCode.equals(LotteryLookup.getPlayCode("star3zhixuandan"))) {
                        String nInfo = "- - "
                                + lotteryCodes[i].substring(0, lotteryCodes[i].indexOf(":"))
                                .replaceAll(",", " ");
                        record.setRed1(nInfo);
                    } else if (lotteryCode.equals(LotteryLookup.getPlayCode("newdaxiaodanshuang"))
                            && mLotteryType.equals("20")
                            || lotteryCode.equals(LotteryLookup.getPlayCode("daxiaodanshuang"))
                            && mLotteryType.equals("04")) {
                        String nInfo = lotteryCodes[i].substring(0, lotteryCodes[i].indexOf(":"));
                        // The digits 2, 1, 5 and 4 become fixed labels that hold no digits, so
                        // later replacements do not touch earlier ones. starBetCount counts this
                        // play as one bet whatever the text.
                        nInfo = nInfo.replaceAll(",", " ").replace("2", "大").replace("1", "小").replace("5", "单")
                                .replace("4", "双");
                        record.setRed1(nInfo);
                    } else {
                        String nInfo = lotteryCodes[i].substring(0, lotteryCodes[i].indexOf(":")).replaceAll(",", " ");
                        record.setRed1(nInfo);
                    }
                    record.setZhushu(betCountForRecord(mLotteryType, record));
                    records.add(record);
                }

                if (mLotteryType.equals("08") || mLotteryType.equals("06")
                        || mLotteryType.equals("10") || mLotteryType.equals("09")) {
                    String lotteryCode = lotteryCodes[i].substring(lotteryCodes[i].indexOf(":"),
                            lotteryCodes[i].length());
                    // 统一为对应的玩法代码
                    if (":7:1:7:1".equals(lotteryCode)) {
                        lotteryCode = ":7:1";
                    }
                    Logger2.info("PriceUtil", "Play Code:快3" + lotteryCode);
                    LotteryRecord record = new LotteryRecord();
                    record.setPlaydes(LotteryLookup.getBracketName(mLotteryType + lotteryCode));
                    record.setGid(mLotteryType);
                    Logger2.info("PriceUtil", "LotteryMap.getPlayTypeByReqCode(mLotteryType+playCode)：" + LotteryLookup.getPlayKey(mLotteryType + lotteryCode));
                    Logger2.info("PriceUtil", "LotteryMap.getReqCodeByType(sanbutonghaodantuo)：" + LotteryLookup.getPlayCode("sanbutonghaodantuo"));
                    record.setPlayType(LotteryLookup.getPlayKey(mLotteryType + lotteryCode));

                    if (lotteryCode.equals(LotteryLookup.getPlayCode("santonghaodanxuan"))) {
                        // Commas are removed rather than turned into spaces for this play.
                        String nInfo = lotteryCodes[i].substring(0, lotteryCodes[i].indexOf(":")).replaceAll(",", "");
                        record.setRed1(nInfo);
                    } else if (lotteryCode.equals(LotteryLookup.getPlayCode("santonghaotongxuan"))) {
                        // The tongxuan plays store a fixed list whatever numbers the entry holds.
                        String nInfo = "111 222 333 444 555 666";

                        record.setRed1(nInfo);
                    } else if (lotteryCode.equals(LotteryLookup.getPlayCode("ertonghaodanxuan"))) {
                        // For game codes 09 and 10, three comma parts "a,b,c" become "ab|c"; other
                        // shapes are stored with spaces.
                        if ("09".equals(mLotteryType) || "10".equals(mLotteryType)) {
                            String nInfo = lotteryCodes[i].substring(0,
                                    lotteryCodes[i].indexOf(":")).replaceAll(",", " ");
                            String[] nums = nInfo.split(" ");
                            if (nums != null && nums.length == 3 && !TextUtils.isEmpty(nums[0]) && !TextUtils.isEmpty(nums[1])) {
                                nInfo = nums[0] + nums[1] + "|" + nums[2];
                            }
                            record.setRed1(nInfo);
                        } else {
                            String nInfo = lotteryCodes[i].substring(0, lotteryCodes[i].indexOf("|"));
                            // Each digit before "|" is doubled and the part after it is kept, so
                            // "1,2|3" becomes "11 22|3", which kuaiSanBetCount counts as 2·1 = 2
                            // bets. Each replacement adds only its own digit, so the chain never
                            // re-doubles an earlier result.
                            nInfo = nInfo.trim().replaceAll("1", "11").replaceAll("2", "22")
                                    .replaceAll("3", "33").replaceAll("4", "44").replaceAll("5", "55")
                                    .replaceAll("6", "66");

                            // 单
                            String nInfo2 = lotteryCodes[i].substring(lotteryCodes[i].indexOf("|") + 1,
                                    lotteryCodes[i].indexOf(":"));
                            record.setRed1(nInfo.replaceAll(",", " ") + "|" + nInfo2.replaceAll(",", " "));
                        }

                    } else if (lotteryCode.equals(LotteryLookup.getPlayCode("ertonghaofuxuan"))) {
                        String nInfo = lotteryCodes[i].substring(0, lotteryCodes[i].indexOf(":"));
                        // Each digit becomes its doubled form plus "*", so "1,2" is stored as "11*
                        // 22*" and counted as 2 bets.
                        nInfo = nInfo.trim().replaceAll("1", "11*").replaceAll("2", "22*").replaceAll("3", "33*")
                                .replaceAll("4", "44*").replaceAll("5", "55*").replaceAll("6", "66*");
                        record.setRed1(nInfo.replaceAll(",", " "));

                    } else if (lotteryCode.equals(LotteryLookup.getPlayCode("sanlianhaotongxuan"))) {
                        String nInfo = "123 234 345 456";

                        record.setRed1(nInfo);
                    } else if (lotteryCode.equals(LotteryLookup.getPlayCode("sanbutonghaodantuo"))
                            || lotteryCode.equals(LotteryLookup.getPlayCode("erbutonghaodantuo"))) {
                        // The "$" stays so kuaiSanBetCount routes the string to
                        // kuaiSanDantuoCount.
                        String nInfo = lotteryCodes[i].substring(0, lotteryCodes[i].indexOf(":"));
                        record.setRed1(nInfo.replaceAll(",", " "));

                    } else {
                        String nInfo = lotteryCodes[i].substring(0, lotteryCodes[i].indexOf(":")).replaceAll(",", " ");
                        record.setRed1(nInfo);
                    }
                    record.setZhushu(betCountForRecord(mLotteryType, record));
                    records.add(record);
                }

                if (mLotteryType.equals("52") || mLotteryType.equals("51") || mLotteryType.equals("07")) {
                    String lotteryCode = lotteryCodes[i].substring(lotteryCodes[i].indexOf(":"),
                            lotteryCodes[i].length());
                    Logger2.info("PriceUtil", "Play Code:" + lotteryCode);
                    LotteryRecord record = new LotteryRecord();
                    // For these three codes the description is looked up by game code alone.
                    record.setPlaydes(LotteryLookup.getBracketName(mLotteryType));
                    record.setGid(mLotteryType);
                    record.setPlayType(LotteryLookup.getPlayKey(mLotteryType + lotteryCode));

                    String nInfo = lotteryCodes[i].substring(0, lotteryCodes[i].indexOf(":")).replaceAll(",", " ");
                    record.setRed1(nInfo);
                    record.setZhushu(betCountForRecord(mLotteryType, record));
                    records.add(record);

                }

                if (mLotteryType.equals("53") || mLotteryType.equals("03")) {
                    String lotteryCode = lotteryCodes[i].substring(lotteryCodes[i].indexOf(":"),
                            lotteryCodes[i].length());
                    Logger2.info("PriceUtil", "Play Code:" + lotteryCode);
                    LotteryRecord record = new LotteryRecord();
                    record.setPlaydes(LotteryLookup.getBracketName(mLotteryType + lotteryCode));
                    record.setGid(mLotteryType);
                    record.setPlayType(LotteryLookup.getPlayKey(mLotteryType + lotteryCode));
                    String nInfo = lotteryCodes[i].substring(0, lotteryCodes[i].indexOf(":")).replaceAll(",", " ");
                    record.setRed1(nInfo);
                    record.setZhushu(betCountForRecord(mLotteryType, record));
                    records.add(record);

                }

                if (mLotteryType.equals("58")) {
                    String lotteryCode = "";
                    // When the whole entry is itself a known play code it carries no numbers, and
                    // the record is stored as "包选".
                    if (!TextUtils.isEmpty(LotteryLookup.getBracketName(mLotteryType + lotteryCodes[i]))) {
                        lotteryCode = lotteryCodes[i];
                    } else {
                        lotteryCode = lotteryCodes[i].substring(lotteryCodes[i].indexOf(":"),
                                lotteryCodes[i].length());
                    }
                    Logger2.info("PriceUtil", "Play Code:" + lotteryCode);
                    LotteryRecord record = new LotteryRecord();
                    record.setPlaydes(LotteryLookup.getBracketName(mLotteryType + lotteryCode));
                    record.setGid(mLotteryType);
                    record.setPlayType(LotteryLookup.getPlayKey(mLotteryType + lotteryCode));
                    // replace removes every occurrence of the play code, leaving the
                    // comma-separated numbers.
                    String nInfo = lotteryCodes[i].replace(lotteryCode, "");
                    String pk3code = "";
                    if (TextUtils.isEmpty(nInfo)) {
                        pk3code = "包选";
                    } else {
                        String nums[] = nInfo.split(",");
                        StringBuilder builder = new StringBuilder();
                        switch (PK3PlayType.valueOf(LotteryLookup.getPlayKey(mLotteryType + lotteryCode))) {
                            case duizi:
                                for (String num : nums) {
                                    if (builder.length() > 0) {
                                        builder.append(" ");
                                    }
                                    int pos = 0;
                                    try {
                                        // Each number is a 1-based index into the title array. An
                                        // unparsable number falls back to index 0, while a number
                                        // past the array end throws and ends parsing through the
                                        // outer catch.
                                        pos = Integer.valueOf(num).intValue() - 1;
                                    } catch (Exception e) {
                                        pos = 0;
                                    }
                                    builder.append(PK3BuyCenterFragment.DUIZI_TITLE[pos].replace(",", ""));
                                }
                                break;
                            case baozi:
                                for (String num : nums) {
                                    if (builder.length() > 0) {
                                        builder.append(" ");
                                    }
                                    int pos = 0;
                                    try {
                                        pos = Integer.valueOf(num).intValue() - 1;
                                    } catch (Exception e) {
                                        pos = 0;
                                    }
                                    builder.append(PK3BuyCenterFragment.BAOZI_TITLE[pos].replace(",",""));
                                }
                                break;
                            case shunzi:
                                for (String num : nums) {
                                    if (builder.length() > 0) {
                                        builder.append(" ");
                                    }
                                    int pos = 0;
                                    try {
                                        pos = Integer.valueOf(num).intValue() - 1;
                                    } catch (Exception e) {
                                        pos = 0;
                                    }
                                    builder.append(PK3BuyCenterFragment.SHUNZI_TITLE[pos].replace(",",""));
                                }
                                break;
                            case tonghua:
                                for (String num : nums) {
                                    if (builder.length() > 0) {
                                        builder.append(" ");
                                    }
                                    // "01", "02" and "03" pick the first three labels, and any
                                    // other value picks the fourth.
                                    if ("01".equals(num)) {
                                        builder.append("黑桃");
                                    } else if ("02".equals(num)) {
                                        builder.append("红桃");
                                    } else if ("03".equals(num)) {
                                        builder.append("梅花");
                                    } else {
                                        builder.append("方块");
                                    }
                                }
                                break;
                            case tonghuashun:
                                for (String num : nums) {
                                    if (builder.length() > 0) {
                                        builder.append(" ");
                                    }
                                    if ("01".equals(num)) {
                                        builder.append("黑桃顺子");
                                    } else if ("02".equals(num)) {
                                        builder.append("红桃顺子");
                                    } else if ("03".equals(num)) {
                                        builder.append("梅花顺子");
                                    } else {
                                        builder.append("方块顺子");
                                    }
                                }
                                break;
                            case renxuan1:
                            case renxuan2:
                            case renxuan3:
                            case renxuan4:
                            case renxuan5:
                            case renxuan6:
                                for (String num : nums) {
                                    if (builder.length() > 0) {
                                        builder.append(" ");
                                    }
                                    // "01" becomes "A", "10" to "13" become "10", "J", "Q" and
                                    // "K", and other values lose their zeros, so "05" becomes "5".
                                    if ("01".equals(num)) {
                                        builder.append("A");
                                    } else if ("10".equals(num)) {
                                        builder.append("10");
                                    } else if ("11".equals(num)) {
                                        builder.append("J");
                                    } else if ("12".equals(num)) {
                                        builder.append("Q");
                                    } else if ("13".equals(num)) {
                                        builder.append("K");
                                    } else {
                                        builder.append(num.replace("0", ""));
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        pk3code = builder.toString();
                    }

                    Logger2.info("PriceUtil", "pk3code=" + pk3code);
                    record.setRed1(pk3code);
                    // The space-joined labels are counted by pk3CombinationCount through tag 11.
                    record.setZhushu(betCountForRecord(mLotteryType, record));
                    records.add(record);

                }
            }
        } catch (Exception e) {
            Logger2.error("PriceUtil", e.toString());
        }
        Logger2.debug("PriceUtil", "解析结果" + records.toString());
        return records;
    }
}
