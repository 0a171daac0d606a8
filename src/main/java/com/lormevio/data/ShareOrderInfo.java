/*
 * Adds a setter for each of the sixteen item fields inherited from MatchFullData, and each setter
 * writes straight into its inherited field with no check or conversion. A parser can fill an order
 * head through this subclass, and readers then see the same fields through MatchFullData.
 */
package com.lormevio.data;

/** An order's head as MatchDetailRequest posts it, read by ShendanDetailActivity as MatchFullData. */
public class ShareOrderInfo extends MatchFullData {
    /**
     * The setters are laid out in text order, with item10 to item16 before item2, and they can be
     * called in any order.
     */
    public void setItem1(String item1) {
        this.item1 = item1;
    }

    public void setItem10(String item10) {
        this.item10 = item10;
    }

    public void setItem11(String item11) {
        this.item11 = item11;
    }

    public void setItem12(String item12) {
        this.item12 = item12;
    }

    public void setItem13(String item13) {
        this.item13 = item13;
    }

    public void setItem14(String item14) {
        this.item14 = item14;
    }

    public void setItem15(String item15) {
        this.item15 = item15;
    }

    public void setItem16(String item16) {
        this.item16 = item16;
    }

    public void setItem2(String item2) {
        this.item2 = item2;
    }

    public void setItem3(String item3) {
        this.item3 = item3;
    }

    public void setItem4(String item4) {
        this.item4 = item4;
    }

    public void setItem5(String item5) {
        this.item5 = item5;
    }

    public void setItem6(String item6) {
        this.item6 = item6;
    }

    public void setItem7(String item7) {
        this.item7 = item7;
    }

    public void setItem8(String item8) {
        this.item8 = item8;
    }

    public void setItem9(String item9) {
        this.item9 = item9;
    }
}
