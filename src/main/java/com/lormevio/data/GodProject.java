package com.lormevio.data;

/**
 * A shared order's row as UserRankRequest posts it, read by ShendanListAdapter as MatchBriefData:
 * item1 projid, item2 tmoney, item3 tbonus, item4 num, item5 expectRoi, item6 progress, item7
 * gameid, item8 extendtype.
 */
public class GodProject extends MatchBriefData {

    public void setItem1(String item1) {
        this.projectId = item1;
    }

    public void setItem2(String item2) {
        this.totalMoney = item2;
    }

    public void setItem3(String item3) {
        this.winMoney = item3;
    }

    public void setItem4(String item4) {
        this.userCount = item4;
    }

    public void setItem5(String item5) {
        this.expectedReturn = item5;
    }

    public void setItem6(String item6) {
        this.status = item6;
    }

    public void setItem7(String item7) {
        this.gameId = item7;
    }

    public void setItem8(String item8) {
        this.extendType = item8;
    }
}
