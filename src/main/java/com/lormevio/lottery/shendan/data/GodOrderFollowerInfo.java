/*
 * Describes one follower of an order: uid, add time, buy amount, a flag and a note, all kept as
 * raw Strings with no conversion.
 */
package com.lormevio.lottery.shendan.data;

/**
 *
 * 近期跟单人uid
 */
public class GodOrderFollowerInfo {

    private String uid;
    private String addtime;
    private String buymoney;
    private String flag;
    private String note;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getBuymoney() {
        return buymoney;
    }

    public void setBuymoney(String buymoney) {
        this.buymoney = buymoney;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Only uid, addtime and buymoney are printed. flag and note do not appear in log output, and a
     * null value shows as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "GodOrderFollowerInfo{" +
                "uid='" + uid + '\'' +
                ", addtime='" + addtime + '\'' +
                ", buymoney='" + buymoney + '\'' +
                '}';
    }
}
