/*
 * Holds name, value and hint strings that are never null: each starts empty, and each setter
 * replaces the old text on every call. Unlike NonEmptyTextHolder, passing null or an empty string
 * here clears the field, so setName(null) after setName("A") leaves "".
 */
package com.lormevio.data;

import android.text.TextUtils;

/**
 * 保存Name，Value与Hint，如果传入的是null或者空串的话，将其置为空串
 *
 */
public class TextValueHolder {

    private String mName = "";
    private String mValue = "";
    private String mHint = "";

    public void setName(String name) {
        if (TextUtils.isEmpty(name)) {
            mName = "";
        } else {
            mName = name;
        }
    }

    public String getName() {
        return mName;
    }

    public void setValue(String value) {
        if (TextUtils.isEmpty(value)) {
            mValue = "";
        } else {
            mValue = value;
        }
    }

    public String getValue() {
        return mValue;
    }

    public void setHint(String hint) {
        if (TextUtils.isEmpty(hint)) {
            mHint = "";
        } else {
            mHint = hint;
        }
    }

    public String getHint() {
        return mHint;
    }

}
