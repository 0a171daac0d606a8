/*
 * Holds the settings of a plan: starting multiple, number of periods, plan text, profit rates,
 * split period count, minimum prize and a stop-on-win flag. These pass between components as a
 * Parcelable. The fields are public and also have getters and setters that do no checks.
 * writeToParcel and the Parcel constructor handle the eight fields in the same order and with
 * matching types, and the boolean travels as a single byte.
 */
package com.lormevio.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CleverFangAnData extends EmptyData implements Parcelable {

    /**
     * Public, so callers can also write the fields directly; any int, including negative or zero,
     * is stored as given.
     */
    public int startBeishu;//起始倍数
    public int zhuiqi;//追期数
    public String fangan;//方案
    public int firstYinglilv;//首次盈利率
    public int lastYinglilv;//盈亏平衡率
    public int devideQishu;//分头追期数
    public int minjiangjin;//最低奖金
    /**
     * Defaults to false until set.
     */
    public boolean zhongjiangStop;//中奖停止

    public CleverFangAnData() {
    }

    public int getStartBeishu() {
        return startBeishu;
    }

    public void setStartBeishu(int startBeishu) {
        this.startBeishu = startBeishu;
    }

    public int getZhuiqi() {
        return zhuiqi;
    }

    public void setZhuiqi(int zhuiqi) {
        this.zhuiqi = zhuiqi;
    }

    public String getFangan() {
        return fangan;
    }

    public void setFangan(String fangan) {
        this.fangan = fangan;
    }

    public int getFirstYinglilv() {
        return firstYinglilv;
    }

    public void setFirstYinglilv(int firstYinglilv) {
        this.firstYinglilv = firstYinglilv;
    }

    public int getLastYinglilv() {
        return lastYinglilv;
    }

    public void setLastYinglilv(int lastYinglilv) {
        this.lastYinglilv = lastYinglilv;
    }

    public int getDevideQishu() {
        return devideQishu;
    }

    public void setDevideQishu(int devideQishu) {
        this.devideQishu = devideQishu;
    }

    public int getMinjiangjin() {
        return minjiangjin;
    }

    public void setMinjiangjin(int minjiangjin) {
        this.minjiangjin = minjiangjin;
    }

    public boolean isZhongjiangStop() {
        return zhongjiangStop;
    }

    public void setZhongjiangStop(boolean zhongjiangStop) {
        this.zhongjiangStop = zhongjiangStop;
    }

    @Override
    public String toString() {
        // The labels are lower case and not always spelled like the fields, for example
        // lasttyinglilv for lastYinglilv.
        return "CleverFangAnData{" +
                "startbeishu=" + startBeishu +
                ", zhuiqi=" + zhuiqi +
                ", fangan='" + fangan + '\'' +
                ", firstyinglilv=" + firstYinglilv +
                ", lasttyinglilv=" + lastYinglilv +
                ", devideqishu=" + devideQishu +
                ", minjiangjin=" + minjiangjin +
                ", iszhongjiangstop=" + zhongjiangStop +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel carries no field names, so the reader must use the same sequence of int, string
        // and byte reads; adding a field means inserting it at the same position in both places.
        dest.writeInt(this.startBeishu);
        dest.writeInt(this.zhuiqi);
        dest.writeString(this.fangan);
        dest.writeInt(this.firstYinglilv);
        dest.writeInt(this.lastYinglilv);
        dest.writeInt(this.devideQishu);
        dest.writeInt(this.minjiangjin);
        // Written as 1 for true and 0 for false, and read back as true for any non-zero byte.
        dest.writeByte(this.zhongjiangStop ? (byte) 1 : (byte) 0);
    }

    /**
     * Protected, so outside subclasses only CREATOR builds instances from a Parcel.
     */
    protected CleverFangAnData(Parcel in) {
        this.startBeishu = in.readInt();
        this.zhuiqi = in.readInt();
        this.fangan = in.readString();
        this.firstYinglilv = in.readInt();
        this.lastYinglilv = in.readInt();
        this.devideQishu = in.readInt();
        this.minjiangjin = in.readInt();
        this.zhongjiangStop = in.readByte() != 0;
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling; newArray supplies
     * typed arrays.
     */
    public static final Parcelable.Creator<CleverFangAnData> CREATOR = new Parcelable.Creator<CleverFangAnData>() {
        @Override
        public CleverFangAnData createFromParcel(Parcel source) {
            return new CleverFangAnData(source);
        }

        @Override
        public CleverFangAnData[] newArray(int size) {
            return new CleverFangAnData[size];
        }
    };
}
