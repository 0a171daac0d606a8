/*
 * Plain holder for seven String fields, each starting null, with a getter and setter per field and
 * a toString that prints them all. Nothing is parsed or checked.
 */
package com.lormevio.lottery.user.center;

public class UserCenterIconInfo {

    /**
     * 客户端接口码
     */
    private String code;

    /**
     * 接口描述说明
     */
    private String desc;

    /**
     *请求状态
     */
    private String status;

    /**
     * 用户积分
     */
    private String ipoint;

    /**
     * 用户头像地址
     */
    private String userphoto;

    /**
     * 状态描述
     */
    private String flag;

    private String rowDesc;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getRowDesc() {
        return rowDesc;
    }

    public void setRowDesc(String rowDesc) {
        this.rowDesc = rowDesc;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Points come back as text and need converting before any numeric use.
     */
    public String getIpoint() {
        return ipoint;
    }

    public void setIpoint(String ipoint) {
        this.ipoint = ipoint;
    }

    public String getUserphoto() {
        return userphoto;
    }

    public void setUserphoto(String userphoto) {
        this.userphoto = userphoto;
    }

    /**
     * Each value is wrapped in single quotes, so a field that was never set shows as flag='null'
     * and an empty one as flag=''.
     */
    @Override
    public String toString() {
        return "UserCenterIconInfo{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", status='" + status + '\'' +
                ", ipoint='" + ipoint + '\'' +
                ", userphoto='" + userphoto + '\'' +
                ", flag='" + flag + '\'' +
                ", rowDesc='" + rowDesc + '\'' +
                '}';
    }
}
