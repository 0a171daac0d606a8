/*
 * Holds bound bank cards grouped under string keys, in a LinkedHashMap that keeps insertion order,
 * plus a separate key list. Nothing here ties keyList to the map's keys, and both read null until
 * set.
 */
package com.lormevio.lottery.drawmoney.data;

import com.lormevio.data.IDBankBindingInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BankCardListInfo {
    private LinkedHashMap<String, ArrayList<IDBankBindingInfo>> hashMap;
    private ArrayList<String> keyList;

    public LinkedHashMap<String, ArrayList<IDBankBindingInfo>> getHashMap() {
        return hashMap;
    }

    public void setHashMap(LinkedHashMap<String, ArrayList<IDBankBindingInfo>> hashMap) {
        this.hashMap = hashMap;
    }

    public ArrayList<String> getKeyList() {
        return keyList;
    }

    public void setKeyList(ArrayList<String> keyList) {
        this.keyList = keyList;
    }
}
