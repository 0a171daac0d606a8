/*
 * Holds one score row of seven text cells and two numeric cells: item1 to item7 are stored as
 * given, while item8 and item9 arrive as text and are parsed to int when set, so their getters
 * return numbers.
 */
package com.lormevio.data;

public class ScoreData2 {
    private String item1;
    private String item2;
    private String item3;
    private String item4;
    private String item5;
    private String item6;
    private String item7;
    private int item8;
    private int item9;

    public String getItem1() {
        return item1;
    }

    public void setItem1(String item1) {
        this.item1 = item1;
    }

    public String getItem2() {
        return item2;
    }

    public void setItem2(String item2) {
        this.item2 = item2;
    }

    public String getItem3() {
        return item3;
    }

    public void setItem3(String item3) {
        this.item3 = item3;
    }

    public String getItem4() {
        return item4;
    }

    public void setItem4(String item4) {
        this.item4 = item4;
    }

    public String getItem5() {
        return item5;
    }

    public void setItem5(String item5) {
        this.item5 = item5;
    }

    public String getItem6() {
        return item6;
    }

    public void setItem6(String item6) {
        this.item6 = item6;
    }

    public String getItem7() {
        return item7;
    }

    public void setItem7(String item7) {
        this.item7 = item7;
    }

    public int getItem8() {
        return item8;
    }

    /**
     * setItem8("12") stores 12. "3000000000" exceeds the int range and " 5" has a leading space,
     * so both fail to parse and store 0.
     */
    public void setItem8(String item8) {
        this.item8 = toInt(item8);
    }

    public int getItem9() {
        return item9;
    }

    public void setItem9(String item9) {
        this.item9 = toInt(item9);
    }

    /** Page count and page number arrive as text and are kept as numbers. A missing or non-numeric value counts as 0. */
    private static int toInt(String value) {
        // parseInt also throws NumberFormatException on null, so one catch covers both a missing
        // and a malformed value; a sign is accepted, so "-3" stores -3.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
