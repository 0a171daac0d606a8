package com.lormevio.data;

public class GodUserInfo {
    private String item1;
    private String item10;
    private String item2;
    private String item3;
    private String item4;
    private String item5;
    private String item6;
    private String item7;
    private String item8;
    private String item9;

    public void setItem1(String item1) {
        this.item1 = item1;
    }

    public void setItem10(String item10) {
        this.item10 = item10;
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
