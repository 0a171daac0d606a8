/*
 * Stores one red packet as thirteen String fields and carries it between screens as a Parcelable.
 * Many fields have more than one setter or getter under different names, all reaching the same
 * field, so a value written under one name is read under another. For example, setRedPacketId and
 * setId both fill id, which getId and getPacketId both return. The field order in writeToParcel
 * must match the Parcel constructor, since strings are read back by position.
 */
package com.lormevio.lottery.redpacket.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A red packet as the two list requests parse it. Both write the same fields under their own
 * attribute names, and the screens read them under theirs.
 */
public class RedPacketInfo implements Parcelable {
    private String id;
    private String name;
    private String money;
    private String balance;
    /**
     * Read through getUsableAmount or getPacketMoney, and written only by setUsableMoney.
     */
    private String usableMoney;
    /**
     * Written by setScale and read by getCondition or getLimit.
     */
    private String condition;
    private String deadline;
    /**
     * Written by setLeftDays or setResidueTime and read by getExpireDays or getEffectDays.
     */
    private String expireDays;
    private String dispatchDate;
    /**
     * delivery, memo and nickId have setters but no getters; they still travel through the parcel.
     */
    private String delivery;
    private String state;
    private String memo;
    private String nickId;

    public RedPacketInfo() {
    }

    public String getId() {
        return id;
    }

    public String getPacketId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRedPacketId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRedPacketName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public String getAmount() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBalance() {
        return balance;
    }

    public void setRemainMoney(String balance) {
        this.balance = balance;
    }

    /**
     * Fills balance, the same field as setRemainMoney, not money or usableMoney.
     */
    public void setRedPacketMoney(String balance) {
        this.balance = balance;
    }

    public String getUsableAmount() {
        return usableMoney;
    }

    /**
     * Returns usableMoney, which setRedPacketMoney never touches.
     */
    public String getPacketMoney() {
        return usableMoney;
    }

    public void setUsableMoney(String usableMoney) {
        this.usableMoney = usableMoney;
    }

    public String getCondition() {
        return condition;
    }

    public String getLimit() {
        return condition;
    }

    public void setScale(String condition) {
        this.condition = condition;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setDeadDate(String deadline) {
        this.deadline = deadline;
    }

    public String getExpireDays() {
        return expireDays;
    }

    public String getEffectDays() {
        return expireDays;
    }

    public void setLeftDays(String expireDays) {
        this.expireDays = expireDays;
    }

    public void setResidueTime(String expireDays) {
        this.expireDays = expireDays;
    }

    public String getDispatchDate() {
        return dispatchDate;
    }

    public void setDispatch(String dispatchDate) {
        this.dispatchDate = dispatchDate;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setNickId(String nickId) {
        this.nickId = nickId;
    }

    @Override
    public int describeContents() {
        // No file descriptors among the fields, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as null and read back as null, so unset values survive the round
        // trip.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(money);
        dest.writeString(balance);
        dest.writeString(usableMoney);
        dest.writeString(condition);
        dest.writeString(deadline);
        dest.writeString(expireDays);
        dest.writeString(dispatchDate);
        dest.writeString(delivery);
        dest.writeString(state);
        dest.writeString(memo);
        dest.writeString(nickId);
    }

    protected RedPacketInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        money = in.readString();
        balance = in.readString();
        usableMoney = in.readString();
        condition = in.readString();
        deadline = in.readString();
        expireDays = in.readString();
        dispatchDate = in.readString();
        delivery = in.readString();
        state = in.readString();
        memo = in.readString();
        nickId = in.readString();
    }

    /**
     * The Parcelable mechanism looks this up to rebuild instances; newArray returns an array of
     * nulls for the caller to fill.
     */
    public static final Creator<RedPacketInfo> CREATOR = new Creator<RedPacketInfo>() {
        @Override
        public RedPacketInfo createFromParcel(Parcel source) {
            return new RedPacketInfo(source);
        }

        @Override
        public RedPacketInfo[] newArray(int size) {
            return new RedPacketInfo[size];
        }
    };
}
