/*
 * Carries a recharge result, an order number and an application id, between Android components as
 * a Parcelable. writeToParcel writes tradeNo then applyId, and the Parcel constructor reads them
 * in that same order, so a new field must go in at the same position in both. CREATOR is the
 * factory Android uses to rebuild instances and arrays.
 */
package com.lormevio.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 充值的数据信息
 * applyId ： 充值申请信息
 * tradeNo ： 订单号
 */
public class AiNongRechargeInfo implements Parcelable {

    /**
     * 订单号
     */
    private String tradeNo;

    /**
     * 申请信息
     */
    private String applyId;

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    @Override
    public String toString() {
        // The labels are trade_no and applyid, not the field names.
        return "AiNongRechargeInfo{" +
                "trade_no='" + tradeNo + '\'' +
                ", applyid='" + applyId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tradeNo);
        dest.writeString(this.applyId);
    }

    /**
     * Leaves both fields null until the setters run.
     */
    public AiNongRechargeInfo() {
    }

    protected AiNongRechargeInfo(Parcel in) {
        this.tradeNo = in.readString();
        this.applyId = in.readString();
    }

    public static final Parcelable.Creator<AiNongRechargeInfo> CREATOR = new Parcelable.Creator<AiNongRechargeInfo>() {
        @Override
        public AiNongRechargeInfo createFromParcel(Parcel source) {
            return new AiNongRechargeInfo(source);
        }

        @Override
        public AiNongRechargeInfo[] newArray(int size) {
            return new AiNongRechargeInfo[size];
        }
    };
}
