package com.lormevio.data;

/**
 * A sharer's record as UserRankRequest posts it, read by ShendanListActivity as MatchListData:
 * item1 nickid, item2 hideNickid, item3-6 the week's shared, award, roi and rank, item7-10 the
 * month's.
 */
public class GodUserInfo extends MatchListData {

    public void setItem1(String item1) {
        this.nickId = item1;
    }

    public void setItem10(String item10) {
        this.monthRank = item10;
    }

    public void setItem2(String item2) {
        this.hideNickId = item2;
    }

    public void setItem3(String item3) {
        this.weekShare = item3;
    }

    public void setItem4(String item4) {
        this.weekRed = item4;
    }

    public void setItem5(String item5) {
        this.weekReturnRate = item5;
    }

    public void setItem6(String item6) {
        this.weekRank = item6;
    }

    public void setItem7(String item7) {
        this.monthShare = item7;
    }

    public void setItem8(String item8) {
        this.monthRed = item8;
    }

    public void setItem9(String item9) {
        this.monthReturnRate = item9;
    }
}
