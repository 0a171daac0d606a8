/*
 * Holds one page of the home list: the main entries, a second entry list, and the page number and
 * total as ints. The lists read null and the ints 0 until set, and nothing here checks that they
 * agree.
 */
package com.lormevio.lottery.home.a;

import java.util.ArrayList;

public class LotteryListData {
    private ArrayList<LotteryItem> extraItems;
    private ArrayList<LotteryItem> items;
    private int page;
    private int total;

    public ArrayList<LotteryItem> getExtraItems() {
        return extraItems;
    }

    public void setExtraItems(ArrayList<LotteryItem> extraItems) {
        this.extraItems = extraItems;
    }

    public ArrayList<LotteryItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<LotteryItem> items) {
        this.items = items;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
