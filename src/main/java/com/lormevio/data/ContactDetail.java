/*
 * Holds one contact's personal details as strings. Nine text setters, setName through setPosition,
 * ignore null or empty input, so those fields start as "" and never become null, and a value once
 * set cannot be cleared back to "" through them. createTime and updateTime are stored as given:
 * createTime starts as "" but can become null, and updateTime starts as null.
 */
package com.lormevio.data;

import android.text.TextUtils;

/**
 * 联系人详细信息数据实体
 */
public class ContactDetail {
    private String createTime = "";
    private String updateTime;
    private String name = "";
    private String phone = "";
    private String idNumber = "";
    private String bankCard = "";
    private String address = "";
    private String email = "";
    private String zipCode = "";
    private String company = "";
    private String position = "";

    /**
     * For example, setName("A") followed by setName(null) leaves name as "A"; the second call has
     * no effect instead of erasing the value.
     */
    public void setName(String value) {
        if (!TextUtils.isEmpty(value))
            this.name = value;
    }

    public String getName() {
        return this.name;
    }

    /**
     * The ID number is kept as text with no format or length check, so leading zeros and letters
     * survive unchanged.
     */
    public void setIdNumber(String value) {
        if (!TextUtils.isEmpty(value))
            this.idNumber = value;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    /**
     * Also kept as text, so a long card number keeps every digit and its leading zeros instead of
     * being limited by a numeric type.
     */
    public void setBankCard(String value) {
        if (!TextUtils.isEmpty(value))
            this.bankCard = value;
    }

    public String getBankCard() {
        return this.bankCard;
    }

    public void setAddress(String value) {
        if (!TextUtils.isEmpty(value))
            this.address = value;
    }

    public String getAddress() {
        return this.address;
    }

    public void setEmail(String value) {
        if (!TextUtils.isEmpty(value))
            this.email = value;
    }

    public String getEmail() {
        return this.email;
    }

    public void setZipCode(String value) {
        if (!TextUtils.isEmpty(value))
            this.zipCode = value;
    }

    public String getZipCode() {
        return this.zipCode;
    }

    public void setCompany(String value) {
        if (!TextUtils.isEmpty(value))
            this.company = value;
    }

    public String getCompany() {
        return this.company;
    }

    public void setPhone(String value) {
        if (!TextUtils.isEmpty(value))
            this.phone = value;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPosition(String value) {
        if (!TextUtils.isEmpty(value))
            this.position = value;
    }

    public String getPosition() {
        return this.position;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Unlike the text setters, this stores null or "" as given, so getCreateTime can return null.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
