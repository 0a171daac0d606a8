/*
 * Holds a red packet's name, description, balance, usable amount and deadline as text, exposed
 * through getters only and returned as stored with no parsing.
 */
package com.lormevio.data;

public class RedPacket {
    private String balance;
    private String deadline;
    private String description;
    private String name;
    private String usableAmount;

    public String getBalance() {
        return balance;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getUsableAmount() {
        return usableAmount;
    }
}
