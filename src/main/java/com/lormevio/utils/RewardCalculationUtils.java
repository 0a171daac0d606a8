/*
 * Checks whether two outcome codes from different play types on the same match can both be true.
 * isPlayWinning dispatches on the first type to one matcher per type, and each matcher handles the
 * second type. Cross-type pairs are resolved in one place by calling the earlier type's matcher
 * with the arguments swapped: isScoreMatch asks isResultMatch for SPF with BF. Codes are "3", "1"
 * and "0" for SPF and RQSPF, "a:b" scores for BF, integer strings for ZJQ and "x-y" pairs for BQC,
 * which toResultCode builds. lastHdc is added to the first team's goals.
 */
package com.lormevio.utils;

import android.text.TextUtils;

/**
 * 奖金速算
 */
public final class RewardCalculationUtils {
    /**
     * Only SPF, RQSPF, BF, ZJQ and BQC are handled by the matchers and by parsePlayType; any other
     * constant yields no match.
     */
    public enum HTPlayType {SPF, RQSPF, BF, ZJQ, SF, RFSF, SFC, CBF, DXF, BQC, X21}

    /**
     * An empty code on either side returns false. A first type outside the five handled ones falls
     * through the switch and also returns false.
     */
    public static boolean isPlayWinning(HTPlayType type1, String code1, HTPlayType type2, String code2, int lastHdc) {
        boolean matching = false;
        if (!TextUtils.isEmpty(code1) && !TextUtils.isEmpty(code2)) {
            switch (type1) {
                case SPF:
                    matching = isResultMatch(code1, type2, code2, lastHdc);
                    break;
                case RQSPF:
                    matching = isHandicapResultMatch(code1, type2, code2, lastHdc);
                    break;
                case BF:
                    matching = isScoreMatch(code1, type2, code2, lastHdc);
                    break;
                case ZJQ:
                    matching = isTotalGoalsMatch(code1, type2, code2, lastHdc);
                    break;
                case BQC:
                    matching = isHalfFullMatch(code1, type2, code2, lastHdc);
                    break;
            }
        }
        return matching;
    }

    /**
     * 是否结果匹配？ 如胜平负，让分胜平负等类型
     *
     * @param code1   胜平负结果, 注意码格式为 3 1 0
     * @param type2   另一玩法类型，如 RQSPF
     * @param code2   另一玩法结果
     * @param lastHdc 最后让球数（若有）
     */
    public static boolean isResultMatch(String code1, HTPlayType type2, String code2, int lastHdc) {
        if (TextUtils.isEmpty(code1) || TextUtils.isEmpty(code2)) {
            return false;
        }
        boolean matching = false;
        switch (type2) {
            case SPF:
                matching = code1.equals(code2);
                break;
            case RQSPF:
                // The SPF code is the real result and code2 is the result after lastHdc. A 1-goal
                // win with lastHdc -1 becomes a draw and a bigger win stays a win, hence "3" or
                // "1". Below -1 any handicap result is possible, and a positive handicap keeps a
                // win a win. lastHdc 0 matches nothing here.
                if ("3".equals(code1)) {
                    if (lastHdc == -1) {
                        matching = "3".equals(code2) || "1".equals(code2);
                    } else if (lastHdc < -1) {
                        matching = true;
                    } else if (lastHdc > 0) {
                        matching = "3".equals(code2);
                    }
                } else if ("1".equals(code1)) {
                    // A real draw is shifted wholly by the handicap: a positive lastHdc turns it
                    // into "3" and a negative one into "0".
                    if (lastHdc > 0) {
                        matching = "3".equals(code2);
                    } else if (lastHdc < 0) {
                        matching = "0".equals(code2);
                    }
                } else if ("0".equals(code1)) {
                    // Mirrors the win case: +1 turns a 1-goal loss into a draw, and +2 or more
                    // allows every handicap result.
                    if (lastHdc < 0) {
                        matching = "0".equals(code2);
                    } else if (lastHdc == 1) {
                        matching = "1".equals(code2) || "0".equals(code2);
                    } else if (lastHdc >= 2) {
                        matching = true;
                    }
                }
                break;
            case BF:
                // A BF code that does not split into exactly two integers leaves matching false.
                String[] scores = code2.split(":");
                int team1, team2;
                if (scores.length == 2) {
                    try {
                        team1 = Integer.parseInt(scores[0]);
                        team2 = Integer.parseInt(scores[1]);
                    } catch (NumberFormatException e) {
                        break;
                    }
                    if ("3".equals(code1)) {
                        //胜
                        matching = team1 - team2 > 0;
                    } else if ("1".equals(code1)) {
                        matching = team1 - team2 == 0;
                    } else if ("0".equals(code1)) {
                        matching = team1 - team2 < 0;
                    }
                }
                break;
            case ZJQ:
                int goalNum;
                try {
                    goalNum = Integer.parseInt(code2);
                } catch (NumberFormatException e) {
                    break;
                }
                // A win or loss needs at least one goal. A draw needs an even total, so the odd
                // totals 1, 3 and 5 are excluded.
                if ("3".equals(code1) || "0".equals(code1)) {
                    matching = goalNum != 0;
                } else if ("1".equals(code1)) {
                    matching = goalNum != 1 && goalNum != 3 && goalNum != 5;
                }
                break;
            case BQC:
                // The last character of a BQC code is the full-time result, so "1-3" fits an SPF
                // "3".
                matching = code2.endsWith(code1);
                break;
        }
        return matching;
    }

