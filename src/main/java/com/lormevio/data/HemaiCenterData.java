/*
 * Serializable holder for a gid and two counts, all kept as strings. Every setter ignores null or
 * empty input, so a value that has been set can be replaced but not cleared.
 */
package com.lormevio.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 该类用于记录正在合买的 gid和各gid的合买条数
 *
 */
public class HemaiCenterData implements Serializable {
    public HemaiCenterData() {
        mGid = "";
        mCount = "";
        mUserCount = "";
    }

    /**
     * Count starts as "--" here. mUserCount gets no value, so getUserCount returns null until
     * setUserCount receives non-empty text.
     */
    public HemaiCenterData(String gid) {
        mGid = gid;
        mCount = "--";
    }

    private static final long serialVersionUID = 5208987867281651964L;

    private String mGid;// 彩种的英文简称 如双色球为ssq

    public void setGid(String gid) {
        // For example, after setGid("ssq"), a later setGid("") or setGid(null) still leaves "ssq".
        if (!TextUtils.isEmpty(gid)) {
            mGid = gid;
        }
    }

    public String getGid() {
        return mGid;
    }

    private String mCount; // 发起和合买条数

    public void setCount(String count) {
        if (!TextUtils.isEmpty(count)) {
            mCount = count;
        }
    }

    public String getCount() {
        return mCount;
    }

    private String mUserCount;// 用于保存用户在该彩种参与合买数量

    public void setUserCount(String userCount) {
        if (!TextUtils.isEmpty(userCount)) {
            mUserCount = userCount;
        }
    }

    public String getUserCount() {
        return mUserCount;
    }

}
