/*
 * Holds five strings for a notice (title, content, date, amount, status), each starting as an
 * empty string and replaced as given by its setter, so passing null makes the getter return null.
 */
package com.lormevio.data;

public class NoticeInfo {
     private String title = "";
     private String content = "";
     private String date = "";
     /**
      * The amount is kept as text; no number parsing happens here.
      */
     private String amount = "";
     private String status ="";

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return this.date;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return this.amount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return this.status;
    }
}
