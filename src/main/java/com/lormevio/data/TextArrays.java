/*
 * Holds four string arrays (names, notes, tags, values), each set and read whole. Setters keep the
 * caller's array itself, not a copy, so later writes into that array show through the getters.
 */
package com.lormevio.data;

public class TextArrays {
    private boolean empty;
    private String[] names;
    private String[] notes;
    private String[] tags;
    private String[] values;

    public boolean isEmpty() {
        return empty;
    }

    public String[] getNames() {
        return names;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public String[] getNotes() {
        return notes;
    }

    public void setNotes(String[] notes) {
        this.notes = notes;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }
}
