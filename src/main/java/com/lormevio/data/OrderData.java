/*
 * Order or page record with eight text items and three numeric ones. Item11, item12 and item13
 * arrive as strings and are converted by toInt as they are set. Because the conversion happens in
 * the setter, a bad value becomes 0 at once and the raw text is not kept.
 */
package com.lormevio.data;

public class OrderData {
    private String item1;
    private int item11;
    private int item12;
    private int item13;
    private String item2;
    private String item3;
    private String item4;
    private String item5;
    private String item6;
    private String item7;
    private String item8;
    private String item9;

    public String getItem1() {
        return item1;
    }

    public void setItem1(String item1) {
        this.item1 = item1;
    }

    public int getItem11() {
        return item11;
    }

    /**
     * For example, "12" stores 12, "abc" stores 0, and null also stores 0, since Integer.parseInt
     * throws NumberFormatException for null.
     */
    public void setItem11(String item11) {
        this.item11 = toInt(item11);
    }

    public int getItem12() {
        return item12;
    }

    public void setItem12(String item12) {
        this.item12 = toInt(item12);
    }

    public void setItem13(String item13) {
        this.item13 = toInt(item13);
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

    public String getItem8() {
        return item8;
    }

    public void setItem8(String item8) {
        this.item8 = item8;
    }

    public String getItem9() {
        return item9;
    }

    public void setItem9(String item9) {
        this.item9 = item9;
    }

    /** Page count, page number and page size arrive as text and are kept as numbers. A missing or non-numeric value counts as 0. */
    private static int toInt(String value) {
        try {
            // Accepts an optional leading sign, so "-3" gives -3. Text beyond the int range, such
            // as "3000000000", also throws NumberFormatException and yields 0. Surrounding spaces
            // are not trimmed, so " 5" yields 0 as well.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
