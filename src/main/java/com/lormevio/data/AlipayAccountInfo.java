/*
 * Holds the user's Alipay transfer details as nine strings and can be passed between Android
 * components as a Parcelable. Several getters and setters are second names for one field, so
 * writing through one name changes what the others return. The Parcel constructor restores the
 * fields in the same order writeToParcel writes them.
 */
package com.lormevio.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's Alipay transfer account. AlipayAccountInfoRequest fills it from baseinfo and
 * userinfo; the Alipay screens read some of its values under more than one name.
 */
public class AlipayAccountInfo implements Parcelable {
    private String transferDesc;
    private String alipayAccount;
    private String alipayAccountFlag;
    private String accountBinging;
    private String accountBingingFlag;
    private String modifyFlag;
    private String realName;
    private String accountName;
    private String holderName;

    public AlipayAccountInfo() {
    }

    public String getTransferDesc() {
        return transferDesc;
    }

    /**
     * Writes the same field as setTransferDesc; whichever is called last wins.
     */
    public void setDesc(String transferDesc) {
        this.transferDesc = transferDesc;
    }

    public void setTransferDesc(String transferDesc) {
        this.transferDesc = transferDesc;
    }

    /**
     * getAccount, getAlipayAccount and getPhone all return alipayAccount, so one set value shows
     * under all three.
     */
    public String getAccount() {
        return alipayAccount;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public String getPhone() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    /**
     * getAccountType and getPhoneFlag both return alipayAccountFlag.
     */
    public String getAccountType() {
        return alipayAccountFlag;
    }

    public String getPhoneFlag() {
        return alipayAccountFlag;
    }

    public void setAlipayAccountFlag(String alipayAccountFlag) {
        this.alipayAccountFlag = alipayAccountFlag;
    }

    /**
     * Returns accountBinging. getEmailEnabled and getEmailFlag both return its companion,
     * accountBingingFlag.
     */
    public String getEmail() {
        return accountBinging;
    }

    public void setAccountBinging(String accountBinging) {
        this.accountBinging = accountBinging;
    }

    public String getEmailEnabled() {
        return accountBingingFlag;
    }

    public String getEmailFlag() {
        return accountBingingFlag;
    }

    public void setAccountBingingFlag(String accountBingingFlag) {
        this.accountBingingFlag = accountBingingFlag;
    }

    /**
     * Returns modifyFlag under another name.
     */
    public String getSupplementStatus() {
        return modifyFlag;
    }

    public void setModifyFlag(String modifyFlag) {
        this.modifyFlag = modifyFlag;
    }

    public String getRealName() {
        return realName;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    /**
     * 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nine fields in a fixed order. writeString accepts null, and readString gives it
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transferDesc);
        dest.writeString(alipayAccount);
        dest.writeString(alipayAccountFlag);
        dest.writeString(accountBinging);
        dest.writeString(accountBingingFlag);
        dest.writeString(modifyFlag);
        dest.writeString(realName);
        dest.writeString(accountName);
        dest.writeString(holderName);
    }

    /**
     * Must read in exactly the order writeToParcel writes. A new field goes at the same position
     * in both, or every later value lands in the wrong field.
     */
    protected AlipayAccountInfo(Parcel in) {
        transferDesc = in.readString();
        alipayAccount = in.readString();
        alipayAccountFlag = in.readString();
        accountBinging = in.readString();
        accountBingingFlag = in.readString();
        modifyFlag = in.readString();
        realName = in.readString();
        accountName = in.readString();
        holderName = in.readString();
    }

    /**
     * Android rebuilds instances from a parcel through this static field named CREATOR; newArray
     * only sizes the typed array.
     */
    public static final Creator<AlipayAccountInfo> CREATOR = new Creator<AlipayAccountInfo>() {
        @Override
        public AlipayAccountInfo createFromParcel(Parcel source) {
            return new AlipayAccountInfo(source);
        }

        @Override
        public AlipayAccountInfo[] newArray(int size) {
            return new AlipayAccountInfo[size];
        }
    };
}
