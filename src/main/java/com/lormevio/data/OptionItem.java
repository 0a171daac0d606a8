/*
 * Holds a label and a value, both starting as "", readable through getters only.
 */
package com.lormevio.data;

public class OptionItem {
    private String label = "";
    private String value = "";

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
