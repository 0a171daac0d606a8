/*
 * Groups an order's OrderTitleInfo, a list of DingDanFBDetailInfo entries and a StateProgressData
 * state into one value. Nothing is copied, so the getters return the same objects that were set.
 */
package com.lormevio.lottery.shendan.data;

import com.lormevio.data.DingDanFBDetailInfo;
import com.lormevio.data.StateProgressData;
import com.lormevio.data.OrderTitleInfo;

import java.util.ArrayList;

public class ShendanDetailInfo {

    private OrderTitleInfo dingdanTitleInfo;
    private ArrayList<DingDanFBDetailInfo> fbDetailInfos;
    private StateProgressData state;
    public OrderTitleInfo getDingdanTitleInfo() {
        return dingdanTitleInfo;
    }
    public void setDingdanTitleInfo(OrderTitleInfo dingdanTitleInfo) {
        this.dingdanTitleInfo = dingdanTitleInfo;
    }
    public ArrayList<DingDanFBDetailInfo> getFbDetailInfos() {
        return fbDetailInfos;
    }
    public void setFbDetailInfos(ArrayList<DingDanFBDetailInfo> fbDetailInfos) {
        this.fbDetailInfos = fbDetailInfos;
    }
    public StateProgressData getState() {
        return state;
    }
    public void setState(StateProgressData state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // The title is labelled dingdanFBDTitleInfo in this output, not dingdanTitleInfo, so log
        // searches must use that key. The list prints through each element's own toString.
        return "ShendanDetailInfo{" +
                "dingdanFBDTitleInfo=" + dingdanTitleInfo +
                ", fbDetailInfos=" + fbDetailInfos +
                ", state=" + state +
                '}';
    }
}
