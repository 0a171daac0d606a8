/*
 * Holds a compact record of ten string fields in the EmptyData family, each stored as given with
 * no checks. Getters exist for id, code, hsc, gsc, time and st; mid, hs, gs and text are set here
 * and show up in toString.
 */
package com.lormevio.data;

public class BasketMiniData extends EmptyData{
    private String id;
    private String mid;
    private String code;
    private String hs;
    private String gs;
    private String hsc;
    private String gsc;
    private String time;
    private String text;
    private String st;

    /**
     * Returns null until setSt is called, as does every getter here for its field.
     */
    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHs(String hs) {
        this.hs = hs;
    }

    public void setGs(String gs) {
        this.gs = gs;
    }

    public String getHsc() {
        return hsc;
    }

    public void setHsc(String hsc) {
        this.hsc = hsc;
    }

    public String getGsc() {
        return gsc;
    }

    public void setGsc(String gsc) {
        this.gsc = gsc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Prints all ten fields in declaration order, each quoted, so an unset field prints as 'null'.
     */
    @Override
    public String toString() {
        return "BasketMiniData{" +
                "id='" + id + '\'' +
                ", mid='" + mid + '\'' +
                ", code='" + code + '\'' +
                ", hs='" + hs + '\'' +
                ", gs='" + gs + '\'' +
                ", hsc='" + hsc + '\'' +
                ", gsc='" + gsc + '\'' +
                ", time='" + time + '\'' +
                ", text='" + text + '\'' +
                ", st='" + st + '\'' +
                '}';
    }
}
