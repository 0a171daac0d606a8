/*
 * Pairs a football match with a recommendation type, a bet value and a reason, all set once in the
 * constructor and only read back through getters.
 */
package com.lormevio.data;

public class BestTeam {
    /** Row label and indicator colour by type; types 1 to 4 come from the server, 0 when unparsable. */
    public static final String[] LABELS = {"推荐", "稳胆", "防冷", "冷门", "博胆"};
    public static final String[] COLORS = {"#999999", "#DD4A4A", "#3465A6", "#F5A623", "#7B4BB3"};

    private int bet;
    private LotteryFootBall match;
    private String reason;
    /**
     * Used as an index into LABELS and COLORS, whose five entries line up by position, so any
     * lookup needs it to stay within 0 to 4.
     */
    private int type;

    public BestTeam(int type, int bet, String reason, LotteryFootBall match) {
        this.type = type;
        this.bet = bet;
        this.reason = reason;
        this.match = match;
    }

    public int getBet() {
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
