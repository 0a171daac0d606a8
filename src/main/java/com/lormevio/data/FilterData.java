/*
 * Four untyped text slots, item1 to item4, each with a plain getter and setter; the class gives
 * the slots no meaning, so whoever fills the object decides what each one holds.
 */
package com.lormevio.data;

public class FilterData {
    private String item1;
    private String item2;
    private String item3;
    private String item4;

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
}
