/*
 * Carries one public text string that is set at construction and can be reassigned afterwards.
 */
package com.lormevio.match.event;

public class Caption {

    public String text;

    public Caption(String text) {
        this.text = text;
    }
}
