/*
 * Describes one way to recharge, with its display fields, limits and flags, plus an attached
 * BankInfo when bankCard is true. Every field except bankCard and bankInfo is a string passed
 * through unparsed. Instances can be Parcelled, shallow-cloned and sorted. compareTo delegates to
 * compareBanStatus, which puts ways whose ban status is not "Y" ahead of those whose status is
 * "Y". For bank-card ways the status comes from BankInfo; for all others it comes from the
 * banStatus field.
 */
package com.lormevio.lottery.recharge.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.lormevio.data.BankInfo;

public class RechargeWay implements Parcelable,Cloneable,Comparable{
    private String id;
    private String name;
    /**
     * Kept here as a string, unlike the int rechargeType in RechargeOrder.
     */
    private String rechargeType;
    private String androidBankId;
    private String runWay;
    private String openInApp;
    private String webFlag;
    private String sdkFlag;
    private String link;
    private String androidHerf;
    private String rate;
    private String desc;
    private String linkImg;
    /**
     * minLimit and maxLimit are strings; this class does no parsing or range check on them.
     */
    private String minLimit;
    private String maxLimit;
    /**
     * Picks where compareBanStatus reads the ban status: true means from bankInfo, false means
     * from banStatus.
     */
    private boolean bankCard;
    /**
     * Written with writeSerializable, so BankInfo has to be Serializable for the Parcel round trip
     * to work.
     */
    private BankInfo bankInfo;
    /**
     * Read by compareBanStatus only when bankCard is false, and compared against "Y" ignoring
     * case.
     */
    private String banStatus;
    private String banContent;
    private String debitBankId;
    private String creditBankId;
    private String channel;
    private String product;
    private String key;

    /**
     * The argument is cast to RechargeWay, so sorting a collection that holds any other type
     * throws ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        return compareBanStatus((RechargeWay)o);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }

    public String getAndroidBankId() {
        return androidBankId;
    }

    public void setAndroidBankId(String androidBankId) {
        this.androidBankId = androidBankId;
    }

    public String getRunWay() {
        return runWay;
    }

    public void setRunWay(String runWay) {
        this.runWay = runWay;
    }

    public String getOpenInApp() {
        return openInApp;
    }

    public void setOpenInApp(String openInApp) {
        this.openInApp = openInApp;
    }

    public String getWebFlag() {
        return webFlag;
    }

    public void setWebFlag(String webFlag) {
        this.webFlag = webFlag;
    }

    public String getSdkFlag() {
        return sdkFlag;
    }

    public void setSdkFlag(String sdkFlag) {
        this.sdkFlag = sdkFlag;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAndroidHerf() {
        return androidHerf;
    }

    public void setAndroidHerf(String androidHerf) {
        this.androidHerf = androidHerf;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLinkImg() {
        return linkImg;
    }

    public void setLinkImg(String linkImg) {
        this.linkImg = linkImg;
    }

    public String getMinLimit() {
        return minLimit;
    }

    public void setMinLimit(String minLimit) {
        this.minLimit = minLimit;
    }

    public String getMaxLimit() {
        return maxLimit;
    }

    public void setMaxLimit(String maxLimit) {
        this.maxLimit = maxLimit;
    }

    public boolean isBankCard() {
        return bankCard;
    }

    public void setBankCard(boolean bankCard) {
        this.bankCard = bankCard;
    }

    public BankInfo getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(BankInfo bankInfo) {
        this.bankInfo = bankInfo;
    }

    /**
     * Returns the raw banStatus field and ignores bankInfo, even when bankCard is true.
     */
    public String getBanStatus2() {
        return banStatus;
    }

    public void setBanStatus(String banStatus) {
        this.banStatus = banStatus;
    }

    public String getBanContent() {
        return banContent;
    }

    public void setBanContent(String banContent) {
        this.banContent = banContent;
    }

    public String getDebitBankId() {
        return debitBankId;
    }

    public void setDebitBankId(String debitBankId) {
        this.debitBankId = debitBankId;
    }

    public String getCreditBankId() {
        return creditBankId;
    }

    public void setCreditBankId(String creditBankId) {
        this.creditBankId = creditBankId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        // The log labels for webFlag, sdkFlag, androidHerf and bankCard are isWeb, isSdk,
        // andriodHerf and isBankCard, so searches of log output need those names.
        return "RechargeWay{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", rechargeType='" + rechargeType + '\'' +
                ", androidBankId='" + androidBankId + '\'' +
                ", runWay='" + runWay + '\'' +
                ", openInApp='" + openInApp + '\'' +
                ", isWeb='" + webFlag + '\'' +
                ", isSdk='" + sdkFlag + '\'' +
                ", link='" + link + '\'' +
                ", andriodHerf='" + androidHerf + '\'' +
                ", rate='" + rate + '\'' +
                ", desc='" + desc + '\'' +
                ", linkImg='" + linkImg + '\'' +
                ", minLimit='" + minLimit + '\'' +
                ", maxLimit='" + maxLimit + '\'' +
                ", isBankCard=" + bankCard +
                ", bankInfo=" + bankInfo +
                ", banStatus='" + banStatus + '\'' +
                ", banContent='" + banContent + '\'' +
                ", debitBankId='" + debitBankId + '\'' +
                ", creditBankId='" + creditBankId + '\'' +
                ", channel='" + channel + '\'' +
                ", product='" + product + '\'' +
                ", key='" + key + '\'' +
                '}';
    }

