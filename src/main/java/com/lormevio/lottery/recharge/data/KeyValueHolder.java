/*
 * Mutable pair of two strings, a key and its value, each null until its setter is called.
 */
package com.lormevio.lottery.recharge.data;

public class KeyValueHolder {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
