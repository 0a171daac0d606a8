/*
 * Holds one ping run's outcome for a domain: packet counts, loss percentage, average time, DNS
 * resolution text and raw output. Defaults of 100% loss and Integer.MAX_VALUE time sort a result
 * that was never filled in after any result with lower loss or time. compareTo orders by loss
 * ascending, then by average time ascending, so sorting a list puts the best target first.
 */
package com.lormevio.common.ping;

import android.support.annotation.NonNull;

/**
 * Ping的结果
 * 该类实现Comparable接口，实现自定义比较方法，比较规则：
 * （1）先比较丢包率，丢包率越小排在前面。
 * （2）如果丢包率都相同，则比较平均耗时，平均耗时越少，其选择优先级越高，反之亦然。如果平均耗时也一样，则视为相等。
 */
public class PingResult implements Comparable {

    private String domain;
    private int    sendCount;
    private int    receivedCount;
    /**
     * Starts as fully lost with the largest possible time until the setters record real values.
     */
    private int    lossPercent = 100;
    private int    usedTime    = Integer.MAX_VALUE;
    private String dnsResolution;
    private String result;

    public String getDomain() {
        return this.domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDnsResolution() {
        return dnsResolution;
    }

    public void setDnsResolution(String dnsResolution) {
        this.dnsResolution = dnsResolution;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public void setReceivedCount(int receivedCount) {
        this.receivedCount = receivedCount;
    }

    public int getLossPercent() {
        return this.lossPercent;
    }

    public void setLossPercent(int lossPercent) {
        this.lossPercent = lossPercent;
    }

    public int getUsedTime() {
        return this.usedTime;
    }

    public void setUsedTime(int usedTime) {
        this.usedTime = usedTime;
    }

    /** The ping's summary, as the ping command closes: sent, received, loss and average time. */
    public String getStatistics() {
        // Built from the stored fields, e.g. 4 sent, 4 received, 0 loss and 23 ms give "4 packets
        // transmitted, 4 received, 0% packet loss, avg 23 ms".
        return sendCount + " packets transmitted, " + receivedCount + " received, " + lossPercent
                + "% packet loss, avg " + usedTime + " ms";
    }

    @Override
    public String toString() {
        return "PingResult{domain='" + domain + '\'' +
                ", sendCount=" + sendCount +
                ", receivedCount=" + receivedCount +
                ", lossPercent=" + lossPercent +
                ", usedTime=" + usedTime +
                ", dnsResolution='" + dnsResolution + '\'' +
                ", result='" + result + '\'' +
                '}';
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Raw Comparable, so an argument that is not a PingResult throws ClassCastException.
        return compare((PingResult) o);
    }

    public int compare(@NonNull PingResult other) {
        // Loss decides first and usedTime only breaks ties between equal losses, e.g. 0% at 200 ms
        // sorts before 25% at 10 ms.
        int i = other.getLossPercent();
        int j;
        if (this.lossPercent < i) {
            j = -1;
        } else if (this.lossPercent > i) {
            j = 1;
        } else {
            i = other.getUsedTime();
            if (usedTime < i) {
                j = -1;
            } else if (usedTime > i) {
                j = 1;
            } else {
                j = 0;
            }
        }
        return j;
    }
}