    /**
     * 是否是让球胜平负类型的匹配
     *
     * @param code1   让球胜平负结果
     * @param type2   另一玩法类型
     * @param code2   另一玩法结果码
     * @param lastHdc 最后让球数
     */
    public static boolean isHandicapResultMatch(String code1, HTPlayType type2, String code2, int lastHdc) {
        if (TextUtils.isEmpty(code1) || TextUtils.isEmpty(code2)) {
            return false;
        }
        boolean matching = false;
        switch (type2) {
            case SPF:
                // Swaps the arguments so that the SPF–RQSPF rule lives only in isResultMatch.
                matching = isResultMatch(code2, HTPlayType.RQSPF, code1, lastHdc);
                break;
            case RQSPF:
                matching = code1.equals(code2);
                break;
            case BF:
                String[] scores = code2.split(":");
                int team1, team2;
                if (scores.length == 2) {
                    try {
                        team1 = Integer.parseInt(scores[0]);
                        team2 = Integer.parseInt(scores[1]);
                    } catch (NumberFormatException e) {
                        break;
                    }
                    // The handicapped difference decides the result: 2:1 with lastHdc -1 gives 2 -
                    // 1 - 1 = 0, a draw. The literal scores "9:0", "9:9" and "0:9" are tested by
                    // the extra clauses whatever their difference.
                    if ("3".equals(code1)) {
                        //胜
                        matching = team1 + lastHdc - team2 > 0 || code2.equals("9:0") || lastHdc > 0 &&
                                (code2.equals("9:9") || code2.equals("0:9"));
                    } else if ("1".equals(code1)) {
                        //平
                        matching = team1 + lastHdc - team2 == 0 || lastHdc > 0 && code2.equals("0:9")
                                || lastHdc < 0 && code2.equals("9:0");
                    } else if ("0".equals(code1)) {
                        //负
                        matching = team1 + lastHdc - team2 < 0 || code2.equals("0:9") || lastHdc < 0 &&
                                (code2.equals("9:0") || code2.equals("9:9"));
                    }
                }
                break;
            case ZJQ:
                int goalNum;
                try {
                    goalNum = Integer.parseInt(code2);
                } catch (NumberFormatException e) {
                    break;
                }
                // A positive handicap can make any game a handicap win. With a negative one, the
                // home side must score more than its size: with -1, 2 goals (2:0) can fit, while 1
                // goal cannot.
                if ("3".equals(code1)) {
                    //胜
                    matching = lastHdc > 0 || lastHdc < 0 && Math.abs(lastHdc) < goalNum;
                } else if ("1".equals(code1)) {
                    // A handicap draw needs the goals minus the handicap to be even and the goals
                    // to be at least the handicap's size. For example, with -1, a total of 3 (2:1) fits.
                    matching = goalNum >= Math.abs(lastHdc) && (goalNum - lastHdc) % 2 == 0 || goalNum == 7;
                } else if ("0".equals(code1)) {
                    // A negative handicap allows a handicap loss with any total. A positive one
                    // needs more goals than the handicap: with +1, 2 goals (0:2) can fit.
                    matching = lastHdc < 0 || lastHdc > 0 && goalNum > lastHdc;
                }
                break;
            case BQC:
                // Only the full-time half of the BQC code matters for the handicap result; an
                // empty code2 cannot reach here because of the emptiness check.
                String compoundResult = String.valueOf(code2.charAt(code2.length() - 1));
                if ("3".equals(code1)) {
                    //胜
                    if (lastHdc < 0) {
                        matching = "3".equals(compoundResult);
                    } else if (lastHdc == 1) {
                        matching = "3".equals(compoundResult) || "1".equals(compoundResult);
                    } else if (lastHdc >= 2) {
                        matching = true;
                    }
                } else if ("1".equals(code1)) {
                    //平
                    if (lastHdc < 0) {
                        matching = "3".equals(compoundResult);
                    } else if (lastHdc > 0) {
                        matching = "0".equals(compoundResult);
                    }
                } else if ("0".equals(code1)) {
                    //负
                    if (lastHdc > 0) {
                        matching = "0".equals(compoundResult);
                    } else if (lastHdc == -1) {
                        matching = "1".equals(compoundResult) || "0".equals(compoundResult);
                    } else if (lastHdc <= -2) {
                        matching = true;
                    }
                }
                break;
        }
        return matching;

    }

