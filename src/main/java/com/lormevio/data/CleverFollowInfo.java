/*
 * Holds the inputs and limits of a follow-betting plan as public fields: bet count, multiples,
 * bonus range, price, issue counts and yield settings. The constructor fills four values once, and
 * later writes to other fields do not update them.
 */
package com.lormevio.data;

public class CleverFollowInfo extends EmptyData {
    /**
     * 注数
     */
    public float betCount;

    /**
     * 起始倍数
     */
    public int startMultiple;

    /**
     * 最小奖金
     */
    public float minBonus;

    /**
     * 最大奖金
     */
    public float maxBonus;

    /**
     * 单价
     */
    public int price;

    /**
     * 追号期数，最大
     */
    public int followIssues;

    /**
     * 分割期数
     */
    public int divideIssues;

    /**
     * 第一次盈利率
     */
    public int firstYieldRate;

    /**
     * 最后一次盈利率
     */
    public int lastYieldRate;

    /**
     * 最小盈利
     */
    public int minProfit;

    /**
     * 是否相等
     */
    public boolean sameBonus;

    /**
     * 最大期数
     */
    public int maxIssue;

    /**
     * 最小期数
     */
    public int minIssue;

    /**
     * 最大倍数
     */
    public int maxMultiple;

    /**
     * 最小倍数
     */
    public int minMultiple;

    /**
     * 单倍单价
     */
    public int singleMultiplePrice;

    /**
     * 是否显示盈利率
     */
    public boolean showYieldRate;

    /**
     * 是否盈利
     */
    public boolean isProfit;

    /**
     * Runs before any field is assigned, so it reads Java defaults: minBonus and maxBonus are both
     * 0, making sameBonus true, singleMultiplePrice 0 and isProfit true. divideIssues starts at -1
     * rather than 0. The cast binds to betCount alone, so betCount 2.7 and price 2 would give 2 *
     * 2 = 4.
     */
    public CleverFollowInfo() {
        divideIssues = -1;
        sameBonus = minBonus == maxBonus;
        singleMultiplePrice = (int) betCount * price;
        isProfit = minProfit == 0;
    }

    /**
     * Uses older labels such as CleverZhuiHaoInfo, zhushu and devideqishu rather than the field
     * names.
     */
    @Override
    public String toString() {
        return "CleverZhuiHaoInfo{" +
                "zhushu=" + betCount +
                ", startBeiShu=" + startMultiple +
                ", minBonus=" + minBonus +
                ", maxBonus=" + maxBonus +
                ", price=" + price +
                ", zhuihaoqishu=" + followIssues +
                ", devideqishu=" + divideIssues +
                ", firstyinglilv=" + firstYieldRate +
                ", lastyinglilv=" + lastYieldRate +
                ", minyingli=" + minProfit +
                ", xiangdeng=" + sameBonus +
                ", maxQishu=" + maxIssue +
                ", minQishu=" + minIssue +
                ", maxBeishu=" + maxMultiple +
                ", minBeishu=" + minMultiple +
                ", danbeiprice=" + singleMultiplePrice +
                ", isShowLilv=" + showYieldRate +
                ", isyingli=" + isProfit +
                '}';
    }
}
