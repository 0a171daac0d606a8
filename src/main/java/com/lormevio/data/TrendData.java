/*
 * Carries one trend row as twenty plain strings, with accessors and no logic. Every field starts
 * null and is stored exactly as given: nothing here parses, trims or checks a value. A reader gets
 * back the same text, empty string or null that the writer set, and any numeric use must parse it
 * and guard against null itself.
 */
package com.lormevio.data;

public class TrendData {
    /**
     * balls, red and blue are independent strings; nothing here keeps them consistent with each
     * other or with codes.
     */
    private String balls;
    private String blue;
    private String bss;
    private String codes;
    private String five;
    private String form;
    private String four;
    private String mulPos;
    /**
     * num, sum and times are text like the rest; Integer.parseInt on them throws for a null, empty
     * or non-digit value.
     */
    private String num;
    private String oes;
    /**
     * one, two, three, four and five are separate fields, not an array, so code that walks the
     * series must name each getter.
     */
    private String one;
    private String pid;
    private String playType;
    private String red;
    private String space;
    private String sum;
    private String three;
    private String times;
    private String two;
    /**
     * type and playType are separate fields; setting one leaves the other unchanged.
     */
    private String type;

    public String getBalls() {
        return balls;
    }

    public void setBalls(String balls) {
        this.balls = balls;
    }

    public String getBlue() {
        return blue;
    }

    public void setBlue(String blue) {
        this.blue = blue;
    }

    public String getBss() {
        return bss;
    }

    public void setBss(String bss) {
        this.bss = bss;
    }

    public String getCodes() {
        return codes;
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }

    public String getFive() {
        return five;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getFour() {
        return four;
    }

    public String getMulPos() {
        return mulPos;
    }

    public void setMulPos(String mulPos) {
        this.mulPos = mulPos;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getOes() {
        return oes;
    }

    public void setOes(String oes) {
        this.oes = oes;
    }

    public String getOne() {
        return one;
    }

    public void setOne(String one) {
        this.one = one;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public String getRed() {
        return red;
    }

    public void setRed(String red) {
        this.red = red;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getThree() {
        return three;
    }

    public void setThree(String three) {
        this.three = three;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getTwo() {
        return two;
    }

    public void setTwo(String two) {
        this.two = two;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
