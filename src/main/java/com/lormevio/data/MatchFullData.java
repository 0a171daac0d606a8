/*
 * Sixteen positional text slots, item1 to item16, exposed through getters only. The fields are
 * protected, so a subclass or a class in this package must assign them, and each stays null until
 * then. The getters appear in text order, with item10 to item16 coming after item1, but each
 * returns its own field.
 */
package com.lormevio.data;

public class MatchFullData {
    /**
     * Slot numbers carry no meaning in this class; what each slot holds is decided by whoever
     * fills it.
     */
    protected String item1;
    protected String item10;
    protected String item11;
    protected String item12;
    protected String item13;
    protected String item14;
    protected String item15;
    protected String item16;
    protected String item2;
    protected String item3;
    protected String item4;
    protected String item5;
    protected String item6;
    protected String item7;
    protected String item8;
    protected String item9;

    public String getItem1() {
        return item1;
    }

    public String getItem10() {
        return item10;
    }

    public String getItem11() {
        return item11;
    }

    public String getItem12() {
        return item12;
    }

    public String getItem13() {
        return item13;
    }

    public String getItem14() {
        return item14;
    }

    public String getItem15() {
        return item15;
    }

    public String getItem16() {
        return item16;
    }

    public String getItem2() {
        return item2;
    }

    public String getItem3() {
        return item3;
    }

    public String getItem4() {
        return item4;
    }

    public String getItem5() {
        return item5;
    }

    public String getItem6() {
        return item6;
    }

    public String getItem7() {
        return item7;
    }

    public String getItem8() {
        return item8;
    }

    public String getItem9() {
        return item9;
    }
}
