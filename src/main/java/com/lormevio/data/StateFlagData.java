package com.lormevio.data;

public class StateFlagData {
    private String enabled;
    private String label;

    public String getEnabled() {
        return enabled;
    }

    public String getLabel() {
        return label;
    }
}
