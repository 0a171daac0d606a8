/*
 * Carries a group's id, display name and icon as Strings. The getters and setters do no checks,
 * and every field reads null until set.
 */
package com.lormevio.lottery.home.a;

public class LotteryGroup {
    private String groupIcon;
    private String groupId;
    private String groupName;

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
