/*
 * Holds the bet string for each play type of the KuaiThree game, one field per play type, filled
 * through setters in any order. getPlayTypeValues then packs them into an array whose length
 * follows KuaiThreeActivity.KtPlayTypeDetail, with each play type at a fixed index chosen in this
 * class.
 */
package com.lormevio.data;

import com.lormevio.lottery.KuaiThreeActivity;

public class KuaiThreeBetInfo {
    private String threeOfAKind;
    private String oddEvenType;
    private String sumNumber;
    private String pairNumber;
    private String bigSmallType;
    private String twoOfAKind;
    private String straightNumbers;
    private String sumRange;

    public String getThreeOfAKind() {
        return threeOfAKind;
    }

    public void setThreeOfAKind(String threeOfAKind) {
        this.threeOfAKind = threeOfAKind;
    }

    public String getOddEvenType() {
        return oddEvenType;
    }

    public void setOddEvenType(String oddEvenType) {
        this.oddEvenType = oddEvenType;
    }

    public String getSumNumber() {
        return sumNumber;
    }

    public void setSumNumber(String sumNumber) {
        this.sumNumber = sumNumber;
    }

    public String getPairNumber() {
        return pairNumber;
    }

    public void setPairNumber(String pairNumber) {
        this.pairNumber = pairNumber;
    }

    public String getBigSmallType() {
        return bigSmallType;
    }

    public void setBigSmallType(String bigSmallType) {
        this.bigSmallType = bigSmallType;
    }

    public String getTwoOfAKind() {
        return twoOfAKind;
    }

    public void setTwoOfAKind(String twoOfAKind) {
        this.twoOfAKind = twoOfAKind;
    }

    public String getStraightNumbers() {
        return straightNumbers;
    }

    public void setStraightNumbers(String straightNumbers) {
        this.straightNumbers = straightNumbers;
    }

    public String getSumRange() {
        return sumRange;
    }

    public void setSumRange(String sumRange) {
        this.sumRange = sumRange;
    }

    /**
     * 获取各玩法对应注的数据，数组长度为 KtPlayTypeDetail 的个数
     *
     * @return 保存所有数据的 String[]
     */
    public String[] getPlayTypeValues() {
        // The length comes from the enum, but indices 0 to 7 are written explicitly: with fewer
        // than eight constants this throws ArrayIndexOutOfBoundsException, and with more the extra
        // slots stay null.
        String[] values = new String[KuaiThreeActivity.KtPlayTypeDetail.values().length];
        // Order is three-of-a-kind, sum, pair, straight, sum range, two-of-a-kind, odd/even,
        // big/small; a caller indexing the result must use these positions, and an unset play type
        // leaves null in its slot.
        values[0] = getThreeOfAKind();
        values[1] = getSumNumber();
        values[2] = getPairNumber();
        values[3] = getStraightNumbers();
        values[4] = getSumRange();
        values[5] = getTwoOfAKind();
        values[6] = getOddEvenType();
        values[7] = getBigSmallType();
        return values;
    }
}
