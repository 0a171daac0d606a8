package com.lormevio.data;

public class MatchFullData {
    private String item1;
    private String item10;
    private String item11;
    private String item12;
    private String item13;
    private String item14;
    private String item15;
    private String item16;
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
