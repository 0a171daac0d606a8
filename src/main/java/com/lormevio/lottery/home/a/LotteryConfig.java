/*
 * Carries one configurable home entry in nine fields. Each getter and setter stores or returns the
 * value unchanged, with no validation or defaults applied.
 */
package com.lormevio.lottery.home.a;

public class LotteryConfig {
    private String actionName;
    private String hint;
    /**
     * Kept as text as given; nothing here checks that it is a well-formed URL, and the same goes
     * for linkUrl.
     */
    private String iconUrl;
    private String key;
    private String label;
    private String linkUrl;
    private String note;
    /**
     * A primitive int, so an entry that is never set reads 0 and ties with any entry whose index
     * is 0. The String fields read null instead.
     */
    private int sortIndex;
    private String tag;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
