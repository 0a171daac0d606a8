/*
 * Holds a contact's name, address, phone and email, each starting as "" and changed only by a
 * non-empty argument, so null or "" input leaves the current value in place.
 */
package com.lormevio.data;

import android.text.TextUtils;

/**
 * 联系信息类
 */

public class ContactInfo {
    private String name = "";
    private String address = "";
    private String phone = "";
    private String email = "";

    /**
     * For example, setName("") after setName("A") keeps "A".
     */
    public void setName(String value) {
        if (!TextUtils.isEmpty(value))
            this.name = value;
    }

    public String getName() {
        return this.name;
    }

    public void setAddress(String value) {
        if (!TextUtils.isEmpty(value))
            this.address = value;
    }

    public String getAddress() {
        return this.address;
    }

    public void setPhone(String value) {
        if (!TextUtils.isEmpty(value))
            this.phone = value;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setEmail(String value) {
        if (!TextUtils.isEmpty(value))
            this.email = value;
    }
}
