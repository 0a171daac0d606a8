/*
 * Supplies a fallback banner list and checks whether two banner lists match field by field and in
 * order. A null list is treated as an empty one.
 */
package com.lormevio.lottery.home.cache;

import com.lormevio.data.BannerInfo;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;

import static com.lormevio.lottery.user.utils.ObjectUtils.isEqual;

public class HomeBanners {

    public static List<BannerInfo> defaultBanners() {
        // Returns a new one-item list on each call, so the caller may change it. Its image is a
        // local drawable resource, not an image URL.
        List<BannerInfo> infoList = new ArrayList<>(1);

        BannerInfo info0 = new BannerInfo();
        info0.setEvid("FJTZZ");
        info0.setTitle("附件的投注站");
        info0.setBannerResId(R.drawable.banner_nearby_station);
        info0.setBannerUrl("http://events.app.example/activity/tzz/index.html?needLocation");
        infoList.add(info0);

        return infoList;
    }

    /**
     * 判断两个轮播广告是否相同
     */
    public static boolean isSameBannerList(List<BannerInfo> oldList, List<BannerInfo> newList) {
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

        // Only evid, title, imageUrl and bannerUrl are compared, so two lists that differ only in
        // bannerResId count as the same. Order matters: the same banners in a different order make
        // the lists differ.
        for (int i = 0; i < size; i++) {
            BannerInfo oldItem = oldList.get(i);
            BannerInfo newItem = newList.get(i);
            if (!isEqual(oldItem.getEvid(), newItem.getEvid())) {
                return false;
            }
            if (!isEqual(oldItem.getTitle(), newItem.getTitle())) {
                return false;
            }
            if (!isEqual(oldItem.getImageUrl(), newItem.getImageUrl())) {
                return false;
            }
            if (!isEqual(oldItem.getBannerUrl(), newItem.getBannerUrl())) {
                return false;
            }
        }

        return true;
    }
}
