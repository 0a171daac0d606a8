/*
 * Pairs one FollowListInfo summary with a list of GodOrderFollowerInfo entries. Both are held by
 * reference, so edits made to the list returned by getLists change this object's list.
 */
package com.lormevio.lottery.shendan.data;

import java.util.List;

public class FollowUserListInfo {

    private FollowListInfo listInfo;
    /**
     * Package access lets classes in this package read or replace the list without the setter.
     */
    List<GodOrderFollowerInfo> lists;

    public FollowListInfo getListInfo() {
        return listInfo;
    }

    public void setListInfo(FollowListInfo listInfo) {
        this.listInfo = listInfo;
    }

    public List<GodOrderFollowerInfo> getLists() {
        return lists;
    }

    public void setLists(List<GodOrderFollowerInfo> lists) {
        this.lists = lists;
    }

    @Override
    public String toString() {
        return "FollowUserListInfo{" +
                "listInfo=" + listInfo +
                ", lists=" + lists +
                '}';
    }
}
