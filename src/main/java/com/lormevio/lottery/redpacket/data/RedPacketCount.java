/*
 * Holds two int values, count and limit, through plain getters and setters. Both are 0 until set.
 */
package com.lormevio.lottery.redpacket.data;

public class RedPacketCount {

    private int count,limit;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
