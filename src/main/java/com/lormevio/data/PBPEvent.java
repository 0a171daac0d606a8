/*
 * Holds one play-by-play entry as six optional strings and can be written to and rebuilt from an
 * Android Parcel. Each getter turns null into "", so callers never receive null from any accessor.
 */
package com.lormevio.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 每一步操作对象
 */
public class PBPEvent implements Parcelable {


    private String text;// 文件描述
    private String detail;// 文件描述扩展
    private String subText;
    private String side;// 侧方 H  A
    private String player;// 球员 姓名
    private String extra;// Special 进球 新消息内容

    public PBPEvent() {

    }

    /**
     * Reads text, detail, side and player in exactly the order writeToParcel writes them.
     * Reordering either side shifts every later value into the wrong field.
     */
    public PBPEvent(Parcel p) {
        text = p.readString();
        detail = p.readString();
        side = p.readString();
        player = p.readString();
    }

    public String getText() {
        // Null becomes "", so a fresh PBPEvent returns "" here. Callers cannot tell an unset text
        // from one set to "".
        return null == text ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDetail() {
        return null == detail ? "" : detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getSubText() {
        return null == subText ? "" : subText;
    }

    public void setSubText(String side) {
        this.subText = side;
    }

    public String getPlayer() {
        return null == player ? "" : player;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public String getSide() {
        return null == side ? "" : side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public String getExtra() {
        return null == extra ? "" : extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(detail);
        dest.writeString(side);
        dest.writeString(player);
    }

    public static final Creator<PBPEvent> CREATOR = new Creator<PBPEvent>() {

        @Override
        public PBPEvent[] newArray(int size) {
            return new PBPEvent[size];
        }

        @Override
        public PBPEvent createFromParcel(Parcel p) {
            return new PBPEvent(p);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
