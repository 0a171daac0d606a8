/*
 * Plain record for one item, with nine string fields set through the constructor or the setters.
 * Every getter turns a null or empty field into "", so callers never get null from them. toString
 * prints the raw fields, so unset ones show as null.
 */
package com.lormevio.lottery.finder.data;

import android.text.TextUtils;

public class FinderItemData {

    private String type;
    private String evid;
    private String title;
    private String content;
    private String logoUrl;
    private String link;
    private String group;
    private String subtitle;
    private String flag;

    /**
     * Leaves every field null until a setter fills it in; FinderDataRequest builds items this way.
     */
    public FinderItemData() {

    }

    public FinderItemData(String type, String evid, String title, String content, String logoUrl, String link, String group, String subtitle, String flag) {
        this.type = type;
        this.evid = evid;
        this.title = title;
        this.content = content;
        this.logoUrl = logoUrl;
        this.link = link;
        this.group = group;
        this.subtitle = subtitle;
        this.flag = flag;
    }

    public String getFlag() {
        // Null and "" both come back as "", so callers cannot tell an unset flag from an empty
        // one.
        return TextUtils.isEmpty(flag) ? "" : flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getSubtitle() {
        return TextUtils.isEmpty(subtitle) ? "" : subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getType() {
        return TextUtils.isEmpty(type) ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEvid() {
        return TextUtils.isEmpty(evid) ? "" : evid;
    }

    public void setEvid(String evid) {
        this.evid = evid;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return TextUtils.isEmpty(content) ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLogoUrl() {
        return TextUtils.isEmpty(logoUrl) ? "" : logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLink() {
        return TextUtils.isEmpty(link) ? "" : link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * group has no setter, so only the nine-argument constructor sets it. An item built with the
     * no-argument constructor always returns "" here.
     */
    public String getGroup() {
        return TextUtils.isEmpty(group) ? "" : group;
    }


    @Override
    public String toString() {
        // Reads the fields directly instead of through the getters, so null values print as null
        // rather than "".
        return "FinderItemData{" +
                "type='" + type + '\'' +
                ", evid='" + evid + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", logourl='" + logoUrl + '\'' +
                ", link='" + link + '\'' +
                ", fenzu='" + group + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", flag='" + flag + '\'' +
                '}';
    }
}
