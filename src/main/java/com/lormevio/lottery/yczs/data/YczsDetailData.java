/*
 * Serializable holder for two DingDanFBDetailInfo values, zxitem and ppitem, each read and
 * replaced only through its own getter and setter, with no null checks anywhere.
 */
package com.lormevio.lottery.yczs.data;

import com.lormevio.data.DingDanFBDetailInfo;

import java.io.Serializable;

public class YczsDetailData implements Serializable{
    DingDanFBDetailInfo zxitem;
    DingDanFBDetailInfo ppitem;

    public DingDanFBDetailInfo getZxitem() {
        return zxitem;
    }

    public void setZxitem(DingDanFBDetailInfo zxitem) {
        this.zxitem = zxitem;
    }

    public DingDanFBDetailInfo getPpitem() {
        return ppitem;
    }

    public void setPpitem(DingDanFBDetailInfo ppitem) {
        this.ppitem = ppitem;
    }
}
