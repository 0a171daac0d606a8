/*
 * Decides whether two LotteryDetail lists match, so a caller can tell whether refreshed content
 * differs from what it already holds.
 */
package com.lormevio.lottery.home.cache;

import com.lormevio.lottery.home.a.LotteryDetail;

import java.util.ArrayList;
import java.util.List;

import static com.lormevio.lottery.user.utils.ObjectUtils.isEqual;

public class HomeAccessoryListComparator {
    /**
     * 判断两个列表是否相同
     */
    public static boolean isSameAccessoryList(List<LotteryDetail> oldList, List<LotteryDetail> newList) {
        // A null list is treated as an empty one, so null against an empty list counts as the
        // same.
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

        // The comparison goes by position: [A, B] against [B, A] returns false even though the
        // items are equal. For each item, title, url, date, image, summary, type and code must all
        // match, and other fields are not checked. The loop stops at the first difference.
        for (int i = 0; i < size; i++) {
            LotteryDetail oldItem = oldList.get(i);
            LotteryDetail newItem = newList.get(i);

            if (!isEqual(oldItem.getTitle(), newItem.getTitle())) {
                return false;
            }

            if (!isEqual(oldItem.getUrl(), newItem.getUrl())) {
                return false;
            }

            if (!isEqual(oldItem.getDate(), newItem.getDate())) {
                return false;
            }

            if (!isEqual(oldItem.getImage(), newItem.getImage())) {
                return false;
            }

            if (!isEqual(oldItem.getSummary(), newItem.getSummary())) {
                return false;
            }

            if (!isEqual(oldItem.getType(), newItem.getType())) {
                return false;
            }

            if (!isEqual(oldItem.getCode(), newItem.getCode())) {
                return false;
            }
        }

        return true;
    }
}
