/*
 * Holds one reply record as eight plain string fields, each with a getter and setter, and is
 * Serializable. Setters store values exactly as given with no checking, so any field may be null.
 * toString joins all eight fields and prints null for any field that was never set.
 */
package com.lormevio.data;

import java.io.Serializable;

public class DebunkReplyData implements Serializable {

    /**
     * Fixed id for Java serialization; changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -4349550427694890751L;

    private String rec;
    private String cnickid; // 会员昵称
    private String phonemodel; // 手机型号
    private String context; // 意见反馈的回复内容
    private String commentdate;
    /**
     * Flag-like values are kept as raw strings; nothing in this class parses or validates them.
     */
    private String issystem;
    private String isaudit;
    private String cause;

    public String getRec() {
        return rec;
    }

    public void setRec(String rec) {
        this.rec = rec;
    }

    public String getCnickid() {
        return cnickid;
    }

    public void setCnickid(String cnickid) {
        this.cnickid = cnickid;
    }

    public String getPhonemodel() {
        return phonemodel;
    }

    public void setPhonemodel(String phonemodel) {
        this.phonemodel = phonemodel;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getCommentdate() {
        return commentdate;
    }

    public void setCommentdate(String commentdate) {
        this.commentdate = commentdate;
    }

    public String getIssystem() {
        return issystem;
    }

    public void setIssystem(String issystem) {
        this.issystem = issystem;
    }

    /**
     * Static accessor of the serialization id; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getIsaudit() {
        return isaudit;
    }

    public void setIsaudit(String isaudit) {
        this.isaudit = isaudit;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "DebunkReplyData [rec=" + rec + ", cnickid=" + cnickid + ", phonemodel=" + phonemodel + ", context="
                + context + ", commentdate=" + commentdate + ", issystem=" + issystem + ", isaudit=" + isaudit
                + ", cause=" + cause + "]";
    }

}
