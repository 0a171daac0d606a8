/*
 * Holds one option within a bet's content: an identifying key, display strings (name, code, label,
 * tag), a selected flag and a hidden flag, all changed through setters. Two instances count as the
 * same option when their selection keys match, whatever their other fields hold.
 */
package com.lormevio.data;

/**
 * 表示投注内容中的一个选项的数据
 */
public class BetSelectionData {

    private String selectionKey;
    private String selectionName;
    private String selectionCode;
    private String selectionValue;
    private boolean selected;
    private String selectionLabel;
    private String selectionTag;
    private boolean locked = false;
    private boolean hidden = false;

    /**
     * 获取选项关键字
     *
     * @return 选项关键字
     */
    public String getSelectionKey() {
        return selectionKey;
    }

    /**
     * 设置选项关键字
     *
     * @param selectionKey 选项关键字
     */
    public void setSelectionKey(String selectionKey) {
        this.selectionKey = selectionKey;
    }

    /**
     * 是否选中
     *
     * @return 是否选中
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * 是否选中
     *
     * @param selected 选中为true，否则为false
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSelectionLabel() {
        return selectionLabel;
    }

    public void setSelectionLabel(String selectionLabel) {
        this.selectionLabel = selectionLabel;
    }


    public String getSelectionName() {
        return selectionName;
    }

    public void setSelectionName(String selectionName) {
        this.selectionName = selectionName;
    }

    public String getSelectionCode() {
        return selectionCode;
    }

    public void setSelectionCode(String selectionCode) {
        this.selectionCode = selectionCode;
    }

    public void setSelectionValue(String selectionValue) {
        this.selectionValue = selectionValue;
    }

    public String getSelectionTag() {
        return selectionTag;
    }

    public void setSelectionTag(String selectionTag) {
        this.selectionTag = selectionTag;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also yields false for null, so equals(null) returns false before any key is
        // read.
        if (!(obj instanceof BetSelectionData)) {
            return false;
        }
        // Only the key is compared: two options with key "3" but different selected states are
        // equal, so List.contains or indexOf finds an option regardless of its current state.
        String selectionKey = ((BetSelectionData) obj).getSelectionKey();
        return getSelectionKey().equals(selectionKey);
    }
}
