/*
 * Represents one bet combination. Raw String[] selections go into items, and each one is parsed
 * into a FbZhuDataDetail and appended to details. Stake amount, multiple, bonus, index and a
 * ticket code are held alongside. setMultiple also rewrites the tail of the ticket code. Equality
 * and BonusComparator both look only at stakeAmount.
 */
package com.lormevio.data;

import android.text.TextUtils;

import com.lormevio.utils.LotteryOptionUtil;
import com.lormevio.utils.RewardCalculationUtils;

import java.util.ArrayList;
import java.util.Comparator;

public class FbZhuData {

    /**
     * Adding through add or addBB also appends a parsed detail, so items and details grow together
     * in the same order.
     */
    private ArrayListAdd<String[]> items = new ArrayListAdd<>();
    public ArrayList<FbZhuDataDetail> details;

    private double stakeAmount = 0;
    private int multiple = 1;         // 倍数
    private double bonus = 0;         //奖金
    private int index;
    private String ticketCode = "";


    /**
     * Expects at least seven elements. source[2] must be an exact HTPlayType constant name, or
     * valueOf throws IllegalArgumentException. source[6] must parse as a float, or a
     * NumberFormatException is thrown. If either call throws, the raw array is already in items
     * but no detail is added.
     */
    private void addDetailRaw(String[] source){
        ArrayList<String> sp = new ArrayList<>();
        FbZhuDataDetail sub = new FbZhuDataDetail();
        sub.itemId = source[0];
        sub.name = source[1];
        sub.type = RewardCalculationUtils.HTPlayType.valueOf(source[2]);
        // Differs from addDetail here: the index comes from getHandicapIndex instead of
        // getPlayIndex.
        sub.index = LotteryOptionUtil.getHandicapIndex(source[2], source[3]);
        sub.desc = source[4];
        sub.sp = source[5];

        sub.rq = Float.valueOf(source[6]);
        // details is created on first use, so getDetails returns null until a detail has been
        // added.
        if(details == null){
            details = new ArrayList<>();
        }
        details.add(sub);
    }


    public ArrayListAdd<String[]> getItems() {
        return items;
    }

    public ArrayList<FbZhuDataDetail> getDetails() {
        return details;
    }

    public void addDetail(String[] source){
        ArrayList<String> sp = new ArrayList<>();
        FbZhuDataDetail sub = new FbZhuDataDetail();
        sub.itemId = source[0];
        sub.name = source[1];
        // The literal "2选1" is not a constant name, so it is mapped to X21 explicitly. Any other
        // value must match a constant name exactly.
        sub.type = "2选1".equals(source[2])?RewardCalculationUtils.HTPlayType.X21:RewardCalculationUtils.HTPlayType.valueOf(source[2]);
        sub.index = LotteryOptionUtil.getPlayIndex(source[2], source[3]);
        sub.desc = source[4];
        sub.sp = source[5];

        sub.rq = Float.valueOf(source[6]);
        if(details == null){
            details = new ArrayList<>();
        }
        details.add(sub);
    }

    public static class FbZhuDataDetail {
        public String itemId;
        public String name;
        public RewardCalculationUtils.HTPlayType type;
        public int index;
        public float rq;
        public String sp;
        public String desc;

        @Override
        public String toString() {
            return "FbZhuDataDetail{" +
                    "itemId='" + itemId + '\'' +
                    ", name='" + name + '\'' +
                    ", rq=" + rq +
                    ", type=" + type +
                    ", index=" + index +
                    ", sp='" + sp + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }


    @Override
    public boolean equals(Object o) {
        // Two instances are equal when their stakeAmount values are exactly equal under double ==.
        // Items, details, multiple and ticket code are ignored.
        return o instanceof FbZhuData && ((FbZhuData) o).getStakeAmount() == this.stakeAmount;
    }

    public String getTicketCode() {
        return ticketCode;
    }

    public void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "FbZhuData{" +
                "fbZhuDataDetails=" + details +
                ", its=" + items +
                ", snb='" + stakeAmount + '\'' +
                ", beishu=" + multiple +
                ", bonus='" + bonus + '\'' +
                ", index=" + index +
                ", touzhucode='" + ticketCode + '\'' +
                '}';
    }

    public double getStakeAmount() {
        return stakeAmount;
    }

    public void setStakeAmount(double stakeAmount) {
        this.stakeAmount = stakeAmount;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
        // Keeps the text up to and including the first '$' and appends the new multiple, so "A$2"
        // with multiple 5 becomes "A$5". Without a '$', indexOf gives -1, substring(0, 0) is
        // empty, and the code becomes just "5".
        if (ticketCode != null && !TextUtils.isEmpty(ticketCode)) {
            // 替换touzhuocde;
            ticketCode = ticketCode.substring(0, ticketCode.indexOf("$") + 1) + multiple;
        }

    }

    public double getBonus() {
        return bonus;
    }

    public void setBonus(double bonus) {
        this.bonus = bonus;
    }

    /**
     * Orders by getStakeAmount ascending; bonus is not read. Raw casts mean comparing anything
     * other than FbZhuData throws ClassCastException.
     */
    public static class BonusComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareBonus((FbZhuData) o1, (FbZhuData) o2);
        }

        public int compareBonus(FbZhuData f1, FbZhuData f2) {
            double b1 = f1.getStakeAmount();
            double b2 = f2.getStakeAmount();
            // Returns 1, -1 or 0 rather than a cast difference, so 2.5 against 2.0 still gives 1
            // instead of truncating to 0.
            return b1 > b2 ? 1 : b1 < b2 ? -1 : 0;

        }
    }


    /**
     * An inner, non-static class, so add can call the enclosing instance's parsers. Only add(T)
     * and addBB are overridden to parse into details.
     */
    public class ArrayListAdd<T> extends ArrayList<T>{

        @Override
        public boolean add(T obj){
            super.add(obj);
            addDetail((String[])obj);
            return true;
        }

        /**
         * Same as add but parses through addDetailRaw, which uses the handicap index and has no
         * "2选1" mapping.
         */
        public boolean addBB(T obj){
            super.add(obj);
            addDetailRaw((String[])obj);
            return true;
        }
    }
}