    /**
     * 与比分匹配
     */
    public static boolean isScoreMatch(String code1, HTPlayType type2, String code2, int lastHdc) {
        if (TextUtils.isEmpty(code1) || TextUtils.isEmpty(code2)) {
            return false;
        }
        boolean matching = false;
        // code1 is the score; one that does not parse returns false before any delegation.
        String[] scores = code1.split(":");
        int team1, team2;
        if (scores.length == 2) {
            try {
                team1 = Integer.parseInt(scores[0]);
                team2 = Integer.parseInt(scores[1]);
            } catch (NumberFormatException e) {
                return matching;
            }
            switch (type2) {
                case SPF:
                    matching = isResultMatch(code2, HTPlayType.BF, code1, lastHdc);
                    break;
                case RQSPF:
                    matching = isHandicapResultMatch(code2, HTPlayType.BF, code1, lastHdc);
                    break;
                case BF:
                    matching = code1.equals(code2);
                    break;
                case ZJQ:
                    int goalNum;
                    try {
                        goalNum = Integer.parseInt(code2);
                    } catch (NumberFormatException e) {
                        break;
                    }
                    // The goals must equal the sum of the score, so "2:1" matches "3". The three
                    // literal scores also accept a total of 7.
                    matching = goalNum == team1 + team2 ||
                            goalNum == 7 && (code1.equals("9:0") || code1.equals("9:9") || code1.equals("0:9"));
                    break;
                case BQC:
                    // With a shutout the half-time result cannot have been behind: a 2:0 win
                    // allows only "3-3" or "1-3". Any other win only needs the full-time part "3".
                    if (team1 - team2 > 0) {
                        //胜
                        if (team2 == 0) {
                            matching = code2.equals("3-3") || code2.equals("1-3");
                        } else {
                            matching = code2.endsWith("3");
                        }
                    } else if (team1 - team2 == 0) {
                        //平
                        if (team2 == 0) {
                            matching = code2.equals("1-1");
                        } else {
                            matching = code2.endsWith("1");
                        }
                    } else if (team1 - team2 < 0) {
                        // A loss to nil mirrors the shutout win: half time was a loss or a draw.
                        if (team1 == 0) {
                            matching = code2.equals("0-0") || code2.equals("1-0");
                        } else {
                            matching = code2.endsWith("0");
                        }
                    }
                    break;
            }
        }
        return matching;

    }

