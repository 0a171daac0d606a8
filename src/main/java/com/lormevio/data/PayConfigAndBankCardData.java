/*
 * Pairs one LDBankData with pay configuration lists grouped under string keys, and is Serializable
 * so the pair can be stored or passed as one object.
 */
package com.lormevio.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PayConfigAndBankCardData implements Serializable{
    private LDBankData ldBankData;
    /**
     * LinkedHashMap keeps keys in insertion order, so iterating over the groups follows the order
     * in which they were put in.
     */
    private LinkedHashMap<String, ArrayList<PayConfigData>> map;

    public LDBankData getLdBankData() {
        return ldBankData;
    }

    public void setLdBankData(LDBankData ldBankData) {
        this.ldBankData = ldBankData;
    }

    public LinkedHashMap<String, ArrayList<PayConfigData>> getMap() {
        return map;
    }

    public void setMap(LinkedHashMap<String, ArrayList<PayConfigData>> map) {
        this.map = map;
    }

    @Override
    public String toString() {
        return "PayConfigAndBankCardData{" +
                "ldBankData=" + ldBankData +
                ", map=" + map +
                '}';
    }
}
