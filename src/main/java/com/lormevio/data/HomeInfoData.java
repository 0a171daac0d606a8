/*
 * Holds seven strings, gid, day, pools, cycount, trycode, jackpot and wins, each set and read
 * through plain accessors that pass null through. The fields are package-private, so other classes
 * in com.lormevio.data can read them without the getters.
 */
package com.lormevio.data;

public class HomeInfoData {
    String gid;
    String day;
    String pools;
    String cycount;
    String trycode;
    String jackpot;
    String wins;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getDay() {
        return day;
    }

    public void setTrycode(String trycode) {
        this.trycode = trycode;
    }

    public String getTrycode() {
        return trycode;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getPools() {
        return pools;
    }

    public void setPools(String pools) {
        this.pools = pools;
    }

    public String getCycount() {
        return cycount;
    }

    public void setCycount(String cycount) {
        this.cycount = cycount;
    }

    public String getJackpot() {
        return jackpot;
    }

    public void setJackpot(String jackpot) {
        this.jackpot = jackpot;
    }

    public String getWins() {
        return wins;
    }

    public void setWins(String wins) {
        this.wins = wins;
    }


    @Override
    public String toString() {
        // Prints trycode under the label mTrycode and jackpot under jj, so log lines use those
        // keys rather than the field names.
        return "HomeInfoData [gid=" + gid + ", day=" + day + ", pools=" + pools + ", cycount=" + cycount + ", mTrycode="
                + trycode + ", jj=" + jackpot + ", wins=" + wins + "]";
    }
}
