package com.lormevio.lottery.drawmoney.data;

import java.util.ArrayList;
import java.util.HashMap;

public class BankCardListInfo {
    private HashMap<String, ArrayList<IDBankBindingInfo>> hashMap;
    private ArrayList<String> keyList;

    public HashMap<String, ArrayList<IDBankBindingInfo>> getHashMap() {
        return hashMap;
    }

    public ArrayList<String> getKeyList() {
        return keyList;
    }

    public void setKeyList(ArrayList<String> keyList) {
        this.keyList = keyList;
    }
}
