/*
 * Maps play options and handicap labels to their position in fixed option tables, and returns -1
 * when the type or value is unknown. getPlayIndex and getHandicapIndex choose a table from the
 * type code, then search it with indexOfValue or indexOfOption; both return the first exact match.
 * For BQC, toHalfFullResult first turns a digit pair into the Chinese label, so its branch order
 * and halfFullCodes must stay aligned.
 */
package com.lormevio.utils;

public class LotteryOptionUtil {

    public final static String[] resultCodes = {"3", "1", "0"};
    /**
     * The 31 scores come in three runs: 13 home wins, then 5 draws starting at index 13, then 13
     * away wins. So "0:0" yields 13 and "0:1" yields 18.
     */
    public final static String[] scoreCodes = { "1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0", "4:1", "4:2", "5:0", "5:1", "5:2", "9:0",
            "0:0", "1:1", "2:2", "3:3", "9:9",
            "0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4", "2:4", "0:5", "1:5", "2:5", "0:9" };
    /**
     * Same order as the branches in toHalfFullResult, so "3-3" ends up at index 0 and "0-0" at
     * index 8.
     */
    public final static String[] halfFullCodes = { "胜胜", "胜平", "胜负", "平胜", "平平", "平负", "负胜", "负平", "负负" };
    public final static String[] goalCounts = {"0", "1", "2", "3", "4", "5", "6", "7"};

    public final static String[] rqLabels = {"主负", "主胜"};
    public final static String[] dxfLabels = {"大于", "小于"};
    public final static String[] goalRanges = {"1-5", "6-10", "11-15", "16-20", "21-25", "26+"};

    /**
     * A null platType, or a null handicap under SFC, throws NullPointerException; an unknown type
     * returns -1.
     */
    public static int getHandicapIndex(String platType, String handicap) {
        int index = -1;
        switch (platType) {
            case "SPF":
            case "RQSPF":
                index = indexOfOption(rqLabels, handicap);
                break;
            case "DXF":
                index = indexOfValue(dxfLabels, handicap);
                break;
            case "SFC":
                // SFC handicaps take the form "side,range". For example, "主胜,6-10" gives 6 + 1 = 7
                // and "主负,26+" gives 5, so home-loss ranges occupy 0–5 and home-win ranges 6–11.
                String[] handicapArray = handicap.split(",");
                if (handicapArray.length > 1) {
                    if (handicapArray[0].equals("主负")) {
                        index = indexOfValue(goalRanges, handicapArray[1]);
                    } else if(handicapArray[0].equals("主胜")){
                        index = goalRanges.length + indexOfValue(goalRanges, handicapArray[1]);
                    }
                }
                break;
        }
        return index;
    }

    public static int getPlayIndex(String playType, String option) {
        int index = -1;
        switch (playType) {
            case "SPF":
            case "RSPF":
            case "RQSPF":
                index = indexOfValue(resultCodes, option);
                break;
            case "CBF":
            case "BF":
                index = indexOfValue(scoreCodes, option);
                break;
            case "JQS":
            case "ZJQ":
                index = indexOfValue(goalCounts, option);
                break;
            case "BQC":
                // For example, "3-1" becomes "胜平" and yields 1, while an unrecognised pair becomes
                // "" and yields -1.
                option = toHalfFullResult(option);
                index = indexOfValue(halfFullCodes, option);
                break;
        }
        return index;
    }

    public static int indexOfValue(String[] optionValues, String currValue) {
        for (int i = 0; i < optionValues.length; i++) {
            if (currValue.equals(optionValues[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same lookup as indexOfValue; a null currValue throws NullPointerException from equals.
     */
    public static int indexOfOption(String[] optionValues, String currValue) {
        for (int i = 0; i < optionValues.length; i++) {
            if (currValue.equals(optionValues[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 将赛果数字转换成中文
     */
    public static String toHalfFullResult(String option) {
        // Null or unlisted input returns "" instead of null, so getPlayIndex's lookup gets -1
        // rather than throwing.
        if (option == null)
            return "";
        else if ("3-3".equals(option))
            return "胜胜";
        else if ("3-1".equals(option))
            return "胜平";
        else if ("3-0".equals(option))
            return "胜负";
        else if ("1-3".equals(option))
            return "平胜";
        else if ("1-1".equals(option))
            return "平平";
        else if ("1-0".equals(option))
            return "平负";
        else if ("0-3".equals(option))
            return "负胜";
        else if ("0-1".equals(option))
            return "负平";
        else if ("0-0".equals(option))
            return "负负";
        else
            return "";
    }

}
