/*
 * Holds a user's profile texts: nickname, avatar, gender, birthday, hometown and signature, each
 * starting as "" and replaced only by a non-empty argument. Null or "" passed to any setter is
 * ignored, so the getters never return null, and a value once set cannot be cleared through the
 * setters.
 */
package com.lormevio.data;

import android.text.TextUtils;

/**
 * 用户个人信息数据实体
 */
public class UserProfile {
    private String nickname = "";
    private String avatar = "";
    private String gender = "";
    private String birthday = "";
    private String hometown = "";
    private String signature = "";

    public void setNickname(String value) {
        if (!TextUtils.isEmpty(value))
            this.nickname = value;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setAvatar(String value) {
        if (!TextUtils.isEmpty(value))
            this.avatar = value;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setGender(String value) {
        if (!TextUtils.isEmpty(value))
            this.gender = value;
    }

    public String getGender() {
        return this.gender;
    }

    /**
     * The birthday stays text, with no date parsing or format check.
     */
    public void setBirthday(String value) {
        if (!TextUtils.isEmpty(value))
            this.birthday = value;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setHometown(String value) {
        if (!TextUtils.isEmpty(value))
            this.hometown = value;
    }

    public String getHometown() {
        return this.hometown;
    }

    public void setSignature(String value) {
        if (!TextUtils.isEmpty(value))
            this.signature = value;
    }

    public String getSignature() {
        return this.signature;
    }
}
