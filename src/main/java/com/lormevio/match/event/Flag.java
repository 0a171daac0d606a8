/*
 * Holds a public boolean that can be read directly or through isEnabled.
 */
package com.lormevio.match.event;

public class Flag {
    public boolean enabled;

    public Flag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
