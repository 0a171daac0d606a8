/*
 * Serializable pairing of a match id string with a LotteryFootBall, with plain getters and setters
 * and a toString that prints both fields.
 */
package com.lormevio.lottery.yczs.data;

import com.lormevio.data.LotteryFootBall;

import java.io.Serializable;

public class YczsMatchdate implements Serializable{
    private String matchid;
    private LotteryFootBall ball;

    public String getMatchid() {
        return matchid;
    }

    public void setMatchid(String matchid) {
        this.matchid = matchid;
    }

    public LotteryFootBall getBall() {
        return ball;
    }

    public void setBall(LotteryFootBall ball) {
        this.ball = ball;
    }

    @Override
    public String toString() {
        // String concatenation turns a null reference into the text null, so this never throws
        // when matchid or ball is unset; ball prints through its own toString.
        return "YczsMatchdate{" +
                "matchid='" + matchid + '\'' +
                ", ball=" + ball +
                '}';
    }
}
