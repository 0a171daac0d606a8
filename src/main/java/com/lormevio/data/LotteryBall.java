/*
 * Pairs a drawn number, kept as a string, with a flag saying whether it is a red ball; both are
 * set only by the constructor and have no setters.
 */
package com.lormevio.data;

/**
 * 开奖号码（球）
 */
public class LotteryBall {

    private String number;
    private boolean redBall = true;

    public LotteryBall(String number, boolean isRedBall) {
        this.number = number;
        this.redBall = isRedBall;
    }

    public String getNumber() {
        return number;
    }

    public boolean isRedBall() {
        return redBall;
    }

    @Override
    public String toString() {
        return "LotteryNumber [number=" + number + ", isRedBall=" + redBall + "]";
    }

}
