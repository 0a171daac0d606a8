/*
 * Checks bet input strings against fixed rules and reports the first broken one as a
 * CodeFormatException. validateSelections accepts a selection only if its lookup key is in
 * codeMap, then rejects the set if any two selections are equal after trimming. Pass-mode strings
 * such as "3*4" are read by prefix in two ways: parseMultiple gives the smallest combination size
 * and parseFoldCount gives the match count. validatePassMode uses only the match count, capped by
 * a limit chosen from the play type.
 */
package com.jalvatia.plugin.bet;

import com.jalvatia.plugin.helper.CodeFormatException;

import java.util.HashMap;

public class BetValidator {
    /**
     * Whitelist of selection keys, filled once by the static block; validateSelections reads only
     * the keys, through containsKey.
     */
    private static HashMap<String, String> codeMap = new HashMap<String, String>();

    static
    {
      codeMap.put("SPF3", "3");
      codeMap.put("SPF1", "1");
      codeMap.put("SPF0", "0");
      codeMap.put("9:0", "9:0");
      codeMap.put("1:0", "1:0");
      codeMap.put("2:0", "2:0");
      codeMap.put("2:1", "2:1");
      codeMap.put("3:0", "3:0");
      codeMap.put("3:1", "3:1");
      codeMap.put("3:2", "3:2");
      codeMap.put("4:0", "4:0");
      codeMap.put("4:1", "4:1");
      codeMap.put("4:2", "4:2");
      codeMap.put("9:9", "9:9");
      codeMap.put("0:0", "0:0");
      codeMap.put("1:1", "1:1");
      codeMap.put("2:2", "2:2");
      codeMap.put("3:3", "3:3");
      codeMap.put("0:9", "0:9");
      codeMap.put("0:1", "0:1");
      codeMap.put("0:2", "0:2");
      codeMap.put("1:2", "1:2");
      codeMap.put("0:3", "0:3");
      codeMap.put("1:3", "1:3");
      codeMap.put("2:3", "2:3");
      codeMap.put("0:4", "0:4");
      codeMap.put("1:4", "1:4");
      codeMap.put("2:4", "2:4");
      codeMap.put("3-3", "3-3");
      codeMap.put("3-1", "3-1");
      codeMap.put("3-0", "3-0");
      codeMap.put("1-3", "1-3");
      codeMap.put("1-1", "1-1");
      codeMap.put("1-0", "1-0");
      codeMap.put("0-3", "0-3");
      codeMap.put("0-1", "0-1");
      codeMap.put("0-0", "0-0");
      codeMap.put("SXP3", "1-1");
      codeMap.put("SXP2", "1-0");
      codeMap.put("SXP1", "0-1");
      codeMap.put("SXP0", "0-0");
      codeMap.put("0", "0");
      codeMap.put("1", "1");
      codeMap.put("2", "2");
      codeMap.put("3", "3");
      codeMap.put("4", "4");
      codeMap.put("5", "5");
      codeMap.put("6", "6");
      codeMap.put("7", "7");
        
    }

    /**
     * Maps a pass mode to the smallest combination size it contains.
     *
     * @param passMode pass mode such as "3*4"
     * @return the smallest combination size, or -1 if the pass mode is not recognised
     */
    public static int parseMultiple(String passMode) {
        int code = -1;
        // Branches are tested top to bottom and match by prefix, so order matters: "4*11" and
        // "5*16" also start with "4*1" and "5*1", but they return 2 and 3 because their branches
        // come first. Text after a matched prefix is ignored, and a null passMode throws
        // NullPointerException.
        if (passMode.startsWith("单场") ||
            passMode.startsWith("单关") ||
            passMode.startsWith("1*1") || passMode.startsWith("2*3") ||
            passMode.startsWith("3*7") || passMode.startsWith("4*15") ||
            passMode.startsWith("5*31") || passMode.startsWith("6*63")) {
            // Example: "2*3" gives 1 here, while parseFoldCount gives 2 for the same string.
            code = 1;
        } else if (passMode.startsWith("2*1") || passMode.startsWith("3*4") ||
                   passMode.startsWith("4*11") || passMode.startsWith("5*26") ||
                   passMode.startsWith("6*57")) {
            code = 2;
        } else if (passMode.startsWith("3*1") || passMode.startsWith("4*5") ||
                   passMode.startsWith("5*16") || passMode.startsWith("6*42")) {
            code = 3;
        } else if (passMode.startsWith("4*1") || passMode.startsWith("5*6") ||
                   passMode.startsWith("6*22")) {
            code = 4;
        } else if (passMode.startsWith("5*1") || passMode.startsWith("6*7")) {
            code = 5;
        } else if ( passMode.startsWith("6*1")) {
            code = 6;
        }
        else if ( passMode.startsWith("7*1"))
        {
        	code = 7;
        }
        else if ( passMode.startsWith("8*1"))
        {
        	code = 8;
        }
        else if ( passMode.startsWith("9*1"))
        {
        	code = 9;
        }
        else if ( passMode.startsWith("10*1"))
        {
        	code = 10;
        }
        else if ( passMode.startsWith("11*1"))
        {
        	code = 11;
        }
        else if ( passMode.startsWith("12*1"))
        {
        	code = 12;
        }
        else if ( passMode.startsWith("13*1"))
        {
        	code = 13;
        }
        else if ( passMode.startsWith("14*1"))
        {
        	code = 14;
        }
        else if ( passMode.startsWith("15*1"))
        {
        	code = 15;
        }

        return code;
    }

