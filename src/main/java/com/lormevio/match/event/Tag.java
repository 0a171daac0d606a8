/*
 * Wraps one string in the public field value; the constructor parameter is named tag.
 */
package com.lormevio.match.event;

public class Tag {

    public String value;

    public Tag(String tag) {
        this.value = tag;
    }
}