    /**
     * Shallow copy via Object.clone. The strings are immutable, but bankInfo is the same object in
     * both copies, so changes made through one copy show in the other.
     */
    @Override
    public Object clone() {
        RechargeWay o = null;
        try {
            o = (RechargeWay) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // o stays null only if super.clone threw. Because the class implements Cloneable,
        // Object.clone does not throw here.
        return o;
    }

    /**
     * Returns -1 when this way is not banned and rw is, 1 for the reverse, and 0 when both or
     * neither are banned; banned means a status equal to "Y" ignoring case. Example: this has
     * bankCard false and banStatus "n", while rw has bankCard true and a bankInfo status of "y".
     * banStatus1 is "n" and banStatus2 is "y", so the first test holds and -1 sorts this ahead. A
     * null status counts as not banned, because "Y".equalsIgnoreCase(null) is false.
     */
    public int compareBanStatus(@NonNull RechargeWay rw){
        String banStatus1,banStatus2;
        // For a bank-card way, bankInfo is read without a check, so it must be non-null when
        // bankCard is true; the same holds for rw.
        if (this.bankCard){
            banStatus1 = this.bankInfo.getBanStatus();
        }else{
            banStatus1 = this.banStatus;
        }
        if (rw.isBankCard()){
            banStatus2 = rw.getBankInfo().getBanStatus();
        }else{
            banStatus2 = rw.getBanStatus2();
        }
        if (!"Y".equalsIgnoreCase(banStatus1)&&"Y".equalsIgnoreCase(banStatus2)){
            return -1;
        }
        if ("Y".equalsIgnoreCase(banStatus1)&&!"Y".equalsIgnoreCase(banStatus2)){
            return 1;
        }
        return 0;
    }

    //--------Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. The Parcel constructor reads the same 24 values in the
        // same sequence, and any mismatch shifts every later field.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.rechargeType);
        dest.writeString(this.androidBankId);
        dest.writeString(this.runWay);
        dest.writeString(this.openInApp);
        dest.writeString(this.webFlag);
        dest.writeString(this.sdkFlag);
        dest.writeString(this.link);
        dest.writeString(this.androidHerf);
        dest.writeString(this.rate);
        dest.writeString(this.desc);
        dest.writeString(this.linkImg);
        dest.writeString(this.minLimit);
        dest.writeString(this.maxLimit);
        dest.writeByte(this.bankCard ? (byte) 1 : (byte) 0);
        // bankInfo is serialized whole, null included, and deserializing it on read produces a new
        // object.
        dest.writeSerializable(this.bankInfo);
        dest.writeString(this.banStatus);
        dest.writeString(this.banContent);
        dest.writeString(this.debitBankId);
        dest.writeString(this.creditBankId);
        dest.writeString(this.channel);
        dest.writeString(this.product);
        dest.writeString(this.key);
    }

    /**
     * Leaves every string null and bankCard false, so compareBanStatus treats a fresh instance as
     * not banned.
     */
    public RechargeWay(){}

    protected RechargeWay(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.rechargeType = in.readString();
        this.androidBankId = in.readString();
        this.runWay = in.readString();
        this.openInApp = in.readString();
        this.webFlag = in.readString();
        this.sdkFlag = in.readString();
        this.link = in.readString();
        this.androidHerf = in.readString();
        this.rate = in.readString();
        this.desc = in.readString();
        this.linkImg = in.readString();
        this.minLimit = in.readString();
        this.maxLimit = in.readString();
        this.bankCard = in.readByte() != 0;
        // readSerializable returns a Serializable, so the cast restores the BankInfo type.
        this.bankInfo = (BankInfo) in.readSerializable();
        this.banStatus = in.readString();
        this.banContent = in.readString();
        this.debitBankId = in.readString();
        this.creditBankId = in.readString();
        this.channel = in.readString();
        this.product = in.readString();
        this.key = in.readString();
    }

    public static final Creator<RechargeWay> CREATOR = new Creator<RechargeWay>() {
        @Override
        public RechargeWay createFromParcel(Parcel in) {
            return new RechargeWay(in);
        }

        @Override
        public RechargeWay[] newArray(int size) {
            return new RechargeWay[size];
        }
    };
}
