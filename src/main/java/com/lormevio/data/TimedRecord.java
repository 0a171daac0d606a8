package com.lormevio.data;

/**
 * 带时间戳的记录，包含记录的id、名称和备注
 */
public class TimedRecord {
    /**
     * Defaults to 0 until set.
     */
    private long recordId;
    private String label;
    private String note;
    /**
     * timestamp has a setter but no getter. This class does not fix its unit.
     */
    private long timestamp;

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
}
