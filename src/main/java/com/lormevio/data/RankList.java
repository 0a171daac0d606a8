/*
 * Holds a named, coded list of RankItem entries; the item list is owned by this object and
 * refilled in place.
 */
package com.lormevio.data;

import java.util.ArrayList;

public class RankList {

    private String title = "";
    private String name = "";
    private String subtitle = "";
    private String remark = "";
    private String code = "";
    private ArrayList<RankItem> items = new ArrayList<RankItem>();


    public void setName(String name) {
        this.name = name;

    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setItems(ArrayList<RankItem> items) {
        // Clears first, so a null argument leaves the list empty before addAll throws; getItems
        // returns this same list, not a copy.
        this.items.clear();
        this.items.addAll(items);
    }

    public ArrayList<RankItem> getItems() {
        return items;
    }
}
