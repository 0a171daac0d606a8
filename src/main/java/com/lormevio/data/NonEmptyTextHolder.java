/*
 * Holds name, value and hint strings that start empty and are never null. Each setter ignores null
 * or empty input and keeps the previous text, so setName("") after setName("A") leaves "A".
 */
package com.lormevio.data;

import android.text.TextUtils;

public class NonEmptyTextHolder {

    private String mName = "";
    private String mValue = "";
    private String mHint = "";

    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            mName = name;
        }
    }

    public String getName() {
        return mName;
    }

    public void setValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            mValue = value;
        }
    }

    public String getValue() {
        return mValue;
    }

    public void setHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            mHint = hint;
        }
    }

    public String getHint() {
        return mHint;
    }

}
