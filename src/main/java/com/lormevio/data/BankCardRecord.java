package com.lormevio.data;

public class BankCardRecord {
    private String newNumber;
    private String oldNumber;
    private String reason;
    private String status;
    private String timestamp;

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
