/*
 * Decides whether two LotteryGroup lists match item by item and in order, treating a null list as
 * an empty one.
 */
package com.lormevio.lottery.home.cache;

import com.lormevio.lottery.home.a.LotteryGroup;

import java.util.ArrayList;
import java.util.List;

import static com.lormevio.lottery.user.utils.ObjectUtils.isEqual;

public class HomeModuleListComparator {
    /**
     * 判断两个彩种组列表是否相同
     */
    public static boolean isSameModuleList(List<LotteryGroup> oldList, List<LotteryGroup> newList) {
        if (oldList == null) {
            oldList = new ArrayList<>(0);
        }

        if (newList == null) {
            newList = new ArrayList<>(0);
        }

        if (oldList.isEmpty() && newList.isEmpty()) {
            return true;
        }

        int size = oldList.size();

        if (size != newList.size()) {
            return false;
        }

        // Only groupIcon, groupName and groupId are compared, so a change in any other group field
        // does not make the lists differ. Example: two lists of size 2 where only the second
        // group's name changed return false at i = 1.
        for (int i = 0; i < size; i++) {
            LotteryGroup oldItem = oldList.get(i);
            LotteryGroup newItem = newList.get(i);
            if (!isEqual(oldItem.getGroupIcon(), newItem.getGroupIcon())) {
                return false;
            }
            if (!isEqual(oldItem.getGroupName(), newItem.getGroupName())) {
                return false;
            }
            if (!isEqual(oldItem.getGroupId(), newItem.getGroupId())) {
                return false;
            }
        }

        return true;
    }
}
