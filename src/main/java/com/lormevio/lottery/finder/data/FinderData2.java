/*
 * Holds one grouped data set: a time string, an ordered list of group keys, and a map from each
 * key to its items. isEmpty treats a null object, or a missing or empty key list or map, as empty,
 * and logs its result.
 */
package com.lormevio.lottery.finder.data;

import com.lormevio.utils.Logger2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FinderData2 {


    /**
     * 数据时间
     */
    private String time;

    /**
     * 用来存储分组的key，用来保证数据加载时的顺序
     */
    private ArrayList<String> keyList;

    /**
     * 按分组存储的广场数据
     */
    private LinkedHashMap<String/*key为分组标识字段*/, ArrayList<FinderItemData>> data;


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<String> getKeyList() {
        return keyList;
    }

    public void setKeyList(ArrayList<String> keyList) {
        this.keyList = keyList;
    }

    public LinkedHashMap<String, ArrayList<FinderItemData>> getData() {
        return data;
    }

    public void setData(LinkedHashMap<String, ArrayList<FinderItemData>> data) {
        this.data = data;
    }

    /**
     * Static, so it can be called on a null reference without a check first.
     */
    public static boolean isEmpty(FinderData2 data) {

        boolean result = true;
        if (data != null) {
            ArrayList<String> keyList = data.getKeyList();
            LinkedHashMap<String, ArrayList<FinderItemData>> result1 = data.getData();

            // The data counts as non-empty only when both collections are non-null and each has at
            // least one entry. Their keys are not compared with each other.
            result = !(keyList != null && keyList.size() > 0 && result1 != null && result1.size()> 0);
        }

        Logger2.log("FinderData is empty = " + result);

        return result;
    }

    @Override
    public String toString() {
        return "FinderData{" +
                "time='" + time + '\'' +
                ", keyList='" + keyList + '\'' +
                ", data=" + data +
                '}';
    }
}
