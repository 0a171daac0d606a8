package com.lormevio.data;

/**
 * One odds row of a basketball company as PlayerListParser parses it, read by the odds screens as
 * fields 1 to 10: company id and name, the opening odds (o3, o1, o0), the current odds (n3, n1,
 * n0), the change time and its display text.
 */
public class TenFieldRecord {
    private String pid;
    private String pName;
    private String o3;
    private String o1;
    private String o0;
    private String n3;
    private String n1;
    private String n0;
    private String ntime;
    private String displayTime;

    public String getField1() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getField2() {
        return pName;
    }

    public void setPName(String pName) {
        this.pName = pName;
    }

    public String getField3() {
        return o3;
    }

    public void setO3(String o3) {
        this.o3 = o3;
    }

    public String getField4() {
        return o1;
    }

    public void setO1(String o1) {
        this.o1 = o1;
    }

    public String getField5() {
        return o0;
    }

    public void setO0(String o0) {
        this.o0 = o0;
    }

    public String getField6() {
        return n3;
    }

    public void setN3(String n3) {
        this.n3 = n3;
    }

    public String getField7() {
        return n1;
    }

    public void setN1(String n1) {
        this.n1 = n1;
    }

    public String getField8() {
        return n0;
    }

    public void setN0(String n0) {
        this.n0 = n0;
    }

    public String getField9() {
        return ntime;
    }

    public void setNtime(String ntime) {
        this.ntime = ntime;
    }

    public String getField10() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }
}
