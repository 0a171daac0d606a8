/*
 * Holds one information item's texts plus a code. The title, subtitle, content and remark setters
 * turn null into "", so those getters never return null, while setCode also treats "" and "0" as
 * no code.
 */
package com.lormevio.data;

import android.text.TextUtils;

public class InfoBundle {
    private String title = "";//资讯标题
    private String subtitle = "";//资讯副标题
    private String content = "";//资讯内容
    private String remark = "";//备注信息
    private String code;//资讯编号

    public void setTitle(String value) {
        // Only null is replaced here, unlike setCode; an empty string is stored as itself.
        if (value == null)
            this.title = "";
        else
            this.title = value;
    }

    public String getTitle() {
        return this.title;
    }

    public void setSubtitle(String value) {
        if (value == null)
            this.subtitle = "";
        else
            this.subtitle = value;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setContent(String value) {
        if (value == null)
            this.content = "";
        else
            this.content = value;
    }

    public String getContent() {
        return this.content;
    }

    public void setRemark(String value) {
        if (value == null)
            this.remark = "";
        else
            this.remark = value;
    }

    public String getRemark() {
        return this.remark;
    }

    // "0" counts as no code
    public void setCode(String value) {
        // For example, setCode("0") and setCode(null) both leave code as "", while "00" is kept
        // because only the exact string "0" matches.
        if (TextUtils.isEmpty(value) || value.equals("0"))
            this.code = "";
        else
            this.code = value;
    }

    /**
     * Returns null if setCode was never called, since code has no initializer.
     */
    public String getCode() {
        return this.code;
    }
}
