/*
 * Groups one RealNameInfo with a list of RechargeWay entries. Both stay null until set, and the
 * list is stored and returned as the same reference.
 */
package com.lormevio.lottery.recharge.data;

import java.util.List;

public class RechargeData {

    private RealNameInfo realNameInfo;
    private List<RechargeWay> rechargeWays;

    public RealNameInfo getRealNameInfo() {
        return realNameInfo;
    }

    public void setRealNameInfo(RealNameInfo realNameInfo) {
        this.realNameInfo = realNameInfo;
    }

    public List<RechargeWay> getRechargeWays() {
        return rechargeWays;
    }

    public void setRechargeWays(List<RechargeWay> rechargeWays) {
        this.rechargeWays = rechargeWays;
    }
}
