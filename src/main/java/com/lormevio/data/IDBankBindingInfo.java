/*
 * Holds bank, card, region, identity and contact values as 25 nullable strings, and can be written
 * to and rebuilt from an Android Parcel. Values enter only through setters. They leave through
 * getters, through toString, or through a parcelled copy. writeToParcel and the protected Parcel
 * constructor are a matched pair. CREATOR is the hook the framework calls to rebuild an instance
 * from a parcel.
 */
package com.lormevio.data;

import android.os.Parcel;
import android.os.Parcelable;

public class IDBankBindingInfo implements Parcelable {
    /**
     * No field has an initializer, and no setter checks its argument, so any getter can return
     * null. A field set to null is written to the parcel and read back as null.
     */
    private String code;
    /**
     * desc, mobile, mobBind, idCard, mobLogin, dailyTakeMoneyNum and safeIndex have setters but no
     * getters. Their values come out only through toString or through writeToParcel.
     */
    private String desc;
    private String province;
    private String city;
    private String bankName;
    private String bankCode;
    private String bCode;
    private String bankCard;
    private String cardType;
    private String linkImg;
    private String mobile;
    private String mobBind;
    private String realName;
    private String idCard;
    private String drawMoney;
    private String mobLogin;
    private String takingMoneyDesc;
    private String takingMoneyNums;
    private String dailyTakeMoneyNum;
    private String drawNum;
    private String safeIndex;
    private String branchName;
    private String cardMobile;
    private String cardBinFlag;
    private String needbranch;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    /**
     * bCode and bankCode are separate fields, each with its own slot in the parcel, so setting one
     * never changes the other.
     */
    public String getBCode() {
        return bCode;
    }

