/*
 * Holds a tag, label and note with four order counts; the count setters take strings and parse
 * them to int, with null or empty input counting as 0.
 */
package com.lormevio.data;

import android.text.TextUtils;

public class LotteryStats {
    private String tag;//标签
    private String label;//彩种标签
    private String note;//备注
    private int totalCount = 0;//总订单数
    private int okCount = 0;//成功订单数
    private int failCount = 0;//失败订单数
    private int skipCount = 0;//另行处理订单数


    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Null or "" becomes 0; otherwise Integer.valueOf parses the text, so "12" gives 12, while
     * "12.0", " 12" or a value above 2147483647 throws NumberFormatException.
     */
    public void setTotalCount(String value) {
        if (TextUtils.isEmpty(value))
            this.totalCount = 0;
        else
            this.totalCount = Integer.valueOf(value);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    /**
     * Same parsing as setTotalCount. The counts are set independently, so nothing checks that the
     * ok, fail and skip counts add up to the total.
     */
    public void setOkCount(String value) {
        if (TextUtils.isEmpty(value))
            this.okCount = 0;
        else
            this.okCount = Integer.valueOf(value);
    }

    public int getOkCount() {
        return this.okCount;
    }

    public void setFailCount(String value) {
        if (TextUtils.isEmpty(value))
            this.failCount = 0;
        else
            this.failCount = Integer.valueOf(value);
    }

    public int getFailCount() {
        return this.failCount;
    }

    public void setSkipCount(String value) {
        if (TextUtils.isEmpty(value))
            this.skipCount = 0;
        else
            this.skipCount = Integer.valueOf(value);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
