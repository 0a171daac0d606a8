/*
 * Holds five text values under one pid: state, endTime, pool and extra. Each is stored as given
 * through plain accessors with no parsing, so a caller comparing endTime or pool must convert them
 * itself.
 */
package com.lormevio.data;

public class PidData {
    private String endTime;
    private String extra;
    private String pid;
    private String pool;
    private String state;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPool() {
        return pool;
    }

    public void setPool(String pool) {
        this.pool = pool;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
