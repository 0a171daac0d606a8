package com.lormevio.data;

public class BestTeam {
    private String bet;
    private LotteryFootBall match;
    private String reason;
    private int type;

    public String getBet() {
        return bet;
    }

    public LotteryFootBall getMatch() {
        return match;
    }

    public String getReason() {
        return reason;
    }

    public int getType() {
        return type;
    }
}
