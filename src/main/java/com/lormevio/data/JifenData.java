/*
 * Pairs a key string with a cost string, both stored as given and printed by toString under the
 * labels mJifenKey and mJifenCost.
 */
package com.lormevio.data;

public class JifenData extends EmptyData {

    private String jifenKey;
    private String jifenCost;

    public String getJifenKey() {
        return jifenKey;
    }

    public void setJifenKey(String key) {
        this.jifenKey = key;
    }

    public String getJifenCost() {
        return jifenCost;
    }

    public void setJifenCost(String cost) {
        this.jifenCost = cost;
    }

    @Override
    public String toString() {
        return "JifenData [mJifenKey=" + jifenKey + ", mJifenCost="
                + jifenCost + "]";
    }

}
