/*
 * Holds one dictionary entry as code, title, value, unit and remark strings, with plain setters
 * that store null as given; it extends EmptyData.
 */
package com.lormevio.data;

/**
 * 键值数据字典
 */
public class DictItem extends EmptyData {
    /**
     * 字典标识
     */
    private String code;
    /**
     * 字典标题
     */
    private String title;
    /**
     * 字典值
     */
    private String value;
    /**
     * 标值单位
     */
    private String unit;
    private String remark;//备注


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    /**
     * Value and unit are separate strings, and nothing in this class parses value as a number or
     * joins it with unit.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


}
