/*
 * A Parcelable record for one item of the 辟谣吧 list: thirteen string fields and one boolean, each
 * with a getter and setter. writeToParcel and the Parcel constructor walk the fields in the same
 * sequence: id, title, username, publishTime, countOfZan, countOfMsg, publishDevice, publishBrand,
 * publishReleaseSdk, zaned, commentDate, fbid, isaudit and cause. CREATOR lets Android rebuild
 * single instances and arrays.
 */
package com.lormevio.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 辟谣吧
 */
public class DebunkData implements Parcelable{

    private String id;
    private String title;
    private String username;
    private String publishTime;
    /**
     * Counts are held as strings, so this class does no numeric parsing or validation.
     */
    private String countOfZan;
    private String countOfMsg;
    private String publishDevice;
    private String publishBrand;
    private String publishReleaseSdk;
    private boolean zaned;
    private String commentDate;
    private String fbid;
    /**
     * Held as a string, not a boolean; it keeps whatever the setter receives.
     */
    private String isaudit;
    private String cause;

    /**
     * Leaves every string null and zaned false.
     */
    public DebunkData(){

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getCountOfZan() {
        return countOfZan;
    }

    public void setCountOfZan(String countOfZan) {
        this.countOfZan = countOfZan;
    }

    public String getCountOfMsg() {
        return countOfMsg;
    }

    public void setCountOfMsg(String countOfMsg) {
        this.countOfMsg = countOfMsg;
    }

    public String getPublishDevice() {
        return publishDevice;
    }

    public void setPublishDevice(String publishDevice) {
        this.publishDevice = publishDevice;
    }

    public String getPublishBrand() {
        return publishBrand;
    }

    public void setPublishBrand(String publishBrand) {
        this.publishBrand = publishBrand;
    }

    public String getPublishReleaseSdk() {
        return publishReleaseSdk;
    }

    public void setPublishReleaseSdk(String publishReleaseSdk) {
        this.publishReleaseSdk = publishReleaseSdk;
    }

    public boolean isZaned() {
        return zaned;
    }

    public void setZaned(boolean zaned) {
        this.zaned = zaned;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getFbid() {
        return fbid;
    }

    public void setFbid(String fbid) {
        this.fbid = fbid;
    }

    public String getIsaudit() {
        return isaudit;
    }

    public void setIsaudit(String isaudit) {
        this.isaudit = isaudit;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        // Prints all fourteen fields in declaration order, and null fields print as "null"; zaned
        // is labelled isZaned.
        return "DebunkData [id=" + id + ", title=" + title + ", username="
                + username + ", publishTime=" + publishTime + ", countOfZan="
                + countOfZan + ", countOfMsg=" + countOfMsg
                + ", publishDevice=" + publishDevice + ", publishBrand="
                + publishBrand + ", publishReleaseSdk=" + publishReleaseSdk
                + ", isZaned=" + zaned + ", commentDate=" + commentDate
                + ", fbid=" + fbid + ", isaudit=" + isaudit + ", cause="
                + cause + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values go in by position only, so a new field must be inserted at the same position here
        // and in the Parcel constructor.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(username);
        dest.writeString(publishTime);
        dest.writeString(countOfZan);
        dest.writeString(countOfMsg);
        dest.writeString(publishDevice);
        dest.writeString(publishBrand);
        dest.writeString(this.publishReleaseSdk);
        dest.writeInt(this.zaned ? 1 : 0);
        dest.writeString(this.commentDate);
        dest.writeString(this.fbid);
        dest.writeString(this.isaudit);
        dest.writeString(this.cause);
    }

    /**
     * Public, unlike the Parcel constructors of the other data classes here, so code besides
     * CREATOR can build an instance from a Parcel positioned at the start of this record.
     */
    public DebunkData(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.username = in.readString();
        this.publishTime = in.readString();
        this.countOfZan = in.readString();
        this.countOfMsg = in.readString();
        this.publishDevice = in.readString();
        this.publishBrand = in.readString();
        this.publishReleaseSdk = in.readString();
        this.zaned = in.readByte() != 0;
        this.commentDate = in.readString();
        this.fbid = in.readString();
        this.isaudit = in.readString();
        this.cause = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR when reading a DebunkData from a
     * Parcel; newArray backs typed arrays.
     */
    public static final Creator<DebunkData> CREATOR = new Creator<DebunkData>() {
        @Override
        public DebunkData createFromParcel(Parcel source) {
            return new DebunkData(source);
        }

        @Override
        public DebunkData[] newArray(int size) {
            return new DebunkData[size];
        }
    };
}
