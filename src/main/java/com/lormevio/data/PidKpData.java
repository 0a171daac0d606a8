/*
 * Holds six text values keyed by pid: state, endTime, kjTime, serverTime and extra, each stored as
 * given. The times stay strings, so working out the gap between serverTime and kjTime or endTime
 * needs the caller to parse both in one format.
 */
package com.lormevio.data;

public class PidKpData {
    private String endTime;
    private String extra;
    private String kjTime;
    private String pid;
    private String serverTime;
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

    public String getKjTime() {
        return kjTime;
    }

    public void setKjTime(String kjTime) {
        this.kjTime = kjTime;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