    // Number of matches a pass mode spans, or -1 if it is not recognised.
    public static int parseFoldCount(String passMode) {
        int code = -1;
        // Both parse methods recognise exactly the same prefixes, so a mode is -1 in one only when
        // it is -1 in the other. Here every mode with the same number before "*" gives that
        // number: "5*26" gives 5, where parseMultiple gives 2.
        if (passMode.startsWith("单场") ||
            passMode.startsWith("单关") ||
            passMode.startsWith("1*1")) {
            code = 1;
        } else if (passMode.startsWith("2*1") || passMode.startsWith("2*3")) {
            code = 2;
        } else if (passMode.startsWith("3*1") || passMode.startsWith("3*4") ||
                   passMode.startsWith("3*7")) {
            code = 3;
        } else if (passMode.startsWith("4*1") || passMode.startsWith("4*5") ||
                   passMode.startsWith("4*11") || passMode.startsWith("4*15")) {
            code = 4;
        } else if (passMode.startsWith("5*1") || passMode.startsWith("5*6") ||
                   passMode.startsWith("5*16") || passMode.startsWith("5*26") ||
                   passMode.startsWith("5*31")) {
            code = 5;
        } else if ( passMode.startsWith("6*1") || passMode.startsWith("6*7") ||
                   passMode.startsWith("6*22") || passMode.startsWith("6*42") ||
                   passMode.startsWith("6*57") || passMode.startsWith("6*63")) {
            code = 6;
        }
        else if ( passMode.startsWith("7*1"))
        {
        	code = 7;
        }
        else if ( passMode.startsWith("8*1"))
        {
        	code = 8;
        }
        else if ( passMode.startsWith("9*1"))
        {
        	code = 9;
        }
        else if ( passMode.startsWith("10*1"))
        {
        	code = 10;
        }
        else if ( passMode.startsWith("11*1"))
        {
        	code = 11;
        }
        else if ( passMode.startsWith("12*1"))
        {
        	code = 12;
        }
        else if ( passMode.startsWith("13*1"))
        {
        	code = 13;
        }
        else if ( passMode.startsWith("14*1"))
        {
        	code = 14;
        }
        else if ( passMode.startsWith("15*1"))
        {
        	code = 15;
        }
        return code;
    }

    /**
     * The key for play type "85" gets an "SPF" prefix and for "88" an "SXP" prefix; any other type
     * is looked up raw. The first unknown key throws error 1 carrying codeStr. Only when every key
     * is known are duplicates checked, as error 2.
     */
    public static void validateSelections(String playType, String[] selectionStrs,
                                          String codeStr) throws
            CodeFormatException {
        // 检查有效性 & 重复性
        HashMap<String, String> dealOneMap = new HashMap<String, String>();
        for (String selectionId : selectionStrs) {
            String key = selectionId;
            if (playType.equalsIgnoreCase("85")) {
                // Example: selection "3" under type "85" is looked up as "SPF3"; under type "88",
                // "3" becomes "SXP3", which is also listed.
                key = "SPF" + selectionId;
            }
            if (playType.equalsIgnoreCase("88")) {
               key = "SXP" + selectionId;
            }

            if (!codeMap.containsKey(key) ) {
                throw new CodeFormatException(1,
                          "投注项不符合要求(1)",
                          codeStr);
            }

            // Entries are stored trimmed, so two selections that differ only in surrounding spaces
            // collapse to one map entry.
            dealOneMap.put(selectionId.trim(), selectionId.trim());
        }

        // Example: ["1","1","3"] leaves 2 entries against a length of 3, so it throws error 2.
        if (dealOneMap.size() != selectionStrs.length) {
            dealOneMap.clear();
            throw new CodeFormatException(2,
                          "存在重复投注项(2)",
                          codeStr);
        }

        dealOneMap.clear();
    }

    public static void validatePassMode(String playType,String[] passModeStrs) throws
            CodeFormatException {
        // Maximum match count per play type: 15 for "84" and "85", 3 for "86", 6 for any other
        // type. An empty passModeStrs array passes without any check.
        int passModeCount = 6;
        if (playType.equalsIgnoreCase("85") || playType.equalsIgnoreCase("84")) {
            passModeCount = 15;
        } else if (playType.equalsIgnoreCase("86")) {
            passModeCount = 3;
        }

        for (String passModeStr : passModeStrs) {
            // The cap is compared with the match count, not the minimum combination size from
            // parseMultiple.
            int code = parseFoldCount(passModeStr);
            if (code == -1) {
                throw new CodeFormatException(3,
                                              "过关方式不符合要求(3)", "");
            }

            // Example: type "86" with "4*1" gives 4 > 3, so error 4; "xyz" gives -1 and fails
            // first with error 3.
            if (code > passModeCount) {
                throw new CodeFormatException(4,
                        "相关玩法不支持过关方式(4)", "");
            }
        }
    }
}
