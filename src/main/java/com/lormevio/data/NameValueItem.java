/*
 * A labelled name and value pair with a count. Name, value and label are text with getter and
 * setter pairs, while count is an int that reads 0 until set.
 */
package com.lormevio.data;

public class NameValueItem {
    private int count;
    private String label;
    private String name;
    private String value;

    public void setCount(int count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