    public static boolean isTotalGoalsMatch(String code1, HTPlayType type2, String code2, int lastHdc) {
        if (TextUtils.isEmpty(code1) || TextUtils.isEmpty(code2)) {
            return false;
        }
        boolean matching = false;
        int goalNum = 0;
        try {
            goalNum = Integer.parseInt(code1);
        } catch (NumberFormatException e) {
        }
        switch (type2) {
            case SPF:
                matching = isResultMatch(code2, HTPlayType.ZJQ, code1, lastHdc);
                break;
            case RQSPF:
                matching = isHandicapResultMatch(code2, HTPlayType.ZJQ, code1, lastHdc);
                break;
            case BF:
                matching = isScoreMatch(code2, HTPlayType.ZJQ, code1, lastHdc);
                break;
            case ZJQ:
                matching = code1.equals(code2);
                break;
            case BQC:
                // No goals means the game was level at half time and at full time, so only "1-1"
                // fits.
                if (goalNum == 0) {
                    matching = code2.equals("1-1");
                } else if (goalNum == 1 || goalNum == 3 || goalNum == 5) {
                    // 奇数总进球不可能是平局
                    matching = !code2.endsWith("1");
                } else {
                    // An even total other than 0 can fit any BQC code.
                    matching = true;
                }
                break;
        }
        return matching;
    }

    public static boolean isHalfFullMatch(String code1, HTPlayType type2, String code2, int lastHdc) {
        if (TextUtils.isEmpty(code1) || TextUtils.isEmpty(code2)) {
            return false;
        }
        boolean matching = false;
        switch (type2) {
            case SPF:
                // Every cross-type pair is delegated with the arguments swapped, so this matcher
                // decides only the BQC–BQC equality.
                matching = isResultMatch(code2, HTPlayType.BQC, code1, lastHdc);
                break;
            case RQSPF:
                matching = isHandicapResultMatch(code2, HTPlayType.BQC, code1, lastHdc);
                break;
            case BF:
                matching = isScoreMatch(code2, HTPlayType.BQC, code1, lastHdc);
                break;
            case ZJQ:
                matching = isTotalGoalsMatch(code2, HTPlayType.BQC, code1, lastHdc);
                break;
            case BQC:
                matching = code1.equals(code2);
                break;
        }
        return matching;
    }

    /**
     * Matches exact enum names for the five handled types; any other string or null returns null.
     */
    public static HTPlayType parsePlayType(String type) {
        HTPlayType result = null;
        if (type != null) {
            if (type.equals(HTPlayType.SPF.name())) {
                result = HTPlayType.SPF;
            } else if (type.equals(HTPlayType.RQSPF.name())) {
                result = HTPlayType.RQSPF;
            } else if (type.equals(HTPlayType.BF.name())) {
                result = HTPlayType.BF;
            } else if (type.equals(HTPlayType.ZJQ.name())) {
                result = HTPlayType.ZJQ;
            } else if (type.equals(HTPlayType.BQC.name())) {
                result = HTPlayType.BQC;
            }
        }
        return result;
    }

    /**
     * Builds a BQC code from two-character half-time/full-time text, with 胜 → 3, 平 → 1 and 负 → 0.
     * Unknown text or null returns an empty string, which every matcher treats as no match.
     */
    public static String toResultCode(String chineseResult) {
        if (chineseResult == null) return "";
        if ("胜胜".equals(chineseResult)) {
            return "3-3";
        } else if ("胜平".equals(chineseResult)) {
            return "3-1";
        } else if ("胜负".equals(chineseResult)) {
            return "3-0";
        } else if ("平胜".equals(chineseResult)) {
            return "1-3";
        } else if ("平平".equals(chineseResult)) {
            return "1-1";
        } else if ("平负".equals(chineseResult)) {
            return "1-0";
        } else if ("负胜".equals(chineseResult)) {
            return "0-3";
        } else if ("负平".equals(chineseResult)) {
            return "0-1";
        } else if ("负负".equals(chineseResult)) {
            return "0-0";
        }
        return "";
    }
}
