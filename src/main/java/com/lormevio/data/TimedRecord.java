/*
 * Holds a record's id, label and note, a timestamp, a username, some content and a separate time
 * in milliseconds, all set through setters. timestamp can be set but has no getter, while time has
 * both, so code that reads a record's time must use getTime. The two long fields are independent,
 * and nothing here keeps them equal.
 */
package com.lormevio.data;

/**
 * 带时间戳的记录，包含记录的id、名称和备注
 */
public class TimedRecord {
    private long recordId;
    private String label;
    private String note;
    private long timestamp;
    private String username;
    private String content;
    /** When the chat was written, in milliseconds. */
    private long time;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
