package com.lormevio.data;

/**
 * One ball of a draw code: its label and whether it is a red (front) ball.
 */
public class StateFlagData {
    private final String label;
    private final boolean enabled;

    public StateFlagData(String label, boolean enabled) {
        this.label = label;
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