    public void setBCode(String bCode) {
        this.bCode = bCode;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getLinkImg() {
        return linkImg;
    }

    public void setLinkImg(String linkImg) {
        this.linkImg = linkImg;
    }

    public String getRealName() {
        return realName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobBind(String mobBind) {
        this.mobBind = mobBind;
    }

    public String getTakingMoneyDesc() {
        return takingMoneyDesc;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getTakingMoneyNums() {
        return takingMoneyNums;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getDrawNum() {
        return drawNum;
    }

    public void setDrawMoney(String drawMoney) {
        this.drawMoney = drawMoney;
    }

    public void setMobLogin(String mobLogin) {
        this.mobLogin = mobLogin;
    }

    public String getDrawMoney() {
        return drawMoney;
    }

    public void setTakingMoneyDesc(String takingMoneyDesc) {
        this.takingMoneyDesc = takingMoneyDesc;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setTakingMoneyNums(String takingMoneyNums) {
        this.takingMoneyNums = takingMoneyNums;
    }

    public void setDailyTakeMoneyNum(String dailyTakeMoneyNum) {
        this.dailyTakeMoneyNum = dailyTakeMoneyNum;
    }

    public void setDrawNum(String drawNum) {
        this.drawNum = drawNum;
    }

    public void setSafeIndex(String safeIndex) {
        this.safeIndex = safeIndex;
    }

    public String getCardMobile() {
        return cardMobile;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setCardMobile(String cardMobile) {
        this.cardMobile = cardMobile;
    }

    public String getCardBinFlag() {
        return cardBinFlag;
    }

    public void setCardBinFlag(String cardBinFlag) {
        this.cardBinFlag = cardBinFlag;
    }

    public String getNeedbranch() {
        return needbranch;
    }

    public void setNeedbranch(String needbranch) {
        this.needbranch = needbranch;
    }

    /**
     * Concatenates all 25 fields as name='value' pairs. A null field appears as the text null, so
     * a fresh instance prints code='null', desc='null' and so on. Card, ID and phone values appear
     * exactly as stored.
     */
    @Override
    public String toString() {
        return "IDBankBindingInfo{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", bankName='" + bankName + '\'' +
                ", bankCode='" + bankCode + '\'' +
                ", bCode='" + bCode + '\'' +
                ", bankCard='" + bankCard + '\'' +
                ", cardType='" + cardType + '\'' +
                ", linkImg='" + linkImg + '\'' +
                ", mobile='" + mobile + '\'' +
                ", mobBind='" + mobBind + '\'' +
                ", realName='" + realName + '\'' +
                ", idCard='" + idCard + '\'' +
                ", drawMoney='" + drawMoney + '\'' +
                ", mobLogin='" + mobLogin + '\'' +
                ", takingMoneyDesc='" + takingMoneyDesc + '\'' +
                ", takingMoneyNums='" + takingMoneyNums + '\'' +
                ", dailyTakeMoneyNum='" + dailyTakeMoneyNum + '\'' +
                ", drawNum='" + drawNum + '\'' +
                ", safeIndex='" + safeIndex + '\'' +
                ", branchName='" + branchName + '\'' +
                ", cardMobile='" + cardMobile + '\'' +
                ", cardBinFlag='" + cardBinFlag + '\'' +
                ", needbranch='" + needbranch + '\'' +
                '}';
    }

    /**
     * Returns 0 because writeToParcel writes only strings and no file descriptors, so the
     * CONTENTS_FILE_DESCRIPTOR flag does not apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 25 fields in declaration order and does not consult flags. Parcel.writeString
     * accepts null, so unset fields need no special handling. Adding a field means adding a write
     * here and a read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.desc);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.bankName);
        dest.writeString(this.bankCode);
        dest.writeString(this.bCode);
        dest.writeString(this.bankCard);
        dest.writeString(this.cardType);
        dest.writeString(this.linkImg);
        dest.writeString(this.mobile);
        dest.writeString(this.mobBind);
        dest.writeString(this.realName);
        dest.writeString(this.idCard);
        dest.writeString(this.drawMoney);
        dest.writeString(this.mobLogin);
        dest.writeString(this.takingMoneyDesc);
        dest.writeString(this.takingMoneyNums);
        dest.writeString(this.dailyTakeMoneyNum);
        dest.writeString(this.drawNum);
        dest.writeString(this.safeIndex);
        dest.writeString(this.branchName);
        dest.writeString(this.cardMobile);
        dest.writeString(this.cardBinFlag);
        dest.writeString(this.needbranch);
    }

    /**
     * Declared because the Parcel constructor removes Java's implicit no-argument constructor.
     * Every field starts as null.
     */
    public IDBankBindingInfo() {
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them. A parcel stores no
     * field names, so swapping two reads, such as province and city, still runs without error but
     * puts each value into the other field.
     */
    protected IDBankBindingInfo(Parcel in) {
        this.code = in.readString();
        this.desc = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.bankName = in.readString();
        this.bankCode = in.readString();
        this.bCode = in.readString();
        this.bankCard = in.readString();
        this.cardType = in.readString();
        this.linkImg = in.readString();
        this.mobile = in.readString();
        this.mobBind = in.readString();
        this.realName = in.readString();
        this.idCard = in.readString();
        this.drawMoney = in.readString();
        this.mobLogin = in.readString();
        this.takingMoneyDesc = in.readString();
        this.takingMoneyNums = in.readString();
        this.dailyTakeMoneyNum = in.readString();
        this.drawNum = in.readString();
        this.safeIndex = in.readString();
        this.branchName = in.readString();
        this.cardMobile = in.readString();
        this.cardBinFlag = in.readString();
        this.needbranch = in.readString();
    }

    /**
     * Android locates a Parcelable's creator through a public static final field named CREATOR, so
     * the name and modifiers must stay as they are.
     */
    public static final Creator<IDBankBindingInfo> CREATOR = new Creator<IDBankBindingInfo>() {
        @Override
        public IDBankBindingInfo createFromParcel(Parcel source) {
            return new IDBankBindingInfo(source);
        }

        @Override
        public IDBankBindingInfo[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null until the caller
            // stores instances in them.
            return new IDBankBindingInfo[size];
        }
    };
}
