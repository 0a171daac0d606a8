/*
 * Describes one recharge order: whether it succeeded, the amount and order number as strings, the
 * way used, and an integer type. It implements Parcelable so an order can be passed between
 * Android components. toString gives a one-line dump of all five fields for logging.
 */
package com.lormevio.lottery.recharge.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RechargeOrder implements Parcelable{
    private boolean successful;
    /**
     * The amount is kept as a string; nothing in this class parses or checks it.
     */
    private String rechargeMoney;
    private String rechargeOrder;
    private String rechargeWay;
    /**
     * Numeric type code; this class stores it but does not interpret it.
     */
    private int rechargeType;

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public String getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(String rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public String getRechargeOrder() {
        return rechargeOrder;
    }

    public void setRechargeOrder(String rechargeOrder) {
        this.rechargeOrder = rechargeOrder;
    }

    public String getRechargeWay() {
        return rechargeWay;
    }

    public void setRechargeWay(String rechargeWay) {
        this.rechargeWay = rechargeWay;
    }

    public int getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    @Override
    public String toString() {
        return "RechargeOrder{" +
                "successful=" + successful +
                ", rechargeMoney='" + rechargeMoney + '\'' +
                ", rechargeOrder='" + rechargeOrder + '\'' +
                ", rechargeWay='" + rechargeWay + '\'' +
                ", rechargeType=" + rechargeType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes out as a single byte, 1 or 0, and is read back with != 0, so any nonzero
        // byte means true.
        dest.writeByte(this.successful ? (byte) 1 : (byte) 0);
        dest.writeString(this.rechargeMoney);
        dest.writeString(this.rechargeOrder);
        dest.writeString(this.rechargeWay);
        dest.writeInt(this.rechargeType);
    }

    public RechargeOrder(){}

    /**
     * Reads fields in exactly the order writeToParcel wrote them: one byte, three strings, then
     * one int. A new field has to be added at the same position in both methods, or every later
     * value is read into the wrong field.
     */
    protected RechargeOrder(Parcel in) {
        this.successful = in.readByte() != 0;
        this.rechargeMoney = in.readString();
        this.rechargeOrder = in.readString();
        this.rechargeWay = in.readString();
        this.rechargeType = in.readInt();
    }

    public static final Creator<RechargeOrder> CREATOR = new Creator<RechargeOrder>() {
        @Override
        public RechargeOrder createFromParcel(Parcel in) {
            return new RechargeOrder(in);
        }

        @Override
        public RechargeOrder[] newArray(int size) {
            return new RechargeOrder[size];
        }
    };
}
