/*
 * Holds an apply id, a session token and an SMS flag. The setters turn missing values into empty
 * strings, so applyid and sessionToken never read back as null.
 */
package com.lormevio.data;

import android.text.TextUtils;

import java.io.Serializable;

public class SFTChongzhiInfo implements Serializable {

    private String applyid="";
    private String sessionToken="";

    /**
     * No default and no normalization, so needSms stays null until set.
     */
    private String needSms;


    public String getApplyid() {
        return applyid;
    }

    public void setApplyid(String applyid) {
        if(TextUtils.isEmpty(applyid)) {
            this.applyid = "";
        } else {
            this.applyid = applyid;
        }
    }

    public String getNeedSms() {
        return needSms;
    }

    public void setNeedSms(String needSms) {
        this.needSms = needSms;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        // a token made only of digits (or empty) is not kept
        if(sessionToken == null || TextUtils.isDigitsOnly(sessionToken)) {
            this.sessionToken = "";
        } else {
            this.sessionToken = sessionToken;
        }
    }

    @Override
    public String toString() {
        return "SFTChongzhiInfo{" +
                "applyid='" + applyid + '\'' +
                ", sessionToken='" + sessionToken + '\'' +
                '}';
    }
}
