/*
 * Carries one login result as plain strings, all null until set, and is Serializable so it can
 * travel whole in an Intent extra or Bundle. No serialVersionUID is declared, so the JVM derives
 * one from the class shape; adding or removing a field makes copies written before the change
 * unreadable.
 */
package com.lormevio.data;

import java.io.Serializable;

public class WXLoginData implements Serializable {
    private String bind;
    private String code;
    private String headimgurl;
    private String nickname;
    private String openid;
    private String uid;
    private String unionid;
    private String weChatToken;

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getWeChatToken() {
        return weChatToken;
    }

    public void setWeChatToken(String weChatToken) {
        this.weChatToken = weChatToken;
    }
}
