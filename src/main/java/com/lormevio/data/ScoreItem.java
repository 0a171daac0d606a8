/*
 * Holds a code and two int counts parsed from strings; setCode ignores null or empty input, so
 * code stays non-null.
 */
package com.lormevio.data;

import android.text.TextUtils;

public class ScoreItem {
    private String code = "";
    private int count = 0;
    private int total = 0;

    public void setCode(String value) {
        if (!TextUtils.isEmpty(value))
            this.code = value;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Null or empty input gives 0 and "5" gives 5, while non-numeric text such as "5a" throws
     * NumberFormatException from Integer.valueOf.
     */
    public void setCount(String value) {
        if (!TextUtils.isEmpty(value))
            this.count = Integer.valueOf(value);
        else
            this.count = 0;
    }

    public int getCount() {
        return count;
    }

    public void setTotal(String value) {
        if (!TextUtils.isEmpty(value))
            this.total = Integer.valueOf(value);
        else
            this.total = 0;
    }

    public int getTotal() {
        return this.total;
    }
}
