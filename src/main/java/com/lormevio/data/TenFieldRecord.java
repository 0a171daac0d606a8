package com.lormevio.data;

public class TenFieldRecord {
    private String displayTime;
    private String field1;
    private String field10;
    private String field2;
    private String field3;
    private String field4;
    private String field5;
    private String field6;
    private String field7;
    private String field8;
    private String field9;
    private String n0;
    private String n1;
    private String n3;
    private String ntime;
    private String o0;
    private String o1;
    private String o3;
    private String pid;
    private String pName;

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public String getField1() {
        return field1;
    }

    public String getField10() {
        return field10;
    }

    public String getField2() {
        return field2;
    }

    public String getField3() {
        return field3;
    }

    public String getField4() {
        return field4;
    }

    public String getField5() {
        return field5;
    }

    public String getField6() {
        return field6;
    }

    public String getField7() {
        return field7;
    }

    public String getField8() {
        return field8;
    }

    public String getField9() {
        return field9;
    }

    public void setN0(String n0) {
        this.n0 = n0;
    }

    public void setN1(String n1) {
        this.n1 = n1;
    }

    public void setN3(String n3) {
        this.n3 = n3;
    }

    public void setNtime(String ntime) {
        this.ntime = ntime;
    }

    public void setO0(String o0) {
        this.o0 = o0;
    }

    public void setO1(String o1) {
        this.o1 = o1;
    }

    public void setO3(String o3) {
        this.o3 = o3;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPName(String pName) {
        this.pName = pName;
    }
}
