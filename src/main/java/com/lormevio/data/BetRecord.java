/*
 * Carries a list of string-array rows together with a score, a multiple, a label, an order key and
 * a sort index. Equality looks only at the score, compared against another record's score or an
 * FbZhuData stake amount, and the nested comparator orders records by score. Changing the multiple
 * also rewrites the part of the order key after its first "$".
 */
package com.lormevio.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;

public class BetRecord {
    /**
     * Returned directly by getRows, so callers add and edit rows in this same list.
     */
    private ArrayList<String[]> rows = new ArrayList<String[]>();
    private double score = 0.00;
    private int multiple = 1;
    private String label = "";
    private String orderKey = "";

    private int sortIndex;

    public ArrayList<String[]> getRows() {
        return rows;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof BetRecord) {
            // Only the score decides equality; rows, label, multiple and key are ignored.
            return ((BetRecord) object).getScore() == this.score;
        }
        if (object instanceof FbZhuData) {
            return ((FbZhuData) object).getStakeAmount() == this.score;
        }
        return false;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }


    /**
     * 初始化此条投注记录
     */
    public BetRecord() {
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {

        this.multiple = multiple;
        // Keeps the key up to and including the first "$" and appends the multiple, e.g. "A12$3"
        // with 5 gives "A12$5"; a key without "$" makes indexOf return -1, so the key becomes just
        // "5".
        if (orderKey != null && !TextUtils.isEmpty(orderKey)) {
            // 倍数存入订单key值中
            orderKey = orderKey.substring(0, orderKey.indexOf("$") + 1) + multiple;
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public static class ScoreComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareScore((BetRecord) lhs, (BetRecord) rhs);
        }

        public int compareScore(BetRecord v1, BetRecord v2) {
            // Scales the difference by 100 and truncates, e.g. 2.5 against 1.25 gives 125; scores
            // less than 0.01 apart compare as 0.
            return (int) ((v1.getScore() - v2.getScore()) * 100);
        }
    }
}
