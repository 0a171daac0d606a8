/*
 * Has the same shape as LotteryPrize but holds OperationItem bonuses. It offers only getters, and
 * no method here assigns its fields, so each reads null or 0 otherwise.
 */
package com.lormevio.lottery.home.model;

import com.lormevio.data.OperationItem;

import java.util.List;

public class OperationBlock {
    private List<OperationItem> bonuses;
    private float maxOdds;
    private float minOdds;
    private String name;

    public List<OperationItem> getBonuses() {
        return bonuses;
    }

    public float getMaxOdds() {
        return maxOdds;
    }

    public float getMinOdds() {
        return minOdds;
    }

    public String getName() {
        return name;
    }
}
