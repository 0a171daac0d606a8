package com.lormevio.data;

/**
 * One row of the lotteryqishubeishu table: the BS (multiple) or QS (period) limit of one play
 * type of one lottery. The betting screens read the same values under their own names (gid,
 * brief, lotteryAbbr and lotteryCode are the lottery abbreviation; limitType, matchType and
 * playType the BS/QS label; playCode the play type; min/max/default values the limits).
 */
public class BeiShuLimit {
    private String name;
    private String qiShuBeiShu;
    private String otherName;
    private int var;
    private String type;
    private String min;
    private String max;
    private String defaultLimit;

    public BeiShuLimit(String name, String qiShuBeiShu, String otherName, int var, String type,
                       String min, String max, String defaultLimit) {
        this.name = name;
        this.qiShuBeiShu = qiShuBeiShu;
        this.otherName = otherName;
        this.var = var;
        this.type = type;
        this.min = min;
        this.max = max;
        this.defaultLimit = defaultLimit;
    }

    public String getName() {
        return name;
    }

    public String getGid() {
        return name;
    }

    public String getBrief() {
        return name;
    }

    public String getLotteryAbbr() {
        return name;
    }

    public String getLotteryCode() {
        return name;
    }

    public String getQiShuBeiShu() {
        return qiShuBeiShu;
    }

    public String getLimitType() {
        return qiShuBeiShu;
    }

    public String getMatchType() {
        return qiShuBeiShu;
    }

    public String getPlayType() {
        return qiShuBeiShu;
    }

    public String getOtherName() {
        return otherName;
    }

    public int getVar() {
        return var;
    }

    public String getType() {
        return type;
    }

    public String getPlayCode() {
        return type;
    }

    public String getMin() {
        return min;
    }

    public String getMinValue() {
        return min;
    }

    public String getMinBeishu() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public String getMaxValue() {
        return max;
    }

    public String getMaxBeishu() {
        return max;
    }

    public String getDefaultLimit() {
        return defaultLimit;
    }

    public String getDefaultValue() {
        return defaultLimit;
    }

    public String getDefaultBeishu() {
        return defaultLimit;
    }

    @Override
    public String toString() {
        return "BeiShuLimit [name=" + name + ", qiShuBeiShu=" + qiShuBeiShu + ", otherName="
                + otherName + ", var=" + var + ", type=" + type + ", min=" + min + ", max=" + max
                + ", defaultLimit=" + defaultLimit + "]";
    }
}
