package com.lormevio.data;

/**
 * One bank card change request of the user: its review state, the reviewer's remark, the review
 * date and the new and old card numbers.
 */
public class BankCardRecord {
    private String newNumber;
    private String oldNumber;
    private String reason;
    private String status;
    private String timestamp;

    public BankCardRecord(String status, String reason, String timestamp, String newNumber, String oldNumber) {
        this.status = status;
        this.reason = reason;
        this.timestamp = timestamp;
        this.newNumber = newNumber;
        this.oldNumber = oldNumber;
    }

    public String getNewNumber() {
        return newNumber;
    }

    public String getOldNumber() {
        return oldNumber;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
